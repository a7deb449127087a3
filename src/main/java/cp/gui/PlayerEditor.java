/*
 * Contract for a player-editing component: adding or updating a player may throw SQLException, and
 * it exposes the current tournament.
 */
package cp.gui;

import cp.Player;
import cp.Tournament;

import java.sql.SQLException;

public interface PlayerEditor {
    public void add(Player player) throws SQLException;
    public void update(Player player) throws SQLException;
    public boolean showTournamentInfo();
    public Tournament getTournament();
    public void update();
}
