/*
 * Reads and writes application settings as one row per key, in a settings table of integer values
 * and a stringsettings table for text. The constructor loads player presentation, clubs, the
 * max-points flag and the update-search flag once and caches them in fields. Each instance setter
 * writes its row and then updates the cache, so the getters for those values never query the
 * database. Every writer deletes the key's row before inserting a new one, keeping at most one row
 * per key, and on an SQLException rolls back and rethrows. The last tournament, row count,
 * database version and update location are read from the database on each call.
 */
package cp.db;

import cp.ChessPairerException;
import cp.Clubs;
import cp.Tournament;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Settings {
	/**
	 * Values are stored by ordinal, so constant order is part of the stored format: 0 reads back
	 * as FIRST_LAST and 1 as LAST_FIRST, and reordering or inserting constants would change what
	 * existing rows mean.
	 */
	public enum PlayerPresentation{FIRST_LAST,LAST_FIRST};
	
	private PlayerPresentation playerPresentation;
	private Clubs clubs=new Clubs();
	private boolean maxPointsImmediately=true;
	private boolean searchForUpdate=true;
	
	/**
	 * Each load runs a query here, so the database must be reachable before a Settings is created;
	 * a key with no row leaves the loader's default.
	 */
	public Settings() throws SQLException {
		playerPresentation=loadPlayerPresentation();
		clubs.load();
		maxPointsImmediately=loadMaxPointsImmediately();
		searchForUpdate=loadSearchForUpdate();
	}
	
	/**
	 * Returns null when no row exists, when the stored index is negative (such as -1), or when
	 * Tournament.load reports false; the new tournament is given this Settings instance.
	 */
	public Tournament getLastTournament() throws SQLException,ChessPairerException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql="SELECT value FROM settings WHERE setting='lasttournament'";
		ResultSet rs = s.executeQuery(sql);
		if(rs.next()){
			int index = rs.getInt("value");
			if(index>-1){
				Tournament tournament = new Tournament(this);
				if(tournament.load(index)){
					return tournament;
				}
			}
		}
		return null;
	}
	
	/**
	 * Passing null only deletes the stored row, so a later getLastTournament finds nothing and
	 * returns null; otherwise the tournament's index is stored.
	 */
	public void setLastTournament(Tournament tournament) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql="DELETE FROM settings WHERE setting='lasttournament'";
			s.execute(sql);
			s.close();
			if(tournament!=null){
				sql="INSERT INTO settings (setting, value) VALUES(?, ?)";
				PreparedStatement s2=conn.prepareStatement(sql);
				s2.setString(1,"lasttournament");
				s2.setInt(2, tournament.getIndex());
				s2.execute();
				conn.commit();
				s2.close();
			}
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}

	public PlayerPresentation getPlayerPresentation() {
		return playerPresentation;
	}

	/**
	 * Called only from the constructor; the stored integer indexes values() directly, with
	 * FIRST_LAST when no row exists.
	 */
	private PlayerPresentation loadPlayerPresentation() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='playerpresentation'";
		ResultSet rs = s.executeQuery(sql);
		if (rs.next()) {
			int index = rs.getInt("value");
			return PlayerPresentation.values()[index];
		}
		return PlayerPresentation.FIRST_LAST;
	}

	public void setPlayerPresentation(PlayerPresentation choice) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql="DELETE FROM settings WHERE setting='playerpresentation'";
			s.execute(sql);
			s.close();
			sql="INSERT INTO settings (setting, value) VALUES(?, ?)";
			PreparedStatement s2=conn.prepareStatement(sql);
			s2.setString(1,"playerpresentation");
			s2.setInt(2,choice.ordinal());
			s2.execute();
			conn.commit();
			s2.close();
			// The cached field changes only after the commit succeeds, so on failure
			// getPlayerPresentation keeps returning the previous choice.
			playerPresentation=choice;
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}
	
	/**
	 * Booleans are stored as 1 or 0; any stored value other than 1 reads as false, and a missing
	 * row reads as true, matching the field's initial value.
	 */
	private boolean loadMaxPointsImmediately() throws SQLException{
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='maxpointsimmediately'";
		ResultSet rs = s.executeQuery(sql);
		if (rs.next()) {
			int value=rs.getInt("value");
			return value==1;
		}
		return true;
	}
	public void setMaxPointsImmediately(boolean value) throws SQLException{
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql="DELETE FROM settings WHERE setting='maxpointsimmediately'";
			s.execute(sql);
			s.close();
			sql="INSERT INTO settings (setting, value) VALUES(?, ?)";
			PreparedStatement s2=conn.prepareStatement(sql);
			s2.setString(1,"maxpointsimmediately");
			s2.setInt(2,value?1:0);
			s2.execute();
			conn.commit();
			s2.close();
			maxPointsImmediately=value;
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}
	public boolean getMaxPointsImmediately(){
		return maxPointsImmediately;
	}
	/**
	 * Static and not cached, unlike the instance settings loaded by the constructor.
	 */
	public static void setDBVersion(int version) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql="DELETE FROM settings WHERE setting='dbversion'";
			s.execute(sql);
			s.close();
			sql="INSERT INTO settings (setting, value) VALUES(?,?)";
			PreparedStatement s2=conn.prepareStatement(sql);
			s2.setString(1,"dbversion");
			s2.setInt(2, version);
			s2.execute();
			conn.commit();
			s2.close();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}

	/**
	 * Returns 0 when no dbversion row exists, so a database without the key reads as version 0.
	 */
	static public int getDBVersion() throws SQLException{
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='dbversion'";
		ResultSet rs = s.executeQuery(sql);
		if(rs.next()){
			return rs.getInt("value");
		}
		return 0;
	}

	public Clubs getClubs() {
		return clubs;
	}
	
	/**
	 * Reads on each call and returns Integer.MAX_VALUE when no row exists, so callers comparing
	 * against it see no practical limit.
	 */
	public int getNrOfRows() throws SQLException{
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='nrofrows'";
		ResultSet rs = s.executeQuery(sql);
		if(rs.next()){
			return  rs.getInt("value");
		}
		return Integer.MAX_VALUE;
	}
	/**
	 * Static, while getNrOfRows is an instance method; both use the same nrofrows key.
	 */
	public static void setNrOfRows(int rows) throws SQLException{
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql="DELETE FROM settings WHERE setting='nrofrows'";
			s.execute(sql);
			s.close();
			sql="INSERT INTO settings (setting, value) VALUES(?,?)";
			PreparedStatement s2=conn.prepareStatement(sql);
			s2.setString(1,"nrofrows");
			s2.setInt(2,rows);
			s2.execute();
			conn.commit();
			s2.close();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}
	
	/**
	 * Reads from stringsettings rather than settings, and falls back to a built-in address when no
	 * row exists.
	 */
	public String getUpdateLocation() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM stringsettings WHERE setting='updatelocation'";
		ResultSet rs = s.executeQuery(sql);
		if (rs.next()) {
			return rs.getString("value");
		}
		return "https://updates.example/Lotta/Lotta/lotta.xml";
	}

	public static void setUpdateLocation(String location) throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql="DELETE FROM stringsettings WHERE setting='updatelocation'";
			s.execute(sql);
			s.close();
			sql="INSERT INTO stringsettings (setting, value) VALUES(?, ?)";
			PreparedStatement s2=conn.prepareStatement(sql);
			s2.setString(1,"updatelocation");
			s2.setString(2,location);
			s2.execute();
			conn.commit();
			s2.close();
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}
	
	private boolean loadSearchForUpdate() throws SQLException {
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		String sql = "SELECT value FROM settings WHERE setting='searchforupdate'";
		ResultSet rs = s.executeQuery(sql);
		if (rs.next()) {
			int value=rs.getInt("value");
			return value==1;
		}
		return true;
	}
	/**
	 * Stored as 1 or 0 under searchforupdate and read back by loadSearchForUpdate with the same
	 * rules as the max-points flag.
	 */
	public void setSearchForUpdate(boolean value) throws SQLException{
		Connection conn = DB.getConnection();
		Statement s = conn.createStatement();
		try {
			String sql="DELETE FROM settings WHERE setting='searchforupdate'";
			s.execute(sql);
			s.close();
			sql="INSERT INTO settings (setting, value) VALUES(?, ?)";
			PreparedStatement s2=conn.prepareStatement(sql);
			s2.setString(1,"searchforupdate");
			s2.setInt(2,value?1:0);
			s2.execute();
			conn.commit();
			s2.close();
			searchForUpdate=value;
		} catch (SQLException e) {
			conn.rollback();
			throw e;
		}
	}
	public boolean getSearchForUpdate(){
		return searchForUpdate;
	}
}
