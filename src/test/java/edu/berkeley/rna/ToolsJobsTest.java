/*
 * Drives the Tools jobs of the main window from start to finish: annotation loading, update and
 * download, the gene page sent to the browser, the EPCLUST upload, upstream sequence export,
 * AlignACE runs and the motif windows built from their results. The class setup starts the server
 * from stubs/web on a free port and sets the JVM proxy properties to it, so every URL the
 * application opens goes to that local process. Some tests swap the proxy port to a socket of
 * their own for a while and restore it in a finally block. Browser launches are checked through
 * the file named by XDG_OPEN_LOG, and results through the windows and dialogs each job opens.
 */
package edu.berkeley.rna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.berkeley.rna.align.FastaFrame;
import edu.berkeley.rna.align.MotifChooser;
import edu.berkeley.rna.align.MotifTable;
import edu.berkeley.rna.align.TWindow;
import edu.berkeley.rna.tools.GeneDescription;
import edu.berkeley.rna.tools.GeneLink;
import edu.berkeley.rna.tools.UpstreamLengthDialog;
import edu.berkeley.rna.util.ProgressBar;
import edu.berkeley.rna.view.MainView;
import edu.berkeley.rna.view.MapView;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Tools jobs, run from the main window against the stand-ins: the web stand-in as the HTTP
 * proxy, the AlignACE program stand-in, and the browser stand-in first on PATH.
 */
public class ToolsJobsTest extends GuiSupport {

  /** The genes of the README example; two descriptions carry a gene code. */
  static final String TABLE =
      "261585_at\tNAC domain protein #At1g01010#\tP\t100\tP\t300\tA\t90\n"
    + "261568_at\tAP2 domain transcription factor #AT1G01030#\tP\t200\tP\t50\tP\t210\n"
    + "262229_at\tdicer-like 1\tA\t10\tA\t12\tA\t11\n"
    + "245151_at\tethylene-responsive factor\tP\t150\tP\t160\tP\t600\n"
    + "267028_at\tWRKY DNA-binding protein 33\tM\t80\tP\t400\tP\t390\n"
    + "253122_at\tthaumatin protein\tP\t500\tP\t480\tP\t520\n"
    + "251139_at\tferritin 1\tP\t60\tA\t20\tP\t300\n"
    + "265499_at\tUDP-glycosyltransferase\tP\t40\tP\t45\tM\t200\n";
  /**
   * Absolute, so the path typed into the program location field names the script whatever the
   * working directory is, including while a test has changed user.dir.
   */
  static final String PROGRAM = new File("stubs/AlignACE").getAbsolutePath();
  /**
   * With the proxy properties set, a request to this URL reaches the local server and not the
   * named host.
   */
  static final String SERVER = "http://alignace.example/alignace";
  /**
   * XDG_OPEN_LOG must be set: new File(null) throws NullPointerException, which would fail the
   * class as it loads.
   */
  static final File BROWSER = new File(System.getenv("XDG_OPEN_LOG"));

  /**
   * The server process, started once for the class and destroyed after its last test.
   */
  static Process web;

  @BeforeClass
  public static void startWebStandIn() throws Exception {
    // Binding port 0 has the OS pick a free port; the socket is closed at once so the child
    // process can bind that same number.
    ServerSocket free = new ServerSocket(0);
    int port = free.getLocalPort();
    free.close();
    // Runs the server's single source file with the java launcher, sharing this process's output
    // streams so its messages show in the test log.
    web = new ProcessBuilder("java", "stubs/web/StandInServer.java", String.valueOf(port)).inheritIO().start();
    // The child has to start and bind before requests can succeed, so this polls until a plain TCP
    // connection to the port is accepted.
    waitFor("web stand-in", () -> {
      try (Socket s = new Socket("127.0.0.1", port)) {
        return true;
      } catch (Exception e) {
        return false;
      }
    });
    // From here on, HTTP connections opened in this JVM go through the local server as a proxy,
    // whatever host their URL names.
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(port));
    // The name ends in ".1"; the upstream test strips that last character and checks only the
    // "upstream.log." prefix in the reported log name.
    RnaFrame.logFileName = new File(dir, "upstream.log.1").getPath();
  }

  @AfterClass
  public static void stopWebStandIn() {
    // Clearing the proxy properties sends later test classes in the same JVM straight to the hosts
    // they name.
    web.destroy();
    System.clearProperty("http.proxyHost");
    System.clearProperty("http.proxyPort");
  }

  /**
   * Column 1 of the selected-rows table holds the gene description; the row index comes from
   * row(id).
   */
  static String description(int row) {
    return RnaTable.getSelectedValueAt(row, 1).toString();
  }

  /**
   * Writes the file into the test folder, opens it through the Load descriptions item and then
   * waits, since the Update item is enabled only once the descriptions are read.
   */
  static void loadDescriptions(String text) throws Exception {
    File f = write("descriptions.txt", text);
    click(frame.jMenuItemLoadDesc);
    choose(f);
    // the chooser's listener reads the file before the last event of the wait runs
    waitFor("descriptions", () -> RnaFrame.jMenuItemUpdate.isEnabled());
  }

  /**
   * Waits until the progress window has gone, a tab other than the first is selected and the
   * gene's row shows the expected text; each condition alone can hold before the update has
   * landed.
   */
  static void update(String id, String expected) throws Exception {
    onEdt(RnaFrame.jMenuItemUpdate::doClick);
    waitFor("update", () -> !progressShowing() && MainView.tabbedPaneMain.getSelectedIndex() > 0
        && expected.equals(description(row(id))));
  }

  /**
   * Window.getWindows also lists windows that are hidden, so only a ProgressBar that is showing
   * counts as a job still running.
   */
  static boolean progressShowing() {
    for (Window w : Window.getWindows()) {
      if (w instanceof ProgressBar && w.isShowing()) return true;
    }
    return false;
  }

  /**
   * Linear scan of column 0 for an exact id; returns -1 when the gene is not among the selected
   * rows.
   */
  static int row(String id) {
    for (int i = 0; i < RnaTable.getNumberOfSelectedRows(); i++) {
      if (RnaTable.getSelectedValueAt(i, 0).equals(id)) return i;
    }
    return -1;
  }

  /**
   * A three-column file gives id, gene code and description, and the third column replaces the
   * table's description.
   */
  @Test
  public void descriptionsOfAThreeColumnFileAreCopiedIntoTheTable() throws Exception {
    open(TABLE, false);
    filter();
    loadDescriptions("267028_at\tAt2g38470\tWRKY33 transcription factor\n261568_at\tAt1g01030\tRAV1\n");
    // started from the Data tab, the update shows in its text and stays when a view reloads it
    select(0);
    onEdt(RnaFrame.jMenuItemUpdate::doClick);
    // With the Data tab selected, completion is read from the Data text, because that is where
    // this update is written.
    waitFor("update", () -> !progressShowing() && RnaFrame.getData().contains("WRKY33 transcription factor"));
    // Switching to the first view reloads the table from the data, so the asserts below show that
    // the update persists.
    select(1);
    assertEquals("WRKY33 transcription factor", description(row("267028_at")));
    assertEquals("RAV1", description(row("261568_at")));
    // Genes absent from the file keep their original description.
    assertEquals("ferritin 1", description(row("251139_at")));
  }

  @Test
  public void descriptionsOfATwoColumnFileAreFetchedFromMips() throws Exception {
    // a code marker without its closing '#' runs to the end of the description
    open(TABLE.replace("#AT1G01030#", "#AT1G01030"), false);
    filter();
    // Two columns only, id and gene code, so the description has to be fetched from the web
    // service for each code.
    loadDescriptions("267028_at\tAt2g38470\n265499_at\tAt2g15490\n");
    select(0);
    // The fetched text is appended after the original description: "WRKY DNA-binding protein 33"
    // plus " Gene=At2g38470 | Product=... | Function=...".
    update("267028_at", "WRKY DNA-binding protein 33 Gene=At2g38470 | Product=WRKY DNA-binding protein 33 | Function=stress response; transcription");
    assertEquals("UDP-glycosyltransferase Gene=At2g15490 | Product=UDP-glycosyltransferase | Function=UNCLASSIFIED", description(row("265499_at")));
    // codes written in the description, in either case, are looked up too
    assertEquals("NAC domain protein #At1g01010# Gene=At1g01010 | Product=NAC domain containing protein 1 | Function=transcription; development", description(row("261585_at")));
    assertEquals("AP2 domain transcription factor #AT1G01030 Gene=AT1G01030 | Product=AP2 domain transcription factor | Function=transcription", description(row("261568_at")));
    // Ferritin has no code in the file or in its description, so it is left unchanged.
    assertEquals("ferritin 1", description(row("251139_at")));
  }

  @Test
  public void downloadSavesTheAnnotationsOfAllGenes() throws Exception {
    // No table is opened first; the download does not depend on loaded data, and the file saved
    // must match, byte for byte, the one the local server serves.
    click(RnaFrame.jMenuItemDownloadGD);
    File f = new File(dir, "annotations.txt");
    choose(f);
    assertEquals("Save annotations for all genes as " + f.getPath(), message());
    assertEquals(new String(Files.readAllBytes(new File("stubs/web/GeneDescription.txt").toPath())), read(f));
  }

  @Test
  public void closingTheDownloadsProgressWindowCancelsIt() throws Exception {
    // an annotation server that sends the second part of its file once the download is cancelled
    ServerSocket server = new ServerSocket(0);
    // firstPart is released once the first record has been sent; cancelled holds back the second
    // until the test has cancelled.
    CountDownLatch firstPart = new CountDownLatch(1);
    CountDownLatch cancelled = new CountDownLatch(1);
    Thread annotations = new Thread(() -> {
      try {
        // Two connections are served: first a size request, whose line contains "gdsize" and is
        // answered with "40", then the annotation file itself.
        for (int i = 0; i < 2; i++) {
          try (Socket s = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
            String request = in.readLine();
            // Reads up to the blank line that ends the request headers before answering.
            while (!in.readLine().isEmpty()) { }
            OutputStream out = s.getOutputStream();
            // HTTP/1.0 without Content-Length, so the body ends only when the socket closes at the
            // end of the try block.
            out.write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
            if (request.contains("gdsize")) {
              out.write("40\n".getBytes());
              // continue closes the size connection and goes on to accept the file request.
              continue;
            }
            out.write("261585_at\tAt1g01010\tNAC\n".getBytes());
            out.flush();
            firstPart.countDown();
            // Holding the second record here keeps the download open halfway through while the
            // progress window is closed.
            cancelled.await();
            out.write("261568_at\tAt1g01030\tAP2\n".getBytes());
          }
        }
      } catch (Exception e) {
      }
    });
    // Daemon, so a thread still blocked in accept or await cannot keep the JVM alive after the
    // test.
    annotations.setDaemon(true);
    annotations.start();
    // The class-wide port is kept so the finally block can point the proxy back at the shared
    // server.
    String port = System.getProperty("http.proxyPort");
    System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    try {
      click(RnaFrame.jMenuItemDownloadGD);
      // The progress window is closed only once data is known to be flowing, at most 20 seconds
      // later.
      assertTrue(firstPart.await(20, TimeUnit.SECONDS));
      close(window(ProgressBar.class));
      assertEquals("Are you sure you want to cancel download?", message());
      // the answer is taken once the progress window has gone
      waitFor("progress window closed", () -> !progressShowing());
      // The second record is released only after the cancel has taken effect, so the job sees the
      // cancel before more data arrives.
      cancelled.countDown();
      // no save dialog follows
      waitFor("download stopped", () -> !running("UpdateTaskAll"));
    } finally {
      // Closing the server socket makes a pending accept throw, which ends the serving thread
      // through its empty catch.
      System.setProperty("http.proxyPort", port);
      server.close();
    }
  }

  @Test
  public void theSelectedGenesAnnotationPageGoesToTheBrowser() throws Exception {
    open(TABLE, false);
    filter();
    // Deleting the log makes the first check below see only this test's launch.
    BROWSER.delete();
    MainWindowJobsTest.press(MapView.table, 4, 1);
    onEdt(RnaFrame.jButtonMIPS::doClick);
    // equals on the whole log asserts that exactly one URL was opened: without descriptions, the
    // table id itself is appended to the annotation URL.
    waitFor("browser", () -> browsed().equals(GeneDescription.url + "261585_at"));
    // with descriptions loaded the gene's code is looked up
    loadDescriptions("261585_at\tAt1g01010\tNAC\n");
    MainWindowJobsTest.press(MapView.table, 4, 1);
    onEdt(frame.jMenuItemMIPS::doClick);
    // The log now holds two lines, so only its last line is checked, and it names the gene code
    // from the loaded file, not the table id.
    waitFor("browser", () -> browsed().endsWith("\n" + GeneDescription.url + "At1g01010"));
  }

  /**
   * An unreadable or missing log gives "", so waitFor keeps polling instead of failing.
   */
  static String browsed() {
    try {
      return read(BROWSER).trim();
    } catch (Exception e) {
      return "";
    }
  }

  @Test
  public void epclustUploadsTheTableAndShowsTheDataset() throws Exception {
    // the upload is form-encoded, so '&' and '+' in a description reach the service unchanged
    open(TABLE.replace("WRKY DNA-binding protein 33", "WRKY33 & WRKY40 + DNA-binding protein"), false);
    filter();
    BROWSER.delete();
    MainWindowJobsTest.cluster("European Bioinformatics Institute (EBI) EPCLUST");
    // Only the fixed start of the dataset URL is checked, since the dataset name follows it.
    waitFor("browser", () -> browsed().startsWith("http://ep.ebi.ac.uk/EP/EPCLUST/?SHOW_SELECT_DATA=yes&ORGANISM=Uploads&DATASET="));
    String page;
    // This fetch also goes through the proxy, so the page comes from the local server's record of
    // the upload.
    try (InputStream in = new URL(browsed()).openStream()) {
      page = new String(in.readAllBytes());
    }
    // The count after filtering: 6 of the 8 genes in TABLE.
    assertTrue(page, page.contains("6 genes"));
    assertTrue(page, page.contains("<TR><TH>OligoID</TH><TH>Description</TH><TH>Exp1</TH><TH>Exp2</TH><TH>Exp3</TH></TR>"));
    // Each value is divided by the row's first experiment value: for 267028_at 80, 400, 390 give
    // 1.0, 5.0 and 4.875.
    assertTrue(page, page.contains("<TR><TD>267028_at</TD><TD>WRKY33 & WRKY40 + DNA-binding protein</TD><TD>1.0</TD><TD>5.0</TD><TD>4.875</TD></TR>"));
  }

  /**
   * Types the length into the first text field of the upstream length dialog and presses OK on the
   * EDT.
   */
  static void upstreamLength(String length) throws Exception {
    UpstreamLengthDialog d = window(UpstreamLengthDialog.class);
    onEdt(() -> find(d, JTextField.class).get(0).setText(length));
    onEdt(button(d, "OK")::doClick);
  }

  /**
   * Saves the upstream sequences of the filtered TABLE at the given length and returns the saved
   * file's text once the success message has appeared.
   */
  static String saveUpstream(String length) throws Exception {
    open(TABLE, false);
    filter();
    click(RnaFrame.jMenuItemUpstreamFile);
    upstreamLength(length);
    File f = new File(dir, "upstream" + length + ".seq");
    choose(f);
    assertEquals("Saved upstream sequences as " + f.getPath(), message());
    return read(f);
  }

  @Test
  public void upstreamSequencesOfTheFilteredGenesAreSavedAndShortOnesLogged() throws Exception {
    String saved = saveUpstream("1000");
    String logged = message();
    assertTrue(logged, logged.startsWith("Saved errors in " + RnaFrame.logFileName.substring(0, RnaFrame.logFileName.length() - 1)));
    String[] lines = saved.split("\n");
    // 12 lines are six records of a header line and one sequence line each.
    assertEquals(12, lines.length);
    assertEquals(">267028_at WRKY DNA-binding protein 33", lines[0]);
    assertEquals(1000, lines[1].length());
    // the short sequence is kept whole and logged
    assertEquals(">251139_at ferritin 1", lines[2]);
    assertEquals(600, lines[3].length());
    // "Saved errors in " is 16 characters long, so substring(16) is the path of the log file.
    assertEquals("Error: Sequence size (601) is less than 1000. Id: 251139_at\n", read(new File(logged.substring(16))));
    // the last record of data/upstreamAll.seq
    assertEquals(">245151_at ethylene-responsive factor", lines[6]);
    assertEquals(1000, lines[7].length());
    // genes with a code in their description come from MIPS, upstream bases in lower case
    assertEquals(">261585_at NAC domain protein #At1g01010#", lines[8]);
    // Lower case marks bases taken from the web service and not from the local sequence file.
    assertTrue(lines[9].matches("[acgt]{1000}"));
    assertEquals(">261568_at AP2 domain transcription factor #AT1G01030#", lines[10]);
    assertTrue(lines[11].matches("[acgt]{1000}"));
  }

  @Test
  public void upstreamSequencesAreCutToTheSizeAsked() throws Exception {
    String[] lines = saveUpstream("500").split("\n");
    assertEquals(12, lines.length);
    // Every odd line is a sequence; its header is passed as the assert message so a failure names
    // the gene.
    for (int i = 1; i < lines.length; i += 2) assertEquals(lines[i - 1], 500, lines[i].length());
    // a file that can't be written is named, and the progress window goes
    click(RnaFrame.jMenuItemUpstreamFile);
    upstreamLength("500");
    // The folder "missing" is never created, so writing to it fails.
    File missing = new File(dir, "missing/upstream.seq");
    choose(missing);
    assertTrue(message().startsWith("Can't write " + missing.getPath()));
    assertFalse(progressShowing());
  }

  @Test
  public void upstreamSequencesComeFromEachGenesOwnRecord() throws Exception {
    // records of 10-base lines; "g10" and a description naming g5 come before the genes' own
    new File(dir, "data").mkdir();
    // g10 must not match g1 by prefix, and "next to g5" in g2's header must not be taken for g5's
    // record.
    write("data/upstreamAll.seq", ">g10 x\nAAAAAAAAAA\nAAAAAAAAAA\n>g1 kinase\nCCCCCCCCCC\nCCCCCCCCCC\n"
        + ">g2 next to g5\nGGGGGGGGGG\nGGGGGGGGGG\n>g5 heat shock\nTTTTTTTTTT\nTTTTTTTTTT\n");
    // The data file is looked up under user.dir, so it is pointed at the test folder and restored
    // in finally.
    String userDir = System.getProperty("user.dir");
    System.setProperty("user.dir", dir.getPath());
    try {
      open(GENES, false);
      filter();
      click(RnaFrame.jMenuItemUpstreamFile);
      upstreamLength("15");
      File f = new File(dir, "own.seq");
      choose(f);
      assertEquals("Saved upstream sequences as " + f.getPath(), message());
      // each cut inside its second line, which still ends the line
      assertEquals(">g5 heat shock protein\nTTTTTTTTTT\nTTTT\n>g1 kinase\nCCCCCCCCCC\nCCCC\n"
          + ">g2 phosphatase\nGGGGGGGGGG\nGGGG\n", read(f));
    } finally {
      System.setProperty("user.dir", userDir);
    }
  }

  /** Runs AlignACE from the given item at the given location; the results window. */
  static TWindow alignAce(javax.swing.AbstractButton item, String location) throws Exception {
    click(item);
    upstreamLength("1000");
    // The second dialog asks where AlignACE is, as a program path or a server URL, in its first
    // text field.
    JDialog ask = window(JDialog.class);
    List<JTextField> fields = find(ask, JTextField.class);
    onEdt(() -> fields.get(0).setText(location));
    onEdt(button(ask, "OK")::doClick);
    // The results window opens before the search ends, so the wait below checks the title and the
    // text together.
    TWindow w = window(TWindow.class);
    // the title changes just before the results replace the waiting page
    waitFor("AlignACE results", () -> w.getTitle().equals("AlignACE results")
        && !find(w, JTextArea.class).isEmpty() && !results(w).isEmpty());
    return w;
  }

  /** AlignACE, the program stand-in in a folder whose name has a space, on a list of three genes in the Data tab. */
  static TWindow alignAceOnAGeneList() throws Exception {
    File folder = new File(dir, "Program Files");
    // mkdir returns false once an earlier test has made the folder, which avoids creating the
    // links twice, something createSymbolicLink would refuse with an exception.
    if (folder.mkdir()) {
      Files.createSymbolicLink(new File(folder, "AlignACE").toPath(), new File(PROGRAM).toPath());
      // The second link puts the stubs/alignace folder beside the linked script inside the spaced
      // folder.
      Files.createSymbolicLink(new File(folder, "alignace").toPath(), new File("stubs/alignace").getAbsoluteFile().toPath());
    }
    // Three genes without expression columns; this job starts from the Data tab through the
    // all-upstream item.
    open("261585_at\tNAC\n261568_at\tAP2\n245151_at\tERF\n", false);
    return alignAce(RnaFrame.jMenuItemAllUpstream, new File(folder, "AlignACE").getPath());
  }

  /**
   * The results text is the first text area of the results window.
   */
  static String results(TWindow w) {
    return find(w, JTextArea.class).get(0).getText();
  }

  @Test
  public void alignAceProgramFindsTheMotifOfTheFilteredGenes() throws Exception {
    open(TABLE, false);
    filter();
    TWindow w = alignAce(RnaFrame.jButtonUp, PROGRAM);
    // The short upstream sequence of 251139_at is logged again, and that message must be taken
    // before the save below.
    assertTrue(message().startsWith("Saved errors in"));
    String res = results(w);
    // Only two input sequences appear, numbered from 0, and the motif lines refer to those
    // numbers.
    assertTrue(res, res.contains("#0\t267028_at\n#1\t251139_at\n"));
    assertTrue(res, res.contains("Motif 1\nTGCCACGTCA\t0\t901\t1\nTGGCACGTCA\t1\t320\t0\n"));
    File saved = new File(dir, "results.txt");
    click(button(w, "Save AlignACE results"));
    choose(saved);
    assertEquals("Saved AlignACE results as " + saved.getPath(), message());
    assertEquals(res, read(saved));
  }

  @Test
  public void alignAceServerRunsTheSameSearch() throws Exception {
    open(TABLE, false);
    filter();
    TWindow w = alignAce(RnaFrame.jMenuItemUp, SERVER);
    // Consumes the error-log message, which is not checked here.
    message();
    String res = results(w);
    // The server runs the same search as the program, so the same motif lines are expected.
    assertTrue(res, res.contains("Motif 1\nTGCCACGTCA\t0\t901\t1\nTGGCACGTCA\t1\t320\t0\n"));
  }

  @Test
  public void alignAceOnAGeneListInTheDataTab() throws Exception {
    TWindow w = alignAceOnAGeneList();
    String res = results(w);
    // Input names appear cut to their first nine characters, as in "261585_a".
    assertTrue(res, res.contains("#0\t261585_a\n#1\t261568_a\n#2\t245151_a\n"));
    assertTrue(res, res.contains("Motif 1\nTGACGTGGCA\t0\t640\t1\nTGACGTGGCA\t1\t812\t1\nTGACGTGGCA\t2\t455\t1\n"));
  }

  @Test
  public void motifStatisticsAreShownAndOfferedForSaving() throws Exception {
    TWindow w = alignAceOnAGeneList();
    onEdt(button(w, "Display motif statistics")::doClick);
    FastaFrame stats = window(FastaFrame.class);
    String text = find(stats, JTextArea.class).get(0).getText();
    // All three sequences share Motif 1 with one site each; the MAP score varies, so only the
    // prefix is compared.
    assertTrue(text, text.startsWith("Motif 1\nMotif size is 10 base pairs\nNumber of upstream sequences sharing this motif is 3\n"
        + "Total number of sites in the sequences sharing this motif is 3\nMAP Score: "));
    File saved = new File(dir, "statistics.txt");
    // Closing the statistics window offers to save them, which choose answers with the file.
    close(stats);
    choose(saved);
    // The message has two spaces before the path, and the assert matches it exactly.
    assertEquals("Saved motif statistics as  " + saved.getPath(), message());
    assertEquals(text, read(saved));
  }

  /**
   * Sends WINDOW_CLOSING later on the EDT without waiting, so a modal dialog opened by the
   * window's close handler cannot block the test thread.
   */
  static void close(Window w) {
    javax.swing.SwingUtilities.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
  }

  @Test
  public void motifTableOpensTheLogoOfAMotifForSaving() throws Exception {
    TWindow w = alignAceOnAGeneList();
    onEdt(button(w, "Generate sequence logo")::doClick);
    MotifTable motifs = window(MotifTable.class);
    JTable table = find(motifs, JTable.class).get(0);
    assertEquals("Motif 1", table.getValueAt(0, 0));
    // Column 3 counts the sequences sharing the motif: 3 here.
    assertEquals("3", table.getValueAt(0, 3));
    // Pressing column 2 of the motif row opens the logo window for that motif.
    MainWindowJobsTest.press(table, 0, 2);
    GeneLink logo = window(GeneLink.class);
    JTextArea profile = find(logo, JTextArea.class).get(0);
    // The profile arrives from the web, so the wait ends when its closing </PRE> tag or the logo
    // save button shows up.
    waitFor("profile", () -> profile.getText().contains("</PRE>") || button(logo, "Save Motif 1 sequence logo").isEnabled());
    // Counts per position over the three sites TGACGTGGCA: position 1 is T in all three, position
    // 2 G.
    assertTrue(profile.getText(), profile.getText().startsWith("Motif 1 Profile:\nPos\tA\tC\tG\tT\n1\t0\t0\t0\t3\n2\t0\t0\t3\t0\n"));
    File text = new File(dir, "profile.txt");
    click(button(logo, "Save Motif 1 profile"));
    choose(text);
    assertEquals("Saved Motif 1 profile as " + text.getPath(), message());
    assertEquals(profile.getText(), read(text));
    File gif = new File(dir, "logo.gif");
    click(button(logo, "Save Motif 1 sequence logo"));
    choose(gif);
    assertEquals("Saved Motif 1 sequence logo as " + gif.getPath(), message());
    assertEquals(320, ImageIO.read(gif).getWidth());
    // the logo service out of reach
    onEdt(logo::dispose);
    // A port bound and released at once has no listener, so connections through it as a proxy are
    // refused.
    ServerSocket closed = new ServerSocket(0);
    closed.close();
    String port = System.getProperty("http.proxyPort");
    System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
    try {
      // Pressing the row again opens a fresh logo window, which must report that there is no
      // profile.
      MainWindowJobsTest.press(table, 0, 2);
      JTextArea sorry = find(window(GeneLink.class), JTextArea.class).get(0);
      waitFor("no profile", () -> sorry.getText().startsWith("Sorry, no Motif 1 profile..."));
    } finally {
      System.setProperty("http.proxyPort", port);
    }
  }

  /**
   * Two motifs in the Data tab's results layout.
   */
  static final String RESULTS = "AlignACE results\n\n"
      + "Motif 1\nTGACGTGGCA\t0\t640\t1\nTGACGTGCCA\t2\t320\t0\n******* **\nMAP Score: 30.5 \n\n"
      + "Motif 2\nAAATTTCCGG\t0\t10\t1\nAAATTTCCGG\t1\t99\t1\n**********\nMAP Score: 12.25 \n";

  @Test
  public void motifSitesShowTheChosenMotifOfTheDataTab() throws Exception {
    open(RESULTS, false);
    click(RnaFrame.jMenuItemFormat);
    MotifChooser chooser = window(MotifChooser.class);
    onEdt(() -> find(chooser, JTextField.class).get(0).setText("2"));
    click(button(chooser, "OK"));
    // Motifs are counted from 0 here, so with two motifs 1 is the highest number accepted.
    assertEquals("Motif # is > 1", message());
    onEdt(() -> find(chooser, JTextField.class).get(0).setText("1"));
    click(button(chooser, "OK"));
    FastaFrame sites = window(FastaFrame.class);
    // With "1" the window shows the block from "Motif 2" to the end; its text lacks the final
    // newline, hence the added "\n".
    assertEquals(RESULTS.substring(RESULTS.indexOf("Motif 2")), find(sites, JTextArea.class).get(0).getText() + "\n");
    // The item stays disabled while the sites window is open and is enabled again only after its
    // close and save offer are handled.
    assertFalse(RnaFrame.jMenuItemFormat.isEnabled());
    close(sites);
    choose(null);
    waitFor("Motif sites enabled", RnaFrame.jMenuItemFormat::isEnabled);
  }
}
