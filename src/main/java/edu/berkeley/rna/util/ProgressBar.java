package edu.berkeley.rna.util;

import edu.berkeley.rna.RnaFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;

/**
 *
 * The class for a JProgressBar. Shows a dialog box with a message panel
 * and a gear animation while a potentially lengthy job is running and
 * the GUI may appear unresponsive.
 *
 */
public class ProgressBar extends JDialog {

  protected static boolean cancel;
  private JPanel cp;
  private JLabel dataLabel;
  /**
   * The icon is found relative to the RnaFrame class.
   */
  private ImageIcon imageGears =
    new ImageIcon(RnaFrame.class.getResource("images/gearani.gif"));

  /**
   * Static, so each new ProgressBar replaces the bar that other code reaches through this field.
   */
  public static JProgressBar jProgressBar;

  public ProgressBar(Frame parent) {
    super(parent);
    // Closing from the title bar does nothing, so the dialog stays until code disposes it.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    cp = (JPanel)getContentPane();
    dataLabel = new JLabel("Performing job. Please wait...",
      imageGears, SwingConstants.LEFT);
    setTitle("Please wait...");
    // Non-modal so the constructor returns at once and the caller's job can run while the dialog
    // shows.
    setModal(false);
    setSize(new Dimension(350, 170));
    jProgressBar = new JProgressBar();
    jProgressBar.setMinimum(0);
    jProgressBar.setMaximum(100);
    jProgressBar.setValue(0);
    jProgressBar.setStringPainted(true);
    JPanel labelPane = new JPanel();
    labelPane.setLayout(new BorderLayout());
    labelPane.add(dataLabel, BorderLayout.CENTER);
    labelPane.add(jProgressBar, BorderLayout.SOUTH);
    cp.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
    cp.setLayout(new BorderLayout());
    cp.add(labelPane, BorderLayout.CENTER);
    setVisible(true);
  }

  protected void processWindowEvent(WindowEvent e) {
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
    }
    super.processWindowEvent(e);
  }

  public void setLabel(String label) {
    dataLabel.setText(label);
    repaint();
  }
}
