package cp.db;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.stream.Collectors;

/**
 * The embedded Derby database. Its location is the JVM property cp.db (the part after
 * "jdbc:derby:", e.g. memory:test), by default a folder in the user's home. A new database gets
 * its tables from schema.sql. Auto-commit is off, so every caller commits or rolls back itself.
 */
public class DB {
    public static final int DB_VERSION = 1;
    private static Connection connection;
    private final String name;

    public DB() throws SQLException {
        name = System.getProperty("cp.db", System.getProperty("user.home") + File.separator + "LottaDB");
        connection = DriverManager.getConnection("jdbc:derby:" + name + ";create=true");
        connection.setAutoCommit(false);
        ResultSet rs = connection.getMetaData().getTables(null, null, "SETTINGS", null);
        boolean exists = rs.next();
        rs.close();
        if (!exists) {
            createTables();
            Settings.setDBVersion(DB_VERSION);
        }
    }

    private void createTables() throws SQLException {
        String schema;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                DB.class.getResourceAsStream("schema.sql"), StandardCharsets.UTF_8))) {
            schema = reader.lines().collect(Collectors.joining("\n"));
        } catch (IOException e) {
            throw new SQLException("Kan inte läsa databasschemat: " + e.getMessage());
        }
        Statement s = connection.createStatement();
        try {
            for (String sql : schema.split(";")) {
                if (!sql.isBlank())
                    s.execute(sql);
            }
            connection.commit();
        } catch (SQLException e) {
            connection.rollback();
            throw e;
        }
        s.close();
    }

    public static Connection getConnection() {
        return connection;
    }

    /**
     * A read leaves a transaction open, which Derby will not close, so it is ended first.
     */
    public void close() throws SQLException {
        connection.rollback();
        connection.close();
    }

    /**
     * Derby reports a normal shutdown as an SQLException with SQLState 08006.
     */
    public void closeDatabase() throws SQLException {
        try {
            DriverManager.getConnection("jdbc:derby:" + name + ";shutdown=true");
        } catch (SQLException e) {
            if (!"08006".equals(e.getSQLState()))
                throw e;
        }
    }
}
