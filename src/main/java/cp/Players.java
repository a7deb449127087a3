package cp;

import cp.db.DB;
import cp.db.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * A list of players: the pool, or the players of a tournament.
 */
public class Players extends Vector<Player> {
    private Settings settings;

    public Players(Settings settings) {
        this.settings = settings;
    }

    /**
     * Loads the pool.
     */
    public void load() throws SQLException {
        load(DB.getConnection().prepareStatement("SELECT * FROM players ORDER BY lastname, firstname"), null);
    }

    /**
     * Loads the players of the tournament.
     */
    public void load(Tournament tournament) throws SQLException {
        PreparedStatement s = DB.getConnection().prepareStatement("SELECT * FROM tournamentplayers WHERE tournamentindex = ? ORDER BY lastname, firstname");
        s.setInt(1, tournament.getIndex());
        load(s, tournament);
    }

    private void load(PreparedStatement s, Tournament tournament) throws SQLException {
        ResultSet rs = s.executeQuery();
        clear();
        while (rs.next()) {
            Player player = tournament != null ? new Player(tournament) : new Player(settings);
            player.load(rs);
            add(player);
        }
        s.close();
    }

    /**
     * Stores the player in the tournament; the list changes only when that succeeds.
     */
    public void add(Player player, Tournament tournament) throws SQLException {
        player.addToTournament(tournament);
        add(player);
    }

    public void remove(Player player, Tournament tournament) throws SQLException {
        player.removeFromTournament();
        remove(player);
    }

    public void update(Player player, Tournament tournament) throws SQLException {
        player.update(tournament);
    }

    public Clubs getClubs() {
        return settings.getClubs();
    }

    /**
     * Each player takes the lot number stored for it in the round; players not in it keep theirs.
     */
    public void setLotNr(Round round) {
        for (Player player : this) {
            try {
                player.setLotNr(round.getLotNr(player));
            } catch (ChessPairerException e) {
                // Not paired in this round
            }
        }
    }

    /**
     * The number of players with an ELO rating.
     */
    public int hasELO() {
        int count = 0;
        for (Player player : this) {
            if (player.getRatingI() > 0)
                count++;
        }
        return count;
    }

    /**
     * One player a line: LASTNAME, FIRSTNAME and CLUB separated by tabs.
     */
    public void export(FileWriter writer) throws IOException {
        for (Player player : this) {
            Club club = player.getClub();
            writer.write(player.getLastName() + "\t" + player.getFirstName() + "\t" + (club != null ? club : "") + "\n");
        }
    }

    /**
     * Adds the players of a file written by export to the pool, creating unknown clubs and skipping
     * players already in it. Returns how many were added.
     */
    public int importFromFile(File file) throws IOException, SQLException {
        int added = 0;
        int lineNr = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lineNr++;
                if (line.isBlank())
                    continue;
                String[] values = line.split("\t", -1);
                if (values.length < 3)
                    throw new NoSuchElementException("Rad " + lineNr + ": ");
                Player player = new Player(settings);
                player.setLastName(values[0].trim());
                player.setFirstName(values[1].trim());
                String clubName = values[2].trim();
                if (!clubName.isEmpty()) {
                    if (getClubs().getClub(clubName) == null)
                        getClubs().addToDB(clubName);
                    player.setClub(getClubs().getClub(clubName));
                }
                if (!contains(player.getFirstName(), player.getLastName(), player.getClub())) {
                    player.addToAvailablePlayers();
                    add(player);
                    added++;
                }
            }
        }
        return added;
    }

    private boolean contains(String firstName, String lastName, Club club) {
        for (Player player : this) {
            if (player.getFirstName().equalsIgnoreCase(firstName) && player.getLastName().equalsIgnoreCase(lastName)
                    && player.getClub() == club)
                return true;
        }
        return false;
    }
}
