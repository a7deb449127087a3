/*
 * Fills in players' personal data and ratings from the SSF member register's JSON service over
 * HTTP. updatePlayers walks a list and hands each player to updatePlayer. A player without a
 * member id is first looked up by name, with a dialog to choose among several hits or to confirm a
 * miss, and the id found is then used to fetch the full member record. That record sets name,
 * club, birthdate, FIDE id, title, sex and three kinds of rating, each taken from the newest dated
 * entry not after the tournament's start. Every network read goes through readJsonFromUrl, which
 * decodes the response as UTF-8 and parses it as one JSON object.
 */
package cp.gui.web;

import cp.ChessPairerException;
import cp.Club;
import cp.Player;
import cp.Players;
import cp.Tournament;
import cp.db.Settings;
import cp.gui.SelectPlayerDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.Date;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class updating players from SSF database
 *
 */
public class SSF {

    /**
     * Players are handled in list order, and each one is saved because update is true. An
     * exception from one player, including the user's abort, ends the loop, so later players stay
     * untouched.
     */
    public static void updatePlayers(Players players, Tournament tournament, Settings settings, JDialog parent) 
    		throws SQLException, IOException, ChessPairerException {
        for (int i=0; i<players.size(); i++) {
            Player player = players.get(i);
            updatePlayer(player, tournament, settings, parent, true);
        }  
    }
        
    /**
     * A nonzero SSF id skips the name search. With update false the fetched values are only set on
     * the player object; with true the player is then saved through update(tournament) or
     * update(). JSON errors in either phase end in a message dialog rather than an exception.
     */
    public static void updatePlayer(Player player, Tournament tournament, Settings settings, JDialog parent, boolean update) 
    		throws SQLException, IOException, ChessPairerException {
    	// A memberid of 0 means that no SSF id is known yet.
    	int memberid = player.getSSFID();
    	if (memberid == 0) {
    		// Find player 
    		SelectPlayerDialog selectPlayerDlg = new SelectPlayerDialog(parent);
            try {
                // The names go into the query URL-encoded, each with a trailing "*", after the six
                // letters handled by translate are replaced.
                String url = String.format("%s/JSONMemberSearch?firstname=%s*&lastname=%s*", base(),
                		URLEncoder.encode(translate(player.getFirstName()), "UTF-8"),
                		URLEncoder.encode(translate(player.getLastName()), "UTF-8"));
                JSONObject obj = readJsonFromUrl(url);
                JSONArray array = obj.getJSONArray("members");
                int index = 0;
                // The user is asked only when there are two or more hits; a single hit is taken as
                // index 0 without a dialog.
                if (array.length() > 1) {
                	index = selectPlayerDlg.getPlayerIndex(player, array);
                	SelectPlayerDialog.SSFUpdateResult result = selectPlayerDlg.getResult();
                	// ABORTED becomes an exception that also stops updatePlayers, while MISSING
                	// returns and leaves the player unchanged.
                	if (result == SelectPlayerDialog.SSFUpdateResult.ABORTED) {
                		throw new ChessPairerException("Aborted");
                	} else if (result == SelectPlayerDialog.SSFUpdateResult.MISSING) {
                		return;
                	}
                }
    			if (array.length() > 0) {
                	JSONObject member = array.getJSONObject(index);
                    memberid = member.getInt("memberid");
                } else if (array.length() == 0) {
                    // With no match the user picks "OK" (index 0) to skip this player or "Avbryt"
                    // (index 1) to abort the whole update; closing the dialog returns -1, which
                    // also skips.
                    String message = String.format("Kan inte hitta spelare %s %s i SSF-s medlemsregister.",
                    		player.getFirstName(), player.getLastName());
                    Object[] options = {"OK", "Avbryt"};
                    int choice = JOptionPane.showOptionDialog(parent, message, "Meddelande",
                        JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, 
                        null, options, options[0]);
                	if (choice == 1) {
                		throw new ChessPairerException("Uppdatering avbruten.");
                	}
                	return;
                }
            	
            } catch( JSONException e ) {
                JOptionPane.showMessageDialog(parent, "Kunde inte uppdatera spelare:" + e.getMessage(), "Fel", JOptionPane.WARNING_MESSAGE);
                return;
            }
    	}
        try {
            // Second phase: the full record for memberid. A missing key or an unparsable value
            // raises JSONException, which is caught at the end; fields set before the failing key
            // keep their new values.
            String url = String.format("%s/JSONMemberInfo?memberid=%d", base(), memberid);
            JSONObject obj = readJsonFromUrl(url);
            player.setFirstName(obj.getString("firstName"));
            player.setLastName(obj.getString("lastName"));
            player.setSSFID(memberid);
            String mainClub = obj.getString("mainclub");
            // Clubs are looked up by name. An unknown club is first added to the database and then
            // fetched again, so the player gets the stored Club object.
            Club club = settings.getClubs().getClub(mainClub);
            if (club == null) {
            	settings.getClubs().addToDB(mainClub);
            	club = settings.getClubs().getClub(mainClub);
            }
            player.setClub(club);
            // Date.valueOf expects the yyyy-[m]m-[d]d form; any other form throws
            // IllegalArgumentException, which is not caught here.
            player.setBirthdate(Date.valueOf(obj.getString("birthdate")));
            player.setFederation("SWE");
            player.setFIDENr(obj.getInt("fideid"));
            player.setTitle(obj.getString("fidetitle"));
            String sex = obj.getString("sex");
            // In SSF's db Female is 'F' but in ChessPairer 'K'
            player.setSex(sex.equalsIgnoreCase("F") ? "K" : sex);
            
            JSONArray ratings = obj.getJSONArray("rapidelos");
            
            // The cutoff date is the tournament's start date when one is known, otherwise the
            // current time.
            Date startDate = new Date(new java.util.Date().getTime());
            if (tournament != null && tournament.getStartDate() != null) {
            	startDate = tournament.getStartDate();
            }
            // Rapid rating: the newest entry dated on or before startDate wins, whatever the array
            // order, since closestDate tracks the latest accepted date. Entries with rating 0 are
            // passed over, so if the newest is 0 and an older one is 1500, then 1500 and its k are
            // kept.
            if (ratings != null && ratings.length() > 0) {
            	Date closestDate = new Date(0);
            	for (int j=0; j<ratings.length(); j++) {
            		JSONObject rating = ratings.getJSONObject(j);
            		Date date = Date.valueOf(rating.getString("date"));
            		if ((date.before(startDate) || date.equals(startDate)) && date.after(closestDate)) {
            			int r = rating.getInt("rating");
            			if (r > 0) {
            				player.setRatingQ(r);
            				player.setKQ(rating.getInt("k"));
            				closestDate = date;
            			}
            		}
            	}
            }
            // Standard rating uses the same newest-not-after-start rule but accepts any rating
            // value, 0 included.
            ratings = obj.getJSONArray("elos");
            if (ratings != null && ratings.length() > 0) {
            	Date closestDate = new Date(0);
            	for (int j=0; j<ratings.length(); j++) {
            		JSONObject rating = ratings.getJSONObject(j);
            		Date date = Date.valueOf(rating.getString("date"));
            		if ((date.before(startDate) || date.equals(startDate)) && date.after(closestDate)) {
                        player.setRatingI(rating.getInt("rating"));
                        player.setK(rating.getInt("k"));
            			closestDate = date;
            		}
            	}
            }
            // Blitz rating follows the standard rule and sets ratingB and KB.
            ratings = obj.getJSONArray("blitzelos");
            if (ratings != null && ratings.length() > 0) {
            	Date closestDate = new Date(0);
            	for (int j=0; j<ratings.length(); j++) {
            		JSONObject rating = ratings.getJSONObject(j);
            		Date date = Date.valueOf(rating.getString("date"));
            		if ((date.before(startDate) || date.equals(startDate)) && date.after(closestDate)) {
                        player.setRatingB(rating.getInt("rating"));
                        player.setKB(rating.getInt("k"));
            			closestDate = date;
            		}
            	}
            }

            if (update) {
            	if (tournament != null) {
            		player.update(tournament);
            	} else {
            		player.update();
            	}
        	}
        }
        catch( JSONException e ) {
        	JOptionPane.showMessageDialog(parent, String.format("Kan inte hitta spelare %s %s med SSF-id=%d.\nKontrollera SSF-id-numret.", player.getFirstName(), player.getLastName(), memberid), "SpelarID fel", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * The member register's base address: the JVM system property cp.ssf (a stand-in's address),
     * else the federation's own.
     */
    private static String base() {
        return System.getProperty("cp.ssf", "https://member.schack.se");
    }

    /**
     * Reads one char at a time until -1; the caller's BufferedReader keeps this from reaching the
     * stream for every char.
     */
    private static String readAll(Reader reader) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = reader.read()) != -1) {
            sb.append((char)c);
        }
        return sb.toString();
    }

    private static JSONObject readJsonFromUrl(String url) throws IOException, JSONException {
        // The whole URL goes through translate once more before it is opened.
        URL connection = new URL(translate(url));

        InputStream stream = connection.openStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
            String jsonText = readAll(reader);
            return new JSONObject(jsonText);
        } finally {
            // Closing in finally releases the connection even when reading or parsing fails.
            stream.close();
        }
    }

    // Replaces the Swedish letters with plain ASCII letters
    private static String translate(String string) {
        return string.replace("\u00e5", "a").replace("\u00e4", "a").replace("\u00f6", "o").replace("\u00c5", "A")
                .replace("\u00c4", "A").replace("\u00d6", "O");
    }

}
