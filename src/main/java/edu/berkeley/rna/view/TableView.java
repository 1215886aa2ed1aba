/*
 * A Swing panel that shows the shared RnaTable gene data in a read-only JTable and keeps its row
 * selection in step with MapView.table. The nested model reads the row count, column count and
 * values from MainView.rnaTable on every call, and wraps expression cells in ColorCall when the
 * data was not imported. Mouse presses select a row, mirror it onto the map table, switch tabs on
 * a double-click and open a popup whose items delete the row or call Rna.appFrame.displayURL. The
 * static table, popup and menu items are replaced each time a TableView is built.
 */
package edu.berkeley.rna.view;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.RnaTable;
import edu.berkeley.rna.color.ColorCall;
import edu.berkeley.rna.color.ColoredTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class TableView extends JPanel {
	// Icons are resolved relative to the RnaFrame package
	ImageIcon imageDelete= new ImageIcon(RnaFrame.class.getResource("images/delete.gif"));
	ImageIcon imageLink= new ImageIcon(RnaFrame.class.getResource("images/planet.gif"));
	public  static JMenuItem jMenuItemDelete, jMenuItemLink;
	public static JPopupMenu jPopup;
	public static JTable table;		
	/**
	 * The model is created before the constructor runs so the JTable below can be built on it.
	 */
	public MyTableModel myModel =new  MyTableModel(this);;
	private int selCol;
	private int selColCount;
	/**
	 * Last selected row, written by the mouse handlers, deleteRow and setSelRow; -1 when the table
	 * has no selection.
	 */
	int selRow;
	int selRowCount;

	public TableView() {
		super( new BorderLayout() );
		//Create the table
		table = new JTable(myModel);
		RnaFrame.jCheckBoxMenuItemHighlight.setSelected(true);
		RnaFrame.jCheckBoxMenuItemHighlight.setEnabled(true);
		// With this off, a structure change from the model will not rebuild the columns and drop
		// the renderers and widths set here.
		table.setAutoCreateColumnsFromModel(false) ;
		table.setToolTipText("To look at fold chages of this gene, double-click on its ID or Description column");
		setCellRenderer();
		table.getColumnModel();		
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
		table.getTableHeader().setReorderingAllowed( false );
		table.getColumn(table.getColumnName(0)).setPreferredWidth(75);
		table.getColumn(table.getColumnName(0)).setMinWidth(75);
		// Column 1 holds Description only when nodesc is false; otherwise it is already an
		// experiment column and keeps its default width.
		if (!RnaTable.nodesc){
		table.getColumn(table.getColumnName(1)).setPreferredWidth(450);
		table.getColumn(table.getColumnName(1)).setMinWidth(75);
		}
		if (RnaTable.getNumberOfSelectedRows()>0)
		table.setRowSelectionInterval(0,0); 
		//Popup menu
		jPopup = new JPopupMenu ();
		jMenuItemDelete = new JMenuItem ();
		jMenuItemDelete.setIcon(imageDelete);
		jMenuItemDelete.setText("Delete this gene");
		jMenuItemDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				deleteRow(e);
			}
		});
		jMenuItemLink = new JMenuItem();
		jMenuItemLink.setIcon(imageLink);
		jMenuItemLink.setText("Display gene functional annotation");
		jMenuItemLink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Rna.appFrame.displayURL();
				table.repaint();
			}
		});
		jPopup.add(jMenuItemLink);
		jPopup.add(jMenuItemDelete);
		table.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (!RnaFrame.jCheckBoxMenuItemHighlight.isSelected()){
					RnaFrame.jCheckBoxMenuItemHighlight.setSelected(true);
				}
				if  (e.getClickCount() == 1) {
					table.setToolTipText("To look at fold chages for this gene, double-click on its ID or Description column");
					table.setRowSelectionInterval(table.rowAtPoint(e.getPoint()),table.rowAtPoint(e.getPoint()));
				}
				// The selection is read back and pushed to MapView, so both views share one row
				// index.
				selRow=table.getSelectedRow(); 
				MainView.mapView.setSelRow(selRow);
				if (selRow!=-1){
					// Scrolls the map table to this row before selecting the same index there.
					setRowVisible(MapView.table , selRow,0);
					MapView.table.setRowSelectionInterval(selRow, selRow);	
				}
				if  (e.getClickCount() == 2) {
					table.setToolTipText("To look up function of this gene or delete this gene, right-click with your mouse");
					// A double-click also moves the main tabbed pane to its tab at index 2.
					MainView.tabbedPaneMain.setSelectedIndex(2);
				}
				// Checked on both press and release because the platform decides which of the two
				// events is the popup trigger.
				showPopup(e);
			}
						
			public void mouseReleased(MouseEvent e) {
				showPopup(e);
			}
			
			private void showPopup(MouseEvent e) {
				// The popup opens only over the Id or Description cell of the selected row.
				if (e.isPopupTrigger() && ((table.getCellRect(table.getSelectedRow(), 0, true).contains( e.getX( ) , e.getY( ))) ||
							(table.getCellRect(table.getSelectedRow(), 1, true).contains( e.getX( ) , e.getY( )))))
					jPopup.show(e.getComponent(),e.getX(), e.getY());
			}
    	});
    	//Correlate table selection with map
    	table.addMouseMotionListener(new MouseMotionAdapter() {
			// Dragging extends the selection onto the map table: row 4 with 3 rows selected
			// selects rows 4 to 6 there.
			public void mouseDragged(MouseEvent e) {
				selRow=table.getSelectedRow();
				selRowCount=table.getSelectedRowCount();
				if (selRow!=-1){
					setRowVisible(MapView.table , selRow,0);
					MapView.table.setRowSelectionInterval(selRow, selRow+(--selRowCount));	
				}
			}
		});

		JScrollPane scrollPane = new JScrollPane( table );
		add( scrollPane );	
	}
	
	//Delete the selected row
	public void deleteRow(ActionEvent e) {

		// The count before deletion is kept only for the status message.
		int rnb =MainView.rnaTable.rowNumber;
		int rna = RnaFrame.mainView.rnaTable.getNumberOfRows();
		selRow= table.getSelectedRow();		
		// After a deletion the same index is reselected, or the one above it if the last row went.
		// With 5 rows, deleting row 4 leaves 4 rows, so 4 is not below 4 and row 3 is selected.
		// When a single row is deleted, nothing is reselected.
		if (rna>1 && selRow!=-1){
			myModel.removeRow(selRow);
			rna = RnaFrame.mainView.rnaTable.getNumberOfRows();
			if  (selRow<rna)
				table.setRowSelectionInterval(selRow,selRow);
			else
				table.setRowSelectionInterval(selRow-1,selRow-1);
			RnaFrame.statusBar.setText("Gene number before: " + rnb + ". After: " + rna + ".");
		}else if (rna==1 && selRow!=-1){
			myModel.removeRow(selRow);
			RnaFrame.statusBar.setText("Gene number before: " + rnb + ". After: " + 0 + ".");
		}
	}
	
	public int getSelRow() {
	    return selRow;
	}

	public void setCellRenderer(){
		DefaultTableCellRenderer dcr= new DefaultTableCellRenderer();
		dcr. setHorizontalAlignment( SwingConstants.RIGHT );
		dcr.setBackground(Color.white);
		try {
			// Non-imported data uses two columns per experiment; imported data uses one column per
			// experiment.
			if (!RnaTable.imp){
				for (int i=3; i<MainView.rnaTable.getNumberOfColumns(); i=i+2)
					table.getColumnModel().getColumn(i).setCellRenderer(dcr);
			}else{ //If imported
				for (int i=(RnaTable.nodesc) ? 1 : 2; i<MainView.rnaTable.getNumberOfColumns(); i++)
					table.getColumnModel().getColumn(i).setCellRenderer(dcr);
			}
			DefaultTableCellRenderer dcr2= new DefaultTableCellRenderer();
			dcr2.setBackground(Color.orange);
			table.getColumnModel().getColumn(0).setCellRenderer(dcr2);
			DefaultTableCellRenderer dcr3= new DefaultTableCellRenderer();
			dcr3.setBackground(Color.cyan);
			if (!RnaTable.nodesc)
				table.getColumnModel().getColumn(1).setCellRenderer(dcr3);
			if (!RnaTable.imp){
				for (int i=(RnaTable.nodesc) ? 1 : 2; i<MainView.rnaTable.getNumberOfColumns(); i++){
					ColoredTableCellRenderer ctcr = new ColoredTableCellRenderer ();
					ctcr.setText();
					table.getColumnModel().getColumn(i).setCellRenderer(ctcr);
					ctcr. setHorizontalAlignment( SwingConstants.RIGHT );
				}
			}
		}catch (ArrayIndexOutOfBoundsException aie){
			JOptionPane.showMessageDialog(null,
				"An error occured during data processing. \n " +
				"Please close the opened file and make sure that your input data file is properly formatted.",
				"Error!",JOptionPane.ERROR_MESSAGE);
		}
	}
	
	public final void setRowVisible(JTable table, int row, int col) {
		// The rectangle always comes from TableView.table, whatever table is passed in.
		table.scrollRectToVisible(TableView.table.getCellRect(row, col, true));
	}
	
	public void setSelRow(int selRow) {
	    this.selRow = selRow;
	}

	public  static class MyTableModel extends AbstractTableModel{
	
	 	private final TableView tableView;
				 
		public MyTableModel (TableView tableView){
	  		this.tableView = tableView;
	  	}
	
		public Class getColumnClass(int c) {
  			// The class comes from the row 0 value, so it follows the first row's data.
  			return getValueAt(0, c).getClass();
		}

	    public int getColumnCount() {  
			return MainView.rnaTable.getNumberOfColumns();  
		}  
	
		public String getColumnName(int col){
			if (!RnaTable.imp){
				if (col==0) return "Id";
				if (col==1 && !RnaTable.nodesc) return "Description";
				if (col==1 && RnaTable.nodesc) return "Exp1";
				if (col==2 && RnaTable.nodesc) return "Exp1";
				// With a description, columns 2 and 3 give "Exp1" and column 4 gives "Exp2".
				// Without one, columns 1 and 2 give "Exp1" and column 3 gives (3+1)/2, which is
				// "Exp2".
				String desc = Integer.toString((col+ ((RnaTable.nodesc) ? 1 : 0))/2);
				return "Exp"+desc;
			}else{
				if (col==0) return "Id";
				if (col==1 && !RnaTable.nodesc) return "Description";
				// Each experiment has one column: with a description, column 2 gives "Exp1".
				return "Exp"+ Integer.toString(col-((RnaTable.nodesc) ? 0 : 1));
			}
		}

	    public int getRowCount() { 
			return MainView.rnaTable.getNumberOfRows(); 
		}  
			    
	    public Object getValueAt(int row, int col) {  
			ColorCall cc=null;
			// Expression columns of non-imported data return a ColorCall; if its constructor
			// rejects the value, null is returned.
			if (!RnaTable.imp && col> ((RnaTable.nodesc) ? 0 : 1)){
				try{
					cc =new ColorCall(MainView.rnaTable.getValueAt(row, col));  
				}catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				return cc;
			}else		  		
		  		return MainView.rnaTable.getValueAt(row, col);  
		}  
	   
	   
	   /**
	    * Left empty, and with isCellEditable returning false, the table cannot be edited through
	    * this model.
	    */
	   public void setValueAt(Object value, int row, int col) {
	    	
	    }
	     
	    public boolean isCellEditable(int row, int col)  
	        { return false; }  
	    
	    public synchronized void removeRow (int row){
 			// The row is removed from RnaTable before the event fires, because getRowCount reads
 			// RnaTable and listeners must see the smaller count.
 			RnaTable.removeRow(row);
			this.fireTableRowsDeleted(row, row);
		}
	}
}
