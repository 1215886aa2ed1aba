/*
 * Runs each main-window job from its menu item, one test per job, using the GuiSupport helpers to
 * click, answer dialogs and wait. All tests share the one running program and its static state in
 * RnaFrame, RnaTable, MainView, TableView and MapView, which GuiSupport resets before each test.
 * Most tests open or import a file first and run Data > Filter before using the views, because
 * Table, Map and Graph exist only after a filter. Clicks that may open a modal dialog go through
 * click, which does not wait; the test then waits on a window, a dialog, the status bar or the
 * selected tab.
 */
package edu.berkeley.rna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.berkeley.rna.cluster.Cluster;
import edu.berkeley.rna.color.ColorValue;
import edu.berkeley.rna.fields.DecimalField;
import edu.berkeley.rna.help.HelpTopics;
import edu.berkeley.rna.help.LicenseDialog;
import edu.berkeley.rna.tools.RnaFinder;
import edu.berkeley.rna.tools.Sequence;
import edu.berkeley.rna.view.MainView;
import edu.berkeley.rna.view.MapColorsDialog;
import edu.berkeley.rna.view.MapView;
import edu.berkeley.rna.view.RnaXYDataSource;
import edu.berkeley.rna.view.SortDataDialog;
import edu.berkeley.rna.view.TableView;
import edu.berkeley.rna.view.TextFieldRna;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JRadioButton;

import org.junit.Test;

/**
 * Each job of the main window, run from its menu item as a user would.
 */
public class MainWindowJobsTest extends GuiSupport {

  /** Values only, no calls: control and two experiments. */
  static final String VALUES =
      "a1\tup\t100\t400\t100\n"
    + "a2\tflat\t100\t110\t90\n"
    + "a3\tdown\t300\t100\t290\n";

  /**
   * Open shows the file text unchanged and keeps its path; imp stays false because Open was used
   * rather than Import; Sort stays off until a filter has built the views.
   */
  @Test
  public void openShowsTheTableAsTextAndAllowsFiltering() throws Exception {
    File f = open(GENES, false);
    assertEquals(GENES, RnaFrame.getData());
    assertEquals(f.getPath(), RnaFrame.currFileName);
    assertFalse(RnaTable.imp);
    assertTrue(RnaFrame.jMenuItemFilter.isEnabled());
    assertFalse(RnaFrame.jMenuItemSort.isEnabled());
  }

  /**
   * filter() uses threshold 2.5, one P call and no exclusion experiment; the four tabs are Data
   * plus the three views.
   */
  @Test
  public void filterBuildsTheViewsWithFoldChanges() throws Exception {
    open(GENES, false);
    filter();
    assertEquals(4, MainView.tabbedPaneMain.getTabCount());
    assertEquals("Table", MainView.tabbedPaneMain.getTitleAt(1));
    assertEquals("Map", MainView.tabbedPaneMain.getTitleAt(2));
    assertEquals("Graph", MainView.tabbedPaneMain.getTitleAt(3));
    assertEquals("Gene number before filtering: 8. After filtering: 6.", RnaFrame.statusBar.getText());
    // g3 has no P call, g6 changes too little; the order is by largest fold change
    assertEquals("g5 g7 g8 g4 g1 g2", ids());
    // Row 0 is g5: 400 / 80 gives 5.0 and 390 / 80 gives 4.875, with the control in column 2.
    assertEquals("5.0", RnaTable.getSelectedValueAt(0, 3));
    assertEquals("4.875", RnaTable.getSelectedValueAt(0, 4));
    // Row 1 is g7, whose 60 to 20 drop shows as -3.0, the ratio with a minus sign.
    assertEquals("-3.0", RnaTable.getSelectedValueAt(1, 3));
    assertTrue(RnaFrame.jMenuItemSort.isEnabled());
    assertTrue(RnaFrame.jMenuExport.isEnabled());
  }

  @Test
  public void filterAgainWithAnExclusionExperimentReloadsTheTable() throws Exception {
    open(GENES, false);
    // first with a larger minimal difference, which the next filter lowers to 14 again
    TextFieldRna first = fillFilter("2.5", "1", 0, null);
    // Field 3 holds the minimal difference, matching the index of "14" in fillFilter's values
    // array.
    onEdt(() -> find(first, JTextField.class).get(3).setText("100"));
    runFilter(first);
    // keep genes whose experiment 2 changes by at least the fold change threshold
    filter("2.5", "1", 2, "EE FC < FCT");
    assertEquals(4, MainView.tabbedPaneMain.getTabCount());
    assertEquals("Gene number before filtering: 6. After filtering: 4.", RnaFrame.statusBar.getText());
    // ordered by the fold change of experiment 2
    assertEquals("g5 g1 g7 g2", ids());
    // noise 300 x 5 raises the minimal difference to 1500, written so that OK reads it back
    TextFieldRna noisy = fillFilter("2.5", "1", 0, null);
    onEdt(() -> find(noisy, JTextField.class).get(0).setText("300"));
    // The noise field times the default factor 5, 300 x 5, gives 1500 in field 3 before OK is
    // pressed.
    assertEquals(1500, ((DecimalField) find(noisy, JTextField.class).get(3)).getValue(), 0);
    // Cancel leaves the views from the previous filter in place.
    onEdt(button(noisy, "Cancel")::doClick);
  }

  @Test
  public void filterRefusesCriteriaOutOfRange() throws Exception {
    open(GENES, false);
    // Each refused case shows a message and builds no views, so only the Data tab remains at the
    // end.
    click(button(fillFilter("1.2", "1", 0, null), "OK"));
    assertTrue(message().startsWith("Minimal Fold Change Threshold"));
    click(button(fillFilter("2.5", "4", 0, null), "OK"));
    assertTrue(message().startsWith("Number of Present Transcripts"));
    // With three experiments, exclusion experiment numbers range from 2 to 3; 4 is refused.
    click(button(fillFilter("2.5", "1", 4, "EE FC > EE FCT"), "OK"));
    assertEquals("EE Number is out of range (2 - 3)", message());
    assertEquals(1, MainView.tabbedPaneMain.getTabCount());
  }

  @Test
  public void importReadsValuesWithoutCalls() throws Exception {
    // a1 keeps 400 / 100 = 4.0 and a3 keeps 300 / 100 shown as -3.0; a2 changes at most 1.1-fold
    // and is dropped.
    open(VALUES, true);
    assertTrue(RnaTable.imp);
    TextFieldRna d = fillFilter("2.5", "1", 4, "EE FC > EE FCT");
    click(button(d, "OK"));
    // With three value columns and no calls, the exclusion range is still 2 to 3.
    assertEquals("EE Number is out of range (2 - 3)", message());
    onEdt(button(d, "Cancel")::doClick);
    filter();
    assertEquals("a1 a3", ids());
    assertEquals("4.0", RnaTable.getSelectedValueAt(0, 3));
    assertEquals("-3.0", RnaTable.getSelectedValueAt(1, 3));
  }

  @Test
  public void withoutTheDescriptionColumnValuesStartAtColumnOne() throws Exception {
    // Unticking the description column before opening sets RnaTable.nodesc, so values start at
    // column 1.
    RnaFrame.jCheckBoxMenuItemDesc.setSelected(false);
    open("up1\t100\t300\t500\t700\n"
       + "flat\t100\t700\t100\t300\n"
       + "down\t700\t175\t116.666667\t87.5\n"
       + "up2\t100\t310\t520\t720\n", true);
    assertTrue(RnaTable.nodesc);
    filter();
    assertEquals("Exp1", MapView.table.getColumnName(1));
    // up2 sorts first: 310 / 100 gives 3.1 in column 2, with the control as Exp1 in column 1.
    assertEquals("3.1", RnaTable.getSelectedValueAt(0, 2));
    // the graph has a point for the control and each experiment
    assertEquals(4, new RnaXYDataSource().getItemCount(0));
    // Point 3 of up2 is 720 / 100 = 7.2.
    assertEquals(7.2, new RnaXYDataSource().getYValue(0, 3).doubleValue(), 0);
    // The exported header has no Description column when there are no descriptions.
    assertEquals("OligoID\tExp1\tExp2\tExp3\tExp4\n", firstLines(RnaTable.exportToEpclust(), 1));
    cluster("Negative Pearson Correlation");
    assertEquals("up2 down", ids().substring(0, 8));
  }

  @Test
  public void editingTheDataTextCanBeUndoneAndRedone() throws Exception {
    open(GENES, false);
    final JTextArea text = RnaFrame.jTextAreaRNA;
    onEdt(() -> text.select(0, 3));
    // Cut turns on only after the selection event is handled, so the test waits for it.
    waitFor("Cut enabled", RnaFrame.jMenuItemCut::isEnabled);
    // Cutting characters 0 to 3 removes "g1\t", which Redo removes again and Paste puts back.
    onEdt(RnaFrame.jMenuItemCut::doClick);
    assertEquals(GENES.substring(3), text.getText());
    assertTrue(RnaFrame.dirty);
    onEdt(RnaFrame.jMenuItemUndo::doClick);
    assertEquals(GENES, text.getText());
    onEdt(RnaFrame.jMenuItemRedo::doClick);
    assertEquals(GENES.substring(3), text.getText());
    onEdt(RnaFrame.jMenuItemPaste::doClick);
    assertEquals(GENES, text.getText());
    onEdt(() -> text.select(3, 9));
    // Characters 3 to 9 are "kinase"; after Clear, pasting the copied text leaves only that word.
    onEdt(RnaFrame.jMenuItemCopy::doClick);
    onEdt(RnaFrame.jMenuItemSelectAll::doClick);
    assertEquals(GENES, text.getSelectedText());
    onEdt(RnaFrame.jMenuItemClear::doClick);
    assertEquals("", text.getText());
    onEdt(RnaFrame.jMenuItemPaste::doClick);
    assertEquals("kinase", text.getText());
  }

  @Test
  public void aGeneSelectedInOneViewIsSelectedInTheOthersAndGraphed() throws Exception {
    open(GENES, false);
    filter();
    // Row 2 of the filtered order is g8, so the table selects row 2 and the graph plots g8, with
    // 200 / 40 = 5.0 as its point 2.
    press(MapView.table, 2, 1);
    assertEquals(2, TableView.table.getSelectedRow());
    assertEquals("g8", new RnaXYDataSource().getSeriesName(0));
    assertEquals(5.0, new RnaXYDataSource().getYValue(0, 2).doubleValue(), 0);
    // a double click on the table shows the map, and back
    press(TableView.table, 3, 2);
    assertEquals(2, MainView.tabbedPaneMain.getSelectedIndex());
    assertEquals(3, MapView.table.getSelectedRow());
    press(MapView.table, 3, 2);
    assertEquals(1, MainView.tabbedPaneMain.getSelectedIndex());
  }

  @Test
  public void deletingGenesKeepsTheViewsAligned() throws Exception {
    open(GENES, false);
    filter();
    select(1);
    // Row 1 is g7; the table's Delete item removes it from every view.
    press(TableView.table, 1, 1);
    onEdt(TableView.jMenuItemDelete::doClick);
    assertEquals("g5 g8 g4 g1 g2", ids());
    assertEquals("Gene number before: 8. After: 5.", RnaFrame.statusBar.getText());
    select(2);
    // After the delete, row 4 is g2, the bottom gene, which Clear on the map removes.
    press(MapView.table, 4, 1);
    assertTrue(RnaFrame.jMenuItemClear.isEnabled());
    onEdt(RnaFrame.jMenuItemClear::doClick);
    assertEquals("g5 g8 g4 g1", ids());
    // the bottom gene went; the Table tab opens without failing on it
    select(1);
    select(0);
    // The Data text is rebuilt from the four genes left.
    assertEquals(4, RnaFrame.getData().split("\n").length);
  }

  @Test
  public void sortOrdersByAbsoluteOrRelativeFoldChange() throws Exception {
    open(GENES, false);
    filter();
    sort("Absolute");
    // g2's 200 to 50 drop, -4.0, outranks g1's 100 to 300 rise, 3.0, only when absolute values are
    // compared.
    assertEquals("g5 g7 g8 g4 g2 g1", ids());
    sort("Relative");
    assertEquals("g5 g7 g8 g4 g1 g2", ids());
  }

  @Test
  public void clusterPlacesTheClosestGeneNextToTheFirst() throws Exception {
    // fold changes: up2 1 3.1 5.2 7.2, up1 1 3 5 7, flat 1 7 1 3, down 1 -3 -5 -7
    open("up1\ta\t100\t300\t500\t700\n"
       + "flat\tb\t100\t700\t100\t300\n"
       + "down\tc\t700\t175\t116.666667\t87.5\n"
       + "up2\td\t100\t310\t520\t720\n", true);
    filter();
    assertEquals("up2 up1 flat down", ids());
    cluster("Negative Pearson Correlation");
    // Only the first two ids are checked: the first gene and the one clustering placed next to it.
    assertEquals("up2 down", ids().substring(0, 8));
    cluster("Positive Pearson Correlation");
    assertEquals("up2 up1", ids().substring(0, 7));
    cluster("Negative Difference Score");
    assertEquals("up2 down", ids().substring(0, 8));
    cluster("Absolute Pearson Correlation");
    assertEquals("up2 up1", ids().substring(0, 7));
    cluster("Negative Difference Score");
    cluster("Positive Difference Score");
    assertEquals("up2 up1", ids().substring(0, 7));
    // started from the Data tab, the text's edits are clustered with the rest
    select(0);
    // Edits made to the Data text before clustering from tab 0 must reach RnaTable.allData.
    onEdt(() -> RnaFrame.jTextAreaRNA.setText(RnaFrame.getData().replace("\tb\t", "\tedited\t")));
    runCluster("Positive Difference Score");
    assertTrue(RnaTable.allData, RnaTable.allData.contains("flat\tedited\t"));
  }

  @Test
  public void saveAndSaveAsWriteTheTable() throws Exception {
    File f = open(GENES, false);
    filter();
    File other = new File(dir, "saved.txt");
    click(RnaFrame.jMenuItemSaveAs);
    choose(other);
    waitFor("save as", () -> other.exists());
    String expected = line(GENES, 4) + line(GENES, 6) + line(GENES, 7) + line(GENES, 3) + line(GENES, 0) + line(GENES, 1);
    assertEquals(expected, read(other));
    assertEquals(other.getPath(), RnaFrame.currFileName);
    select(1);
    press(TableView.table, 0, 1);
    onEdt(TableView.jMenuItemDelete::doClick);
    onEdt(RnaFrame.jMenuItemSave::doClick);
    // Save then rewrites the new file without g5, the deleted row 0; the opened file keeps its
    // text.
    assertEquals(expected.substring(expected.indexOf('\n') + 1), read(other));
    assertEquals(GENES, read(f));
    assertFalse(save(RnaFrame.jMenuItemExportGC, "gcsaved.txt").contains("g5"));
    click(RnaFrame.jMenuItemSaveAs);
    // A path inside a directory that does not exist cannot be written, so a message is shown.
    choose(new File(dir, "missing/saved.txt"));
    assertTrue(message().startsWith("Can't write to"));
    // Save As goes on once the message is closed
    onEdt(() -> { });
    // The current file name stays the last file that was saved.
    assertEquals(other.getPath(), RnaFrame.currFileName);
  }

  @Test
  public void saveFoldChangesAndExportsWriteTheirFormats() throws Exception {
    open(GENES, false);
    filter();
    // Fold changes are saved as id, description, then one value per column, with the control as
    // 1.0.
    assertEquals("g5\theat shock protein\t1.0\t5.0\t4.875\n", firstLines(save(RnaFrame.jMenuItemSaveFC, "fc.txt"), 1));
    // The GC export starts with three empty lines, puts the description before the id and writes
    // each value before its call, ending with a tab.
    assertEquals("\n\n\nheat shock protein\tg5\t80\tM\t400\tP\t390\tP\t\n", firstLines(save(RnaFrame.jMenuItemExportGC, "gc.txt"), 4));
    assertEquals("g5\t1.0\t5.0\t4.875\n", firstLines(save(RnaFrame.jMenuItemJExpress, "je.txt"), 1));
    String cluster = save(RnaFrame.jMenuItemCluster, "cluster.txt");
    assertEquals("OligoID\tDescription\tExp1\tExp2\tExp3\ng5\theat shock protein\t1.0\t5.0\t4.875\n", firstLines(cluster, 2));
    // A header line and six genes make seven lines.
    assertEquals(7, cluster.split("\n").length);
    // calls without descriptions: each name follows an empty description
    onEdt(() -> RnaFrame.jCheckBoxMenuItemDesc.setSelected(false));
    // The pattern matches only lowercase text between tabs, so descriptions go while the uppercase
    // calls and the numbers stay.
    open(GENES.replaceAll("\t[a-z ]+\t", "\t"), false);
    filter();
    assertEquals("\n\n\n\tg5\t80\tM\t400\tP\t390\tP\t\n", firstLines(save(RnaFrame.jMenuItemExportGC, "gcnodesc.txt"), 4));
  }

  @Test
  public void findSelectsTextOnTheDataTabAndGenesInTheViews() throws Exception {
    open(GENES, false);
    // "PHOSPH" finds "phosph", so the text search ignores case.
    find("PHOSPH");
    waitFor("text found", () -> "phosph".equals(RnaFrame.jTextAreaRNA.getSelectedText()));
    filter();
    select(2);
    RnaFinder finder = find("peroxidase");
    // peroxidase is g8, row 2 in both tables.
    waitFor("gene found", () -> TableView.table.getSelectedRow() == 2 && MapView.table.getSelectedRow() == 2);
    assertEquals("Find next", button(finder, "Find next").getText());
    // the last gene, then past it
    onEdt(() -> find(finder, JTextField.class).get(0).setText("phosphatase"));
    onEdt(button(finder, "Find next")::doClick);
    // phosphatase is g2, the last of the six rows; the check also waits until no FindThread runs.
    waitFor("last gene found", () -> TableView.table.getSelectedRow() == 5 && !running("FindThread"));
    click(button(finder, "Find next"));
    assertEquals("Reached the end of file. No more occurences of phosphatase.", message());
    // Searching past the end keeps the last match selected.
    waitFor("last gene again", () -> TableView.table.getSelectedRow() == 5 && !running("FindThread"));
  }

  @Test
  public void closeThenOpenAnotherFileAndFilterAgain() throws Exception {
    open(GENES, false);
    // No gene reaches a 6-fold change, because the largest is 5.0, so the table ends empty.
    filter("6", "1", 0, null);
    assertEquals("Gene number before filtering: 8. After filtering: 0.", RnaFrame.statusBar.getText());
    // filtering again finds no rows to read, and ends with no genes
    click(button(fillFilter("2.5", "1", 0, null), "OK"));
    // Filtering the empty table shows a message and then reports zero genes.
    assertEquals("No rows! Can't load data...", message());
    waitFor("filtering", () -> RnaFrame.statusBar.getText().equals("Gene number before filtering: 0. After filtering: 0."));
    select(1);
    onEdt(RnaFrame.jMenuItemClose::doClick);
    assertEquals(1, MainView.tabbedPaneMain.getTabCount());
    assertEquals("", RnaFrame.getData());
    assertEquals("untitled.txt", RnaFrame.currFileName);
    assertFalse(RnaFrame.jMenuItemSave.isEnabled());
    assertFalse(RnaFrame.jMenuItemFilter.isEnabled());
    // After Close, a new import filters from scratch and rebuilds all four tabs.
    open(VALUES, true);
    filter();
    assertEquals(4, MainView.tabbedPaneMain.getTabCount());
    assertEquals("a1 a3", ids());
  }

  @Test
  public void zoomChangesTheRowHeightOfBothViews() throws Exception {
    open(GENES, false);
    filter();
    int normal = TableView.table.getRowHeight();
    onEdt(RnaFrame.jMenuItemZoomIn::doClick);
    // Zoom In doubles the row height in both the table and the map, and Zoom Out halves it again.
    assertEquals(2 * normal, TableView.table.getRowHeight());
    assertEquals(2 * normal, MapView.table.getRowHeight());
    onEdt(RnaFrame.jMenuItemZoomOut::doClick);
    assertEquals(normal, MapView.table.getRowHeight());
    assertTrue(RnaFrame.jMenuItemZoomIn.isEnabled());
  }

  @Test
  public void highlightClearsAndRestoresTheSelectedGene() throws Exception {
    open(GENES, false);
    filter();
    press(MapView.table, 3, 1);
    onEdt(RnaFrame.jCheckBoxMenuItemHighlight::doClick);
    // Turning highlighting on clears the selection in both views; turning it off selects row 3
    // again.
    assertEquals(-1, TableView.table.getSelectedRow());
    assertEquals(-1, MapView.table.getSelectedRow());
    onEdt(RnaFrame.jCheckBoxMenuItemHighlight::doClick);
    assertEquals(3, TableView.table.getSelectedRow());
    assertEquals(3, MapView.table.getSelectedRow());
  }

  @Test
  public void mapColorsChangeTheColorOfUpregulation() throws Exception {
    click(frame.jMenuItemMapColors);
    MapColorsDialog d = window(MapColorsDialog.class);
    JComboBox up = find(d, JComboBox.class).get(0);
    onEdt(() -> up.setSelectedIndex(2));
    onEdt(button(d, "OK")::doClick);
    // Item 2 of the upregulation combo box sets ColorValue.up to -1.
    assertEquals(-1, ColorValue.up);
    // ColorValue.up is static and outlives this test, so it is set to 1 afterwards.
    ColorValue.up = 1;
  }

  @Test
  public void dnaSequenceReverseComplements() throws Exception {
    click(frame.jMenuItemSequence);
    Sequence s = window(Sequence.class);
    onEdt(() -> find(s, JTextArea.class).get(0).setText("aTgC".repeat(300)));
    onEdt(button(s, "Reverse Complement")::doClick);
    JTextArea result = find(s, JTextArea.class).get(1);
    // Reversing "aTgC" gives "CgTa", and complementing each base while keeping its case gives
    // "GcAt".
    assertEquals("GcAt".repeat(300), result.getText());
    // the area grows with the wrapped text, so its scroll pane reaches the end
    onEdt(() -> {
      try {
        // Position 1200 is the end of the 1200-character result; its bottom must lie within the
        // area's height.
        assertTrue(result.modelToView2D(1200).getMaxY() <= result.getHeight());
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
  }

  @Test
  public void helpShowsTheGuideAndTheReadMe() throws Exception {
    click(frame.jMenuItemGuide);
    HelpTopics help = window(HelpTopics.class);
    JTextPane guide = find(help, JTextPane.class).get(0);
    waitFor("guide", () -> guide.getText().contains("Filtering"));
    onEdt(button(help, "OK")::doClick);
    // OK hides the guide before the read-me is opened.
    assertFalse(help.isShowing());
    click(frame.jMenuItemReadme);
    JTextPane readme = find(window(LicenseDialog.class), JTextPane.class).get(0);
    waitFor("read me", () -> readme.getText().contains("Read Me First"));
  }

  static String line(String text, int n) {
    return text.split("\n")[n] + "\n";
  }

  /**
   * Walks to the character after each of the first n newlines; for example, n 2 on "a\nb\nc" gives
   * "a\nb\n".
   */
  static String firstLines(String text, int n) {
    int end = 0;
    for (int i = 0; i < n; i++) end = text.indexOf('\n', end) + 1;
    return text.substring(0, end);
  }

  /**
   * Saves through a menu item and a file chooser, waits until the status bar reports this exact
   * path, and returns what was written.
   */
  static String save(javax.swing.AbstractButton item, String name) throws Exception {
    File f = new File(dir, name);
    click(item);
    choose(f);
    waitFor(name, () -> RnaFrame.statusBar.getText().equals("Saved " + f.getPath()));
    return read(f);
  }

  /**
   * Sends a single mouse press two pixels inside the row's first cell; clicks sets the click
   * count, so 2 reads as a double click.
   */
  static void press(final JTable table, final int row, final int clicks) throws Exception {
    onEdt(() -> {
      java.awt.Rectangle r = table.getCellRect(row, 0, true);
      table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
          r.x + 2, r.y + 2, clicks, false, MouseEvent.BUTTON1));
    });
  }

  /**
   * Sorting runs from the Table tab; the job ends by showing the map, which is what the wait
   * watches for.
   */
  static void sort(String order) throws Exception {
    select(1);
    click(RnaFrame.jMenuItemSort);
    SortDataDialog d = window(SortDataDialog.class);
    onEdt(() -> find(d, JComboBox.class).get(0).setSelectedItem(order));
    onEdt(button(d, "OK")::doClick);
    waitFor("sort", () -> MainView.tabbedPaneMain.getSelectedComponent() == MainView.mapView);
  }

  /**
   * Clusters from the Table tab; runCluster alone keeps whichever tab is showing.
   */
  static void cluster(String order) throws Exception {
    select(1);
    runCluster(order);
  }

  /** Data > Cluster... from the tab now showing. */
  static void runCluster(String order) throws Exception {
    click(RnaFrame.jMenuItemClusterData);
    Cluster d = window(Cluster.class);
    onEdt(button(d, order)::doClick);
    // The order is picked with its radio button, and the check confirms it is selected before OK.
    assertTrue(((JRadioButton) button(d, order)).isSelected());
    onEdt(button(d, "OK")::doClick);
    waitFor("cluster", () -> MainView.tabbedPaneMain.getSelectedComponent() == MainView.mapView);
  }

  static RnaFinder find(String what) throws Exception {
    RnaFinder old = RnaFrame.finder;
    click(frame.jMenuItemFind);
    // The old finder is kept so the wait sees a new Find dialog rather than one left from a
    // previous search.
    waitFor("find dialog", () -> RnaFrame.finder != old && RnaFrame.finder.isShowing());
    RnaFinder finder = RnaFrame.finder;
    onEdt(() -> find(finder, JTextField.class).get(0).setText(what));
    onEdt(button(finder, "Find")::doClick);
    return finder;
  }
}
