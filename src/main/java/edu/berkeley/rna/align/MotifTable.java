package edu.berkeley.rna.align;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.tools.GeneLink;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Frame listing one motif per row of al, where each row is itself an ArrayList. The last element
 * of every row is not shown as a column, and index 5 is read as the motif text that is handed to
 * GeneLink.
 */
public class MotifTable extends JFrame {

  ArrayList ac, al;
  JPanel contentPane;
  ImageIcon imageDelete = new ImageIcon(RnaFrame.class.getResource("images/delete.gif"));
  ImageIcon imageLink = new ImageIcon(RnaFrame.class.getResource("images/tata.gif"));
  protected JMenuItem jMenuItemDelete;
  protected JMenuItem jMenuItemLink;
  protected JPopupMenu jPopup;
  MyTableModel myModel;
  private int selCol;
  private int selColCount;
  int selRow;
  int selRowCount;
  /**
   * Each window has its own table and popup, so the listeners below act on the window clicked.
   */
  JTable table;

  public MotifTable(ArrayList al) {

    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
      setIconImage(Toolkit.getDefaultToolkit().createImage(RnaFrame.class.getResource("images/tata.gif")));

    this.al = al;

    //Construct frame

    try {
      jbInit();
    }
    catch (Exception e) {}

  } // end Constructor

  //optionally delete a row
  public void deleteRow(ActionEvent e) {

    // The row count is taken before removal to tell "other rows remain" apart from "last row".
    int rna = getNumberOfRows();
    selRow = table.getSelectedRow();

    if ( (rna > 1) && (selRow != -1)) {
      myModel.removeRow(selRow);
      rna = getNumberOfRows();
      // After a removal, the next row has moved up into selRow, so that index stays selected. If
      // the bottom row was removed, the selection moves up one instead.
      if (selRow < rna) {
        table.setRowSelectionInterval(selRow, selRow);
      }
      else {
        table.setRowSelectionInterval(selRow - 1, selRow - 1);
      }
    }
    else if ( (rna == 1) && (selRow != -1)) { //Case for deleting last row
      // No rows remain, so nothing can be reselected.
      myModel.removeRow(selRow);
    }

  } //end deleteRow

  public int getNumberOfColumns() {
    // Requires at least one row, because an empty list throws here. For example, a row of size 6
    // gives 5 visible columns, 0 to 4.
    return ( (ArrayList)al.get(0)).size() - 1;
  }

  public int getNumberOfRows() {
    return al.size();
  }

  public int getSelRow() {
    return selRow;
  }

  //Component initialization
  private void jbInit() {

    //Get screen dimension and set size of the table
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = new Dimension(screenSize.width - 300, screenSize.height -
                                        340);

    setTitle("To generate sequence logo, select a motif and double-click on it...");
    setSize(frameSize);
    setLocation( (screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);

    //Set the table to the content pane, preset cell render and column width
    contentPane = (JPanel) this.getContentPane();

    // Create the table
    myModel = new MyTableModel(this);
    table = new JTable(myModel);

    // Special property of the table
    table.setToolTipText("To generate sequence logo, select a motif and double-click on it...");
    // Keeps the column model fixed, so the renderers and widths set below are not rebuilt if the
    // model reports a structure change.
    table.setAutoCreateColumnsFromModel(false);

    //set cell renderer for the table and default width for the columns
    setCellRenderer();
    table.getColumnModel();

    // Allow only a single row to be selected
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // disable user to swap/interchange columns in the table
    table.getTableHeader().setReorderingAllowed(false);

    //set column widths
    table.getColumn(table.getColumnName(0)).setPreferredWidth(75);
    table.getColumn(table.getColumnName(0)).setMinWidth(75);

    //preset the row selection if at least one motif is listed
    if (al.size() > 0) {
      // Preselects the first row so the link action and the popup have a selected row from the
      // start.
      table.setRowSelectionInterval(0, 0);
    }

    //Create popup menu
    jPopup = new JPopupMenu();
    //Create delete popup menu
    jMenuItemDelete = new JMenuItem();
    jMenuItemDelete.setIcon(imageDelete);
    jMenuItemDelete.setText("Delete this motif");
    jMenuItemDelete.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        deleteRow(e);
      }
    });

    //Create sequence logo popup menu
    jMenuItemLink = new JMenuItem();
    jMenuItemLink.setIcon(imageLink);
    jMenuItemLink.setText("Generate sequence logo for this motif");
    jMenuItemLink.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // selRow + 1 passes the row's one-based position, so the first row is motif 1.
        String seq = myModel.getValueAt(table.getSelectedRow(), 5).toString();
        selRow = table.getSelectedRow();
        if (seq != null) {
          GeneLink gl = new GeneLink(Rna.appFrame, selRow + 1);
          gl.openFile(null, seq);
        }
        table.repaint();
      }
    });

    jPopup.add(jMenuItemLink);
    jPopup.add(jMenuItemDelete);

    //Create and set mouse listener to the table
    table.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // A single press, including a right-click, first moves the selection to the row under the
        // pointer. This lets the popup check below test the clicked row.
        if (e.getClickCount() == 1) {
          table.setRowSelectionInterval(table.rowAtPoint(e.getPoint()), table.rowAtPoint(e.getPoint()));
        }
        selRow = table.getSelectedRow();

        if (e.getClickCount() == 2) {
          String seq = myModel.getValueAt(table.getSelectedRow(), 5).toString();
          if (seq != null) {
            GeneLink gl = new GeneLink(Rna.appFrame, selRow + 1);
            gl.openFile(null, seq);
          }
          table.repaint();
        }

        // Popup triggers come on press on some platforms and on release on others, so both
        // handlers check.
        showPopup(e);
      }

      public void mouseReleased(MouseEvent e) {
        showPopup(e);
      }

      private void showPopup(MouseEvent e) {

        // The popup appears only when the pointer lies inside the selected row's cells in columns
        // 0 to 4.
        if ( (e.isPopupTrigger())
            && ( (table.getCellRect(table.getSelectedRow(), 0, true).contains(e.getX(), e.getY()))
                || (table.getCellRect(table.getSelectedRow(), 1, true).contains(e.getX(), e.getY()))
                || (table.getCellRect(table.getSelectedRow(), 2, true).contains(e.getX(), e.getY()))
                || (table.getCellRect(table.getSelectedRow(), 3, true).contains(e.getX(), e.getY()))
                || (table.getCellRect(table.getSelectedRow(), 4, true).contains(e.getX(), e.getY())))) {
          jPopup.show(e.getComponent(), e.getX(), e.getY());
        }

      }
    });
    //Add mouse motion listener to the table
    table.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent e) {
        selRow = table.getSelectedRow();
        selRowCount = table.getSelectedRowCount();
      }
    });

    // Add the table to a scrolling pane
    JScrollPane scrollPane = new JScrollPane(table);
    contentPane.add(scrollPane);
    setVisible(true);

  }

  public void setCellRenderer() {
    DefaultTableCellRenderer dcr = new DefaultTableCellRenderer();
    dcr.setHorizontalAlignment(SwingConstants.RIGHT);
    dcr.setBackground(Color.white);

    //Set cell renderer for columns except Column 0
    try {
      // An ArrayIndexOutOfBoundsException stops at the first missing column. Column 0 gets its
      // orange renderer only when columns 1 to 4 all exist.
      table.getColumnModel().getColumn(1).setCellRenderer(dcr);
      table.getColumnModel().getColumn(2).setCellRenderer(dcr);
      table.getColumnModel().getColumn(3).setCellRenderer(dcr);
      table.getColumnModel().getColumn(4).setCellRenderer(dcr);

      // set cell renderer for column 0 with different color...
      DefaultTableCellRenderer dcr2 = new DefaultTableCellRenderer();
      dcr2.setBackground(Color.orange);
      table.getColumnModel().getColumn(0).setCellRenderer(dcr2);
    }
    catch (ArrayIndexOutOfBoundsException aie) {}
  }

  public void setSelRow(int selRow) {
    this.selRow = selRow;
  }

  /**
   * Reads and removes directly in motifTable.al with no copy, so changes show up in MotifTable's
   * row count.
   */
  static class MyTableModel extends AbstractTableModel { // The answers table data model
    private final MotifTable motifTable;

    public MyTableModel(MotifTable motifTable) {
      this.motifTable = motifTable;
    }
    //Return the column class
    public Class getColumnClass(int c) {
      // The class comes from row 0, so this needs a non-empty list and a non-null value in that
      // cell.
      return getValueAt(0, c).getClass();
    }
    //Return number of columns
    public int getColumnCount() {
      return motifTable.getNumberOfColumns();
    }
    //Get column headers (title)
    public String getColumnName(int col) {
      if (col == 0) {
        return "Motif #";
      }
      else {
        if (col == 1) {
          return "Motif size (bp)";
        }
        else {
          if (col == 2) {
            return "MAP Score";
          }
          else {
            if (col == 3) {
              return "Number of sequences";
            }
            else {
              // Column 4, and any column beyond it, is labelled "Number of sites".
              return "Number of sites";
            }
          }
        }
      }
    }

    //Get number of rows
    public int getRowCount() {
      return motifTable.getNumberOfRows();
    }

    //Get the object value at the certain location (row,col)
    public Object getValueAt(int row, int col) {
      return ( (ArrayList)motifTable.al.get(row)).get(col);

    }

    //Dummy implementation of "not editable"
    public boolean isCellEditable(int row, int col) {
      return false;
    }

    //delete selected row
    public synchronized void removeRow(int row) {
      // Removes the row from the shared list first, then notifies the table, so the JTable
      // repaints with the shorter list.
      motifTable.al.remove(row);
      fireTableRowsDeleted(row, row);
    }

    //Dummy implementation
    public void setValueAt(Object value, int row, int col) {

    }

  } // end table model

}
