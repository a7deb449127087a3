package cp.gui;

/**
 * The Schack4an standings: the clubs ranked by their points scaled to the class size
 * (Club.getChess4Score), with the class size shown.
 */
public class Chess4StandingsPanel extends ClubStandingsPanel {
    public Chess4StandingsPanel() {
        super(true, "Schack4an-ställning", "CP_TableChess4Standings");
    }
}
