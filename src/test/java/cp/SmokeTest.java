package cp;

import cp.db.Settings;
import org.junit.jupiter.api.Test;
import static org.junit.jupiter.api.Assertions.*;

public class SmokeTest {
    @Test
    void panes() throws Exception {
        java.util.List<String> m = OptionPanes.answer(() -> {
            javax.swing.JOptionPane.showMessageDialog(null, "hej");
            int a = javax.swing.JOptionPane.showConfirmDialog(null, "q", "t", javax.swing.JOptionPane.YES_NO_OPTION);
            assertEquals(javax.swing.JOptionPane.NO_OPTION, a);
        }, "OK", "No");
        assertEquals(java.util.List.of("hej", "q"), m);
    }

    @Test
    void roundTrip() throws Exception {
        Settings settings = Fixture.newDatabase();
        Tournament t = Fixture.tournament(settings, "Monrad", 3, 4);
        Games games = new Games(t);
        Game g = new Game(games);
        g.setWhitePlayer(t.getPlayers().get(0));
        g.setBlackPlayer(t.getPlayers().get(1));
        games.add(g);
        games.addToPlayers();
        Round r = new Round(t, 1, games);
        t.getRounds().add(r);
        r.save();
        g.getResult().addWhiteScore(1);
        g.getResult().addBlackScore(0);
        g.update();
        Tournament t2 = new Tournament(settings);
        assertTrue(t2.load("Test", "A"));
        assertEquals(1, t2.getRounds().size());
        assertEquals("1-0", t2.getRounds().get(0).getGames().get(0).getResult().toString());
        settings.getClubs().addToDB("SK Test");
        Club c = settings.getClubs().getClub("SK Test");
        Player p = t2.getPlayers().get(0);
        p.setClub(c);
        t2.update(p);
        settings.getClubs().load();
        assertSame(settings.getClubs().getClub("SK Test"), p.getClub());
        SQLExceptionCheck: try { settings.getClubs().removeFromDB(p.getClub()); fail(); } catch (java.sql.SQLException e) { assertTrue(e.getMessage().contains("foreign key"), e.getMessage()); }
        try { t2.remove(p); fail(); } catch (java.sql.SQLException e) { assertTrue(e.getMessage().contains("foreign key constraint"), e.getMessage()); }
        try { Player q = new Player(p); q.setTournament(t2); t2.add(q); fail(); } catch (java.sql.SQLException e) { assertTrue(e.getMessage().contains("duplicate key value"), e.getMessage()); }
    }
}
