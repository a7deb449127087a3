/*
 * Tests the FIDE report export of a finished two-round, four-player tournament. It first checks
 * each refusal: `create` while rounds are still missing, the tournament section while its details
 * are empty, and the player section while birthdates are missing. It then fills those in and
 * compares the section text line by line. The player lines must come out in the ranking that the
 * chosen tiebreaks give.
 */
package cp.gui.web;

import cp.ChessPairerException;
import cp.Fixture;
import cp.Player;
import cp.Tournament;
import cp.gui.StandingsPanelTest;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

public class FIDEReportTest {
    @Test
    void reportRanksByStandings() throws Exception {
        Tournament t = StandingsPanelTest.tournament(Fixture.newDatabase());
        FIDEReport report = new FIDEReport(null);
        // With three rounds set but only two played, `create` must refuse with the not-finished
        // message; setting two rounds again removes that refusal.
        t.setNrOfRounds(3);
        ChessPairerException e = assertThrows(ChessPairerException.class, () -> report.create(t));
        assertEquals("Turneringen är inte avslutad än, eller så finns inte alla resultat!", e.getMessage());
        t.setNrOfRounds(2);

        // The sections write to a `PrintWriter` over a `StringWriter`, so the output can be split
        // into lines after each `flush`.
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        e = assertThrows(ChessPairerException.class, () -> report.writeTournamentSection(t, writer));
        assertTrue(e.getMessage().startsWith("Uppgifter saknas!"), e.getMessage());
        e = assertThrows(ChessPairerException.class, () -> report.writePlayerSection(t, writer));
        assertEquals("Spelare 'Spelare 1' saknar födelsedatum!", e.getMessage());

        t.setCity("Lund");
        t.setStartDate(Date.valueOf("2026-03-01"));
        t.setEndDate(Date.valueOf("2026-03-08"));
        t.setChiefArbiter("Anna");
        // An empty deputy arbiter does not trigger the missing-details error, unlike the empty
        // fields checked above.
        t.setDeputyArbiter("");
        t.setTimeControl("90+30");
        report.writeTournamentSection(t, writer);
        writer.flush();
        // Dates appear as two-digit year, month and day separated by slashes.
        assertEquals(List.of("012 Test A", "022 Lund", "032 SWE", "042 26/03/01", "052 26/03/08", "062 4", "072 4"),
                out.toString().lines().limit(7).toList());
        // `Date(0)` is the epoch, which the player lines print as 1970/01/01.
        for (Player player : t.getPlayers())
            player.setBirthdate(new Date(0));
        // Players 2 and 3 tie; the manual tiebreak puts 3 first.
        t.getTiebreaks().select("Buchholz");
        t.getTiebreaks().select("Manuell särskiljning");
        // Index 2 is the third player; a manual tiebreak value of 1 ranks it ahead of the second
        // player, so their ranks read 3 and 4.
        t.getPlayers().get(2).setManualTiebreak(1);
        // Clearing the buffer leaves only the player section for the comparison below.
        out.getBuffer().setLength(0);
        report.writePlayerSection(t, writer);
        writer.flush();
        // Each line gives the lot number, name, rating, federation, birthdate, points and rank,
        // then for each round the opponent's lot number, colour and result.
        assertEquals(List.of(
                "001    1      1, Spelare                        2000 SWE           0 1970/01/01  2.0    1     2 w 1     3 w 1",
                "001    2      2, Spelare                        1990 SWE           0 1970/01/01  0.5    4     1 b 0     4 w =",
                "001    3      3, Spelare                        1980 SWE           0 1970/01/01  0.5    3     4 w =     1 b 0",
                "001    4      4, Spelare                        1970 SWE           0 1970/01/01  1.0    2     3 b =     2 b ="),
                out.toString().lines().toList());
    }
}
