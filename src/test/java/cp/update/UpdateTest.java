package cp.update;

import cp.Fixture;
import cp.OptionPanes;
import cp.db.Settings;
import cp.gui.MainFrame_AboutBoxPanel1;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

public class UpdateTest {
    @TempDir
    Path dir;

    @AfterEach
    void clear() {
        System.clearProperty("cp.update");
    }

    private static List<String> check(Settings settings, boolean atStartup) throws Exception {
        String version = new MainFrame_AboutBoxPanel1().getVersion();
        return OptionPanes.answer(() -> new Update(version, settings, atStartup).run());
    }

    /** The stand-in feed lists a version released after the running one. */
    @Test
    void newerVersionInStandInFeed() throws Exception {
        Settings settings = Fixture.newDatabase();
        System.setProperty("cp.update", Path.of("stubs/update.xml").toUri().toString());
        for (boolean atStartup : new boolean[] {false, true}) {
            List<String> messages = check(settings, atStartup);
            assertEquals(1, messages.size());
            assertTrue(messages.get(0).startsWith("Det finns en nyare version: Nisse Exempel."), messages.get(0));
        }
    }

    /**
     * The feed in the settings (no property) names this version first, or does not know it: no
     * newer version, told from the menu only.
     */
    @Test
    void noNewerVersion() throws Exception {
        Settings settings = Fixture.newDatabase();
        String version = new MainFrame_AboutBoxPanel1().getVersion();
        for (String feed : new String[] {
                "<versions><version name=\"" + version + "\" url=\"u\"/><version name=\"Gammal\" url=\"g\"/></versions>",
                "<versions><version name=\"Okänd\" url=\"u\"/></versions>"}) {
            Path file = Files.writeString(dir.resolve("feed.xml"), feed);
            Settings.setUpdateLocation(file.toUri().toString());
            assertEquals(List.of("Det finns ingen nyare version än " + version + "."), check(settings, false));
            assertEquals(List.of(), check(settings, true));
        }
    }

    /** A feed that cannot be read is an error from the menu and silent at start-up. */
    @Test
    void unreachableFeed() throws Exception {
        Settings settings = Fixture.newDatabase();
        System.setProperty("cp.update", dir.resolve("saknas.xml").toUri().toString());
        List<String> messages = check(settings, false);
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("Kan inte söka efter uppdateringar"), messages.get(0));
        assertEquals(List.of(), check(settings, true));
    }
}
