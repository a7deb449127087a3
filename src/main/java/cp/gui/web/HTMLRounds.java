/*
 * Builds an HTML crosstable of a tournament and writes it to the file named in the tournament
 * settings. publish creates the html, head and body skeleton and hands the body to the static
 * save. save appends a table header row and then calls savePlayers, which adds one row per player.
 * savePlayers sorts the tournament's player list by standings after the last round, and
 * insertResults then writes each round cell, showing each opponent by their place in that sorted
 * list. The header and row builders test the same flags, and the columns line up only while those
 * conditions stay identical.
 */
package cp.gui.web;

import cp.Game;
import cp.Player;
import cp.Players;
import cp.Result;
import cp.Round;
import cp.Rounds;
import cp.Tournament;
import cp.gui.StandingsComparator;
import cp.tiebreak.Tiebreak;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class HTMLRounds extends HTMLPairings {

	/**
	 * Sparar ronderna i en fil.
	 * @param tournament min turnering
	 */
	public void publish(Tournament tournament) throws FileNotFoundException, IOException {
		// With no file name configured, nothing is built and the user is told to set one. Parser
		// and transformer errors are shown in error dialogs instead of being thrown.
		String fileName = tournament.getRoundForRoundPage();
		if (fileName != null) {
			try {
				Document document = createDocument();
				Element html = document.createElement("html");
				document.appendChild(html);
		
				Element head = document.createElement("head");
				html.appendChild(head);
				
				Element title = document.createElement("title");
				head.appendChild(title);

				appendStylesheet(document, head);
	
				Text text = document.createTextNode("Korstabell " + tournament);
				title.appendChild(text);
		
				Element body = document.createElement("body");
				html.appendChild(body);
				text = document.createTextNode("Lotta - Resultat för turnering " + tournament.toString());
				body.appendChild(text);
		
				// The published page always asks for the rating-change column, so it appears
				// whenever ratings are shown.
				save(document, body, tournament, true);
				save(document, fileName);
			} catch (ParserConfigurationException e) {
				JOptionPane.showMessageDialog(null, "ParserConfigurationException:" + e.getMessage(), "Kan inte skapa fil", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerConfigurationException e) {
				JOptionPane.showMessageDialog(null, "Resultatfil kan inte öppnas eller skapas. Meddelande:" + e.getMessage(), "Kan inte öppna fil", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerException e) {
				JOptionPane.showMessageDialog(null, "Resultatfil kan inte öppnas eller skapas. Meddelande:" + e.getMessage(), "Kan inte öppna fil", JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(null, "Du måste ange ett namn för html-filen i turneringsdialogen för att kunna publicera den.", "Ingen html-fil specificerad", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Funktionen sparar en fullständigt ihopsatt turnering.
	 * @param document dokumentelement (document)
	 * @param body body-element som tabellen läggs i
	 * @param tournament turnering
	 * @param showRatingChange sant om ratingdifferensen ska visas
	 */
	public static void save(Document document, Element body, Tournament tournament, boolean showRatingChange) {
		
		// Column order is place, name, optional group, optional rating, one column per scheduled
		// round, score, each selected tiebreak and optional rating change. savePlayers and
		// insertResults append their cells in the same order.
		Element table = document.createElement("table");
		body.appendChild(table);
		table.setAttribute("class", "CP_Table");
		table.setAttribute("cellpadding", "0");
		table.setAttribute("cellspacing", "0");
		table.setAttribute("border",  "0");
		Element tr = document.createElement("tr");
		table.appendChild(tr);
		tr.setAttribute("class", "CP_TableHeader");
		
		// Headerrad
		Element th = document.createElement("th");
		tr.appendChild(th);
		Text text = document.createTextNode("Plac");
		th.appendChild(text);
		th.setAttribute("class", "CP_Place");
		
		th = document.createElement("th");
		tr.appendChild(th);
		text = document.createTextNode("Namn");
		th.appendChild(text);
		th.setAttribute("class", "CP_Player");
		
		if (tournament.getShowGroup()) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode("Grp");
			th.appendChild(text);
			th.setAttribute("class", "CP_Group");
		}
		
		if (tournament.getShowELO()) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode("Rating");
			th.appendChild(text);
			th.setAttribute("class", "CP_Rating");
		}
		
		// There is one column per scheduled round from getNrOfRounds, not per played round, so
		// unplayed rounds show as empty cells.
		for (int i = 0; i < tournament.getNrOfRounds(); i++) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode(String.format("%d", i + 1));
			th.appendChild(text);
			th.setAttribute("class", "CP_Round");
		}
		
		th = document.createElement("th");
		tr.appendChild(th);
		text = document.createTextNode("Poäng");
		th.appendChild(text);
		th.setAttribute("class", "CP_Score");
		
		// Tiebreak
		Vector<Tiebreak> tiebreaks = tournament.getSelectedTiebreaks();
		for (int i = 0; i < tiebreaks.size(); i++) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode(tiebreaks.get(i).getShortName());
			th.appendChild(text);
			th.setAttribute("class", "CP_Tiebreak");
		}
		
		// Ratingdifferens
		if (tournament.getShowELO() && showRatingChange) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode("+/-");
			th.appendChild(text);
			th.setAttribute("class", "CP_Ratingdiff");
		}
		
		// Spelarna
		savePlayers(document, table, tournament, showRatingChange);
	}
	
	/**
	 * Sorterar spelarna och sparar varjespelare i XHTML-filen.
	 * @param document	dokumentelement (document)
	 * @param table		tabellelement (table)
	 * @param tournament min turnering
	 * @param showRatingChange sant om ratingdifferensen ska visas
	 */
	private static void savePlayers(Document document, Element table, Tournament tournament, boolean showRatingChange) {
		Players players = tournament.getPlayers();
		Rounds rounds = tournament.getRounds();
		
		// Standings are taken as of the last round in the list.
		StandingsComparator comparer = new StandingsComparator(rounds.get(rounds.size() - 1));
		// The sort works on the list returned by getPlayers, so afterwards that list is in
		// standings order. The opponent numbers written by insertResults are places in this order.
		Collections.sort(players, comparer);
		// Formats with up to three decimals and drops trailing zeros: 12.5 stays 12.5, 3.0 becomes
		// 3 and 1.23456 becomes 1.235.
		DecimalFormat formatter = new DecimalFormat("0.###");
	
		for (int i = 0; i < players.size(); i++) {
			Player player = players.get(i);

			Element tr = document.createElement("tr");
			table.appendChild(tr);
			tr.setAttribute("class", "CP_Row");
			
			Element td = document.createElement("td");
			tr.appendChild(td);
			
			// Place is the row position after sorting, so players the comparator ranks equal still
			// get consecutive, distinct places.
			Text text = document.createTextNode(String.format("%d", i + 1));
			td.appendChild(text);
			td.setAttribute("class", "CP_Place");
			
			td = document.createElement("td");
			tr.appendChild(td);
			
			text = document.createTextNode(player.toString());
			td.appendChild(text);
			td.setAttribute("class", "CP_Player");

			if (tournament.getShowGroup()) {
				td = document.createElement("td");
				tr.appendChild(td);
				
				// A player without a group still gets an empty cell, which keeps the columns
				// aligned with the header.
				if (player.getGroup() != null) {
					text = document.createTextNode(player.getGroup());
					td.appendChild(text);
				}
				td.setAttribute("class", "CP_Group");
			}
			
			if (tournament.getShowELO()) {
				td = document.createElement("td");
				tr.appendChild(td);
				text = document.createTextNode(String.format("%d", player.getRating()));
				// The rating cell stays empty for players with a rating of zero or less.
				if (player.getRating() > 0)
					td.appendChild(text);
				td.setAttribute("class", "CP_Rating");
			}
			
			// Round cells go between the rating and score columns, matching the header order.
			insertResults(document, tr, player, players, tournament);
			
			td = document.createElement("td");
			tr.appendChild(td);
			td.setAttribute("class", "CP_Score");

			// The score and tiebreaks are read at the last round. Tiebreak values pass through the
			// three-decimal formatter, while the score uses Result.toString.
			Round round = rounds.lastElement();
			if (round != null) {
				text = document.createTextNode(Result.toString(player.getScore(round)));
				td.appendChild(text);
				Vector<Tiebreak> tiebreaks = tournament.getSelectedTiebreaks();
				for (int j = 0; j < tiebreaks.size(); j++) {
					td = document.createElement("td");
					tr.appendChild(td);
					
					text = document.createTextNode(formatter.format(player.getTiebreak(tiebreaks.get(j), round)));
					td.appendChild(text);
					td.setAttribute("class", "CP_Tiebreak");
				}
			} else {
				// With no round, the score cell shows - and no tiebreak cells are added for this
				// row.
				text = document.createTextNode("-");
				td.appendChild(text);
			}
			
			// The condition must match the rating-change header in save.
			if (tournament.getShowELO() && showRatingChange) {
				td = document.createElement("td");
				tr.appendChild(td);
				
				// Unrated players get an empty rating-change cell.
				if (player.getRating() > 0)
					text = document.createTextNode(formatter.format(player.getRatingChange()));
				else
					text = document.createTextNode("");
				td.appendChild(text);
				td.setAttribute("class", "CP_Rating");
			}
		}
	}


	/**
	 * Lägger till resultatet i XHTML-filen.
	 * @param document dokumentelement (document)
	 * @param tr tablerows-element
	 * @param player spelare
	 * @param players sorterade spelare
	 * @param tournament min turnering
	 */
	private static void insertResults(Document document, Element tr, Player player, Players players, Tournament tournament) {
		Rounds rounds = tournament.getRounds();
		// Games are found in the player's own game list by round number, not through the Rounds
		// object.
		Vector<Game> games = player.getGames();
		for (int i = 0; i < tournament.getNrOfRounds(); i++) {
			Round round = null;
			if (i < rounds.size())
				round = rounds.get(i);
			
			Element td = document.createElement("td");
			tr.appendChild(td);
			
			Element div = document.createElement("div");
			td.appendChild(div);
			
			// Round numbers are 1-based, hence i + 1.
			Game game = getGame(games, i + 1);
			Player opponent = null;
			
			if (game != null) {
				// Colour is decided by object identity with the white player; any other game in
				// the list counts as black.
				if (game.getWhitePlayer() == player) {
					opponent = game.getBlackPlayer();
					div.setAttribute("class", "CP_White");
				} else {
					opponent = game.getWhitePlayer();
					div.setAttribute("class", "CP_Black");
				}
				Text text;
				
				// A game without an opponent shows an empty opponent number but still gets its
				// result text.
				if (opponent != null)
					text = document.createTextNode(String.format("%d", players.indexOf(opponent) + 1));
				else
					text = document.createTextNode("");
				div.appendChild(text);
				// The result text is placed in the cell after the div, followed by a line break.
				text = document.createTextNode(getResultText(player, game));
				td.appendChild(text);
				td.appendChild(document.createElement("br"));
				td.setAttribute("class", "CP_Round");
			} else {
				// Rounds with no game for this player get an empty cell with the same class and
				// line break, so the row keeps its column count.
				Text text = document.createTextNode("");
				td.appendChild(text);
				td.appendChild(document.createElement("br"));
				td.setAttribute("class", "CP_Round");
			}
		}
	}

	
	/**
	 * Returnerar matchen med aktuell spelare och rundnummer ifrån listan med matcher.
	 * @param games spelares matcher
	 * @param roundNr rundnr
	 * @return match eller null
	 */
	private static Game getGame(Vector<Game> games, int roundNr) {
		// A linear search returns the first game with the given round number; a null list or no
		// match gives null.
		if (games != null) {
			for (int i = 0; i < games.size(); i++) {
				Game game = games.get(i);
				if (game.getRoundNr() == roundNr) {
					return game;
				}
			}
		}
		return null;
	}

	/**
	 * Returnerar resultatet av matchen.
	 * @param player spelare
	 * @param game match
	 * @return resultat att visa i resultatfil
	 */
	private static String getResultText(Player player, Game game) {
		// Played games show this player's own score. Unplayed ones map to a letter: i for the
		// forfeit winner, o for the forfeit loser and for both sides of a double forfeit, u for
		// postponed and - for cancelled. Any other type gives a single space.
		Result result = game.getResult();
		// This is an identity comparison, so a player who is not the white object is treated as
		// black.
		if (player == game.getWhitePlayer()) {
			if (result.isPlayed()) {
				return Result.toString(result.getWhiteScore());
			} else {
				if (result.getResultType() == Result.ResultType.WHITE_WIN_WO) {
					return "i";
				} else if (result.getResultType() == Result.ResultType.BLACK_WIN_WO) {
					return "o";
				} else if (result.getResultType() == Result.ResultType.DOUBLE_WO) {
					return "o";
				} else if (result.getResultType() == Result.ResultType.POSTPONED) {
					return "u";
				} else if (result.getResultType() == Result.ResultType.CANCELLED) {
					return "-";
				}
			}
		} else {
			if (result.isPlayed()) {
				return Result.toString(result.getBlackScore());
			} else {
				if (result.getResultType() == Result.ResultType.WHITE_WIN_WO) {
					return "o";
				} else if (result.getResultType() == Result.ResultType.BLACK_WIN_WO) {
					return "i";
				} else if (result.getResultType() == Result.ResultType.DOUBLE_WO) {
					return "o";
				} else if (result.getResultType() == Result.ResultType.POSTPONED) {
					return "u";
				} else if (result.getResultType() == Result.ResultType.CANCELLED) {
					return "-";
				}
			}
		}
		return " ";
	}

}
