/*
 * Presents a round's games as read-only table rows: table number, white player, result and black
 * player. When the tournament shows ELO, a rating column follows each player. update rebuilds the
 * column list and fires a structure change, so any view loses its custom column widths. Cell
 * values are looked up by column name, so the two Rating columns are told apart by index.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Player;
import cp.Players;
import cp.Round;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class EditResultsTableModel extends AbstractTableModel
{
    /**
     * Rebuilt on every update; resultColumn follows the position of "Resultat", which is 2 without
     * rating columns and 3 with them.
     */
    Vector<String> columnNames = new Vector<>();
    private Round round;
    private Players players;
    private int resultColumn;

    EditResultsTableModel()
    {
        initColumnNames();
    }

    void setRound(Round round)
    {
        this.round = round;
        update();
    }

    public String getColumnName(int col)
    {
        return (columnNames.get(col));
    }

    /**
     * With no round it reports two rows, and getValueAt returns null for every cell in them, so
     * two blank rows show.
     */
    public int getRowCount()
    {
        if (round != null)
        {
            return (round.getGames().size());
        }
        else
        {
            return (2);
        }
    }

    public int getColumnCount()
    {
        return (columnNames.size());
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (round != null)
        {
            Game game = getGame(rowIndex);

            if (getColumnName(columnIndex).equalsIgnoreCase("Bord"))
            {
                return (rowIndex+1);
            }
            else if (getColumnName(columnIndex).equalsIgnoreCase("Vit spelare"))
            {
                // A missing player is shown as "frirond".
                return (game.getWhitePlayer() != null ? game.getWhitePlayer() : "frirond");
            }
            else if (getColumnName(columnIndex).equalsIgnoreCase("Resultat"))
            {
                return (game.getResult());
            }
            else if (getColumnName(columnIndex).equalsIgnoreCase("Rating") && columnIndex <= 3)
            {
                Player white=game.getWhitePlayer();
                if ((white!=null)&&(white.getRating() > 0))
                {
                    return (white.getRating());
                }
                else
                {
                    return ("");
                }
            }
            else if (getColumnName(columnIndex).equalsIgnoreCase("Rating") && columnIndex > 3)
            {
                Player black=game.getBlackPlayer();
                if ((black!=null)&&(black.getRating() > 0))
                {
                    return (black.getRating());
                }
                else
                {
                    return ("");
                }
            }
            else if (getColumnName(columnIndex).equalsIgnoreCase("Svart spelare"))
            {
                return (game.getBlackPlayer() != null ? game.getBlackPlayer() : "frirond");
            }
        }

        return (null);
    }

    public Game getGame(int rowIndex)
    {
        if (round != null)
        {
            return (round.getGames().get(rowIndex));
        }
        else
        {
            return (null);
        }
    }

    public boolean isCellEditable(int row, int col)
    {
        return (false);
    }

    /**
     * Does nothing when no round is set, because getGame then returns null.
     */
    void delete(int row) throws SQLException
    {
        Game game = getGame(row);

        if (game != null)
        {
            game.getGames().delete(round, game);
        }
    }

    Game appendPair() throws SQLException, ChessPairerException
    {
        if (round != null)
        {
            // The new game is created against the round's game list and appended to the round,
            // which can raise database or rule errors.
            Game game = new Game(round.getGames());
            round.append(game);
            return (game);
        }
        else
        {
            return (null);
        }
    }

    Round getRound()
    {
        return (round);
    }

    public void update()
    {
        if (round != null)
        {
            // Sorts the tournament's own player list in place, so other holders of that list see
            // the new order too.
            players = round.getTournament().getPlayers();
            Collections.sort(players);
        }
        else
        {
            players = null;
        }

        initColumnNames();
        fireTableDataChanged();
    }

    void initColumnNames()
    {
        columnNames.clear();
        columnNames.add("Bord");
        columnNames.add("Vit spelare");
        if ((round!=null)&&(round.getTournament().getShowELO()))
        {
            columnNames.add("Rating");
        }
        columnNames.add("Resultat");
        resultColumn=columnNames.size()-1;
        columnNames.add("Svart spelare");
        if ((round!=null)&&(round.getTournament().getShowELO()))
        {
            columnNames.add("Rating");
        }
        fireTableStructureChanged();
    }

    int getResultColumn()
    {
        return(resultColumn);
    }
}
