/*
 * Writes a finished tournament to a user-chosen text file in the FIDE exchange format. create
 * checks that the tournament is finished and asks for a file with a save dialog. It then calls
 * writeTournamentSection and writePlayerSection, in that order, on one PrintWriter. The tournament
 * section writes numbered header records, then a digit ruler and a column legend whose widths
 * match the fixed-width player lines that follow. Each player line holds the player's data, final
 * score and rank, then one ten-character block per round with opponent number, colour and result.
 */
package cp.gui.web;

import cp.ChessPairerException;
import cp.Game;
import cp.Player;
import cp.Players;
import cp.Round;
import cp.RoundDate;
import cp.Rounds;
import cp.Tournament;
import cp.gui.StandingsComparator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FIDEReport {
	/**
	 * Owner window for the save dialog shown by create.
	 */
	private JFrame parent;

	public FIDEReport(JFrame parent) {
		this.parent = parent;
	}
	
	/**
	 * The finished check runs before the dialog, so an unfinished tournament never opens it; a
	 * cancelled dialog returns without creating or writing any file.
	 */
	public void create(Tournament tournament) throws IOException, ChessPairerException {
		if (!tournament.isFinished())
			throw new ChessPairerException("Turneringen är inte avslutad än, eller så finns inte alla resultat!");

		JFileChooser fc = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("FIDE exchange format", "txt");
		fc.setFileFilter(filter);
		if (fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// The writer is closed also when a section is rejected or fails. The file is already
			// created at that point.
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			try {
				writeTournamentSection(tournament, writer);
				writePlayerSection(tournament, writer);
			} finally {
				writer.close();
			}
		}
	}
	
	/**
	 * Rejects the tournament before writing anything if city, federation, start or end date, chief
	 * arbiter or time control is missing or empty. A rejection from create therefore leaves the
	 * newly created file empty.
	 */
	public void writeTournamentSection(Tournament tournament, PrintWriter writer) throws ChessPairerException {
		if (tournament.getCity() == null || tournament.getCity().isEmpty() || 
			tournament.getFederation() == null || tournament.getFederation().isEmpty() ||
			tournament.getStartDate() == null ||
			tournament.getEndDate() == null ||
			tournament.getChiefArbiter() == null || tournament.getChiefArbiter().isEmpty() || 
			tournament.getTimePerGame() == null || tournament.getTimePerGame().isEmpty()) {
			throw new ChessPairerException("Uppgifter saknas! Fyll i stad, federation, start/slutdatum, domare och tidskontroll i FIDE-uppgifterna (i turneringsinställningar).");
		}
			// Every date in this section, including the round dates, uses a two-digit year, then
			// month and day, separated by slashes.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
			writer.println(String.format("012 %s", toEnglish(tournament.toString())));
			writer.println(String.format("022 %s", toEnglish(tournament.getCity())));
			writer.println(String.format("032 %s", tournament.getFederation()));
			writer.println(String.format("042 %s", dateFormat.format(tournament.getStartDate())));
			writer.println(String.format("052 %s", dateFormat.format(tournament.getEndDate())));
			writer.println(String.format("062 %s", tournament.getPlayers().size()));
			writer.println(String.format("072 %s", tournament.getPlayers().hasELO()));
			writer.println(String.format("092 %s", tournament.getTypeOfTournament()));
			writer.println(String.format("102 %s", toEnglish(tournament.getChiefArbiter())));
			writer.println(String.format("112 %s", toEnglish(tournament.getDeputyArbiter())));
			writer.println(String.format("122 %s", tournament.getTimePerGame()));
			
			Vector<RoundDate> roundDates = tournament.getRoundDates();
			if (roundDates.size() > 0) {
				String res = "";
				for (int i = 0; i < roundDates.size(); i++)
					res = res + dateFormat.format(roundDates.get(i).getDate()) + "  ";
				// Round dates are joined with two spaces and trimmed, then printed after a fixed
				// run of spaces; the trailing \n plus println leaves an empty line after the
				// record.
				writer.println(String.format("132                                                                                        %s\n", res.trim()));
			}
			
			// The ruler length equals the legend width: the legend text is 89 characters and each
			// round adds a 10-character block, and 91 + 8n + 2(n - 1) simplifies to 89 + 10n. With
			// 5 rounds the ruler prints 139 digits, cycling 1 to 9 and then 0.
			int count = 91 + tournament.getNrOfRounds() * 8 + (tournament.getNrOfRounds() - 1) * 2;
			for (int i = 1; i <= count; i++)
				writer.print(i % 10);
			writer.println();
			writer.print("DDD SSSS sTTT NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN RRRR FFF IIIIIIIIIII BBBB/BB/BB PPPP RRRR");
			for (int i = 1; i <= tournament.getNrOfRounds(); i++)
				writer.print("  " + i % 10 + i % 10 + i % 10 + i % 10 + " " + i % 10 + " " + i % 10);
			writer.println();
			writer.println();
	}
	
	/**
	 * Players are numbered by their position in players, which also gives the opponent numbers.
	 * order holds the same players sorted by standings after the last round and only supplies each
	 * player's rank.
	 */
	public void writePlayerSection(Tournament tournament, PrintWriter writer) throws ChessPairerException {

		Players players = (Players)tournament.getPlayers().clone();
		Players order = (Players)tournament.getPlayers().clone();
		Rounds rounds = tournament.getRounds();
		Round lastRound = rounds.get(rounds.size() - 1);
		StandingsComparator standingsComparator = new StandingsComparator(lastRound);
		Collections.sort(order, standingsComparator);
		
		int count = 0;
		for (Iterator<Player> iterator = players.iterator(); iterator.hasNext(); ) {
			
			count++;
			Player player = iterator.next();
			String sex = " ";
			// Only the value K marks a woman (w); anything else, including null, leaves the field
			// blank.
			if (player.getSex() != null && player.getSex().equals("K"))
				sex = "w";
			int rank = order.indexOf(player) + 1;
			
			// A missing birthdate aborts the whole section, and the lines of earlier players are
			// already written.
			if (player.getBirthdate() == null) {
				throw new ChessPairerException(String.format("Spelare '%s' saknar födelsedatum!", player));
			}
			// Field widths line up with the legend. %3S upper-cases the federation, and an empty
			// federation is written as SWE. Locale.ENGLISH keeps a dot as the decimal separator in
			// the score, for example 4.5.
			writer.format(Locale.ENGLISH, "001 %1$4d %2$1s%3$3s %4$-33s %5$4d %6$3S %7$11s %8$tY/%8$tm/%8$td %9$4.1f %10$4d",
					count, sex, player.getTitle(), toEnglish(player.getLastName()) + ", " + toEnglish(player.getFirstName()),
					player.getRating(), player.getFederation().isEmpty() ? "SWE" : player.getFederation(), player.getFideID(), player.getBirthdate(), player.getScore(lastRound), rank);
			
			Player opponent = null;
			char color = ' ' ;
			// Rounds before the rated ones are padded with blank 10-character blocks, and the loop
			// below starts at the first rated round. For example, 9 rounds with 7 rated pads two
			// blocks and starts at index 2.
			int i = tournament.getNrOfRounds() - tournament.getNrOfRatedRounds();
			for (int j = 0; j < i; j++)
				writer.format("  %1$4s %2$1s %3$1s", "", "", "");
			for ( ; i < rounds.size(); i++) {
				
				Round round = rounds.get(i);
				Game currentGame = round.getGames().getGame(player);
				int opp = 0;
				char res = ' ';
				if (currentGame != null) {
					if (player.equals(currentGame.getWhitePlayer())) {
						opponent = currentGame.getBlackPlayer();
						color = 'w';
					} else if (player.equals(currentGame.getBlackPlayer())) {
						opponent = currentGame.getWhitePlayer();
						color = 'b';
					}
					// indexOf yields -1 when the opponent is not in the list, so opp becomes 0 and
					// the game goes to the no-opponent branch below.
					opp = players.indexOf(opponent) + 1;

					// Results are written from this player's side: 1, 0 or = for played games, +
					// or - for forfeits, and - for both players in a double forfeit. Any other
					// result type leaves a blank.
					switch (currentGame.getResult().getResultType()) {
						case WHITE_WIN:
							res = color == 'b' ? '0' : '1';
							break;
						case DRAW:
							res = '=';
							break;
				        case BLACK_WIN:
				        	res = color == 'w' ? '0' : '1';
				        	break;
				       	case WHITE_WIN_WO:
				       		res = color == 'b' ? '-' : '+';
				       		break;
				       	case BLACK_WIN_WO:
				       		res = color == 'w' ? '-' : '+';
				       		break;
				       	case DOUBLE_WO:
				       		res = '-';
				       		break;
				       	default:
				       		break;
					}
				}
				if (opp != 0)
					writer.format("  %1$4d %2$1s %3$1s", opp, color, res);
				else if (currentGame != null) {
					// Parti utan motståndare: '=' om inte full poäng gavs.
					if (currentGame.getResult().getWhiteScore() != 1.0)
						res = '=';
					// %04d prints the zero opponent number as 0000.
					writer.format("  %1$04d %2$1s %3$1s", opp, color, res);
				} else
					writer.format("  %1$4s %2$1s %3$1s", "", "", "");
			}
			writer.println();
		}
	}

	/**
	 * Konverterar svenska tecken till engelska.
	 */
	private String toEnglish(String string) {
		// Only lower-case å, ä and ö are mapped; upper-case letters and all other characters pass
		// through unchanged.
		string = string.replace('å', 'a');
		string = string.replace('ä', 'a');
		string = string.replace('ö', 'o');
		return string;
	}
}
