/*
 * Shows a round's pairings in a scrollable table sorted by club and then name, prints them, and
 * exports them as an HTML-style table into a DOM document. A visible table and a print-only table
 * share one model and one row sorter, so both show the same rows in the same order. The model is
 * refreshed when the panel is shown and before printing. For Chess4 tournaments, printing can give
 * each club its own printout, and the export colours rows by club.
 */
package cp.gui;

import cp.ChessPairerException;
import cp.Club;
import cp.Round;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableRowSorter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class AlphabeticalPairingPanel extends JScrollPane {
    private AlphabeticalPairingTableModel tableModel=new AlphabeticalPairingTableModel();
	private JTable jTable = new JTable(tableModel);
	private JTable jPrintTable = new JTable(tableModel);	
	private TableRowSorter<AlphabeticalPairingTableModel> sorter;
	private String[] colors={"white","aqua","beige","pink","moccasin","lime","lightblue","wheat","orange","lightcyan","yellow","springgreen"};
	
	public AlphabeticalPairingPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void jbInit() throws Exception {
		this.setViewportView(jTable);
		jTable.setFillsViewportHeight(true);
		this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		this.addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				this_componentShown();
			}
		});

		jTable.setShowGrid(false);
		jTable.setShowHorizontalLines(true);
		jPrintTable.setShowGrid(false);
		jPrintTable.setShowHorizontalLines(true);
		
		// One sorter for both tables means a sort chosen on screen also sets the print order and,
		// through jTable, the export order.
		sorter=new TableRowSorter<AlphabeticalPairingTableModel>(tableModel);
		jTable.setRowSorter(sorter);
		jPrintTable.setRowSorter(sorter);
		
		initSortKeys();
	}

	// Sort by club first, then by name
	private void initSortKeys(){
		List <RowSorter.SortKey>sortKeys = new ArrayList<RowSorter.SortKey>();
		sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
		sortKeys.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
		sorter.setSortKeys(sortKeys);
	}

	public void setRound(Round round){
		tableModel.setRound(round);
		setColumnWidths();
	}
	
	public void print() throws PrinterException {
		// Refreshes the data first so the printout matches the current pairings; nothing is
		// printed when no round is set.
		update();
		Round round=tableModel.getRound();
		if(round!=null){
			// The per-club question is asked only for Chess4 tournaments; answering no falls
			// through to a single printout of all players.
			if((round.getTournament().isChess4())&&(JOptionPane.showConfirmDialog(this, "Vill du ha varje klass på en egen sida?", "Utskriftsval", JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION)){
				printClasses(round);
			} else {
				MessageFormat headerFormat = new MessageFormat(String.format("Alfabetisk lottning för rond %d", round.getRoundNr()));
				MessageFormat footerFormat = new MessageFormat(String.format("%s, grupp %s\n     - Sida {0} -",EditResultsPanel.quote(round.getTournament()),EditResultsPanel.quote(round.getTournament().getGroup())));
				EditResultsPanel.optimizeTableWidth(jPrintTable);
				jPrintTable.print(JTable.PrintMode.FIT_WIDTH,headerFormat, footerFormat);
			}
		}
	}
	/**
	 * Shows one print dialog, then prints each club of the sorted club list as its own job to the
	 * chosen printer with no further dialogs, narrowing the model to that club before each print.
	 */
	private void printClasses(Round round) throws PrinterException {
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		if (printerJob.printDialog()) {
			try {
				Vector<Club> clubs=round.getTournament().getCurrentClubList();
				Collections.sort(clubs);
				for(int i=0;i<clubs.size();i++){
					Club club=clubs.get(i);
					MessageFormat headerFormat = new MessageFormat(String.format("Alfabetisk lottning för rond %d", round.getRoundNr()));
					MessageFormat footerFormat = new MessageFormat(String.format("%s, grupp %s, klass %s\n     - Sida {0} -",EditResultsPanel.quote(round.getTournament()),EditResultsPanel.quote(round.getTournament().getGroup()),EditResultsPanel.quote(club)));
					tableModel.setClub(club);
					EditResultsPanel.optimizeTableWidth(jPrintTable);
					jPrintTable.print(JTable.PrintMode.FIT_WIDTH,headerFormat, footerFormat, false, null, false, printerJob.getPrintService());
				}
			} finally {
				// Clearing the filter in finally restores the full player list on screen even when
				// a print fails.
				tableModel.setClub(null);
			}
		}
	}
	
	public Round getRound() {
		return tableModel.getRound();
	}
	public void update() {
		if(tableModel!=null){
			tableModel.update();
			setColumnWidths();
			jTable.doLayout();
			jTable.repaint();
		}
	}

	private void setColumnWidths(){
		setColumnWidths(jTable);
		setColumnWidths(jPrintTable);
	}
	/**
	 * Widths go by position: name 200, club 150, later columns 40; only indices below the table's
	 * column count are touched.
	 */
	private void setColumnWidths(JTable table){
		TableColumn column=null;
		for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
			column = table.getColumnModel().getColumn(i);
			if(i==0){
				column.setPreferredWidth(200); 
			} 
			else if(i==1){
				column.setPreferredWidth(150);
			}
			else if(i==2){
				column.setPreferredWidth(40);
			}
			else if(i==3){
				column.setPreferredWidth(40);
			}
			else if(i==4){
				column.setPreferredWidth(40);
			}
		}
	}
	
	/**
	 * Writes the column names once per layout column, so three layout columns of three fields give
	 * nine header cells.
	 */
	private void insertHeaders(Document document,Element table,int columns){
		Element tr=document.createElement("tr");
		table.appendChild(tr);
		tr.setAttribute("class","CP_TableAlphabeticalHeader");
		for(int cols=0;cols<columns;cols++){
			for(int i=0;i<jTable.getColumnCount();i++){
				Element th=document.createElement("th");
				tr.appendChild(th);
				th.setAttribute("class",String.format("CP_TableAlphabeticalHeaderC%d",i+1));
				Text text = document.createTextNode(jTable.getColumnName(i));
				th.appendChild(text);
			}
		}
	}
	public void save(Document document,Element body,int maxRows,int columns) throws ChessPairerException {
		boolean isChess4=tableModel.getRound().getTournament().isChess4();
		// For Chess4 the export is forced back to club-then-name order unless the first sort key
		// is already the Klubb column; otherwise the user is only told which column the export is
		// sorted by.
		if((tableModel.getRound()!=null)&&(isChess4)&&(!jTable.getColumnName(sorter.getSortKeys().get(0).getColumn()).equals("Klubb"))){
			initSortKeys();
		} else 
			if(!isChess4) {
				JOptionPane.showMessageDialog(this,"Lottningen publiceras sorterad på "+jTable.getColumnName(sorter.getSortKeys().get(0).getColumn()),"Information",JOptionPane.INFORMATION_MESSAGE);
			}
	
		Element table=document.createElement("table");
		body.appendChild(table);
		table.setAttribute("class","CP_TableAlphabetical");
		table.setAttribute("cellpadding", "0");
		table.setAttribute("cellspacing", "0");
		table.setAttribute("border", "0");
		
		int modelOffset=0;

		// Each block holds rows lines of columns players. Example: 25 players, 3 columns and
		// maxRows 5 give neededRows ceil(25/3)=9, capped to 5, so two blocks are written
		// (ceil(25/15)=2), each with its own header row, and modelOffset goes from 0 to 15.
		int neededRows=(int)Math.ceil((double)jTable.getRowCount()/columns);
		int rows=neededRows;
		if(neededRows>maxRows){
			rows=Math.min(neededRows,maxRows);
		}
		Vector<Club> clubs=tableModel.getRound().getTournament().getCurrentClubList();
		Collections.sort(clubs);
		
		for(int repeat=0;repeat<Math.ceil((double)jTable.getRowCount()/(rows*(double)columns));repeat++){
			insertHeaders(document,table,columns);
			for(int i=0;i<rows;i++){
				createPlayersRow(document,table,columns,rows,i,modelOffset,isChess4,clubs);
			}
			modelOffset+=columns*rows;
		}
	}
	private void createPlayersRow(Document document,Element table,int columns,int rows,int row,int modelOffset,boolean isChess4,Vector<Club> clubs){
		Element tr=document.createElement("tr");
		table.appendChild(tr);
		tr.setAttribute("class","CP_TableAlphabeticalRow");
		for(int column=0;column<columns;column++){
			// Players run down each column: the cell at row r and column c shows index modelOffset
			// + c*rows + r, so with rows 5 the second column of the first block starts at index 5.
			createPlayersColumn(document,tr,column,row,column*rows+modelOffset,isChess4,clubs);
		}
	}
	private void createPlayersColumn(Document document,Element tr,int column,int row,int modelOffset,boolean isChess4,Vector<Club> clubs){
			for (int j=0;j<jTable.getColumnCount();j++){
				Element th=document.createElement("th");
				int index=row+modelOffset;
				// Indices past the last player add no cell, so the final rows of the last block
				// may be shorter.
				if(jTable.getRowCount()>index){
					if(isChess4){
						// jTable.getValueAt takes view indices, so the export follows the sorter's
						// order; in Chess4 every field of a player's row gets the club's colour
						// from its position in the sorted list modulo twelve, e.g. position 13
						// gives colors[1], aqua.
						Club club=(Club)jTable.getValueAt(index,1);
						int idx=clubs.indexOf(club);
						int colorIndex=idx%colors.length;
						String color=colors[colorIndex];
						th.setAttribute("class",String.format("CP_TableAlphabeticalRowC%d%s",j+1,color));
					} else {
						// Outside Chess4, colours alternate by layout column: even columns white,
						// odd columns lightgray.
						boolean odd=(column%2)==1;
						th.setAttribute("class",String.format("CP_TableAlphabeticalRowC%d%s",j+1,odd?"lightgray":"white"));
					}
					Object obj=jTable.getValueAt(index,j);
					if(obj!=null){
						Text text = document.createTextNode(obj.toString());
						th.appendChild(text);
					}
					tr.appendChild(th);
				}
			}
	}

	private void this_componentShown() {
		update();
	}

}
