/*
 * Builds FASTA-style text of upstream sequences for a set of genes, then either sends it to a
 * remote motif-alignment service or saves it to a file chosen by the user. run first reads the
 * whole upstream data file into dataStr. Gene ids and descriptions then come from the main view's
 * table, or, when gene data text was passed in, from the tab-separated lines parsed by
 * readInputData. Each matching record is cut to upstreamLength, while table entries whose
 * description carries a "#At" or "#AT" code are fetched through PromoterFinder instead. Problems
 * collect in errors, which is written to a numbered log file at the end.
 */
package edu.berkeley.rna.tools;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.RnaTable;
import edu.berkeley.rna.align.Align;
import edu.berkeley.rna.align.TWindow;
import edu.berkeley.rna.util.ProgressBar;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.WriteAbortedException;
import java.net.URL;
import java.util.ArrayList;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class UpstreamFileThread extends Thread
{
  /**
   * Maximum number of characters kept from each record body; line breaks count toward it, because
   * the body is cut as raw text.
   */
  private int upstreamLength = 1000;
  private String location;
  private String userName;
  private String passwd;
  private int numcols = 10;
  private int expect = 10;
  private int minpass = 200;
  private long seed = 0L;
  /**
   * Default background GC fraction; run replaces it with the fraction measured over all collected
   * sequence text before passing it to Align.
   */
  private double gcback = 0.36D;

  private double undersample = 1.0D;
  private double oversample = 1.0D;

  String upDna = "";
  String dataStr = "";
  String geneIds;
  /**
   * True only when the first constructor received non-null gene data; run then parses geneIds
   * instead of reading the table.
   */
  boolean useIds;
  String desc = "";
  /**
   * Every constructor resets this to empty, so only the current run's problems reach the log.
   */
  String errors = RnaFrame.errors;
  String logFileName = RnaFrame.logFileName;
  /**
   * Default path offered in the save dialog; allUpFileName is the source data file that run reads.
   */
  String upFileName = System.getProperty("user.home") + System.getProperty("file.separator") + "upstream.seq";
  String allUpFileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "data" + System.getProperty("file.separator") + "upstreamAll.seq";

  JFileChooser jFileChooserRNA = RnaFrame.jFileChooserRNA;
  /**
   * Set to false only by the length-only constructor, which makes run save the text instead of
   * aligning it.
   */
  boolean runAlign = true;
  TWindow tw;

  /**
   * row holds one ArrayList of field strings per input line; column refers only to the last line
   * built.
   */
  ArrayList row, column;

  /**
   * Null gene data leaves useIds false, so the thread then behaves like the next constructor.
   */
  public UpstreamFileThread(String passedGeneData, String paramLocation, String paramUserName, String paramPasswd, int paramUpstreamLength, int paramNumcols, int paramExpect, int paramMinpass, long paramSeed, double paramUndersample, double paramOversample)

  {
    errors = "";
    this.geneIds = passedGeneData;
    if (passedGeneData != null) {
      useIds = true;
    }
    location = paramLocation;
    userName = paramUserName;
    passwd = paramPasswd;
    upstreamLength = paramUpstreamLength;
    numcols = paramNumcols;
    expect = paramExpect;
    minpass = paramMinpass;
    seed = paramSeed;
    undersample = paramUndersample;
    oversample = paramOversample;
  }

  public UpstreamFileThread(String paramLocation, String paramUserName, String paramPasswd, int paramUpstreamLength, int paramNumcols, int paramExpect, int paramMinpass, long paramSeed, double paramUndersample, double paramOversample)
  {
    errors = "";
    useIds = false;
    location = paramLocation;
    userName = paramUserName;
    passwd = paramPasswd;
    upstreamLength = paramUpstreamLength;
    numcols = paramNumcols;
    expect = paramExpect;
    minpass = paramMinpass;
    seed = paramSeed;
    undersample = paramUndersample;
    oversample = paramOversample;
  }

  public UpstreamFileThread(int paramUpstreamLength) {
    errors = "";
    useIds = false;
    runAlign = false;
    upstreamLength = paramUpstreamLength;
  }

  /**
   * Counts G and C, ignoring case, over the whole string including line breaks and headers, and
   * divides by its length; for example "GCAT\n" gives 2 / 5 = 0.4.
   */
  public double computeGC(String seq) {
    double gc = gcback;

    seq = seq.toUpperCase();
    int gcb = 0;

    for (int i = 0; i < seq.length(); i++) {
      if ((seq.charAt(i) == 'G') || (seq.charAt(i) == 'C'))
        gcb++;
    }
    gc = (double) gcb / seq.length();

    return gc;
  }

  /**
   * Splits geneIds into lines and each line into tab-separated fields, storing them in row.
   * StringTokenizer skips empty lines, so blank lines do not count toward the minimum of two.
   */
  public boolean readInputData()
  {
    StringTokenizer stRow = new StringTokenizer(geneIds, "\n\r");
    int rowNumber = stRow.countTokens();
    if (rowNumber < 2) {
      JOptionPane.showMessageDialog(Rna.appFrame, "Gene number less than 2! Can't continue...", "Error!", JOptionPane.ERROR_MESSAGE);

      return false;
    }
    row = new ArrayList(rowNumber);
    try {
      while (stRow.hasMoreTokens())
      {
        StringTokenizer stCol = new StringTokenizer(stRow.nextToken(), "\t\n\r");
        int columnNumber = stCol.countTokens();
        column = new ArrayList(columnNumber);
        while (stCol.hasMoreTokens()) {
          String tmpStrCol = stCol.nextToken();

          column.add(tmpStrCol);
        }
        row.add(column);
      }
      return true;
    }
    catch (NoSuchElementException e) {
      JOptionPane.showMessageDialog(Rna.appFrame, "An error occured during reading data", "Error!", JOptionPane.ERROR_MESSAGE);

      return false;
    }
    catch (Exception e)
    {
    }

    // Any exception other than NoSuchElementException also ends here, returning false without a
    // message.
    return false;
  }

  public void run()
  {
    ProgressBar pb = null;
    try {
      PromoterFinder pf = new PromoterFinder();
      pb = new ProgressBar(Rna.appFrame);
      pb.setTitle("Extracting upstream sequences...");
      StringBuffer sb = new StringBuffer(10000);

      StringBuffer sbGC = new StringBuffer(10000);
      String gc = null;

      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      Dimension pbSize = pb.getSize();
      pb.setLocation((screenSize.width - pbSize.width) / 2, (screenSize.height - pbSize.height) / 2);

      Thread.sleep(200L);
      // jProgressBar is a static field of ProgressBar, so values are set through the class rather
      // than through pb.
      ProgressBar.jProgressBar.setValue(0);
      try {
        if (allUpFileName == null) {
          pb.dispose();
          return;
        }

        File file = new File(allUpFileName);
        if (!file.exists()) {
          JOptionPane.showMessageDialog(Rna.appFrame, "Can't find " + file, " Error!", JOptionPane.ERROR_MESSAGE);

          pb.dispose();

          return;
        }if (!file.canRead()) {
          JOptionPane.showMessageDialog(Rna.appFrame, "Can't open " + file, "Error!", JOptionPane.ERROR_MESSAGE);

          pb.dispose();

          return;
        }

        // The file length in bytes sizes the buffer; chars_read records how much was filled, so
        // the string holds only characters actually read.
        int size = (int)file.length();

        int chars_read = 0;
        FileReader in = new FileReader(file);
        char[] data = new char[size];
        while (in.ready()) {
          chars_read += in.read(data, chars_read, size - chars_read);
        }
        in.close();
        dataStr = new String(data, 0, chars_read);
      }
      catch (IOException e) {
        JOptionPane.showMessageDialog(Rna.appFrame, "Can't open file " + allUpFileName, "Error!", JOptionPane.ERROR_MESSAGE);

        pb.dispose();
        return;
      } catch (Exception exc) {
        pb.dispose();
        return;
      }
      // Table mode: column 0 of each row is the id and column 1 the description.
      if (!useIds) {
        for (int i = 0; i < RnaFrame.mainView.rnaTable.getNumberOfRows(); i++)
        {
          String id = RnaFrame.mainView.rnaTable.getValueAt(i, 0).toString();
          String desc = RnaFrame.mainView.rnaTable.getValueAt(i, 1).toString();
          if (RnaTable.nodesc) {
            desc = "";
          }
          String search1 = "#At";
          String search2 = "#AT";
          String link = "http://mips.gsf.de/cgi-bin/proj/thal/search_gene?code=";
          String code = null;
          // A description code is the text between "#" marks, e.g. "x #At1g01010# y" gives
          // "At1g01010". Such entries are fetched remotely rather than looked up in dataStr.
          // Without a closing '#' the code runs to the end of the description.
          if (desc.indexOf(search1) != -1)
          {
            code = desc.substring(desc.indexOf(search1));
            code = code.substring(1);
            code = code.substring(0, (code + "#").indexOf("#"));
          } else if (desc.indexOf(search2) != -1)
          {
            code = desc.substring(desc.indexOf(search2));
            code = code.substring(1);
            code = code.substring(0, (code + "#").indexOf("#"));
          }
          else if (dataStr.indexOf(">" + id + " ") != -1)
          {
            String tmp = dataStr.substring(dataStr.indexOf(">" + id + " ") + 1);
            // A record body runs from the line after the header ">id description" up to the next
            // '>' header, or to the end of the data for the last record.
            tmp = tmp.substring(tmp.indexOf("\n") + 1, tmp.indexOf(">") == -1 ? tmp.length() : tmp.indexOf(">"));
            int tmpLength = tmp.length();
            // A short record is logged but still kept.
            if (tmpLength < upstreamLength) {
              errors += "Error: Sequence size (" + tmpLength + ") is less than " + upstreamLength + ". Id: " + id + "\n";
            }

            if (tmpLength > upstreamLength) {
              tmp = tmp.substring(0, upstreamLength);
            }
            // sbGC receives only record bodies, without headers, for the GC computation.
            sbGC.append(tmp);
            // Guarantees the body ends on a line break, also when it was cut inside a line.
            if (!tmp.endsWith("\n")) {
              tmp = tmp + "\n";
            }
            // The header is rebuilt from the table's id and description, not copied from the data
            // file.
            tmp = ">" + id + " " + desc + "\n" + tmp;

            sb.append(tmp);
          }

          // Any PromoterFinder result containing "Not found" is dropped; accepted results go to
          // sbGC whole, headers included.
          if (code != null) {
            String tmp = pf.getSequence(link, code, id, desc);
            if (tmp.indexOf("Not found") == -1) {
              sb.append(tmp);
              sbGC.append(tmp);
            }
          }

          // Integer percentage of rows done; for example row 5 of 20 gives 25.
          int val = i * 100 / RnaFrame.mainView.rnaTable.getNumberOfRows();
          ProgressBar.jProgressBar.setValue(val);
        }

        upDna = sb.toString();
        errors += pf.getErrors();
      } else {
        if (!readInputData()) {
          pb.dispose();

          return;
        }
        for (int i = 0; i < row.size(); i++)
        {
          String id = ((ArrayList)row.get(i)).get(0).toString();

          // Ids shorter than four characters are skipped silently, before the two-field check is
          // applied.
          if (id.length() < 4) {
            continue;
          }
          // Every other line must hold exactly two fields, id and description; a single bad line
          // aborts the whole run.
          if (((ArrayList)row.get(i)).size() != 2) {
            JOptionPane.showMessageDialog(Rna.appFrame, "Input format for probe set IDs and their descriptions is not valid! Can't continue...", "Error!", JOptionPane.ERROR_MESSAGE);

            pb.dispose();
            return;
          }

          int pos = id.lastIndexOf("_");
          if (pos != -1) {
            id = id.substring(0, id.length() - 1);
          }

          String desc = ((ArrayList)row.get(i)).get(1).toString();

          int val = i * 100 / row.size();
          ProgressBar.jProgressBar.setValue(val);
          // Unlike table mode, no space is required after the id, so the first header that begins
          // with it matches.
          if (dataStr.indexOf(">" + id) != -1)
          {
            String tmp = dataStr.substring(dataStr.indexOf(">" + id) + 1);

            tmp = tmp.substring(tmp.indexOf("\n") + 1, tmp.indexOf(">") == -1 ? tmp.length() : tmp.indexOf(">"));

            int tmpLength = tmp.length();
            if (tmpLength < upstreamLength) {
              errors += "Error: Sequence size (" + tmpLength + ") is less than " + upstreamLength + ". Id: " + id + "\n";
            }

            if (tmpLength > upstreamLength) {
              tmp = tmp.substring(0, upstreamLength);
            }
            sbGC.append(tmp);
            if (!tmp.endsWith("\n")) {
              tmp = tmp + "\n";
            }
            tmp = ">" + id + " " + desc + "\n" + tmp;

            sb.append(tmp); }
        }
        upDna = sb.toString();
      }

      if (runAlign) {
        gcback = computeGC(new String(sbGC));

        // The progress bar closes before the results window opens and before the blocking call to
        // the service.
        pb.dispose();

        tw = new TWindow();
        tw.disableSave();
        tw.disableLogo();
        tw.disableFasta();

        tw.setTitle("AlignACE results will appear in this window...");

        tw.setIconImage(Toolkit.getDefaultToolkit().createImage(RnaFrame.class.getResource("images/tata.gif")));

        URL url = Rna.class.getResource("tata.html");
        tw.showUrl(url);

        Align al = new Align(location, userName, passwd, numcols, expect, minpass, seed, gcback, undersample, oversample);

        // A null response means no result; it is reported as text in the window.
        String res = al.getResponse(upDna);

        tw.setTitle("AlignACE results");
        tw.repaint();

        if (res == null) {
          tw.showText("Sorry, no results...\nEither the number of entered sequences was too small or \nthere have been communication problems between VIZARD and AlignACE.");

          tw.toFront();
        } else {
        tw.showText(res);
        tw.toFront();

        // Saving, logo and FASTA output, together with tw.data, are enabled only when the response
        // contains "Motif".
        if (res.indexOf("Motif") != -1) {
          tw.enableSave();
          tw.enableLogo();
          tw.enableFasta();
          tw.data = res;
        }
        }
      } else {
        // The file chooser is shared from RnaFrame; the default path is preselected, and
        // cancelling ends the run without writing.
        jFileChooserRNA.setDialogTitle("Save Upstream Sequences As...");
        jFileChooserRNA.rescanCurrentDirectory();
        jFileChooserRNA.setSelectedFile(new File(upFileName));
        int retval = jFileChooserRNA.showSaveDialog(Rna.appFrame);

        if (JFileChooser.APPROVE_OPTION != retval) {
          pb.dispose();
          Rna.appFrame.repaint();
          return;
        }
        upFileName = jFileChooserRNA.getSelectedFile().getPath();
        Rna.appFrame.repaint();

        // A false result from overWrite stops here without writing the file.
        if (!Rna.appFrame.overWrite(upFileName)) {
          pb.dispose();
          Rna.appFrame.repaint();
          return;
        }
        Rna.appFrame.repaint();
        File file = new File(upFileName);
        FileWriter out = new FileWriter(file);
        out.write(upDna);
        out.close();
        ProgressBar.jProgressBar.setValue(100);
        pb.dispose();
        RnaFrame.statusBar.setText("Saved upstream sequences as " + upFileName);

        JOptionPane.showMessageDialog(Rna.appFrame, "Saved upstream sequences as " + upFileName, "Saved upstream sequences...", JOptionPane.INFORMATION_MESSAGE);
      }

      if (!errors.equals("")) {
        File logFile = new File(logFileName);
        // Bump the numeric suffix of the log file name until an unused name is found
        while (logFile.exists()) {
          // The log name must end in "." followed by an integer: an existing "run.log.3" becomes
          // "run.log.4", and so on. Any other ending makes parseInt throw, which the final handler
          // reports.
          int pos = logFileName.lastIndexOf(".");

          String tmpStr = logFileName.substring(pos + 1);
          int tmpInt = Integer.parseInt(tmpStr);
          tmpInt++;
          logFileName = logFileName.substring(0, pos + 1) + tmpInt;

          logFile = new File(logFileName);
        }
        FileWriter outLog = new FileWriter(logFile);
        outLog.write(errors);
        outLog.close();
        JOptionPane.showMessageDialog(Rna.appFrame, "Saved errors in " + logFileName, "Saved errors in a log file...", JOptionPane.WARNING_MESSAGE);

        // Puts the results window back in front after the warning dialog has been closed.
        if (runAlign)
          tw.toFront();
      }
    }
    catch (WriteAbortedException wae) {
      JOptionPane.showMessageDialog(Rna.appFrame, "Can't write to " + upFileName, "Error!", JOptionPane.ERROR_MESSAGE);
    }
    catch (IOException ioe)
    {
      if (pb != null) pb.dispose();
      JOptionPane.showMessageDialog(Rna.appFrame, "Can't write " + ioe.getMessage(), "Error!", JOptionPane.ERROR_MESSAGE);
    }
    catch (Exception exc)
    {
      if (pb != null) pb.dispose();
      JOptionPane.showMessageDialog(Rna.appFrame, "Error: " + exc, "Error!", JOptionPane.ERROR_MESSAGE);
    }
  }
}
