package edu.berkeley.rna;

import edu.berkeley.rna.util.GUIutilities;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.UIManager;

/**
 * Starts the program: creates the main window, sizes it and shows it centred on the screen.
 */
public class Rna {
  /** The main window, which every other window reaches through this field. */
  public static RnaFrame appFrame;
  /** The Find dialog last opened; a new RnaFinder closes it. */
  public static Window sw;

  public Rna() {
    appFrame = new RnaFrame();
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    appFrame.setSize(new Dimension(Math.min(900, screenSize.width), Math.min(650, screenSize.height)));
    appFrame.validate();
    GUIutilities.centerWindow(appFrame);
  }

  public static void main(String[] args) {
    try {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch(Exception e) {
      e.printStackTrace();
    }
    new Rna();
  }
}
