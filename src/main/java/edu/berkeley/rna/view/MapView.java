/*
 * Shows the currently selected rows of the shared RnaTable as a read-only Swing table: an Id
 * column, an optional Description column, then value cells colored by ColorValue against the
 * table's maximum. Selections made here by click or drag are copied to TableView's table, and the
 * row is scrolled into view there. A double-click switches the main tabbed pane to index 1. A
 * right-click popup on the Id or Description cell of the selected row offers an annotation display
 * and row deletion. The table and popup fields are static, so other views such as RnaXYDataSource
 * read the selection through MapView.table.
 */
package edu.berkeley.rna.view;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.RnaTable;
import edu.berkeley.rna.color.ColorValue;
import edu.berkeley.rna.color.ColoredTableCellRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class MapView
		extends JPanel {

    public static JTable table;
    private boolean alpha, textOk;
    /**
     * Fixed to Locale.US in the constructor so that value cells parse with a dot as the decimal
     * separator.
     */
    NumberFormat nf;

    /* Gene annotation search URL. */
    private String link = "http://mips.gsf.de/cgi-bin/proj/thal/search_gene?code=";
    MyTableModel myModel;

    /**
     * Last selected row, set by the mouse handlers, deleteRow and setSelRow; -1 when nothing is
     * selected.
     */
    int selRow, selRowCount, selCol;
    private int selColCount;

    ImageIcon imageDelete = new ImageIcon(
            RnaFrame.class.getResource("images/delete.gif"));
    ImageIcon imageLink = new ImageIcon(
            RnaFrame.class.getResource("images/planet.gif"));
    public static JMenuItem jMenuItemDelete, jMenuItemLink;
    public static JPopupMenu jPopup;

    public MapView() {
        super(new BorderLayout());

        myModel = new MyTableModel(this);

        table = new JTable(myModel);
        // Columns are built once from the model here and not rebuilt, so the widths and renderers
        // set below stay attached.
        table.setAutoCreateColumnsFromModel(false);
        table.setToolTipText("To look at expression level of this gene, double-click on its ID or Description column");

        // The alpha and text flags must be set before setCellRenderer, because each renderer reads
        // textOk when it is created.
        setAlpha(false);
        setText(true);
        setCellRenderer();

        nf = NumberFormat.getInstance(Locale.US);

        jPopup = new JPopupMenu();
        jMenuItemDelete = new JMenuItem();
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

        table.getColumnModel();

        // With reordering off, view column indices equal model indices, which the renderers and
        // the popup's column 0 and 1 hit test rely on.
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumn(table.getColumnName(0)).setPreferredWidth(75);
        table.getColumn(table.getColumnName(0)).setMinWidth(75);
        if (RnaTable.nodesc == false) {
            table.getColumn(table.getColumnName(1)).setPreferredWidth(450);
            table.getColumn(table.getColumnName(1)).setMinWidth(75);
        }

        table.setRowSelectionAllowed(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Preselects the first row only when rows exist, since setRowSelectionInterval(0, 0) needs
        // a valid row.
        if (RnaTable.getNumberOfSelectedRows() > 0)
            table.setRowSelectionInterval(0, 0);

        table.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.getClickCount() == 1) {
                    table.setToolTipText("To look at expression levels of this gene, double-click on its ID or Description column");
                    table.setRowSelectionInterval(table.rowAtPoint(e.getPoint()),
                            table.rowAtPoint(e.getPoint()));
                }

                // After any press, the selection is mirrored into TableView's table and that row
                // is scrolled into view; -1 means no row is under the selection, so nothing is
                // mirrored.
                selRow = table.getSelectedRow();
                MainView.tableView.setSelRow(selRow);
                if (selRow != -1) {
                    MainView.tableView.setRowVisible(
                            TableView.table, selRow, 0);
                    TableView.table.setRowSelectionInterval(selRow, selRow);
                }

                if (e.getClickCount() == 2) {
                    table.setToolTipText("To look up function of this gene or delete this gene, right-click with your mouse");
                    MainView.tabbedPaneMain.setSelectedIndex(1);
                }
                // Called on both press and release because Swing reports the popup trigger on one
                // or the other depending on the platform.
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            private void showPopup(MouseEvent e) {
                // The popup opens only when the pointer lies inside column 0 or 1 of the selected
                // row.
                if (e.isPopupTrigger() && (table.getCellRect(table.getSelectedRow(), 0, true).
                        contains(e.getX(), e.getY()) ||
                        table.getCellRect(table.getSelectedRow(), 1, true).
                                contains(e.getX(), e.getY()))) {
                    jPopup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        table.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                selRow = table.getSelectedRow();
                selRowCount = table.getSelectedRowCount();
                selCol = table.getSelectedColumn();
                if (selRow != -1) {
                    MainView.tableView.setRowVisible(
                            TableView.table, selRow, selCol);
                    // The end index is selRow plus count minus one: with selRow 3 and two rows
                    // dragged, rows 3 to 4 are selected in TableView.
                    TableView.table.setRowSelectionInterval(
                            selRow, (selRow + --selRowCount));
                }
            }
        });

        //Add the scroll pane to this panel.
        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane);
    }

    /**
     * Table model backed by the shared RnaTable.
     */
    static class MyTableModel
            extends AbstractTableModel {

        /**
         * Captured once from MainView.rnaTable when the model is built, so later changes to the
         * table's maximum do not rescale the colors.
         */
        private double max;

        private final MapView mapView;

        public MyTableModel(MapView mapView) {
            super();

            this.mapView = mapView;
            max = MainView.rnaTable.getMax();
        }

        public Class getColumnClass(int c) {
            // Takes the class from row 0, so columns are typed by the first row's values.
            return getValueAt(0, c).getClass();
        }

        public int getColumnCount() {
            return RnaTable.getNumberOfSelectedColumns();
        }

        public String getColumnName(int col) {

            // Value columns are numbered from 1: with a Description column, column 2 is "Exp1";
            // with RnaTable.nodesc set, column 1 is "Exp1".
            if (col == 0)
                return "Id";
            else if (col == 1 && RnaTable.nodesc == false)
                return "Description";
            else
                return "Exp" +
                                Integer.toString(
                                        (col - (RnaTable.nodesc ? 0 : 1)));

        }

        public int getRowCount() {
            int rowCount = 0;
            // If looking up the count throws NullPointerException, the model reports zero rows.
            try {
                rowCount = RnaTable.getNumberOfSelectedRows();
            } catch (NullPointerException npe) {
            }

            return rowCount;
        }

        public Object getValueAt(int row, int col) {

            ColorValue colorValue = null;

            // Value cells hold RnaTable's dot-decimal fold changes; they are scaled against max.
            // On a parse or argument failure the cell is null.
            if (col > (RnaTable.nodesc ? 0 : 1)) {
                try {
                    colorValue = new ColorValue(mapView.nf
                            .parse(RnaTable
                                    .getSelectedValueAt(row, col).toString())
                            .doubleValue(), max, mapView.alpha);
                } catch (ParseException pe) {
                } catch (IllegalArgumentException e) {
                }

                return colorValue;
            }

            return RnaTable.getSelectedValueAt(row, col);

        }

        public void setValueAt(Object value, int row, int col) {
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }

        public synchronized void removeRow(int row) {
            // The data is removed from RnaTable before the deletion event fires, so the JTable
            // re-reads the smaller row count.
            RnaTable.removeRow(row);
            fireTableRowsDeleted(row, row);
        }
    }

    public void deleteRow(ActionEvent e) {
        // Row count before the deletion, used only for the status bar message.
        int rnb = MainView.rnaTable.rowNumber;
        int rna = MainView.rnaTable.getNumberOfRows();
        selRow = table.getSelectedRow();
        if (rna > 1 && selRow != -1) {
            myModel.removeRow(selRow);
            rna = MainView.rnaTable.getNumberOfRows();
            // Keeps the selection at the same index when a row still exists there; otherwise it
            // moves up one. With 5 rows and row 4 deleted, 4 rows remain and row 3 is selected.
            if (selRow < rna) {
                table.setRowSelectionInterval(selRow, selRow);
            } else {
                table.setRowSelectionInterval(selRow - 1, selRow - 1);
            }
            RnaFrame.statusBar.setText("Gene number before: " + rnb + ". After: " + rna + ".");
        } else if (rna == 1 && selRow != -1) {
            myModel.removeRow(selRow);
            RnaFrame.statusBar.setText("Gene number before: " + rnb + ". After: 0.");
        }
    }

    public int getSelRow() {
        return selRow;
    }

    public JTable getTable() {
        return table;
    }

    public void setAlpha(boolean a) {
        alpha = a;
    }

    /**
     * Column 0 is orange and column 1 cyan, then each value column gets a new
     * ColoredTableCellRenderer. With RnaTable.nodesc set, the loop starts at 1 and replaces the
     * cyan renderer. Renderers are rebuilt on every call, so a change made through setText takes
     * effect only after this method runs again.
     */
    public void setCellRenderer() {

        DefaultTableCellRenderer dcr = new DefaultTableCellRenderer();
        dcr.setBackground(Color.orange);
        table.getColumnModel().getColumn(0).setCellRenderer(dcr);

        dcr = new DefaultTableCellRenderer();
        dcr.setBackground(Color.cyan);
        table.getColumnModel().getColumn(1).setCellRenderer(dcr);

        for (int i = (RnaTable.nodesc ? 1 : 2); i < RnaTable
                .getNumberOfSelectedColumns(); i++) {

            ColoredTableCellRenderer ctcr = new ColoredTableCellRenderer();

            if (textOk == true)
                ctcr.setText();

            table.getColumnModel().getColumn(i).setCellRenderer(ctcr);
            ctcr.setHorizontalAlignment(ctcr.RIGHT);

        }

    }

    public void setSelRow(int selRow) {
        this.selRow = selRow;
    }

    public void setText(boolean t) {
        textOk = t;
    }
}
