/*
 * Keeps a gene annotation table in memory and fills gene descriptions in the main RNA table,
 * either from that table or from the web. readData parses tab-separated text into the static row
 * list, which the lookups, getValueAt, setValueAt and writeData then read, so readData must run
 * first. Three worker threads do the long jobs behind a ProgressBar. UpdateTaskAll downloads a
 * whole annotation file and saves it where the user chooses, UpdateTaskFile copies descriptions
 * already held in the table, and UpdateTask fetches each gene's report page and parses a product
 * and function out of its HTML. The lookups share the static scratch fields id, updateId and
 * foundId.
 */
package edu.berkeley.rna.tools;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.util.ProgressBar;
import edu.berkeley.rna.view.MainView;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.WriteAbortedException;
import java.net.URL;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class GeneDescription {

  /**
   * row holds one ArrayList of String cells per parsed line. Cell 0 is matched against gene ids,
   * cell 1 is returned as the identifier or entry code, and an optional cell 2 holds the
   * description. column is only the row being built inside readData.
   */
  private static ArrayList row, column;
  private static StringTokenizer stRow, stCol;
  private static String id;
  private static String updateId;
  /**
   * Token counts from readData, used as initial list capacities and to reject empty input.
   */
  private static int rowNumberBefore, columnNumberBefore;
  private static String allData;
  private int found, foundDesc;
  private static int foundId;
  /**
   * Set to null when a download is cancelled, both from the window listener and from
   * continueDownload; volatile so the worker and Swing threads see the change.
   */
  static volatile UpdateTaskAll upTask;
  private static volatile UpdateTaskFile upTaskFile;
  /**
   * Created by UpdateTaskAll and shared with continueDownload and the window listener, which
   * dispose it; the other two tasks use their own local ProgressBar.
   */
  static ProgressBar pbar;
  /**
   * Cleared at the start of UpdateTaskAll and set when the user confirms cancelling; the download
   * read loop checks it after every line.
   */
  protected static boolean cancelGD;

  /**
   * Base address of the gene search; UpdateTask appends the gene code to it.
   */
  public static String url = "http://mips.gsf.de/cgi-bin/proj/thal/search_gene?code=";

  /**
   * A YES answer returns true. On NO the download is flagged cancelled and the progress bar is
   * disposed, so pbar must already exist when this is called.
   */
  private static boolean continueDownload() {
    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(Rna.appFrame,
        "Connection timeout. Try to connect again and continue with download?",
        "Connection timeout!",
        JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE)) {
      return true;
    }
    cancelGD = true;
    upTask = null;
    pbar.dispose();
    return false;
  }

  /**
   * Gets the description of the gene with id specified
   * 
   * @param rnaTableId
   *            id of the gene in global gene list
   * @return description string. If no such gene found --> returns null
   */
  public static String getDescription(String rnaTableId) {
    id = rnaTableId;
    // The first row whose cell 0 occurs anywhere inside rnaTableId matches, so row order decides
    // ties. For example, id "ab12.1" matches a row keyed "ab12", but an earlier row keyed "ab1"
    // would match first.
    for (int j = 0; j < row.size(); j++) {
      updateId = getValueAt(j, 0).toString();
      foundId = id.indexOf(updateId);
      if (foundId != -1) {
        // getValueAt gives null for a missing third column, so a matching row with only two
        // columns has no description.
        return (String) getValueAt(j, 2);
      }
    }
    return null;
  }

  /**
   * Gets the AT identifier of the gene with id specified
   * 
   * @param rnaTableId
   *            id of the gene in global gene list
   * @return AT string. If no such gene found --> returns null
   */
  public static String getGeneIdentifier(String rnaTableId) {
    id = rnaTableId;
    // Same substring match as getDescription. The matching row must have a second cell, because
    // getValueAt returns null for a missing one and toString then throws NullPointerException.
    for (int j = 0; j < row.size(); j++) {
      updateId = getValueAt(j, 0).toString();
      foundId = id.indexOf(updateId);
      if (foundId != -1) {
        return getValueAt(j, 1).toString();
      }
    }
    return null;
  }

  /**
   * The index is a position in the parsed annotation list, not in the main RNA table; an
   * out-of-range index gives null from getValueAt and so a NullPointerException here.
   */
  public static String getId(int row) {
    return getValueAt(row, 0).toString();
  }

  public static int getNumberOfRows() {
    return row.size();
  }

  public static String getProteinEntryCode(int row) {
    return getValueAt(row, 1).toString();
  }

  /**
   * Same lookup and result as getGeneIdentifier; UpdateTask and UpdateTaskFile use it to map a
   * table id to a code.
   */
  public static String getProteinEntryCode(String rnaTableId) {
    id = rnaTableId;
    for (int j = 0; j < row.size(); j++) {
      updateId = getValueAt(j, 0).toString();
      foundId = id.indexOf(updateId);
      if (foundId != -1) {
        return getValueAt(j, 1).toString();
      }
    }
    return null;
  }

  /**
   * An out-of-range row or column index yields null instead of an exception; only an unloaded
   * table, with row still null, makes this throw. Synchronized on the class together with
   * setValueAt and writeData.
   */
  public static synchronized Object getValueAt(int row, int column) {
    Object value = null;
    try {
      value = ((ArrayList) GeneDescription.row.get(row)).get(column);
    }
    catch (IndexOutOfBoundsException e) {
    }
    return value;
  }

  public static void readData(String data) {

    try {
      stRow = new StringTokenizer(data, "\n\r");
      rowNumberBefore = stRow.countTokens();
      // Empty input returns here before row is replaced, so any previously loaded table stays in
      // use.
      if (rowNumberBefore == 0) {
        // No rows at all
        JOptionPane.showMessageDialog(Rna.appFrame,
            "No rows! Can't load data...", "Error!",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
      // row is replaced before parsing; if a later line holds only tabs, the method returns
      // keeping just the lines read so far.
      row = new ArrayList(rowNumberBefore);
      try {
        while (stRow.hasMoreTokens()) {
          stCol = new StringTokenizer(stRow.nextToken(), "\t\n\r");
          columnNumberBefore = stCol.countTokens();
          if (columnNumberBefore == 0) {
            // No data in the row
            JOptionPane.showMessageDialog(Rna.appFrame,
                "No data in the row! Can't continue...", "Error!",
                JOptionPane.ERROR_MESSAGE);
            return;
          }
          column = new ArrayList(columnNumberBefore);
          while (stCol.hasMoreTokens()) {
            column.add(stCol.nextToken());
          }
          row.add(column);
        }
      }
      catch (NoSuchElementException e) {
        JOptionPane.showMessageDialog(Rna.appFrame,
            "An error occured during reading data", "Error!",
            JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    catch (Exception e) {
      System.out.println("UpdateFrame.readData() Error: ");
      e.printStackTrace();
    }

  }

  /**
   * An out-of-range index shows an error dialog instead of throwing; set cannot add a cell, so the
   * column must already exist in that row.
   */
  public static synchronized void setValueAt(int row, int column,
      Object obj) {
    try {
      ((ArrayList) GeneDescription.row.get(row)).set(column, obj);
    }
    catch (IndexOutOfBoundsException e) {
      JOptionPane.showMessageDialog(Rna.appFrame,
          "An error occured during updating gene descriptions.",
          "Error!", JOptionPane.ERROR_MESSAGE);
    }

  }

  public static void updateAllDescriptions() {
    upTask = new UpdateTaskAll();
    // Returns at once while the download runs on its own thread.
    upTask.start();
  }

  public static void updateDescription() {
    // The task is held only in a local variable; the static upTask is left unchanged.
    UpdateTask upTask = new UpdateTask();
    upTask.start();
  }

  public static void updateDescriptionFile() {
    // rows with three columns already carry descriptions to copy;
    // otherwise descriptions are fetched from the web
    if (((ArrayList) row.get(0)).size() == 3) {
      upTaskFile = new UpdateTaskFile();
      upTaskFile.start();
    }
    else
      updateDescription();
  }

  public static synchronized void writeData() {

    try {
      allData = "";

      //For large data sizes, the + (append) operations create too
      // many strings

      StringBuffer sb = new StringBuffer(1000000);
      sb.append(allData);
      // Every cell is followed by a tab, including the last, and every row ends with '\n';
      // readData's tokenizer ignores the trailing tab when reading this back.
      for (int i = 0; i < row.size(); i++) {
        ArrayList rowV = (ArrayList) row.get(i);
        for (int j = 0; j < rowV.size(); j++) {
          String colString = rowV.get(j).toString();
          sb.append(colString);
          sb.append('\t');
        }
        sb.append('\n');
        // Progress is i*100/size, so it stays below 100 in this loop: 4 rows give 0, 25, 50 and
        // 75. The loop body runs only when rows exist, so the divisor is never zero.
        int val = (i * 100) / ((row.size()));
        ProgressBar.jProgressBar.setValue(val);
      }
      allData = sb.toString();
      // The target is always data/GeneDescription.txt under the working directory; overWrite on
      // the application frame decides whether to write, and declining returns with nothing saved.
      String descFileName = System.getProperty("user.dir")
          + System.getProperty("file.separator") + "data"
          + System.getProperty("file.separator") + "GeneDescription.txt";

      if (Rna.appFrame.overWrite(descFileName)) {
        Rna.appFrame.repaint();
        File file = new File(descFileName);
        FileWriter out = new FileWriter(file);
        // Write the data
        out.write(allData);
        out.close();
        JOptionPane
            .showMessageDialog(Rna.appFrame,
                "Successfully downloaded and saved updated gene description",
                "Success!", JOptionPane.INFORMATION_MESSAGE);
      }
      else {
        Rna.appFrame.repaint();
        return;
      }

    }
    catch (IOException ioe) {
      JOptionPane.showMessageDialog(Rna.appFrame, "Can't save the gene descriptions: " + ioe.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
    }

  }

  static class UpdateTaskAll extends Thread {
    String updateId;

    public void run() {
      String dataStr = "";
      String descFileName = System.getProperty("user.dir")
          + System.getProperty("file.separator") + "data"
          + System.getProperty("file.separator") + "GeneDescription.txt";
      boolean nogd = false;
      try {
        // Reset so a cancel from an earlier run does not stop this one.
        cancelGD = false;

        int timeout = 300000; //5 minutes

        pbar = new ProgressBar(Rna.appFrame);
        ProgressBar.jProgressBar.setValue(0);
        pbar.setSize(new Dimension(400, 170));

        pbar.setTitle("Downloading up-to-date functional annotations for all genes");
        pbar.setLabel("Downloading... Please wait...");

        // Closing the progress window asks for confirmation. Yes stops the read loop below by
        // setting cancelGD, while No clears it.
        pbar.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            if (JOptionPane.YES_OPTION == JOptionPane
                .showConfirmDialog(Rna.appFrame,
                    "Are you sure you want to cancel download?",
                    "Cancel download?",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.WARNING_MESSAGE)) {
              cancelGD = true;
              upTask = null;
              pbar.dispose();
            }
            else
              cancelGD = false;
          }
        });
        Dimension screenSize = Toolkit.getDefaultToolkit()
            .getScreenSize();
        Dimension pbarSize = pbar.getSize();
        pbar.setLocation((screenSize.width - pbarSize.width) / 2,
            (screenSize.height - pbarSize.height) / 2);

        Thread.sleep(300);
        String dfn = "http://annotations.example:9000/viz/data/GeneDescription.txt";
        String dfnSize = "http://annotations.example:9000/viz/data/gdsize.txt";

        StringBuffer data = new StringBuffer("");
        try {
          // Check for network error, etc.

          URL url = new URL(dfn);
          URL sizeUrl = new URL(dfnSize);

          // The size file is read first, and its lines are joined and parsed as an int that scales
          // progress; a non-numeric size ends the task in the generic Exception handler.
          BufferedReader in = new BufferedReader(
              new InputStreamReader(sizeUrl.openStream()));
          String s;
          String gdfSize = "";
          while ((s = in.readLine()) != null) {
            gdfSize = gdfSize + s;
          }
          in.close();

          String inputLine = null;

          int intSize = Integer.parseInt(gdfSize);
          in = new BufferedReader(new InputStreamReader(url.openStream()));
          // Closing the progress window and confirming stops the download.
          while ((inputLine = in.readLine()) != null && !cancelGD) {
            data.append(inputLine + "\n");
            // Progress is the StringBuffer capacity as a percentage of the advertised size:
            // capacity 5000 against size 20000 gives 25.
            int val = (data.capacity() * 100) / intSize;
            pbar.jProgressBar.setValue(val);
          }
          in.close();
          // A cancelled download returns without saving; the listener has already disposed the
          // progress window.
          if (cancelGD)
            return;
          dataStr = data.toString();
        }
        catch (IOException e) {
          // An IOException from either request shows the error, closes the progress window and
          // returns, so nothing is written.
          System.err.println("Attempted to read a bad URL: " + dfn);
          dataStr = "Error: could not connect to the annotation server. "
              + "Please try again later.";
          nogd = true;
          JOptionPane.showMessageDialog(Rna.appFrame, dataStr,
              "Error!", JOptionPane.ERROR_MESSAGE);
          pbar.dispose();
          Rna.appFrame.repaint();
          return;
        }
        // The save dialog runs on this worker thread and preselects data/GeneDescription.txt under
        // the working directory; any answer but Approve discards the download.
        RnaFrame.jFileChooserRNA
            .setDialogTitle("Save annotations for all genes as...");
        RnaFrame.jFileChooserRNA.rescanCurrentDirectory();
        RnaFrame.jFileChooserRNA.setSelectedFile(new File(
            descFileName));
        if (JFileChooser.APPROVE_OPTION != RnaFrame.jFileChooserRNA
            .showSaveDialog(Rna.appFrame)) {
          pbar.dispose();
          Rna.appFrame.repaint();
          return;
        }
        descFileName = RnaFrame.jFileChooserRNA.getSelectedFile()
            .getPath();
        Rna.appFrame.repaint();

        File file = null;
        if (nogd)
          file = new File(descFileName + "log");
        else
          file = new File(descFileName);

        FileWriter out = new FileWriter(file);

        // Write the data
        out.write(dataStr);
        out.close();
        pbar.jProgressBar.setValue(100);
        pbar.dispose();
        RnaFrame.statusBar
            .setText("Save annotations for all genes as " + descFileName);
        JOptionPane
            .showMessageDialog(
                Rna.appFrame,
                "Save annotations for all genes as " + descFileName,
                "Save annotations for all genes...",
                JOptionPane.INFORMATION_MESSAGE);
        // The update menu item is re-enabled only when the main view has more than one tab.
        if (MainView.tabbedPaneMain.getTabCount() > 1)
          RnaFrame.jMenuItemUpdate.setEnabled(true);
      }
      catch (WriteAbortedException wae) {
        // WriteAbortedException is an IOException subclass, so it must be caught before the
        // general IOException clause, which only updates the status bar.
        JOptionPane.showMessageDialog(Rna.appFrame, "Can't write to " + descFileName, "Error!", JOptionPane.ERROR_MESSAGE);
      }
      catch (IOException ioe) {
        RnaFrame.statusBar.setText("Error saving " + descFileName);
      }
      catch (Exception exc) {
        exc.printStackTrace();
      }

    }
  }

  static class UpdateTaskFile extends Thread {
    String updateId;

    public void run() {

      try {
        // The task uses its own local progress bar; closing it clears upTask but does not stop the
        // loop.
        ProgressBar pbar = new ProgressBar(Rna.appFrame);
        pbar.addWindowListener(new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            upTask = null;
          }
        });
        ProgressBar.jProgressBar.setValue(0);
        Dimension screenSize = Toolkit.getDefaultToolkit()
            .getScreenSize();
        Dimension pbarSize = pbar.getSize();
        pbar.setLocation((screenSize.width - pbarSize.width) / 2,
            (screenSize.height - pbarSize.height) / 2);

        Thread.sleep(300);
        // Runs over table rows 0 up to the number of selected rows, reading each row's id from
        // column 0.
        for (int i = 0; i < MainView.rnaTable
            .getNumberOfSelectedRows(); i++) {
          id = MainView.rnaTable.getValueAt(i, 0).toString();
          // A null code means no annotation row matches this id, so the inner loop skips every
          // row.
          String code = GeneDescription.getProteinEntryCode(id);
          for (int j = 0; j < row.size(); j++) {
            // updateId here is this thread's own field, shadowing the static one, and it is set on
            // each pass. A row is therefore skipped when its id equals the previous row's id: with
            // ids a, a, b, the second a is never checked. The last id also carries over into the
            // next table row.
            if (getValueAt(j, 0).toString().equals(updateId))
              continue;
            if (code == null)
              continue;
            updateId = getValueAt(j, 0).toString();
            foundId = id.indexOf(updateId);
            // Every matching three-cell row writes column 1 of the table row, so the last such
            // match wins.
            if (foundId != -1) {
              if (((ArrayList) GeneDescription.row.get(j)).size() == 3) {
                String updateDesc = getValueAt(j, 2).toString();
                MainView.rnaTable.setValueAt(i, 1, updateDesc);
              }
            }
          }
          int val = (i * 100) / (MainView.rnaTable
              .getNumberOfSelectedRows());
          ProgressBar.jProgressBar.setValue(val);
        }
        // After the loop, the table text is regenerated, copied into the RNA text area and marked
        // dirty, and then the user's earlier tab is selected again.
        MainView.rnaTable.updateData();
        int index = MainView.tabbedPaneMain.getSelectedIndex();
        MainView.tabbedPaneMain.setSelectedIndex(0);
        RnaFrame.jTextAreaRNA.setText(MainView.rnaTable.allData);
        RnaFrame.dirty = true;
        MainView.tabbedPaneMain.setSelectedIndex(index);
        pbar.dispose();

      }
      catch (Exception exc) {
        exc.printStackTrace();
      }

    }
  }

  //Download data from the web
  static class UpdateTask extends Thread {
    String updateId;

    public void run() {
      try {
        ProgressBar pbar = new ProgressBar(Rna.appFrame);
        ProgressBar.jProgressBar.setValue(0);
        Dimension screenSize = Toolkit.getDefaultToolkit()
            .getScreenSize();
        Dimension pbarSize = pbar.getSize();
        pbar.setLocation((screenSize.width - pbarSize.width) / 2,
            (screenSize.height - pbarSize.height) / 2);
        Thread.sleep(300);
        for (int i = 0; i < MainView.rnaTable
            .getNumberOfSelectedRows(); i++) {
          // Id and description are read from the table view's model, while updates go through
          // rnaTable.setValueAt.
          String id = MainView.tableView.myModel.getValueAt(i, 0).toString();
          String desc = MainView.tableView.myModel
              .getValueAt(i, 1).toString();
          String search1 = "#At";
          String search2 = "#AT";

          String code = null;
          // A description "x #AtQ1# y" gives the code "AtQ1". Without a closing '#' the code runs
          // to the end of the description.
          if (desc.indexOf(search1) != -1) {
            code = desc.substring(desc.indexOf(search1));
            // Dropping the first character removes the '#', so the code begins with "At" or "AT".
            code = code.substring(1);
            code = code.substring(0, (code + "#").indexOf("#"));
          }
          else if (desc.indexOf(search2) != -1) {
            code = desc.substring(desc.indexOf(search2));
            code = code.substring(1);
            code = code.substring(0, (code + "#").indexOf("#"));
          }
          else
            code = getProteinEntryCode(id);
          // link starts as the search base and is later reassigned to the report address, so the
          // IOException message names whichever request failed.
          String link = GeneDescription.url;
          // Genes with no code are skipped entirely, and progress is not advanced for them.
          if (code != null) {
            try {
              URL url = new URL(link + code);
              BufferedReader in = new BufferedReader(
                  new InputStreamReader(url.openStream()));
              String s;
              String data = "";
              while ((s = in.readLine()) != null) {
                data = data + s;
              }
              in.close();
              // Without a report path on the search page, the gene is skipped. Otherwise the
              // report address runs from that path to two characters before the page's last
              // "name".
              int found = data
                  .indexOf("/cgi-bin/proj/thal/gv_report?");
              if (found == -1)
                continue;
              String contig = data.substring(found, data
                  .lastIndexOf("name") - 2);
              link = "http://mips.gsf.de" + contig;
              url = new URL(link);
              in = new BufferedReader(new InputStreamReader(url
                  .openStream()));
              String inputLine = null;
              data = "";
              while ((inputLine = in.readLine()) != null) {
                data = data + inputLine;
              }
              in.close();
              if (data.indexOf("Title:") == -1)
                continue;
              // The 10 past "Title:" and the 180 past the category heading are fixed skips into
              // the report markup. The title is the text between the first <b> and the first </b>
              // after that point.
              data = data.substring(data.indexOf("Title:") + 10);
              String identifier = code;
              String title = data.substring(
                  data.indexOf("<b>") + 3, data.indexOf("</b>"));
              String func = "";
              if (data
                  .indexOf("Automatically derived functional categories") != -1) {
                func = data
                    .substring(data
                        .indexOf("Automatically derived functional categories") + 180);
                func = func.substring(0, func.indexOf("</table>"));
                String tmp = "";
                // Each pass moves to the next <TR, skips past its first </TH>, and appends the
                // following <TH> cell text, minus its last character, plus ';'.
                while (func.indexOf("<TR") != -1) {
                  func = func.substring(func.indexOf("<TR"));
                  func = func.substring(func.indexOf("</TH>") + 4);
                  tmp = tmp + func.substring(func.indexOf("<TH>") + 4,
                      func.indexOf("</TH>") - 1) + ";";
                }
                func = tmp;
                // Drops the first character and the trailing ';': "ab;cd;" becomes "b;cd".
                func = func.substring(1, func.lastIndexOf(";"));
              }
              else
                func = "UNCLASSIFIED";
              // now set description
              desc = desc + " Gene=" + identifier + " | Product=" + title
                  + " | Function=" + func;
              MainView.rnaTable.setValueAt(i, 1, desc);
            }
            catch (StringIndexOutOfBoundsException se) {
              // Markup that does not fit the expected layout throws
              // StringIndexOutOfBoundsException, and the gene is skipped without advancing
              // progress.
              continue;
            }
            catch (IOException e) {
              // A failed request is only logged, and progress still advances.
              System.err.println("Attempted to read a bad URL: " + link);
            }
            int val = (i * 100) / (MainView.rnaTable
                .getNumberOfSelectedRows());
            ProgressBar.jProgressBar.setValue(val);
          }
        }
        // Unlike UpdateTaskFile, the view ends on tab 1 rather than on the tab that was selected
        // before.
        MainView.rnaTable.updateData();
        MainView.tabbedPaneMain.setSelectedIndex(0);
        RnaFrame.jTextAreaRNA.setText(MainView.rnaTable.allData);
        RnaFrame.dirty = true;
        MainView.tabbedPaneMain.setSelectedIndex(1);
        pbar.dispose();

      }
      catch (Exception exc) {
        exc.printStackTrace();
      }
    }
  }

}
