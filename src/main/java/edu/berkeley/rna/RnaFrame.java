/*
 * The main window of a gene expression program. It builds the menus, toolbar, status bar and the
 * Data text area, and sends each menu action to file reading and writing, dialogs or background
 * threads. Its state sits in static fields that the views, dialogs and threads share: the text
 * area, the undo manager, the dirty and getText flags, the current file name and the upstream
 * length. Opening a file fills the text with getText raised, so the load neither marks the text
 * dirty nor records undo. The Filter dialog then leads to addTabs, which builds the table and its
 * view tabs, and fileClose removes those tabs and resets everything. Menu items start disabled in
 * jbInit, and the static enable and disable methods switch them as the state changes.
 */
package edu.berkeley.rna;

import edu.berkeley.rna.align.FastaFrame;
import edu.berkeley.rna.align.MotifChooser;
import edu.berkeley.rna.cluster.Cluster;
import edu.berkeley.rna.help.HelpTopics;
import edu.berkeley.rna.help.LicenseDialog;
import edu.berkeley.rna.tools.BrowserControl;
import edu.berkeley.rna.tools.GeneDescription;
import edu.berkeley.rna.tools.LoadDescFile;
import edu.berkeley.rna.tools.RnaFinder;
import edu.berkeley.rna.tools.Sequence;
import edu.berkeley.rna.tools.UpstreamFileThread;
import edu.berkeley.rna.tools.UpstreamLengthDialog;
import edu.berkeley.rna.util.GUIutilities;
import edu.berkeley.rna.view.GraphView;
import edu.berkeley.rna.view.MainView;
import edu.berkeley.rna.view.MapColorsDialog;
import edu.berkeley.rna.view.MapView;
import edu.berkeley.rna.view.SortDataDialog;
import edu.berkeley.rna.view.TableView;
import edu.berkeley.rna.view.TextFieldRna;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;

/**
 * The main window: the Data tab holds the open table as editable text, and filtering adds the
 * Table, Map and Graph tabs after it. Its parts are static, so the views, dialogs and threads
 * reach them directly.
 */
public class RnaFrame extends JFrame {

  /**
   * Base window title; openFile and saveAs append " - " and the file name, and fileClose puts the
   * bare title back.
   */
  static final String title = "Gene expression data";
  /**
   * Name used while no file is open. Save compares currFileName with it to decide whether to ask
   * for a name first.
   */
  static final String untitled = "untitled.txt";

  /**
   * Created in jbInit and placed in the centre of the content pane; Save and the exports read its
   * rnaTable.
   */
  public static MainView mainView;
  /**
   * The Data tab text. Its listeners set dirty, record undo edits and refresh the Edit items, and
   * getData returns its whole text.
   */
  public static JTextArea jTextAreaRNA = new JTextArea();
  public static JScrollPane jScrollPaneRNA = new JScrollPane();
  /**
   * Holds only edits made while getText is false. openFile and fileClose discard all edits, so
   * undo never reaches back into the text of an earlier file.
   */
  public static UndoManager undoManager = new UndoManager();
  /** True once the user edits the Data text; a view tab then reloads the table from it. */
  public static boolean dirty = false;
  /** While true, text changes are the program's own: no dirty flag, no undo. */
  public static boolean getText = false;
  public static JLabel statusBar = new JLabel();
  /**
   * Progress bar at the right of the status bar; saveFile sets it to 100 after a successful write.
   */
  public static JProgressBar jpb = new JProgressBar();
  /**
   * Path of the open file, or untitled. chooseSaveFile drops its last four characters to build
   * suggested names, so it is expected to end in a four-character extension such as .txt.
   */
  public static String currFileName = untitled;
  /**
   * One chooser shared by every open, load and save dialog, so each dialog starts in the directory
   * the last one used.
   */
  public static JFileChooser jFileChooserRNA = new JFileChooser();
  /**
   * Starting value for the upstream length dialog, and the length handed to every
   * UpstreamFileThread started here.
   */
  public static int upstreamLength = 1000;
  public static String errors = "";
  /**
   * A file named upstream.log.1 in the user's home directory, joined with the platform's file
   * separator.
   */
  public static String logFileName = System.getProperty("user.home") + System.getProperty("file.separator") + "upstream.log.1";
  /**
   * The Find dialog opened last; fileClose disposes it before the text it searches is cleared.
   */
  public static RnaFinder finder;
  public static GeneDescription gd = new GeneDescription();
  /** The AlignACE server URL or program path last used. */
  static String alignLocation = "";

  JPanel contentPane;
  JMenuBar jMenuBar1 = new JMenuBar();
  JMenu jMenuFile = new JMenu();
  JMenuItem jMenuItemOpen = new JMenuItem();
  JMenuItem jMenuItemImport = new JMenuItem();
  /**
   * Read only when a file is opened, where its inverse is stored as RnaTable.nodesc; changing it
   * afterwards takes effect at the next open.
   */
  static JCheckBoxMenuItem jCheckBoxMenuItemDesc = new JCheckBoxMenuItem();
  JMenuItem jMenuItemLoadDesc = new JMenuItem();
  static JMenuItem jMenuItemClose = new JMenuItem();
  static JMenuItem jMenuItemSave = new JMenuItem();
  static JMenuItem jMenuItemSaveAs = new JMenuItem();
  public static JMenuItem jMenuItemSaveFC = new JMenuItem();
  public static JMenu jMenuExport = new JMenu();
  public static JMenuItem jMenuItemExportGC = new JMenuItem();
  public static JMenuItem jMenuItemJExpress = new JMenuItem();
  public static JMenuItem jMenuItemCluster = new JMenuItem();
  JMenuItem jMenuItemExit = new JMenuItem();
  JMenu jMenuEdit = new JMenu();
  static JMenuItem jMenuItemUndo = new JMenuItem();
  static JMenuItem jMenuItemRedo = new JMenuItem();
  static JMenuItem jMenuItemCut = new JMenuItem();
  static JMenuItem jMenuItemCopy = new JMenuItem();
  static JMenuItem jMenuItemPaste = new JMenuItem();
  static JMenuItem jMenuItemClear = new JMenuItem();
  static JMenuItem jMenuItemSelectAll = new JMenuItem();
  JMenuItem jMenuItemFind = new JMenuItem();
  JMenu jMenuData = new JMenu();
  static JMenuItem jMenuItemFilter = new JMenuItem();
  static JMenuItem jMenuItemSort = new JMenuItem();
  static JMenuItem jMenuItemClusterData = new JMenuItem();
  JMenu jMenuView = new JMenu();
  static JMenuItem jMenuItemZoomIn = new JMenuItem();
  static JMenuItem jMenuItemZoomOut = new JMenuItem();
  public static JCheckBoxMenuItem jCheckBoxMenuItemHighlight = new JCheckBoxMenuItem();
  JMenuItem jMenuItemMapColors = new JMenuItem();
  JMenu jMenuTools = new JMenu();
  public static JMenu jMenuMIPS = new JMenu();
  JMenuItem jMenuItemMIPS = new JMenuItem();
  public static JMenuItem jMenuItemUpdate = new JMenuItem();
  public static JMenuItem jMenuItemDownloadGD = new JMenuItem();
  public static JMenuItem jMenuItemUpstreamFile = new JMenuItem();
  public static JMenuItem jMenuItemUp = new JMenuItem();
  public static JMenuItem jMenuItemAllUpstream = new JMenuItem();
  public static JMenuItem jMenuItemFormat = new JMenuItem();
  JMenuItem jMenuItemSequence = new JMenuItem();
  JMenu jMenuHelp = new JMenu();
  JMenuItem jMenuItemGuide = new JMenuItem();
  JMenuItem jMenuItemReadme = new JMenuItem();
  JToolBar jToolBar = new JToolBar();
  public static JButton jButtonSaveFC = new JButton();
  public static JButton jButtonMIPS = new JButton();
  public static JButton jButtonUp = new JButton();

  public RnaFrame() {
    // Window events must be enabled for processWindowEvent to see the closing event. If jbInit
    // throws, the stack trace is printed and the window keeps whatever was built up to that point.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Builds the whole window in a fixed order: text area and listeners, then the menu items and
   * their actions, the toolbar, the menu bar and the status pane, and finally the initial
   * disabling of items that need a file.
   */
  private void jbInit() throws Exception {
    // The icon and the toolbar images are loaded as resources from the images folder beside this
    // class's package.
    setIconImage(Toolkit.getDefaultToolkit().createImage(RnaFrame.class.getResource("images/VIZARDIcon.gif")));
    contentPane = (JPanel) getContentPane();
    contentPane.setLayout(new BorderLayout());
    setTitle(title);

    // Created before the lines below use MainView's static fileView and tabbedPaneMain.
    mainView = new MainView();
    jScrollPaneRNA.getViewport().add(jTextAreaRNA);
    MainView.fileView.add(jScrollPaneRNA, BorderLayout.CENTER);
    // Only insertions and removals mark the text dirty. changedUpdate reports attribute changes,
    // which do not alter the table text, so it is left empty.
    jTextAreaRNA.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e) {
        if (!getText) dirty = true;
      }
      public void removeUpdate(DocumentEvent e) {
        if (!getText) dirty = true;
      }
      public void changedUpdate(DocumentEvent e) {
      }
    });
    // The filter, sort and cluster threads change the text too, so the items are switched later
    // on the event thread, never while the document is locked.
    final Runnable editItems = new Runnable() {
      // Undo and Redo follow the undo manager. Cut, Copy and Clear are set only on the Data tab;
      // on other tabs they keep the state they were given there. For example, selection start 5
      // and end 5 means nothing is selected, so all three are disabled.
      public void run() {
        jMenuItemUndo.setEnabled(undoManager.canUndo());
        jMenuItemRedo.setEnabled(undoManager.canRedo());
        // Cut, Copy and Clear need selected text on the Data tab
        if (MainView.tabbedPaneMain.getSelectedComponent() == MainView.fileView) {
          boolean selected = jTextAreaRNA.getSelectionStart() != jTextAreaRNA.getSelectionEnd();
          jMenuItemCut.setEnabled(selected);
          jMenuItemCopy.setEnabled(selected);
          jMenuItemClear.setEnabled(selected);
        }
      }
    };
    // Every edit schedules editItems, even the program's own, so the items reflect the state after
    // a load; only edits made with getText false are stored for undo.
    jTextAreaRNA.getDocument().addUndoableEditListener(new UndoableEditListener() {
      public void undoableEditHappened(UndoableEditEvent e) {
        if (!getText) undoManager.addEdit(e.getEdit());
        SwingUtilities.invokeLater(editItems);
      }
    });
    // Moving the caret can create or remove a selection, so Cut, Copy and Clear are checked again.
    jTextAreaRNA.addCaretListener(new CaretListener() {
      public void caretUpdate(CaretEvent e) {
        SwingUtilities.invokeLater(editItems);
      }
    });
    // Paste works on the Data tab only; MainView switches the other items as tabs change
    MainView.tabbedPaneMain.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        jMenuItemPaste.setEnabled(MainView.tabbedPaneMain.getSelectedComponent() == MainView.fileView);
      }
    });

    jMenuFile.setText("File");
    jMenuItemOpen.setText("Open...");
    // Open and Import share fileOpen; the flag ends up as RnaTable.imp, which later chooses the
    // kind of Filter dialog.
    jMenuItemOpen.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fileOpen(false);
      }
    });
    jMenuItemImport.setText("Import...");
    jMenuItemImport.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fileOpen(true);
      }
    });
    jCheckBoxMenuItemDesc.setText("Description column");
    jCheckBoxMenuItemDesc.setSelected(true);
    jMenuItemLoadDesc.setText("Load gene descriptions...");
    jMenuItemLoadDesc.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jFileChooserRNA.setDialogTitle("Load gene descriptions...");
        jFileChooserRNA.rescanCurrentDirectory();
        // LoadDescFile takes a null name as a cancelled choice
        String name = null;
        // On cancel the name stays null, and LoadDescFile is still created with it.
        if (JFileChooser.APPROVE_OPTION == jFileChooserRNA.showOpenDialog(RnaFrame.this)) {
          name = jFileChooserRNA.getSelectedFile().getPath();
        }
        new LoadDescFile(name);
      }
    });
    jMenuItemClose.setText("Close");
    jMenuItemClose.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        fileClose(currFileName);
      }
    });
    jMenuItemSave.setText("Save");
    // Without a real file name Save falls back to Save As. Otherwise it writes what
    // rnaTable.saveAll returns over the current file, without an overwrite question.
    jMenuItemSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        if (currFileName.equals(untitled)) {
          saveAs();
        } else {
          saveFile(currFileName, mainView.rnaTable.saveAll());
        }
      }
    });
    jMenuItemSaveAs.setText("Save As...");
    jMenuItemSaveAs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        saveAs();
      }
    });
    jMenuItemSaveFC.setText("Save fold changes...");
    // Shared by the Save fold changes menu item and the toolbar button of the same name.
    ActionListener saveFC = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String name = chooseSaveFile("Save fold changes as...", "FoldChanges.txt");
        if (name != null) saveFile(name, mainView.rnaTable.saveFoldChange());
      }
    };
    jMenuItemSaveFC.addActionListener(saveFC);
    jMenuExport.setText("Export");
    jMenuItemExportGC.setText("GeneCluster...");
    jMenuItemExportGC.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String name = chooseSaveFile("Export to GeneCluster as...", "GeneCluster.txt");
        if (name == null) return;
        // exportToGC reads allData, which deleting a gene leaves as it was
        RnaTable.updateData();
        saveFile(name, mainView.rnaTable.exportToGC());
      }
    });
    jMenuItemJExpress.setText("J-Express...");
    jMenuItemJExpress.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String name = chooseSaveFile("Export to J-Express as...", "JExpress.txt");
        if (name != null) saveFile(name, mainView.rnaTable.exportToJExpress());
      }
    });
    jMenuItemCluster.setText("Cluster...");
    jMenuItemCluster.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String name = chooseSaveFile("Export to Cluster as...", "Cluster.txt");
        // exportToCluster is called on the class, not on the table instance like the other
        // exports.
        if (name != null) saveFile(name, RnaTable.exportToCluster());
      }
    });
    jMenuItemExit.setText("Exit");
    jMenuItemExit.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.exit(0);
      }
    });

    jMenuEdit.setText("Edit");
    jMenuItemUndo.setText("Undo");
    jMenuItemUndo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // UndoManager.undo throws CannotUndoException when nothing is left, hence the guard. The
        // undone change still reaches the document listener with getText false, so it marks the
        // text dirty. editItems runs directly because this is already the event thread.
        if (undoManager.canUndo()) undoManager.undo();
        editItems.run();
      }
    });
    jMenuItemRedo.setText("Redo");
    jMenuItemRedo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The same guard against CannotRedoException, followed by the same refresh of the Edit
        // items.
        if (undoManager.canRedo()) undoManager.redo();
        editItems.run();
      }
    });
    jMenuItemCut.setText("Cut");
    jMenuItemCut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextAreaRNA.cut();
      }
    });
    jMenuItemCopy.setText("Copy");
    jMenuItemCopy.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextAreaRNA.copy();
      }
    });
    jMenuItemPaste.setText("Paste");
    jMenuItemPaste.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jTextAreaRNA.paste();
      }
    });
    jMenuItemClear.setText("Clear");
    jMenuItemClear.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // On the Table and Map tabs Clear deletes the selected gene
        if (MainView.tabbedPaneMain.getSelectedComponent() == MainView.tableView) {
          MainView.tableView.deleteRow(e);
        } else if (MainView.tabbedPaneMain.getSelectedComponent() == MainView.mapView) {
          MainView.mapView.deleteRow(e);
        } else {
          // On the Data tab, Clear removes the selected text without touching the clipboard.
          jTextAreaRNA.replaceSelection("");
        }
      }
    });
    jMenuItemSelectAll.setText("Select All");
    jMenuItemSelectAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Focus first, so the selection is shown in the text area and keyboard actions apply to
        // it.
        jTextAreaRNA.requestFocus();
        jTextAreaRNA.selectAll();
      }
    });
    jMenuItemFind.setText("Find...");
    jMenuItemFind.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each Find creates a new RnaFinder, which is stored both here, for fileClose, and in
        // Rna.sw.
        finder = new RnaFinder(RnaFrame.this);
        Rna.sw = finder;
      }
    });

    jMenuData.setText("Data");
    jMenuItemFilter.setText("Filter...");
    jMenuItemFilter.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The flag is true for a file opened with Open and false for one imported with Import, as
        // openFile stored it in RnaTable.imp.
        GUIutilities.centerWindow(new TextFieldRna(RnaFrame.this, !RnaTable.imp));
      }
    });
    jMenuItemSort.setText("Sort...");
    jMenuItemSort.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GUIutilities.centerWindow(new SortDataDialog(RnaFrame.this));
      }
    });
    jMenuItemClusterData.setText("Cluster...");
    jMenuItemClusterData.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GUIutilities.centerWindow(new Cluster(RnaFrame.this));
      }
    });

    jMenuView.setText("View");
    jMenuItemZoomIn.setText("Zoom In");
    jMenuItemZoomIn.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Zoom has one level: Zoom In doubles the height of both tables and then disables itself,
        // and Zoom Out halves it again. For example, a height of 16 becomes 32 and then 16;
        // halving a doubled value is always exact.
        setRowHeight(TableView.table.getRowHeight() * 2);
        jMenuItemZoomIn.setEnabled(false);
        jMenuItemZoomOut.setEnabled(true);
      }
    });
    jMenuItemZoomOut.setText("Zoom Out");
    jMenuItemZoomOut.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setRowHeight(TableView.table.getRowHeight() / 2);
        jMenuItemZoomIn.setEnabled(true);
        jMenuItemZoomOut.setEnabled(false);
      }
    });
    jCheckBoxMenuItemHighlight.setText("Highlight");
    jCheckBoxMenuItemHighlight.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Turning Highlight on selects the remembered row in both tables, but only while that row
        // is still inside the current number of selected rows. For example, with 10 rows a
        // remembered row of 12 is skipped. Turning it off first remembers the selected row, then
        // clears both tables.
        if (jCheckBoxMenuItemHighlight.isSelected()) {
          int row = MainView.tableView.getSelRow();
          if (row != -1 && row < RnaTable.getNumberOfSelectedRows()) {
            TableView.table.setRowSelectionInterval(row, row);
            MapView.table.setRowSelectionInterval(row, row);
          }
        } else {
          // keep the gene to select it again
          if (TableView.table.getSelectedRow() != -1) MainView.tableView.setSelRow(TableView.table.getSelectedRow());
          TableView.table.clearSelection();
          MapView.table.clearSelection();
        }
      }
    });
    jMenuItemMapColors.setText("Map colors...");
    jMenuItemMapColors.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GUIutilities.centerWindow(new MapColorsDialog(RnaFrame.this, "Map colors", true));
      }
    });

    jMenuTools.setText("Tools");
    jMenuMIPS.setText("MIPS");
    jMenuItemMIPS.setText("Display gene functional annotation");
    // Shared by the MIPS menu item and the Gene annotation toolbar button.
    ActionListener mips = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        displayURL();
      }
    };
    jMenuItemMIPS.addActionListener(mips);
    jMenuItemUpdate.setText("Update gene descriptions");
    jMenuItemUpdate.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GeneDescription.updateDescriptionFile();
      }
    });
    jMenuItemDownloadGD.setText("Download annotations for all genes");
    jMenuItemDownloadGD.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        GeneDescription.updateAllDescriptions();
      }
    });
    jMenuItemUpstreamFile.setText("Save upstream sequences...");
    jMenuItemUpstreamFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Cancelling the length dialog starts nothing. Otherwise the thread writes the upstream
        // sequences in the background.
        if (askUpstreamLength()) new UpstreamFileThread(upstreamLength).start();
      }
    });
    jMenuItemUp.setText("AlignACE: filtered genes...");
    ActionListener up = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // A null list makes alignACE work on the filtered genes.
        alignACE(null);
      }
    };
    jMenuItemUp.addActionListener(up);
    jMenuItemAllUpstream.setText("AlignACE: gene list in the Data tab...");
    jMenuItemAllUpstream.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // The whole Data text is passed as the gene list.
        alignACE(getData());
      }
    });
    jMenuItemFormat.setText("Motif sites...");
    jMenuItemFormat.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        motifSites();
      }
    });
    jMenuItemSequence.setText("DNA sequence...");
    jMenuItemSequence.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new Sequence(RnaFrame.this);
      }
    });

    jMenuHelp.setText("Help");
    jMenuItemGuide.setText("User guide");
    jMenuItemGuide.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new HelpTopics(RnaFrame.this);
      }
    });
    jMenuItemReadme.setText("Read me");
    jMenuItemReadme.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new LicenseDialog(RnaFrame.this);
      }
    });

    jButtonSaveFC.setText("Save fold changes");
    jButtonSaveFC.setToolTipText("Save fold changes");
    // The three toolbar buttons reuse the menu items' listeners. Each button must be enabled and
    // disabled together with its menu twin, as disableTableItems does.
    jButtonSaveFC.addActionListener(saveFC);
    jButtonMIPS.setIcon(new ImageIcon(RnaFrame.class.getResource("images/planet.gif")));
    jButtonMIPS.setText("Gene annotation");
    jButtonMIPS.setToolTipText("Display gene functional annotation");
    jButtonMIPS.addActionListener(mips);
    jButtonUp.setIcon(new ImageIcon(RnaFrame.class.getResource("images/tata.gif")));
    jButtonUp.setText("AlignACE");
    jButtonUp.setToolTipText("AlignACE on the filtered genes");
    jButtonUp.addActionListener(up);
    jToolBar.add(jButtonSaveFC);
    jToolBar.add(jButtonMIPS);
    jToolBar.add(jButtonUp);

    jMenuFile.add(jMenuItemOpen);
    jMenuFile.add(jMenuItemImport);
    jMenuFile.add(jCheckBoxMenuItemDesc);
    jMenuFile.add(jMenuItemLoadDesc);
    jMenuFile.add(jMenuItemClose);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemSave);
    jMenuFile.add(jMenuItemSaveAs);
    jMenuFile.add(jMenuItemSaveFC);
    jMenuExport.add(jMenuItemExportGC);
    jMenuExport.add(jMenuItemJExpress);
    jMenuExport.add(jMenuItemCluster);
    jMenuFile.add(jMenuExport);
    jMenuFile.addSeparator();
    jMenuFile.add(jMenuItemExit);
    jMenuEdit.add(jMenuItemUndo);
    jMenuEdit.add(jMenuItemRedo);
    jMenuEdit.addSeparator();
    jMenuEdit.add(jMenuItemCut);
    jMenuEdit.add(jMenuItemCopy);
    jMenuEdit.add(jMenuItemPaste);
    jMenuEdit.add(jMenuItemClear);
    jMenuEdit.add(jMenuItemSelectAll);
    jMenuEdit.addSeparator();
    jMenuEdit.add(jMenuItemFind);
    jMenuData.add(jMenuItemFilter);
    jMenuData.add(jMenuItemSort);
    jMenuData.add(jMenuItemClusterData);
    jMenuView.add(jMenuItemZoomIn);
    jMenuView.add(jMenuItemZoomOut);
    jMenuView.add(jCheckBoxMenuItemHighlight);
    jMenuView.add(jMenuItemMapColors);
    jMenuMIPS.add(jMenuItemMIPS);
    jMenuTools.add(jMenuMIPS);
    jMenuTools.add(jMenuItemUpdate);
    jMenuTools.add(jMenuItemDownloadGD);
    jMenuTools.addSeparator();
    jMenuTools.add(jMenuItemUpstreamFile);
    jMenuTools.add(jMenuItemUp);
    jMenuTools.add(jMenuItemAllUpstream);
    jMenuTools.add(jMenuItemFormat);
    jMenuTools.addSeparator();
    jMenuTools.add(jMenuItemSequence);
    jMenuHelp.add(jMenuItemGuide);
    jMenuHelp.add(jMenuItemReadme);
    jMenuBar1.add(jMenuFile);
    jMenuBar1.add(jMenuEdit);
    jMenuBar1.add(jMenuData);
    jMenuBar1.add(jMenuView);
    jMenuBar1.add(jMenuTools);
    jMenuBar1.add(jMenuHelp);
    setJMenuBar(jMenuBar1);

    // The label takes the free width of the status pane, and the progress bar sits at its right
    // end.
    JPanel statusPane = new JPanel(new BorderLayout());
    statusBar.setText(" ");
    statusPane.add(statusBar, BorderLayout.CENTER);
    statusPane.add(jpb, BorderLayout.EAST);
    contentPane.add(jToolBar, BorderLayout.NORTH);
    contentPane.add(mainView, BorderLayout.CENTER);
    contentPane.add(statusPane, BorderLayout.SOUTH);

    // nothing is open yet
    disableTableItems();
    // Paste and Select All are left enabled at start; the other Edit items wait for an edit or a
    // selection.
    disableUndo();
    disableRedo();
    disableCut();
    disableCopy();
    disableClear();
  }

  /**
   * Creates the table from the Data text with these criteria, then its Table, Map and Graph tabs.
   */
  public static void addTabs(double noiseM, double noiseR, double threshold, double intensityDiff, int pThreshold, int control, double controlThreshold, String eeSelect) {
    // Builds the table from the criteria and appends three tabs after Data. It only appends, so
    // tabs from an earlier call must be removed first, as fileClose does, or the pane would hold
    // two sets. The upstream file item is enabled only once a table exists.
    MainView.rnaTable = new RnaTable(noiseM, noiseR, threshold, intensityDiff, pThreshold, control, controlThreshold, eeSelect);
    MainView.tableView = new TableView();
    MainView.mapView = new MapView();
    MainView.graphView = new GraphView();
    MainView.tabbedPaneMain.addTab("Table", null, MainView.tableView, "Table");
    MainView.tabbedPaneMain.addTab("Map", null, MainView.mapView, "Map");
    MainView.tabbedPaneMain.addTab("Graph", null, MainView.graphView, "Graph");
    jMenuItemUpstreamFile.setEnabled(true);
  }

  /**
   * The same for tables without P/A/M calls.
   */
  public static void addTabs(double noiseM, double noiseR, double threshold, double intensityDiff, int control, double controlThreshold, String eeSelect) {
    // Passes 0 as pThreshold, since there are no P/A/M calls to compare with it.
    addTabs(noiseM, noiseR, threshold, intensityDiff, 0, control, controlThreshold, eeSelect);
  }

  /**
   * Asks for the upstream sequence size; false when the user cancels.
   */
  boolean askUpstreamLength() {
    // dlg.cancel is read as soon as centerWindow returns, so the user's answer must already be in
    // the dialog by then.
    UpstreamLengthDialog dlg = new UpstreamLengthDialog(this, upstreamLength);
    GUIutilities.centerWindow(dlg);
    return !dlg.cancel;
  }

  /**
   * Runs AlignACE on the filtered genes, or on the genes listed in geneList when it is not null.
   */
  void alignACE(String geneList) {
    // Each dialog can stop the run: cancelling the length dialog, cancelling the location
    // question, or entering only blanks (for example "   " trims to ""). A non-blank location is
    // trimmed and kept as the default for the next run. A null geneList selects the filtered-gene
    // constructor, and any other value selects the gene-list one.
    if (!askUpstreamLength()) return;
    String location = (String) JOptionPane.showInputDialog(this,
      "AlignACE server URL or path of the AlignACE program:", "AlignACE location",
      JOptionPane.QUESTION_MESSAGE, null, null, alignLocation);
    if (location == null || location.trim().length() == 0) return;
    alignLocation = location.trim();
    if (geneList == null) {
      new UpstreamFileThread(alignLocation, null, null, upstreamLength, 10, 10, 200, 0, 1.0, 1.0).start();
    } else {
      new UpstreamFileThread(geneList, alignLocation, null, null, upstreamLength, 10, 10, 200, 0, 1.0, 1.0).start();
    }
  }

  /**
   * Asks for a file to save to, suggesting the open file's name with the given ending; null when
   * the user cancels or keeps an existing file.
   */
  String chooseSaveFile(String dialogTitle, String ending) {
    // The suggestion is the open file's path without its last four characters plus the ending. For
    // example, "/data/exp1.txt" with "FoldChanges.txt" gives "/data/exp1FoldChanges.txt", and with
    // ".txt" it gives "/data/exp1.txt" again. A refused overwrite returns null, the same as a
    // cancel.
    jFileChooserRNA.setDialogTitle(dialogTitle);
    jFileChooserRNA.rescanCurrentDirectory();
    jFileChooserRNA.setSelectedFile(new File(currFileName.substring(0, currFileName.length() - 4) + ending));
    if (JFileChooser.APPROVE_OPTION != jFileChooserRNA.showSaveDialog(this)) return null;
    String name = jFileChooserRNA.getSelectedFile().getPath();
    if (!overWrite(name)) return null;
    return name;
  }

  public static void disableClear() {
    jMenuItemClear.setEnabled(false);
  }

  public static void disableCopy() {
    jMenuItemCopy.setEnabled(false);
  }

  public static void disableCut() {
    jMenuItemCut.setEnabled(false);
  }

  public static void disablePaste() {
    jMenuItemPaste.setEnabled(false);
  }

  public static void disableRedo() {
    jMenuItemRedo.setEnabled(false);
  }

  public static void disableSelectAll() {
    jMenuItemSelectAll.setEnabled(false);
  }

  /**
   * Disables the items that need an open file or a filtered table.
   */
  static void disableTableItems() {
    // Each toolbar button is switched with its menu twin. Undo, Redo and the clipboard items are
    // not touched here; callers disable them separately.
    jMenuItemClose.setEnabled(false);
    jMenuItemFilter.setEnabled(false);
    jMenuItemSort.setEnabled(false);
    jMenuItemClusterData.setEnabled(false);
    jMenuItemSave.setEnabled(false);
    jMenuItemSaveAs.setEnabled(false);
    jMenuItemSaveFC.setEnabled(false);
    jButtonSaveFC.setEnabled(false);
    jMenuExport.setEnabled(false);
    jMenuItemZoomIn.setEnabled(false);
    jMenuItemZoomOut.setEnabled(false);
    jCheckBoxMenuItemHighlight.setEnabled(false);
    jMenuMIPS.setEnabled(false);
    jButtonMIPS.setEnabled(false);
    jMenuItemUp.setEnabled(false);
    jButtonUp.setEnabled(false);
    jMenuItemUpstreamFile.setEnabled(false);
    jMenuItemUpdate.setEnabled(false);
  }

  public static void disableUndo() {
    jMenuItemUndo.setEnabled(false);
  }

  /**
   * Opens the annotation page of the gene selected in the views.
   */
  public void displayURL() {
    // A row selected in the Table view comes first. With no selection, the row remembered when
    // Highlight was turned off is used, and a row past the current selected-row count opens
    // nothing. The first column holds the gene name. When no identifier can be looked up, the name
    // itself is appended to GeneDescription.url.
    int row = TableView.table.getSelectedRow();
    if (row == -1) row = MainView.tableView.getSelRow();
    if (row == -1 || row >= RnaTable.getNumberOfSelectedRows()) return;
    String id = RnaTable.getSelectedValueAt(row, 0).toString();
    String code = null;
    try {
      code = GeneDescription.getGeneIdentifier(id);
    }
    catch (NullPointerException e) {
      // no gene descriptions loaded
    }
    if (code == null) code = id;
    BrowserControl.displayURL(GeneDescription.url + code);
  }

  public static void enableClear() {
    jMenuItemClear.setEnabled(true);
  }

  public static void enableClose() {
    jMenuItemClose.setEnabled(true);
  }

  public static void enableFilter() {
    jMenuItemFilter.setEnabled(true);
  }

  public static void enableSave() {
    jMenuItemSave.setEnabled(true);
    jMenuItemSaveAs.setEnabled(true);
  }

  public static void enableSelectAll() {
    jMenuItemSelectAll.setEnabled(true);
  }

  public static void enableSort() {
    jMenuItemSort.setEnabled(true);
    jMenuItemClusterData.setEnabled(true);
  }

  public static void enableTabs() {
    MainView.tabbedPaneMain.setEnabled(true);
  }

  public static void enableZoomIn() {
    jMenuItemZoomIn.setEnabled(true);
  }

  /**
   * Closes the table: the view tabs go (a later Filter builds them anew) and the text is cleared.
   */
  public void fileClose(String name) {
    // The Data tab is selected before the view tabs go, so the selection never rests on a tab
    // being removed. Tabs are removed at index 1 until only Data is left; for example, four tabs
    // take three removals. The tab pane stays disabled until enableTabs is called, and name is
    // used only in the status message.
    if (finder != null) finder.dispose();
    MainView.tabbedPaneMain.setSelectedComponent(MainView.fileView);
    while (MainView.tabbedPaneMain.getTabCount() > 1) {
      MainView.tabbedPaneMain.removeTabAt(1);
    }
    MainView.tabbedPaneMain.setEnabled(false);
    // getText is raised around setText so that clearing the text neither marks it dirty nor
    // records an undo edit.
    getText = true;
    jTextAreaRNA.setText("");
    getText = false;
    undoManager.discardAllEdits();
    dirty = false;
    disableTableItems();
    disableUndo();
    disableRedo();
    currFileName = untitled;
    setTitle(title);
    statusBar.setText("Closed " + name);
  }

  /**
   * Opens a table with P/A/M calls, or imports one with values only.
   */
  void fileOpen(boolean imp) {
    jFileChooserRNA.setDialogTitle(imp ? "Import..." : "Open...");
    jFileChooserRNA.rescanCurrentDirectory();
    // Cancelling the chooser leaves the current file open.
    if (JFileChooser.APPROVE_OPTION != jFileChooserRNA.showOpenDialog(this)) return;
    openFile(jFileChooserRNA.getSelectedFile().getPath(), imp);
  }

  /**
   * The whole Data text. alignACE uses it as a gene list, and motifSites searches it for AlignACE
   * results.
   */
  public static String getData() {
    return jTextAreaRNA.getText();
  }

  /**
   * Splits the AlignACE results in the Data tab into motif blocks and shows the one chosen.
   */
  void motifSites() {
    // Each block runs from a "Motif" to the end of the line holding the next "MAP Score:", or to
    // the end of the text when that line has no newline. Scanning then resumes after the block.
    // Because the cut text starts with "Motif", end is always past position 0, so the loop always
    // advances. For example, "Motif 1 ... MAP Score: 5.2\nMotif 2 ... MAP Score: 3.1" gives two
    // blocks, and the second ends at the end of the text.
    ArrayList blocks = new ArrayList();
    String data = getData();
    while (data.indexOf("Motif") != -1 && data.indexOf("MAP Score:", data.indexOf("Motif")) != -1) {
      data = data.substring(data.indexOf("Motif"));
      int end = data.indexOf("\n", data.indexOf("MAP Score:"));
      if (end == -1) end = data.length();
      blocks.add(data.substring(0, end));
      data = data.substring(end);
    }
    if (blocks.size() == 0) {
      JOptionPane.showMessageDialog(this, "No AlignACE motifs in the Data tab", "Motif sites", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    // The open FastaFrames are counted before and after the chooser. A higher count means the
    // chooser opened one.
    int shown = fastaFrames();
    GUIutilities.centerWindow(new MotifChooser(this, blocks));
    // the new FastaFrame enables the item again when it closes
    if (fastaFrames() > shown) jMenuItemFormat.setEnabled(false);
  }

  /**
   * Frame.getFrames also lists frames that have been disposed, so only displayable ones are
   * counted.
   */
  static int fastaFrames() {
    int n = 0;
    Frame[] frames = Frame.getFrames();
    for (int i = 0; i < frames.length; i++) {
      if (frames[i] instanceof FastaFrame && frames[i].isDisplayable()) n++;
    }
    return n;
  }

  /**
   * Reads the file into the Data tab; imp tells whether it holds values only.
   */
  void openFile(String fileName, boolean imp) {
    try {
      File file = new File(fileName);
      // The buffer is sized from the file's length in bytes. That is at least the number of
      // characters read, because a multi-byte character yields one char. The text is therefore
      // built from chars_read, not from size; for example, 10 bytes holding one two-byte character
      // give 9 chars.
      int size = (int) file.length();
      int chars_read = 0;
      FileReader in = new FileReader(file);
      char[] data = new char[size];
      while (in.ready())
        chars_read += in.read(data, chars_read, size - chars_read);
      in.close();
      // The file is read completely before the old table is closed, so a read failure leaves the
      // current file open. fileClose runs only when view tabs exist; otherwise the text is simply
      // replaced.
      if (MainView.tabbedPaneMain.getTabCount() > 1) fileClose(currFileName);
      getText = true;
      jTextAreaRNA.setText(RnaTable.cleanText(new String(data, 0, chars_read)));
      // The caret goes to the start so the view opens at the top of the file.
      jTextAreaRNA.setCaretPosition(0);
      getText = false;
      undoManager.discardAllEdits();
      disableUndo();
      disableRedo();
      dirty = false;
      currFileName = fileName;
      // Both flags are stored now and read later, when the Filter dialog builds the table.
      RnaTable.imp = imp;
      RnaTable.nodesc = !jCheckBoxMenuItemDesc.isSelected();
      enableFilter();
      enableClose();
      setTitle(title + " - " + fileName);
      statusBar.setText("Opened " + fileName);
    }
    catch (IOException e) {
      JOptionPane.showMessageDialog(this, "Can't open file " + fileName, "Error!", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * False only when the file exists and the user does not want to overwrite it.
   */
  public boolean overWrite(String fileName) {
    // Without an existing file there is no question, and the save goes ahead.
    File file = new File(fileName);
    if (file.exists()) {
      if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(this,
          file.getName() + " exists. Overwrite?", "Confirm Save As",
          JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
        return false;
    }
    return true;
  }

  protected void processWindowEvent(WindowEvent e) {
    // The event is passed to the superclass first. Closing the window then ends the program
    // without a save question.
    super.processWindowEvent(e);
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      System.exit(0);
    }
  }

  void saveAs() {
    // The ".txt" ending suggests the current file's own name. currFileName and the title change
    // only after the write succeeds, so a failed save keeps the old name.
    String name = chooseSaveFile("Save As...", ".txt");
    if (name == null || !saveFile(name, mainView.rnaTable.saveAll())) return;
    currFileName = name;
    setTitle(title + " - " + name);
  }

  /**
   * Writes the text to the file; false when it can't be written.
   */
  boolean saveFile(String fileName, String text) {
    // FileWriter writes in the platform's default encoding and replaces any existing content of
    // the file.
    try {
      FileWriter out = new FileWriter(new File(fileName));
      out.write(text);
      out.close();
      jpb.setValue(100);
      statusBar.setText("Saved " + fileName);
      return true;
    }
    catch (IOException e) {
      JOptionPane.showMessageDialog(this, "Can't write to " + fileName, "Error!", JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Gives the Table and Map views the same row height, so their rows stay aligned.
   */
  static void setRowHeight(int height) {
    // Both tables must get the same height so their rows stay aligned.
    TableView.table.setRowHeight(height);
    MapView.table.setRowHeight(height);
  }
}
