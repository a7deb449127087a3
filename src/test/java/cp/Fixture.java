package cp;

import cp.db.DB;
import cp.db.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.SQLException;

/**
 * Throw-away in-memory databases and tournaments for the tests, built through the program's own
 * classes.
 */
public class Fixture {
    private static int databases = 0;

    /**
     * Opens a new, empty in-memory database and returns its settings.
     */
    public static Settings newDatabase() throws SQLException {
        System.setProperty("cp.db", "memory:test" + (++databases));
        new DB();
        return new Settings();
    }

    /**
     * A stored tournament with the players "Spelare 1" to "Spelare n", rated 2000, 1990, ...
     */
    public static Tournament tournament(Settings settings, String pairingSystem, int rounds, int players) throws SQLException {
        Tournament tournament = new Tournament(settings);
        tournament.setName("Test");
        tournament.setGroup("A");
        tournament.setPairingSystem(pairingSystem);
        tournament.setInitialPairing("Rating");
        tournament.setNrOfRounds(rounds);
        tournament.save();
        for (int i = 1; i <= players; i++) {
            Player player = new Player(tournament);
            player.setFirstName("Spelare");
            player.setLastName(Integer.toString(i));
            player.setRatingI(2010 - 10 * i);
            tournament.add(player);
        }
        return tournament;
    }

    /**
     * The value of a private field of a form or dialog, as the user sees it.
     */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object object, String name) throws ReflectiveOperationException {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Calls a private method without arguments, as its button or menu item does.
     */
    public static void call(Object object, String name) throws ReflectiveOperationException {
        Method method = object.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        method.invoke(object);
    }
}
