/*
 * Represents one player, either in the shared pool or inside a tournament, and maps it to the
 * players or tournamentplayers table. Whether tournament is null decides which rating getRating
 * uses, whether load reads the withdrawal and manual tiebreak columns, and how many parameters
 * setValues binds. All persistence methods share setValues. It binds COLUMNS in order and returns
 * the next free parameter number, so each caller can append its own trailing key. Most of them
 * also share execute, which checks that one row changed, picks up a generated index on insert and
 * commits. The games vector is filled from outside by Game.addToPlayers and feeds getScore and
 * getRatingChange.
 */
package cp;

import cp.db.DB;
import cp.db.Settings;
import cp.tiebreak.Tiebreak;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

/**
 * A player in the pool (no tournament) or in a tournament. Pool players are rows of players,
 * tournament players rows of tournamentplayers; both keep the club by its index.
 */
public class Player implements Comparable<Player> {
    /**
     * The order here is the order setValues binds in. update builds its SET clause by turning each
     * comma into "=?,", so a column added here needs a matching bind in setValues and another ? in
     * each INSERT.
     */
    private static final String COLUMNS = "firstname, lastname, club, playergroup, title, ratingi, ratingq, ratingb, k, kq, kb, sex, federation, fideid, ssfid, birthdate";
    /**
     * Stays -1 until load reads a row or an insert hands back its generated key; update and both
     * removes use it as the WHERE key.
     */
    private int index = -1;
    private String firstName = "";
    private String lastName = "";
    /**
     * -1 means no club: setValues writes that as NULL, and load maps NULL back to -1.
     */
    private int clubIndex = -1;
    private String group = "";
    private String title = "";
    private int ratingI;
    private int ratingQ;
    private int ratingB;
    private int ratingN;
    private int k;
    private int kq;
    private int kb;
    private String sex;
    private String federation = "";
    private int fideID;
    private int ssfID;
    private Date birthdate;
    /**
     * -1 means still playing; stored only in tournamentplayers.
     */
    private int withdrawnFromRound = -1;
    private int manualTiebreak;
    private int lotNr;
    /**
     * toString reads the name order from it and getClub the club list.
     */
    private Settings settings;
    private Tournament tournament;
    /**
     * Filled from outside by Game.addToPlayers and not stored with the player's row.
     */
    private Vector<Game> games = new Vector<Game>();

    /**
     * A pool player.
     */
    public Player(Settings settings) {
        this.settings = settings;
    }

    /**
     * A tournament player.
     */
    public Player(Tournament tournament) {
        // A tournament player takes the tournament's settings, so both kinds share the same club
        // list and name order.
        this(tournament.getSettings());
        this.tournament = tournament;
    }

    /**
     * A copy of a pool entry, for a tournament: no index and no games.
     */
    public Player(Player player) {
        // Copies field by field. withdrawnFromRound, manualTiebreak and lotNr keep their defaults,
        // and tournament is copied as is, which is null for a pool player, so addToTournament
        // later sets it and inserts a fresh row.
        this(player.settings);
        firstName = player.firstName;
        lastName = player.lastName;
        clubIndex = player.clubIndex;
        group = player.group;
        title = player.title;
        ratingI = player.ratingI;
        ratingQ = player.ratingQ;
        ratingB = player.ratingB;
        ratingN = player.ratingN;
        k = player.k;
        kq = player.kq;
        kb = player.kb;
        sex = player.sex;
        federation = player.federation;
        fideID = player.fideID;
        ssfID = player.ssfID;
        birthdate = player.birthdate;
        tournament = player.tournament;
    }

    public int getIndex() {
        return index;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        // Null becomes empty, which toString relies on when it tests isEmpty.
        this.firstName = firstName != null ? firstName : "";
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName != null ? lastName : "";
    }

    /**
     * The club object the settings hold now, so clubs compare by identity.
     */
    public Club getClub() {
        return settings.getClubs().getClub(clubIndex);
    }

    public void setClub(Club club) {
        // Only the index is kept; a null club clears it to -1.
        clubIndex = club != null ? club.getIndex() : -1;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The tournament's rating choice, or the ELO rating for a pool player.
     */
    public int getRating() {
        // Pool players always use ratingI; tournament players defer to Tournament.getRating, which
        // is handed this player.
        return tournament != null ? tournament.getRating(this) : ratingI;
    }

    public int getRatingI() {
        return ratingI;
    }

    public void setRatingI(int ratingI) {
        this.ratingI = ratingI;
    }

    public int getRatingQ() {
        return ratingQ;
    }

    public void setRatingQ(int ratingQ) {
        this.ratingQ = ratingQ;
    }

    public int getRatingB() {
        return ratingB;
    }

    public void setRatingB(int ratingB) {
        this.ratingB = ratingB;
    }

    public int getRatingN() {
        return ratingN;
    }

    public int getK() {
        return k;
    }

    public void setK(int k) {
        this.k = k;
    }

    public int getKQ() {
        return kq;
    }

    public void setKQ(int kq) {
        this.kq = kq;
    }

    public int getKB() {
        return kb;
    }

    public void setKB(int kb) {
        this.kb = kb;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getFederation() {
        return federation;
    }

    public void setFederation(String federation) {
        // Null becomes empty so the federation column gets an empty string rather than NULL.
        this.federation = federation != null ? federation : "";
    }

    public int getFideID() {
        return fideID;
    }

    public void setFIDENr(int fideID) {
        this.fideID = fideID;
    }

    public int getSSFID() {
        return ssfID;
    }

    public void setSSFID(int ssfID) {
        this.ssfID = ssfID;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    /**
     * -1 when the player has not withdrawn.
     */
    public int getWithdrawnFromRound() {
        return withdrawnFromRound;
    }

    public void setWithdrawnFromRound(int withdrawnFromRound) {
        this.withdrawnFromRound = withdrawnFromRound;
    }

    public int getManualTiebreak() {
        return manualTiebreak;
    }

    public void setManualTiebreak(int manualTiebreak) {
        this.manualTiebreak = manualTiebreak;
    }

    public int getLotNr() {
        return lotNr;
    }

    public void setLotNr(int lotNr) {
        this.lotNr = lotNr;
    }

    public Tournament getTournament() {
        return tournament;
    }

    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }

    public Vector<Game> getGames() {
        return games;
    }

    /**
     * The points of this player's games up to and including the round.
     */
    public double getScore(Round round) {
        // Sums stored scores directly, without the bye compensation of Game.getPairingScore.
        // Example: games in rounds 1 to 3 and round 2 count rounds 1 and 2 only.
        double score = 0;
        for (Game game : games) {
            if (game.getRoundNr() <= round.getRoundNr())
                score += game.getWhitePlayer() == this ? game.getResult().getWhiteScore() : game.getResult().getBlackScore();
        }
        return score;
    }

    public double getTiebreak(Tiebreak tiebreak, Round round) {
        return tiebreak.getTiebreak(round, this);
    }

    /**
     * The ELO change over the tournament's rated rounds, the last getNrOfRatedRounds() of them.
     */
    public double getRatingChange() {
        // Dereferences tournament, so only tournament players can call it. Example: 9 rounds with
        // 7 rated gives firstRated 2, so rounds 3 to 9 count.
        int firstRated = tournament.getNrOfRounds() - tournament.getNrOfRatedRounds();
        double change = 0;
        for (Game game : games) {
            if (game.getRoundNr() > firstRated)
                change += RatingELO.calculateRatingChange(this, game);
        }
        return change;
    }

    /**
     * Follows the settings' player presentation; blank when both names are.
     */
    @Override
    public String toString() {
        // The comma form needs both names, so a single name never shows a stray comma.
        if (settings.getPlayerPresentation() == Settings.PlayerPresentation.LAST_FIRST
                && !lastName.isEmpty() && !firstName.isEmpty())
            return lastName + ", " + firstName;
        if (settings.getPlayerPresentation() == Settings.PlayerPresentation.LAST_FIRST)
            return (lastName + " " + firstName).trim();
        return (firstName + " " + lastName).trim();
    }

    /**
     * The start list order: rating high to low, then name.
     */
    @Override
    public int compareTo(Player player) {
        // Higher rating sorts first. Example: this player at 2100 against 1900 gives 1900 - 2100 =
        // -200, so this one comes first.
        if (getRating() != player.getRating())
            return player.getRating() - getRating();
        // Equal ratings fall back to the displayed name ignoring case, so the order depends on the
        // presentation setting.
        return toString().compareToIgnoreCase(player.toString());
    }

    /**
     * Reads the row the cursor is on, from players or tournamentplayers.
     */
    void load(ResultSet rs) throws SQLException {
        index = rs.getInt("index");
        firstName = rs.getString("firstname");
        lastName = rs.getString("lastname");
        clubIndex = rs.getInt("club");
        // wasNull right after getInt, since a NULL club reads as 0 and would otherwise look like
        // club index 0.
        if (rs.wasNull())
            clubIndex = -1;
        group = rs.getString("playergroup");
        title = rs.getString("title");
        ratingI = rs.getInt("ratingi");
        ratingQ = rs.getInt("ratingq");
        ratingB = rs.getInt("ratingb");
        k = rs.getInt("k");
        kq = rs.getInt("kq");
        kb = rs.getInt("kb");
        sex = rs.getString("sex");
        // Goes through the setter so a NULL federation becomes empty.
        setFederation(rs.getString("federation"));
        fideID = rs.getInt("fideid");
        ssfID = rs.getInt("ssfid");
        birthdate = rs.getDate("birthdate");
        // Only tournamentplayers rows carry these columns; JDBC throws when a column name is not
        // in the result set.
        if (tournament != null) {
            withdrawnFromRound = rs.getInt("withdrawnfromround");
            manualTiebreak = rs.getInt("manualtiebreak");
        }
    }

    /**
     * Sets the common columns in COLUMNS order, then the tournament columns; returns the next
     * parameter number.
     */
    private int setValues(PreparedStatement s) throws SQLException {
        s.setString(1, firstName);
        s.setString(2, lastName);
        // Any negative index is written as NULL, matching load's mapping back to -1.
        if (clubIndex > -1)
            s.setInt(3, clubIndex);
        else
            s.setNull(3, Types.INTEGER);
        s.setString(4, group);
        s.setString(5, title);
        s.setInt(6, ratingI);
        s.setInt(7, ratingQ);
        s.setInt(8, ratingB);
        s.setInt(9, k);
        s.setInt(10, kq);
        s.setInt(11, kb);
        s.setString(12, sex);
        s.setString(13, federation);
        s.setInt(14, fideID);
        s.setInt(15, ssfID);
        s.setDate(16, birthdate);
        // Pool rows stop after the 16 common columns, so 17 is the next free parameter.
        if (tournament == null)
            return 17;
        // Tournament rows add two parameters, so 19 is left for the caller's key or tournament
        // index.
        s.setInt(17, withdrawnFromRound);
        s.setInt(18, manualTiebreak);
        return 19;
    }

    /**
     * Runs the statement, takes a generated key as the index, and commits; rolls back on failure.
     */
    private void execute(PreparedStatement s, boolean insert) throws SQLException {
        Connection conn = DB.getConnection();
        try {
            int rows = s.executeUpdate();
            // Any row count other than one is turned into an exception so the catch below rolls
            // back.
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            if (insert) {
                // Generated keys are only available because both insert statements are prepared
                // with RETURN_GENERATED_KEYS.
                ResultSet rs = s.getGeneratedKeys();
                rs.next();
                // The generated key becomes the index, so later update and remove calls find this
                // row.
                index = rs.getInt(1);
            }
            conn.commit();
        } catch (SQLException e) {
            // Rolled back before rethrowing so nothing from the failed statement stays pending.
            conn.rollback();
            throw e;
        }
        s.close();
    }

    /**
     * Inserts the player into the pool and commits.
     */
    public void addToAvailablePlayers() throws SQLException {
        PreparedStatement s = DB.getConnection().prepareStatement(
                "INSERT INTO players (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", Statement.RETURN_GENERATED_KEYS);
        setValues(s);
        execute(s, true);
    }

    /**
     * Writes the pool row and commits.
     */
    public void update() throws SQLException {
        PreparedStatement s = DB.getConnection().prepareStatement(
                "UPDATE players SET " + COLUMNS.replace(",", "=?,") + "=? WHERE index=?");
        // The number setValues returns is the placeholder of WHERE index.
        s.setInt(setValues(s), index);
        execute(s, false);
    }

    /**
     * Deletes the pool row without committing.
     */
    public void remove() throws SQLException {
        // The caller owns the transaction and must commit or roll back.
        PreparedStatement s = DB.getConnection().prepareStatement("DELETE FROM players WHERE index=?");
        s.setInt(1, index);
        s.executeUpdate();
        s.close();
    }

    /**
     * Inserts the player into the tournament and commits.
     */
    void addToTournament(Tournament tournament) throws SQLException {
        // Set before setValues, so the two tournament columns are bound and 19 comes back for
        // tournamentindex.
        this.tournament = tournament;
        PreparedStatement s = DB.getConnection().prepareStatement(
                "INSERT INTO tournamentplayers (" + COLUMNS + ", withdrawnfromround, manualtiebreak, tournamentindex) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                Statement.RETURN_GENERATED_KEYS);
        s.setInt(setValues(s), tournament.getIndex());
        execute(s, true);
    }

    /**
     * Writes the tournament row and commits.
     */
    public void update(Tournament tournament) throws SQLException {
        // Set first so setValues binds the withdrawal and tiebreak columns, and the returned 19 is
        // the WHERE index placeholder.
        this.tournament = tournament;
        PreparedStatement s = DB.getConnection().prepareStatement(
                "UPDATE tournamentplayers SET " + COLUMNS.replace(",", "=?,") + "=?, withdrawnfromround=?, manualtiebreak=? WHERE index=?");
        s.setInt(setValues(s), index);
        execute(s, false);
    }

    /**
     * Deletes the tournament row and commits.
     */
    void removeFromTournament() throws SQLException {
        PreparedStatement s = DB.getConnection().prepareStatement("DELETE FROM tournamentplayers WHERE index=?");
        s.setInt(1, index);
        // Goes through execute, so a row count other than one rolls back and throws, and success
        // commits.
        execute(s, false);
    }
}
