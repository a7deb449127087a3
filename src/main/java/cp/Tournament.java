/*
 * Holds one chess tournament's settings, players, rounds, tiebreaks and round dates, and persists
 * them through the shared connection from DB. load(String, String) finds the row's index, and
 * load(int) then reads the tournament row, its round dates, players, rounds and tiebreaks, in that
 * order. save inserts a new row, reads back the generated index and writes the child tables under
 * it; update rewrites the row and replaces the child rows. Each of these commits or rolls back on
 * the shared connection. pair adds new rounds with the chosen pairing system and unpair removes
 * them again.
 */
package cp;

import cp.db.DB;
import cp.db.Settings;
import cp.pairing.Berger;
import cp.pairing.Monrad;
import cp.pairing.NordicSchweizer;
import cp.pairing.PairingSystem;
import cp.tiebreak.Tiebreak;
import cp.tiebreak.Tiebreaks;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JOptionPane;

public class Tournament {
    private String name;
    private String group;
    /**
     * Selects which rating getRating returns; the two _THEN_ELO choices fall back to the ELO
     * rating when the first rating is not positive.
     */
    public enum RatingChoice {ELO, QUICK, BLITZ, QUICK_THEN_ELO, BLITZ_THEN_ELO};
    /**
     * Compared by exact string in pair, unpair, getCurrentRound and getTypeOfTournament. A name
     * other than the recognized ones makes pair throw.
     */
    private String pairingSystem = "Monrad";
    private String initialPairing = "Slumpad";
    /**
     * Planned number of rounds. pair refuses to go beyond it, isFinished compares against it, and
     * loadRounds passes it to Rounds.load.
     */
    private int nrOfRounds = 0;
    /**
     * Zero means "not set"; getNrOfRatedRounds then reports nrOfRounds instead.
     */
    private int nrOfRatedRounds = 0;
    private boolean barredPairing = false;
    private boolean compensateWeakPlayerPP = false;
    /**
     * For Chess4 a win is worth one point less than this, as computed in getMaxPointsForWin.
     */
    private int pointsPerGame = 1;
    private boolean isChess4 = false;
    /**
     * Database key of the tournaments row. It stays -1 until load or save assigns it, and every
     * child-table query and delete uses it.
     */
    private int index = -1;
    private Players players;
    /**
     * Created with a back-reference to this tournament; loadRounds replaces it with a freshly
     * loaded instance.
     */
    private Rounds rounds = new Rounds(this);
    private String resultsPage;
    private String standingsPage;
    private String playerListPage;
    private String roundForRoundPage;
    private String clubStandingsPage;
    private Settings settings;
    private Tiebreaks tiebreaks = new Tiebreaks();
    private RatingChoice ratingChoice = RatingChoice.ELO;
    private boolean showELO = true;
    private boolean showGroup = true;
    private String city;
    private String chiefArbiter;
    private String deputyArbiter;
    private String timeControl;
    private Date startDate;
    private Date endDate;
    /**
     * setFederation keeps at most three characters of any later value.
     */
    private String federation = "SWE";
    /**
     * Dates per round number; written to and read from tournamentrounddates under this
     * tournament's index.
     */
    private Vector<RoundDate> roundDates = new Vector<RoundDate>();
    
    /**
     * Starts with an empty player list built from the same settings. Nothing is read from the
     * database until load is called.
     */
    public Tournament(Settings settings) {
        this.settings = settings;
        players = new Players(settings);
    }

    /**
     * Load from database.
     * 
     * @param tournament
     * @param group
     * @return true if found
     * @throws SQLException 
     */
    public boolean load(String tournament, String group) throws SQLException, ChessPairerException {
    	// Resolves the name and group to an index and delegates to load(int). Only the first
    	// matching row is used. The finally block closes the statement even when the delegated
    	// load returns early or throws.
    	Connection conn = DB.getConnection();
    	PreparedStatement s = conn.prepareStatement("SELECT * FROM tournaments WHERE tournament = ? AND tournamentgroup = ?");
    	s.setString(1, tournament);
    	s.setString(2, group);
    	ResultSet rs = s.executeQuery();
    	try {
    		if (rs.next()) {
    			return load(rs.getInt("index"));
    		}
    	} finally {
    		s.close();
    	}
    	return false;
    }

    /**
     * Load from database by index, including players, rounds and tiebreaks.
     * 
     * @param index
     * @return true if found
     * @throws SQLException 
     */
    public boolean load(int index) throws SQLException, ChessPairerException {
    	// load(rs) must run first because it sets index and nrOfRounds, which the later loads
    	// depend on. loadRounds comes after loadPlayers because it receives the freshly loaded
    	// players. Returns false and leaves all fields unchanged when no row has this index.
    	Connection conn = DB.getConnection();
    	Statement s = conn.createStatement();
    	String sql = "SELECT * FROM tournaments WHERE index = "+index;
    	ResultSet rs = s.executeQuery(sql);
    	try {
    		if (rs.next()) {
    			load(rs);
    			loadPlayers();
    			loadRounds();
    			loadTiebreaks();
    			return true;
    		}
    	} finally {
    		s.close();
    	}
    	return false;
    }
   
    /**
     * Load from ResultSet.
     * 
     * @param rs
     * @throws SQLException 
     */
    private void load(ResultSet rs) throws SQLException {
        // Name and group are trimmed, matching what setName and setGroup do.
        name = rs.getString("tournament").trim();
        group = rs.getString("tournamentgroup").trim();
        pairingSystem = rs.getString("pairingsystem");
        initialPairing = rs.getString("initialpairing");
        nrOfRounds = rs.getInt("rounds");
        barredPairing = rs.getBoolean("barredpairing");
        compensateWeakPlayerPP = rs.getBoolean("compensateweakplayerpp");
        pointsPerGame = rs.getInt("pointspergame");
        resultsPage = rs.getString("resultspage");
        standingsPage = rs.getString("standingspage");
        playerListPage = rs.getString("playerlistpage");
        roundForRoundPage = rs.getString("roundforroundpage");
        clubStandingsPage = rs.getString("clubstandingspage");
        // index must be assigned before loadRoundDates at the end of this method, which queries by
        // it.
        index = rs.getInt("index");
        isChess4 = rs.getBoolean("chess4");
        try {
            // A stored name that matches no enum constant falls back to ELO instead of failing the
            // whole load.
            ratingChoice = RatingChoice.valueOf(rs.getString("ratingchoice"));
        } catch (IllegalArgumentException ex) {
            ratingChoice = RatingChoice.ELO;
        }
        showELO = rs.getBoolean("showelo");
        showGroup = rs.getBoolean("showgroup");
        city = rs.getString("city");
        startDate = rs.getDate("startdate");
        endDate = rs.getDate("enddate");
        chiefArbiter = rs.getString("chiefarbiter");
        deputyArbiter = rs.getString("deputyarbiter");
        timeControl = rs.getString("timecontrol");
        federation = rs.getString("federation");
        loadRoundDates();
    }

    public void setShowELO(boolean showELO) {
        this.showELO = showELO;
    }

    public boolean getShowELO() {
        return showELO;
    }

    public boolean getShowGroup() {
        return showGroup;
    }

    public void setShowGroup(boolean showGroup) {
        this.showGroup = showGroup;
    }
    
    /**
     * Loads round dates from database
     */
    private void loadRoundDates() throws SQLException {
        // The list is cleared first, so reloading replaces the dates instead of appending to them.
        // The query orders rows by round number, so the list is kept in round order.
        roundDates.clear();
        Connection conn = DB.getConnection();
    	Statement s = conn.createStatement();
    	String sql = "SELECT * FROM tournamentrounddates WHERE tournament = "+index+" ORDER BY round";
    	ResultSet rs = s.executeQuery(sql);
    	while (rs.next()) {
    		// Each date is copied into a new Date built from its millisecond time.
    		roundDates.add(new RoundDate(rs.getInt("round"), new Date(rs.getDate("rounddate").getTime())));
        }
        s.close();
    }
    
    private void loadPlayers() throws SQLException {
        // A new Players object is filled instead of the old one, so any earlier reference to the
        // list keeps the old contents.
        players = new Players(settings);
        players.load(this);
    }
    
    private void loadTiebreaks() throws SQLException {
        tiebreaks = new Tiebreaks();
        tiebreaks.load(this);
    }
    
    /**
     * Save to database.
     * 
     * @throws SQLException 
     */
    public void save() throws SQLException {
        // An apostrophe in the name or group is rejected before any database work starts. Both
        // fields must be set, because indexOf is called on them.
        if (name.indexOf('\'') > -1)
            throw new SQLException("Turneringsnamnet får inte innehålla apostrofer!");
        if (group.indexOf('\'') > -1)
            throw new SQLException("Turneringsgruppen får inte innehålla apostrofer!");
        Connection conn = DB.getConnection();
    	// There are 25 columns and 25 placeholders in the same order as the setters below;
    	// showlask is written as false.
    	String sql = "INSERT INTO tournaments (tournament, tournamentgroup, pairingsystem, initialpairing, rounds, barredpairing, compensateweakplayerpp, pointspergame, resultspage, standingspage, playerlistpage, roundforroundpage, chess4, clubstandingspage, ratingchoice, showlask, showelo, showgroup, city, startdate, enddate, chiefarbiter, deputyarbiter, timecontrol, federation) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    	// RETURN_GENERATED_KEYS lets the new row's key be read back into index after the insert.
    	PreparedStatement s = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
    	s.setString(1, name);
    	s.setString(2, group);
    	s.setString(3, pairingSystem);
    	s.setString(4, initialPairing);
    	s.setInt(5, nrOfRounds);
    	s.setBoolean(6, barredPairing);
    	s.setBoolean(7, compensateWeakPlayerPP);
    	s.setInt(8, pointsPerGame);
    	s.setString(9, resultsPage);
    	s.setString(10, standingsPage);
    	s.setString(11, playerListPage);
    	s.setString(12, roundForRoundPage);
    	s.setBoolean(13, isChess4);
    	s.setString(14, clubStandingsPage);
        s.setString(15, ratingChoice.toString());
        s.setBoolean(16, false);
        s.setBoolean(17, showELO);
        s.setBoolean(18, showGroup);
        s.setString(19, city);
    	s.setDate(20, startDate);
    	s.setDate(21, endDate);
        s.setString(22, chiefArbiter);
        s.setString(23, deputyArbiter);
        s.setString(24, timeControl);
        s.setString(25, federation);

        try {
            // Anything other than exactly one inserted row is turned into an SQLException. The
            // catch block then rolls back and rethrows it.
            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            ResultSet rs = s.getGeneratedKeys();
            rs.next();
            // index must hold the new key before saveTiebreak and saveRoundDates run, because they
            // write it into their rows.
            index = rs.getInt(1);
            saveTiebreak();
            saveRoundDates();
            // A single commit covers the tournament row, its tiebreaks and its round dates. A
            // failure in any of them rolls back all three.
            conn.commit();
        } catch(SQLException ex) {
            conn.rollback();
            throw ex;
        }

        s.close();
    }

    /**
     * Saves round dates to database
     */
    private void saveRoundDates() throws SQLException {
        // Inserts one row per RoundDate under the current index. It does not commit: save and
        // updateRoundDates rely on their caller's commit or rollback.
        Connection conn = DB.getConnection();
        for (int i = 0; i < roundDates.size(); i++) {
            String sql = "INSERT INTO tournamentrounddates (tournament, round, rounddate) VALUES (?,?,?)";
            PreparedStatement s = conn.prepareStatement(sql);
            s.setInt(1, index);
            RoundDate roundDate = roundDates.get(i);
            s.setInt(2, roundDate.getRound());
            // RoundDate's date is converted to java.sql.Date through its millisecond time, so
            // setDate gets the type it needs.
            s.setDate(3, new java.sql.Date(roundDate.getDate().getTime()));

            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            s.close();
        }
    }

    /**
     * Saves selected tiebreaks to database.
     * 
     * @throws SQLException 
     */
    public void saveTiebreak() throws SQLException {
        // Inserts one row per selected tiebreak, named by its toString value and keyed by index.
        // It neither removes existing rows nor commits. Those steps belong to updateTiebreak and
        // to the caller, so index must already be set.
        Connection conn = DB.getConnection();
        Vector<Tiebreak> selectedTiebreaks = tiebreaks.getSelectedTiebreaks();
        for (int i = 0; i < selectedTiebreaks.size(); i++) {
            String sql = "INSERT INTO tournamenttiebreaks (tiebreak, tournamentindex) VALUES (?,?)";
            PreparedStatement s = conn.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            s.setString(1, selectedTiebreaks.get(i).toString());
            s.setInt(2, index);
                    
            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");

            s.close();
        }
    }

    /**
     * Update.
     * 
     * @throws SQLException 
     */
    public void update() throws SQLException {
        // Only the settings columns are rewritten. Name and group are absent from the SET list, so
        // changes made through setName or setGroup are not stored here. The row is selected by the
        // current index.
        Connection conn = DB.getConnection();
    	String sql = "UPDATE tournaments SET pairingsystem=?, initialpairing=?, rounds=?, barredpairing=?, compensateweakplayerpp=?, pointspergame=?, resultspage=?, standingspage=?, playerlistpage=?, roundforroundpage=?, chess4=?, clubstandingspage=?, ratingchoice=?, showlask=?, showelo=?, showgroup=?, city=?, startdate=?, enddate=?, chiefarbiter=?, deputyarbiter=?, timecontrol=?, federation=? WHERE index=" + index;
    	PreparedStatement s = conn.prepareStatement(sql);
    	s.setString(1, pairingSystem);
    	s.setString(2, initialPairing);
    	s.setInt(3, nrOfRounds);
    	s.setBoolean(4, barredPairing);
    	s.setBoolean(5, compensateWeakPlayerPP);
    	s.setInt(6, pointsPerGame);
    	s.setString(7, resultsPage);
    	s.setString(8, standingsPage);
    	s.setString(9, playerListPage);
    	s.setString(10, roundForRoundPage);
    	s.setBoolean(11, isChess4);
    	s.setString(12, clubStandingsPage);
        s.setString(13, ratingChoice.toString());
        // showlask is written as false, as in save.
        s.setBoolean(14, false);
        s.setBoolean(15, showELO);
        s.setBoolean(16, showGroup);
    	s.setString(17, city);
    	s.setDate(18, startDate);
    	s.setDate(19, endDate);
        s.setString(20, chiefArbiter);
        s.setString(21, deputyArbiter);
        s.setString(22, timeControl);
        s.setString(23, federation);

        try {
            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            // Tiebreaks and round dates are replaced by deleting and re-inserting them. Both
            // happen inside the same transaction as the row update.
            updateTiebreak();
            updateRoundDates();
            conn.commit();
        } catch(SQLException ex) {
            conn.rollback();
            throw ex;
        }
        s.close();

        // The in-memory player list is re-sorted by its natural order only after the commit has
        // succeeded.
        Collections.sort(players);
    }
    
    public void setName(String name) {
        // The value is trimmed, so a null argument throws.
        this.name = name.trim();
    }
    
    public void setGroup(String group) {
        this.group = group.trim();
    }

    public String getGroup() {
        return group;
    }

    public void setPairingSystem(String pairingSystem) {
        this.pairingSystem = pairingSystem;
    }
    
    public String getPairingSystem() {
        return pairingSystem;
    }

    public void setInitialPairing(String initialPairing) {
        this.initialPairing = initialPairing;
    }
    
    public String getInitialPairing() {
        return initialPairing;
    }

    public void setNrOfRounds(int rounds) {
        this.nrOfRounds = rounds;
    }
    
    public int getNrOfRounds() {
        return nrOfRounds;
    }

    public void setBarredPairing(boolean barredPairing) {
        this.barredPairing = barredPairing;
    }
    
    public boolean isBarredPairing() {
        return barredPairing;
    }

    public void setCompensateWeakPlayerPP(boolean compensateWeakPlayerPP) {
        this.compensateWeakPlayerPP = compensateWeakPlayerPP;
    }
    
    public boolean isCompensateWeakPlayerPP() {
        return compensateWeakPlayerPP;
    }

    public void setIsChess4(boolean isChess4) {
        this.isChess4 = isChess4;
    }

    public boolean isChess4() {
        return isChess4;
    }

    /**
     * Points per game.
     * 
     * @param pointsPerGame 
     */
    public void setPointsPerGame(int pointsPerGame) {
        this.pointsPerGame = pointsPerGame;
    }
    
    public int getPointsPerGame() {
        return pointsPerGame;
    }

    /**
     * Returns maximum number of points for a win. Same as pointsPerGame except
     * for Chess4.
     * 
     * @return 
     */
    public int getMaxPointsForWin() {
        // Example: a Chess4 tournament with pointsPerGame 4 gives at most 3 for a win. Any other
        // tournament returns pointsPerGame unchanged.
        if (isChess4)
            return pointsPerGame-1;
        else
            return pointsPerGame;
    }
    
    public int getIndex() {
        return index;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Name and group separated by a space, for example "Höstturnering A".
     */
    public String toString() {
        return name + " " + group;
    }

    /**
     * Cascade delete, remove all depending info from database and commit.
     * 
     * @throws SQLException 
     */
    public void delete() throws SQLException {
        // Games, players, tiebreaks and round dates are deleted before the tournament row that
        // they reference by index. A single commit covers all five deletes, and any failure rolls
        // all of them back.
        Connection conn = DB.getConnection();
    	Statement s = conn.createStatement();
        try {
            String sql = "DELETE from tournamentgames WHERE tournament = "+index;
            s.execute(sql);
            sql = "DELETE from tournamentplayers WHERE tournamentindex = "+index;
            s.execute(sql);
            sql = "DELETE from tournamenttiebreaks WHERE tournamentindex = "+index;
            s.execute(sql);
            sql = "DELETE from tournamentrounddates WHERE tournament = "+index;
            s.execute(sql);
            sql = "DELETE from tournaments WHERE index = "+index;
            s.execute(sql);
            conn.commit();
        } catch (SQLException ex) {
            conn.rollback();
            throw ex;
        }
        s.close();
    }
    
    /**
     * Add a player to the tournament.
     * 
     * @param player
     * @throws SQLException 
     */
    public void add(Player player) throws SQLException {
        // Delegates to Players and passes this tournament along.
        players.add(player, this);
    }

    /**
     * Remove a player from the tournament.
     * 
     * @param player
     * @throws SQLException 
     */
    public void remove(Player player) throws SQLException {
        players.remove(player, this);
    }

    public int nrOfPlayers() {
        return players.size();
    }

    public Rounds getRounds() {
        return rounds;
    }

    /**
     * Returns null before any pairing. A Berger tournament has all its rounds paired at once, so
     * Rounds decides which of them is current. In every other system the last paired round is
     * current.
     */
    public Round getCurrentRound() {
        if (rounds.size() == 0)
            return null;
        else if (pairingSystem.equals("Berger"))
            return rounds.getCurrentBergerRound();
        else
            return rounds.get(rounds.size()-1);
    }
    
    public boolean isFinished() {
        // All planned rounds must exist and Rounds must report them finished. Having fewer rounds
        // than nrOfRounds counts as not finished.
        return rounds.size() == nrOfRounds && rounds.isFinished();
    }

    /**
     * Pair a new round automatic. The chosen pairing system is used.
     * 
     * @throws ChessPairerException
     * @throws SQLException 
     */
    public void pair() throws ChessPairerException, SQLException, ChessPairerInfoException {
        // Pairing requires at least two players, fewer paired rounds than planned, and a result in
        // every game of every existing round.
        if (players.size() < 2)
            throw new ChessPairerInfoException("Lägg till några spelare först!");
        if (rounds.size() >= nrOfRounds)
            throw new ChessPairerInfoException("Alla ronder är spelade! Vill du lägga till fler, ändra turneringsinställningarna.");
        if (rounds.size() > 0) {
            for(int i=0; i<rounds.size(); i++) {
                Round round = rounds.get(i);
                if (!round.hasAllResults())
                    throw new ChessPairerInfoException("Alla matcher i rond " + round.getRoundNr() + " måste ha resultat innan nästa rond kan lottas!");
            }
        }
        PairingSystem pairing = null;
        if (pairingSystem.equals("Monrad"))
            pairing = new Monrad(this);
        else if (pairingSystem.equals("Nordisk Schweizer") || pairingSystem.equals("Nordic Schweizer"))
            pairing = new NordicSchweizer(this);
        else if (pairingSystem.equals("Berger")) {
            // Berger pairs the whole tournament at once, so it refuses to run once any round
            // exists. It needs at least n-1 rounds for n players; for example, 6 players need 5.
            if (rounds.size() > 0)
                throw new ChessPairerInfoException("Det finns redan lottade ronder! Berger lottar alla ronder i ett svep!");
            if (getNrOfRounds() < players.size()-1)
                throw new ChessPairerInfoException(String.format("För att lotta en Berger-turnering med %d spelare krävs minst %d ronder.",
                        players.size(), players.size()-1));
            // With more rounds than players, the user is asked to confirm. For 6 players, 7 rounds
            // prompts but 6 does not. Declining returns without pairing anything.
            if (getNrOfRounds() > players.size() && JOptionPane.showConfirmDialog(null,
                    String.format("Endast %d ronder behövs. Fler kommer att ge frironder. Vill du lotta ändå?",
                    players.size()-1), "Bekräfta lottning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION )
                return;
            pairing = new Berger(this);
            // Each pair() call on the same Berger object yields the next round's games. The games
            // are attached to the players before each round, numbered 1 to nrOfRounds, is saved.
            for(int i=0; i<getNrOfRounds(); i++) {
                Games games = pairing.pair();
                games.addToPlayers();
                Round round = new Round(this, i+1, games);
                rounds.add(round);
                round.save();
            }
            return;
        } else
            throw new ChessPairerInfoException("Lottningssystem " + pairingSystem + " ej implementerat.");
        Games games = pairing.pair();
        // A null or empty result means no valid pairing exists. The message differs depending on
        // whether barred pairing is on.
        if (games == null || games.size() == 0) {
            if (isBarredPairing())
                throw new ChessPairerInfoException("Kan inte lotta. Lottning är inte möjlig!\n" +
                    "För att lösa detta, ta bort laglottning. Gör annars en manuell lottning eller avsluta turneringen.");
            else
                throw new ChessPairerInfoException("Kan inte lotta. Lottning är inte möjlig!\n" +
                        "För att lösa detta, gör en manuell lottning eller avsluta turneringen.");
        }
        games.addToPlayers();
        // The new round is numbered one past the existing ones; for example, three paired rounds
        // give round 4.
        Round round = new Round(this, rounds.size()+1, games);
        rounds.add(round);
        round.save();
    }

    /**
     * Undo last pairing, unpair last round.
     * 
     * @throws SQLException 
     */
    public void unpair() throws SQLException {
        // For Berger, every round is removed, and only after the user confirms. Any other system
        // removes just the last round.
        if (pairingSystem.equals("Berger")) {
            if (JOptionPane.showConfirmDialog(null,
                    "Alla ronder kommer att tas bort för en Berger-turnering. Är du säker på att du vill ta bort alla ronder?",
                    "Bekräfta ångra lottning", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION ) {
                for(int i=rounds.size(); i>0; i--)
                    unpairLastRound();
            }
        } else
            unpairLastRound();
    }

    /**
     * Undo pairing of last round.
     * 
     * @throws SQLException 
     */
    private void unpairLastRound() throws SQLException {
       	// Expects at least one round. The games are detached from the players first, then round
       	// number rounds.size() is deleted. Lot numbers are recomputed from the new last round when
       	// one remains.
       	Round round = rounds.get(rounds.size()-1);
        Games games = round.getGames();
        games.removeFromPlayers();
        rounds.delete(rounds.size());
        if (rounds.size() > 0)
            players.setLotNr(rounds.get(rounds.size()-1));
    }
    
    /**
     * True if player is in tournament.
     * 
     * @param player
     * @return 
     */
    boolean isInTournament(Player player) {
        return players.contains(player);
    }

    public void update(Player player) throws SQLException {
        players.update(player, this);
    }

    public Players getPlayers() {
        return players;
    }

    /**
     * Must run after loadPlayers, because it hands the loaded players and nrOfRounds to
     * Rounds.load.
     */
    private void loadRounds() throws SQLException, ChessPairerException {
        rounds = new Rounds(this);
        rounds.load(nrOfRounds, players);
    }

    public void setResultsPage(String resultsPage) {
        this.resultsPage = resultsPage;
    }
    
    public String getResultsPage() {
        return resultsPage;
    }

    public void setStandingsPage(String standingsPage) {
        this.standingsPage = standingsPage;
    }
    
    public String getStandingsPage() {
        return standingsPage;
    }

    public void setPlayerListPage(String playerListPage) {
        this.playerListPage = playerListPage;
    }
    
    public String getPlayerListPage() {
        return playerListPage;
    }

    public void setRoundForRoundPage(String roundForRoundPage) {
        this.roundForRoundPage = roundForRoundPage;
    }

    public String getRoundForRoundPage() {
        return roundForRoundPage;
    }

    public void setClubStandingsPage(String clubStandingsPage) {
        this.clubStandingsPage = clubStandingsPage;
    }

    public String getClubStandingsPage() {
        return clubStandingsPage;
    }

    public Settings getSettings() {
        return settings;
    }

    public Tiebreaks getTiebreaks() {
        return tiebreaks;
    }

    public void setTiebreaks(Tiebreaks tiebreaks) {
        this.tiebreaks = tiebreaks;
    }

    public Vector<Tiebreak> getSelectedTiebreaks() {
        return tiebreaks.getSelectedTiebreaks();
    }
    
    /**
     * Deletes all of this tournament's tiebreak rows, then inserts the current selection. It does
     * not commit, so update's commit or rollback covers both steps.
     */
    private void updateTiebreak() throws SQLException {
        Connection conn = DB.getConnection();
    	Statement s = conn.createStatement();
        String sql = "DELETE from tournamenttiebreaks WHERE tournamentindex = "+index;
        s.execute(sql);
        s.close();
        saveTiebreak();
    }

    /**
     * Replaces the round-date rows in the same way as updateTiebreak, with no commit of its own.
     */
    private void updateRoundDates() throws SQLException {
        Connection conn = DB.getConnection();
    	Statement s = conn.createStatement();
        String sql = "DELETE from tournamentrounddates WHERE tournament = "+index;
        s.execute(sql);
        s.close();
        saveRoundDates();
    }

    /**
     * Calculates current club list.
     * 
     * @return 
     */
    public Vector<Club> getCurrentClubList() {
        // Each club's player list is cleared and refilled from the current players, so repeated
        // calls do not accumulate entries. Players without a club are skipped. The Clubs object
        // itself is returned as the vector.
        Clubs clubs = players.getClubs();
        clubs.clearPlayers();
        for(int i=0; i<players.size(); i++) {
            Player player = players.get(i);
            Club club = player.getClub();
            if (club != null) {
                club.add(player);
            }
        }
        return clubs;
    }

    public RatingChoice getRatingChoice() {
        return ratingChoice;
    }
    
    /**
     * Returns relevant rating according to ratingChoice.
     * 
     * @param player
     * @return 
     */
    public int getRating(Player player) {
        // Example: with QUICK_THEN_ELO, a quick rating of 0 and an ELO of 1850, the result is
        // 1850. Every enum value is handled explicitly, so the final branch returning getRatingN
        // is reached only when ratingChoice is null.
        if (ratingChoice == RatingChoice.ELO)
            return player.getRatingI();
        else if (ratingChoice == RatingChoice.QUICK)
            return player.getRatingQ();
        else if (ratingChoice == RatingChoice.BLITZ)
            return player.getRatingB();
        else if (ratingChoice == RatingChoice.QUICK_THEN_ELO) {
            int elo = player.getRatingQ();
            if (elo > 0)
                return elo;
            else
                return player.getRatingI();
        } else if (ratingChoice == RatingChoice.BLITZ_THEN_ELO) {
            int elo = player.getRatingB();
            if (elo > 0)
                return elo;
            else
                return player.getRatingI();
        } else
            return player.getRatingN();
    }

    public void setRatingChoice(RatingChoice ratingChoice) {
        this.ratingChoice = ratingChoice;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(java.util.Date startDate) {
        // Converts a java.util.Date into the java.sql.Date that the statements bind. null clears
        // the field.
        if (startDate != null)
            this.startDate = new java.sql.Date(startDate.getTime());
        else
            this.startDate = null;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(java.util.Date endDate) {
        if (endDate != null)
            this.endDate = new java.sql.Date(endDate.getTime());
        else
            this.endDate = null;
    }

    public String getChiefArbiter() {
        return chiefArbiter;
    }

    public void setChiefArbiter(String chiefArbiter) {
        this.chiefArbiter = chiefArbiter;
    }

    public String getDeputyArbiter() {
        return deputyArbiter;
    }

    public void setDeputyArbiter(String deputyArbiter) {
        this.deputyArbiter = deputyArbiter;
    }

    public String getTimeControl() {
        return timeControl;
    }

    public void setTimeControl(String timeControl) {
        this.timeControl = timeControl;
    }
    
    public String getTypeOfTournament() {
        // Returns an English description for each recognized pairing system, and an empty string
        // for any other name.
        if (pairingSystem.equals("Monrad"))
            return "Individual monrad";
        else if (pairingSystem.equals("Nordisk Schweizer") || pairingSystem.equals("Nordic Schweizer"))
            return "Individual: Swiss system (Nordic)";
        else if (pairingSystem.equals("Berger"))
            return "Individual round robin";
        else
            return "";
    }

    /**
     * Returns the same value as getTimeControl.
     */
    public String getTimePerGame() {
        return timeControl;
    }
    
    public void setRoundDates(Vector<RoundDate> roundDates) {
        // The caller's vector is stored by reference, so later changes to it show up in saves made
        // afterwards.
        this.roundDates = roundDates;
    }

    public Vector<RoundDate> getRoundDates() {
        return roundDates;
    }

    public String getFederation() {
        return federation;
    }

    public void setFederation(String federation) {
        // Example: "SWEDEN" is stored as "SWE". A null or short value is stored as given.
        if (federation != null && federation.length() > 3)
            this.federation = federation.substring(0, 3); // Max 3 chars
        else
            this.federation = federation;
    }

    public void setNrOfRatedRounds(int ratedRounds) {
        nrOfRatedRounds = ratedRounds;
    }

    public int getNrOfRatedRounds() {
        // A value of 0 means no separate count was set; for example, with 7 rounds and 0 set, this
        // returns 7.
        if (nrOfRatedRounds == 0)
            return nrOfRounds;
        else
            return nrOfRatedRounds;
    }
}
