package edu.berkeley.rna.util;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

/**
 *
 * Static utility routines for the GUI.
 *
 */
public class GUIutilities {

  public GUIutilities() {
  }

  // Routine to center any Windows based frame on the screen and show it.

  public static void centerWindow(Window w) {
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension wSize = w.getSize();
    // Halving the spare space centers the window, e.g. a 1024-wide screen and a 400-wide window
    // give x = 312.
    w.setLocation((screenSize.width - wSize.width)/2,
                   (screenSize.height-wSize.height)/2);
    // The window is shown here, so callers must size or pack it before calling.
    w.setVisible(true);
  }
}
