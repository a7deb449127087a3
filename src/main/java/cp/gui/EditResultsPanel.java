/*
 * Shows one round's pairings in a scrolling table and lets the user enter results, delete pairs
 * and append pairs. Results can be typed as keys, picked from a right-click menu, or edited in a
 * result dialog. Each edit goes through the same steps: change the selected row's Result, persist
 * it with the game's update, fire a full data change, then restore the row selection, because
 * JTable drops the selection on a full data change. The on-screen table and a separate print table
 * share one EditResultsTableModel, so they always show the same data, but each keeps its own
 * column widths. update runs whenever the pane is shown and before printing; it reloads the model
 * and reapplies widths to both tables. print and save render the same model to a printer page and
 * to a DOM table.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Game;
import cp.Result;
import cp.Round;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PrinterException;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class EditResultsPanel extends JScrollPane
{
    /**
     * Single data source for both jTable and jPrintTable; setRound, update, delete and appendPair
     * all act on it, and both views see the change.
     */
    private EditResultsTableModel editResultsTableModel;
    private JTable jTable;
    /**
     * Never added to the viewport; print widens its columns with optimizeTableWidth, so the
     * displayed table keeps its own widths.
     */
    private JTable jPrintTable;
    private JPopupMenu jPopupMenu = new JPopupMenu();
    private JMenuItem jMenuItemNotPlayed = new JMenuItem();
    private JMenuItem jMenuItemWhiteWin = new JMenuItem();
    private JMenuItem jMenuItemDraw = new JMenuItem();
    private JMenuItem jMenuItemBlackWin = new JMenuItem();
    private JMenu jMenu = new JMenu();
    private JMenuItem jMenuItemWhiteWinWO = new JMenuItem();
    private JMenuItem jMenuItemBlackWinWO = new JMenuItem();
    private JMenuItem jMenuItemDoubleWO = new JMenuItem();
    private JMenuItem jMenuItemPostponed = new JMenuItem();
    private JMenuItem jMenuItemCanceled = new JMenuItem();
    private JMenuItem jMenuItemEditResult = new JMenuItem();
    private MainFrame mainFrame;
    /**
     * Built once in jbInit and reused for every Edit result action, so the panel must be
     * constructed before that menu item can fire.
     */
    private ResultDlg resultDlg;

    /**
     * Any exception while building the model, tables or menus is only printed, which can leave the
     * panel partly built, for example with no popup handlers.
     */
    public EditResultsPanel(MainFrame mainFrame)
    {
        this.mainFrame=mainFrame;

        try
        {
            editResultsTableModel = new EditResultsTableModel();
            jTable = new JTable(editResultsTableModel);
            // Same model, but its own column model, which is why setColumnWidths is applied to
            // each table separately.
            jPrintTable = new JTable(editResultsTableModel);
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setRound(Round round)
    {
        editResultsTableModel.setRound(round);
    }

    public Round getRound()
    {
        return editResultsTableModel.getRound();
    }

    private void jbInit() throws Exception
    {
        this.setViewportView(jTable);
        // Stretches the table over the whole viewport, so the table covers the empty area below
        // the last row.
        jTable.setFillsViewportHeight(true);
        this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        // Refreshes the round data and column widths each time the pane becomes visible.
        this.addComponentListener(
                new java.awt.event.ComponentAdapter()
                {
                    public void componentShown(ComponentEvent e)
                    {
                        this_componentShown();
                    }
                });
        jPopupMenu.add(jMenuItemNotPlayed);
        jPopupMenu.add(jMenuItemWhiteWin);
        jPopupMenu.add(jMenuItemDraw);
        jPopupMenu.add(jMenuItemBlackWin);
        jMenu.add(jMenuItemWhiteWinWO);
        jMenu.add(jMenuItemBlackWinWO);
        jMenu.add(jMenuItemDoubleWO);
        jPopupMenu.add(jMenu);
        jPopupMenu.add(jMenuItemPostponed);
        jPopupMenu.add(jMenuItemCanceled);
        jPopupMenu.add(jMenuItemEditResult);
        // Every action below reads getSelectedRow, so exactly one game is the target at a time.
        jTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jTable.setRowSelectionAllowed(true);
        jTable.setColumnSelectionAllowed(false);
        // Result keys arrive as typed characters, while Delete is detected by key code in
        // keyPressed.
        jTable.addKeyListener(
                new java.awt.event.KeyAdapter()
                {
                    public void keyTyped(KeyEvent e)
                    {
                        jTable_keyTyped(e);
                    }

                    public void keyPressed(KeyEvent e)
                    {
                        jTable_keyPressed(e);
                    }
                });
        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);
        jPrintTable.setShowGrid(false);
        jPrintTable.setShowHorizontalLines(true);
        jPopupMenu.setLabel("jPopupMenu1");
        jMenuItemNotPlayed.setText("Ej spelad");
        jMenuItemNotPlayed.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemNotPlayed_actionPerformed();
                    }
                });
        jMenuItemWhiteWin.setText("Vit vinst");
        jMenuItemWhiteWin.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemWhiteWin_actionPerformed();
                    }
                });
        jMenuItemDraw.setText("Remi");
        jMenuItemDraw.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemDraw_actionPerformed();
                    }
                });
        jMenuItemBlackWin.setText("Svart vinst");
        jMenuItemBlackWin.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemBlackWin_actionPerformed();
                    }
                });
        jMenu.setText("Walk over");
        jMenuItemWhiteWinWO.setText("Vit vinst");
        jMenuItemWhiteWinWO.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemWhiteWinWO_actionPerformed();
                    }
                });
        jMenuItemBlackWinWO.setText("Svart vinst");
        jMenuItemBlackWinWO.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemBlackWinWO_actionPerformed();
                    }
                });
        jMenuItemDoubleWO.setText("Dubbel wo");
        jMenuItemDoubleWO.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemDoubleWO_actionPerformed();
                    }
                });
        jMenuItemPostponed.setText("Uppskjuten");
        jMenuItemPostponed.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemPostponed_actionPerformed();
                    }
                });
        jMenuItemCanceled.setText("Inställd");
        jMenuItemCanceled.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemCanceled_actionPerformed();
                    }
                });
        jMenuItemEditResult.setText("Editera poäng");
        jMenuItemEditResult.addActionListener(
                new java.awt.event.ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        jMenuItemEditResult_actionPerformed();
                    }
                });
        // Two mouse listeners: one opens the popup menu, the other turns a double-click into a
        // pair edit.
        MouseListener popupListener = new PopupListener();

        jTable.addMouseListener(popupListener);
        jTable.addMouseListener(new EditResultsPanel_jTable_mouseAdapter(this));
        resultDlg = new ResultDlg();
        resultDlg.setLocationRelativeTo(this);
    }

    /**
     * Turns one typed key into score changes on the selected row's Result, then persists it and
     * moves the selection.
     */
    private void jTable_keyTyped(KeyEvent e)
    {
        int row = jTable.getSelectedRow();

        if (row > -1)
        {
            try
            {
                Result result = (Result)editResultsTableModel.getValueAt(row, editResultsTableModel.getResultColumn());
                int pointsPerGame;

                // With the max-points setting off, pointsPerGame is 1, so '1' passes 1 to white
                // and 0 to black, and '½' or 'r' passes 0.5 to each.
                if (mainFrame.getSettings().getMaxPointsImmediately())
                {
                    pointsPerGame = result.getPointsPerGame();
                }
                else
                {
                    pointsPerGame = 1;
                }

                if (e.getKeyChar() == '0' || e.getKeyChar() == 'f' || e.getKeyChar() == 'F')
                {
                    // A loss for white: every point of the game goes to black.
                    result.addBlackScore(pointsPerGame);
                }
                else if (e.getKeyChar() == '1' || e.getKeyChar() == 'v' || e.getKeyChar() == 'V')
                {
                    result.addWhiteScore(1);
                    // The two amounts always sum to pointsPerGame. With 5 points per game, '2'
                    // passes 2 to white and 3 to black.
                    result.addBlackScore(pointsPerGame - 1);
                }
                else if (e.getKeyChar() == '\u00BD' || e.getKeyChar() == 'r' || e.getKeyChar() == 'R')
                {
                    result.addWhiteScore(0.5);
                    result.addBlackScore(pointsPerGame - 0.5);
                }
                else if (e.getKeyChar() == '2')
                {
                    result.addWhiteScore(2);
                    result.addBlackScore(pointsPerGame - 2);
                }
                else if (e.getKeyChar() == '3')
                {
                    result.addWhiteScore(3);
                    result.addBlackScore(pointsPerGame - 3);
                }
                else if (e.getKeyChar() == '4')
                {
                    result.addWhiteScore(4);
                    result.addBlackScore(pointsPerGame - 4);
                }
                else if (e.getKeyChar() == '5')
                {
                    result.addWhiteScore(5);
                    result.addBlackScore(pointsPerGame - 5);
                }
                else if (e.getKeyChar() == ' ')
                {
                    // Space clears the result instead of adding to it. Any key not listed still
                    // reaches the update and refresh below.
                    result.setResultType(Result.ResultType.NO_RESULT);
                }

                // Persists the game first; the refresh that follows clears the JTable selection,
                // which the branch below restores.
                result.getGame().update();
                editResultsTableModel.fireTableDataChanged();

                // Advances to the next row only when the result reports finished after this key.
                // Otherwise the same row stays selected, so further keys keep adding to that game.
                if ((row + 1 < jTable.getRowCount()) && result.isFinished())
                {
                    jTable.setRowSelectionInterval(row + 1, row + 1);
                    jTable.scrollRectToVisible(jTable.getCellRect(row + 1, 0, true));
                }
                else
                {
                    jTable.setRowSelectionInterval(row, row);
                }
            }
            catch (ChessPairerException chessException)
            {
                // Rule violations from Result or Game are shown as information, and the table
                // stays as it was after the last successful refresh.
                JOptionPane.showMessageDialog(this, chessException.getMessage(), "Kan ej sätta resultat", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (SQLException sqlException)
            {
                JOptionPane.showMessageDialog(this, "SQL fel:" + sqlException.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                // A database error while setting a result ends the whole application after the
                // message.
                System.exit(0);
            }
        }
    }

    /**
     * Delete has no useful typed character, so it is caught here by key code.
     */
    private void jTable_keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_DELETE)
        {
            deleteSelectedPair();
        }
    }

    /**
     * Asks for confirmation using the table number shown in the Bord column (row + 1), then
     * deletes that game from the round.
     */
    public void deleteSelectedPair()
    {
        int row = jTable.getSelectedRow();

        if (row > -1)
        {
            if (JOptionPane.showConfirmDialog(this, String.format("Är du säker på att du vill ta bort bord %d?", row + 1), "Radera bord", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION)
            {
                try
                {
                    editResultsTableModel.delete(row);
                    editResultsTableModel.fireTableDataChanged();

                    // The full data change has cleared the selection, so the previous row is
                    // selected instead. Deleting row 0 leaves nothing selected.
                    if (row > 0)
                    {
                        jTable.setRowSelectionInterval(row - 1, row - 1);
                    }
                }
                catch (SQLException sqlException)
                {
                    // Unlike result entry, a database error here only shows a message and the
                    // application keeps running.
                    JOptionPane.showMessageDialog(this, "SQL fel:" + sqlException.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private void jMenuItemNotPlayed_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.NO_RESULT);
    }

    private void jMenuItemWhiteWin_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.WHITE_WIN);
    }

    /**
     * Shared path for every popup result item except Edit result. It sets the result type
     * outright, persists it and keeps the same row selected.
     */
    private void setResultTypeToMarkedGame(Result.ResultType resultType)
    {
        int row = jTable.getSelectedRow();

        if (row > -1)
        {
            try
            {
                Result result = (Result)editResultsTableModel.getValueAt(row, editResultsTableModel.getResultColumn());
                result.setResultType(resultType);
                result.getGame().update();
                editResultsTableModel.fireTableDataChanged();
                // Reselects the row that fireTableDataChanged just unselected.
                jTable.setRowSelectionInterval(row, row);
            }
            catch (ChessPairerException chessException)
            {
                JOptionPane.showMessageDialog(this, chessException.getMessage(), "Information", JOptionPane.INFORMATION_MESSAGE);
            }
            catch (SQLException sqlException)
            {
                JOptionPane.showMessageDialog(this, "SQL fel:" + sqlException.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
                System.exit(0);
            }
        }
    }

    private void jMenuItemDraw_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.DRAW);
    }

    private void jMenuItemBlackWin_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.BLACK_WIN);
    }

    private void jMenuItemPostponed_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.POSTPONED);
    }

    private void jMenuItemCanceled_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.CANCELLED);
    }

    private void jMenuItemWhiteWinWO_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.WHITE_WIN_WO);
    }

    private void jMenuItemBlackWinWO_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.BLACK_WIN_WO);
    }

    private void jMenuItemDoubleWO_actionPerformed()
    {
        setResultTypeToMarkedGame(Result.ResultType.DOUBLE_WO);
    }

    /**
     * Checks both press and release, because isPopupTrigger is true on different events on
     * different platforms.
     */
    class PopupListener extends MouseAdapter
    {
        public void mousePressed(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e)
        {
            if (e.isPopupTrigger())
            {
                // The menu items act on the selected row rather than the clicked point, so nothing
                // is shown until a row is selected.
                int row = jTable.getSelectedRow();

                if (row > -1)
                {
                    jPopupMenu.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }
    }

    /**
     * Loads the selected game into the shared dialog, and refreshes the table once setVisible
     * returns.
     */
    private void jMenuItemEditResult_actionPerformed()
    {
        resultDlg.set(getGame());
        resultDlg.setVisible(true);
        editResultsTableModel.fireTableDataChanged();
    }

    /**
     * The model returns null when no round is set. The new row shows up after the data change is
     * fired.
     */
    public Game appendPair() throws SQLException, ChessPairerException
    {
        Game game = editResultsTableModel.appendPair();
        editResultsTableModel.fireTableDataChanged();
        return (game);
    }

    /**
     * Returns null when no row is selected; otherwise the game with the same index as the row.
     */
    public Game getGame()
    {
        int row = jTable.getSelectedRow();

        if (row > -1)
        {
            return (editResultsTableModel.getGame(row));
        }
        else
        {
            return (null);
        }
    }

    /**
     * A click count above one hands over to the main frame's pair edit action, then repaints so
     * the changes show.
     */
    void jTable_mouseClicked(MouseEvent e)
    {
        if (e.getClickCount() > 1)
        {
            mainFrame.jMenuItemEditPair_actionPerformed();
            repaint();
        }
    }

    public void print() throws PrinterException
    {
        // Reloads the round data and resets both tables' base widths, which optimizeTableWidth
        // then uses as minimums.
        update(); // Hämtar bordslottningen som ska skrivas ut

        Round round = editResultsTableModel.getRound();

        // With no round set, nothing is printed and no exception is raised.
        if (round != null)
        {
            MessageFormat headerFormat = new MessageFormat(String.format("Lottning för rond %d", round.getRoundNr()));
            // Tournament and group names are passed through quote so that quotes or braces in them
            // stay literal. {0} is the page number that JTable.print fills in for each page.
            MessageFormat footerFormat = new MessageFormat(String.format("%s, grupp %s\n     - Sida {0} -", quote(round.getTournament()), quote(round.getTournament().getGroup())));

            optimizeTableWidth(jPrintTable);
            jPrintTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
        }
    }

    /**
     * A name as text of a MessageFormat pattern that prints as it is: apostrophes doubled, and a
     * name with braces quoted as a whole.
     */
    static String quote(Object name)
    {
        // Example: Cup 'B' becomes Cup ''B'', and Group {1} becomes '''Group {1}''' wrapped as
        // 'Group {1}', so MessageFormat prints both exactly as named.
        String text = String.valueOf(name).replace("'", "''");
        return text.contains("{") || text.contains("}") ? "'" + text + "'" : text;
    }

    /**
     * Widens each column to its widest rendered cell, never below its current preferred width,
     * then resizes the table and header to match. The table's column model must be a
     * DefaultTableColumnModel, or the cast throws. Every cell is rendered once, so the cost grows
     * with rows times columns.
     */
    public static void optimizeTableWidth(JTable table)
    {
        // Set width
        for (int i = 0; i < table.getColumnCount(); i++)
        {
            DefaultTableColumnModel colModel = (DefaultTableColumnModel)table.getColumnModel();
            TableColumn col = colModel.getColumn(i);
            int width = 0;

            // Get maximum width of column data
            for (int r = 0; r < table.getRowCount(); r++)
            {
                TableCellRenderer renderer = table.getCellRenderer(r, i);
                Component comp = renderer.getTableCellRendererComponent(table, table.getValueAt(r, i), false, false, r, i);
                // Measures each value through its real renderer, so the width matches what is
                // printed rather than the raw string length.
                width = Math.max(width, comp.getPreferredSize().width);
            }

            // Never narrower than the current preferred width: keeps the widths from
            // setColumnWidths as a lower bound.
            width = Math.max(width, col.getPreferredWidth());

            // Set the width, with margin
            col.setPreferredWidth(width + 2);
            // Example: cells measuring 80 and 120 pixels with a preferred width of 150 give 150,
            // set as 152 including the margin.
            col.setWidth(width + 2);
        }

        // Adjust Size of table
        table.setSize(table.getPreferredSize());

        // Adjust Size of Header
        JTableHeader header = table.getTableHeader();
        header.setSize(header.getPreferredSize());
    }

    /**
     * Writes the model as a table element under body: one header row of column names, then one row
     * per game. Every cell, data rows included, is a th element. Its class is the column name with
     * spaces removed, so "Vit spelare" becomes CP_TableResultsCVitspelare, and both Rating columns
     * share one class. A null value leaves its cell empty; any other value is written with
     * toString.
     */
    public void save(Document document, Element body)
    {
        Element table = document.createElement("table");

        body.appendChild(table);
        table.setAttribute("class", "CP_TableResults");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("border", "0");

        Element tr = document.createElement("tr");

        table.appendChild(tr);
        tr.setAttribute("class", "CP_TableResultsHeader");

        for (int i = 0; i < editResultsTableModel.getColumnCount(); i++)
        {
            Element th = document.createElement("th");

            tr.appendChild(th);

            String colName = editResultsTableModel.getColumnName(i);

            th.setAttribute("class", String.format("CP_TableResultsHeaderC%s", colName.replace(" ", "")));

            Text text = document.createTextNode(editResultsTableModel.getColumnName(i));

            th.appendChild(text);
        }

        for (int i = 0; i < editResultsTableModel.getRowCount(); i++)
        {
            tr = document.createElement("tr");
            table.appendChild(tr);
            tr.setAttribute("class", "CP_TableResultsRow");

            for (int j = 0; j < editResultsTableModel.getColumnCount(); j++)
            {
                Element th = document.createElement("th");

                tr.appendChild(th);

                String colName = editResultsTableModel.getColumnName(j);

                th.setAttribute("class", String.format("CP_TableResultsC%s", colName.replace(" ", "")));

                Object obj = editResultsTableModel.getValueAt(i, j);

                if (obj != null)
                {
                    Text text = document.createTextNode(obj.toString());

                    th.appendChild(text);
                }
            }
        }
    }

    /**
     * Reloads the model and reapplies the fixed column widths, then lays out and repaints the
     * visible table.
     */
    public void update()
    {
        if (editResultsTableModel != null)
        {
            editResultsTableModel.update();
            // Must follow the model update: that update fires a structure change, which rebuilds
            // the columns and discards earlier widths.
            setColumnWidths();
        }

        jTable.doLayout();
        jTable.repaint();
    }

    private void setColumnWidths()
    {
        setColumnWidths(jTable);
        setColumnWidths(jPrintTable);
    }

    /**
     * Matches columns by header text; any column that matches none of these keeps its default
     * width. "spelare" is matched case-sensitively and catches both player columns, and both
     * Rating columns get 40.
     */
    private void setColumnWidths(JTable table)
    {
        TableColumn column = null;

        for (int i = 0; i < table.getColumnCount(); i++)
        {
            column = table.getColumnModel().getColumn(i);

            if (table.getColumnName(i).equalsIgnoreCase("Bord"))
            {
                column.setPreferredWidth(30);
            }
            else if (table.getColumnName(i).equalsIgnoreCase("Nr"))
            {
                column.setPreferredWidth(25);
            }
            else if (table.getColumnName(i).contains("spelare"))
            {
                column.setPreferredWidth(150);
            }
            else if (table.getColumnName(i).equalsIgnoreCase("Rating"))
            {
                column.setPreferredWidth(40);
            }
            else if (table.getColumnName(i).equalsIgnoreCase("ELO"))
            {
                column.setPreferredWidth(30);
            }
            else if (table.getColumnName(i).equalsIgnoreCase("Resultat"))
            {
                column.setPreferredWidth(50);
            }
        }
    }

    private void this_componentShown()
    {
        update();
    }

    private class EditResultsPanel_jTable_mouseAdapter extends java.awt.event.MouseAdapter
    {
        private EditResultsPanel adaptee;

        EditResultsPanel_jTable_mouseAdapter(EditResultsPanel adaptee)
        {
            this.adaptee = adaptee;
        }

        public void mouseClicked(MouseEvent e)
        {
            adaptee.jTable_mouseClicked(e);
        }
    }

    /**
     * A row index equal to the row count lies below the last row, so this scrolls the view to the
     * bottom, for example after appendPair.
     */
    void scrollRectToVisible()
    {
        jTable.scrollRectToVisible(jTable.getCellRect(editResultsTableModel.getRowCount(), 0, true));
    }
}
