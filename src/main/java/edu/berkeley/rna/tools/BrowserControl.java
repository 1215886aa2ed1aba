package edu.berkeley.rna.tools;

import edu.berkeley.rna.Rna;

import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Opens a URL in the system's web browser: through url.dll on Windows, through xdg-open
 * elsewhere.
 */
public class BrowserControl {

  public BrowserControl() {
  }

  public static void displayURL(String url) {
    String[] cmd;
    if (System.getProperty("os.name").indexOf("Win") != -1) {
      cmd = new String[] {"rundll32", "url.dll,FileProtocolHandler", url};
    } else {
      cmd = new String[] {"xdg-open", url};
    }
    try {
      Runtime.getRuntime().exec(cmd);
    } catch (IOException e) {
      JOptionPane.showMessageDialog(Rna.appFrame, "Can't open a web browser for " + url, "Error!", JOptionPane.ERROR_MESSAGE);
    }
  }
}
