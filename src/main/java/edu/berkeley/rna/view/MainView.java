/*
 * Builds the main tabbed pane, which starts with a single "Data" tab, and keeps the application's
 * menus, buttons, undo state and text area in step as the user switches tabs. The panels and
 * tables are held in static fields, so the change listener and other classes reach them without an
 * instance; only fileView and tabbedPaneMain are created here. Switching to the Data tab copies
 * table data back into the text area. Switching to a table, map or graph tab reloads the table
 * from edited text and restores the selected row.
 */
package edu.berkeley.rna.view;

import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.RnaTable;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MainView extends JPanel {
  public static JPanel fileView;
  public static GraphView graphView;
  public static MapView mapView;
  public static RnaTable rnaTable;
  public static JTabbedPane tabbedPaneMain;
  public static TableView tableView;

  public MainView() {
    super();
    this.fileView = new JPanel(new BorderLayout());
    this.tabbedPaneMain = new JTabbedPane();
    this.tabbedPaneMain.addTab("Data", null, this.fileView, "Data");
    this.tabbedPaneMain.setSelectedIndex(0);
    // add a listener for when the selected tab changes
    this.tabbedPaneMain.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // Switching to the Data tab rebuilds the text from RnaTable.allData, so the text area is
        // replaced and its undo history is cleared to match.
        if (MainView.tabbedPaneMain.getSelectedComponent() == MainView.fileView) {
          if (RnaFrame.finder != null) {
            RnaFrame.finder.dispose();
          }
          // Rows removed in the table views are folded into allData before it is copied into the
          // text area; the flag is then cleared so this rebuild happens once per removal.
          if (RnaTable.removed) {
            RnaTable.updateData();
          }
          RnaTable.removed = false;
          RnaFrame.jTextAreaRNA.setText(RnaTable.allData);
          RnaFrame.undoManager.discardAllEdits();
          RnaFrame.dirty = false;
          RnaFrame.disableUndo();
          RnaFrame.enableSelectAll();
          RnaFrame.jTextAreaRNA.revalidate();
          RnaFrame.jTextAreaRNA.repaint();
          MainView.fileView.requestFocus();
          RnaFrame.jTextAreaRNA.requestFocus();
          RnaFrame.jTextAreaRNA.setCaretPosition(0);
          RnaFrame.disableClear();
          RnaFrame.jMenuMIPS.setEnabled(false);
          RnaFrame.jButtonMIPS.setEnabled(false);
        }
        else if (MainView.tabbedPaneMain.getSelectedComponent() == MainView.tableView ||
                 MainView.tabbedPaneMain.getSelectedComponent() == MainView.mapView ||
                 MainView.tabbedPaneMain.getSelectedComponent() == MainView.graphView) {
          // The sync block runs only when tabs other than Data exist, and it reads tableView, both
          // tables and rnaTable.
          if (MainView.tabbedPaneMain.getTabCount() > 1) {
            RnaFrame.getText = true;
            RnaFrame.undoManager.discardAllEdits();
            // dirty is cleared after each sync here and on the Data tab, so the table is rebuilt
            // from the text only when dirty has been set again since then.
            if (RnaFrame.dirty) {
              MainView.getRnaTable().reload();
            }
            int selRow = MainView.tableView.getSelRow();
            // -1 means no row is selected, and a deleted bottom row leaves selRow past the end;
            // otherwise the row is mirrored into both tables and scrolled into view.
            if (selRow != -1 && selRow < RnaTable.getNumberOfSelectedRows()) {
              MapView.table.setRowSelectionInterval(selRow, selRow);
              TableView.table.setRowSelectionInterval(selRow, selRow);
              MainView.tableView.setRowVisible(TableView.table, selRow, 0);
              MainView.tableView.setRowVisible(MapView.table, selRow, 0);
            }
            RnaFrame.jMenuMIPS.setEnabled(true);
            RnaFrame.jButtonMIPS.setEnabled(true);
            RnaFrame.jMenuItemUp.setEnabled(true);
            RnaFrame.jButtonUp.setEnabled(true);
            RnaFrame.undoManager.discardAllEdits();
            RnaFrame.getText = false;
            RnaFrame.dirty = false;
            int rnb = MainView.rnaTable.rowNumber;
            int rna = MainView.rnaTable.getNumberOfRows();
            // For example, if rowNumber is 120 and getNumberOfRows returns 100, the status bar
            // reads "Gene number before: 120. After: 100."
            RnaFrame.statusBar.setText("Gene number before: " + rnb + ". After: " + rna + ".");
            RnaFrame.enableSave();
            RnaFrame.jMenuItemSaveFC.setEnabled(true);
            RnaFrame.jButtonSaveFC.setEnabled(true);
            RnaFrame.disableSelectAll();
            RnaFrame.disableUndo();
            RnaFrame.disableRedo();
            // Clear is offered only on the table and map tabs, and only when rows are selected;
            // the graph tab always disables it.
            if (MainView.tabbedPaneMain.getSelectedComponent() == MainView.tableView ||
                MainView.tabbedPaneMain.getSelectedComponent() == MainView.mapView) {
              if (RnaTable.getNumberOfSelectedRows() > 0) {
                RnaFrame.enableClear();
              }
              else {
                RnaFrame.disableClear();
              }
            }
            else {
              RnaFrame.disableClear();
            }
            RnaFrame.disableCopy();
            RnaFrame.disablePaste();
            RnaFrame.disableCut();

            MainView.getTableView().table.revalidate();
            MainView.getMapView().table.revalidate();
            MainView.getTableView().table.repaint();
            MainView.getMapView().table.repaint();
            MainView.this.revalidate();
            MainView.this.repaint();
          }
        }
        // This is checked apart from the branch above, so the graph gets a fresh RnaXYDataSource
        // each time its tab is selected, even when the sync block was skipped.
        if (MainView.tabbedPaneMain.getSelectedComponent() == MainView.graphView) {
          MainView.graphView.chart.setDataSource(new RnaXYDataSource());
		}
      }
    });
    //.. Disable Tabbed Panes
    this.tabbedPaneMain.setEnabled(false);
    // A 1x1 grid makes the tabbed pane fill the whole panel.
    this.setLayout(new GridLayout(1, 1));
    this.add(this.tabbedPaneMain);

  }
  
  public static JPanel getFileView() {
  	return fileView;
  	}
  
  public static MapView getMapView() {
  	return mapView;
  	}
  	
  public static RnaTable getRnaTable() {
  	return rnaTable;
  	}

  public static JTabbedPane getTabbedPaneMain() {
  	return tabbedPaneMain;
  	}
  
  public static TableView getTableView() {
  	return tableView;
  	}
}
