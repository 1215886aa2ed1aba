/*
 * A modal dialog that asks for the upstream sequence length in base pairs and, on OK, stores a
 * valid value in RnaFrame.upstreamLength. The public cancel flag is set only by the Cancel button;
 * closing the window just disposes the dialog.
 */
package edu.berkeley.rna.tools;

import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.fields.IntegerField;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class UpstreamLengthDialog extends JDialog
  implements ActionListener
{
  JPanel contentPane;
  private JButton buttonOK;
  private JButton buttonCancel;
  private JLabel lengthLabel;
  private IntegerField lengthField;
  private String lengthString = "Limit size of upstream sequences to: ";
  private int length = 0;
  /**
   * Smallest length accepted on OK.
   */
  private int minSeqLength = 1;

  /**
   * Stays false when the window is closed rather than cancelled.
   */
  public boolean cancel;

  public UpstreamLengthDialog(Frame parent, int length)
  {
    super(parent);
    this.length = length;
    // The window-event mask is needed so processWindowEvent below is called.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    try {
      // If building the components fails, the error is printed and the dialog is still packed.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
    pack();
  }

  /**
   * Any event source other than OK is handled as Cancel.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == buttonOK) {
      // A value of -1 keeps the dialog open without showing a message.
      if (lengthField.getValue() == -1) {
        return;
      }
      // A value such as 0 gets an error message, and the dialog stays open for correction.
      if (lengthField.getValue() < minSeqLength) {
        JOptionPane.showMessageDialog(this, "Upstream sequence size is less than " + minSeqLength, "Error!", JOptionPane.ERROR_MESSAGE);

        return;
      }

      // The length is stored in a static field, so it stays in effect after the dialog is gone.
      RnaFrame.upstreamLength = lengthField.getValue();
      dispose();
    } else {
      dispose();
      cancel = true;
    }
  }

  private void jbInit() throws Exception
  {
    contentPane = ((JPanel)getContentPane());
    contentPane.setPreferredSize(new Dimension(375, 110));

    setTitle("Set upstream sequence size in base pairs");
    // Being modal, the dialog blocks the caller of setVisible until dispose runs.
    setModal(true);

    lengthLabel = new JLabel(lengthString);
    lengthField = new IntegerField(length, 10);
    lengthLabel.setLabelFor(lengthField);

    buttonOK = new JButton("OK");
    buttonOK.setSize(50, 23);
    buttonOK.addActionListener(this);
    buttonCancel = new JButton("Cancel");
    buttonCancel.setSize(50, 23);
    buttonCancel.addActionListener(this);

    JPanel labelPane = new JPanel();
    JPanel buttonPane = new JPanel();
    labelPane.setLayout(new GridLayout(0, 1));
    labelPane.add(lengthLabel);
    buttonPane.add(buttonOK, BorderLayout.WEST);
    buttonPane.add(buttonCancel, BorderLayout.WEST);
    buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
    JPanel fieldPane = new JPanel();
    fieldPane.setLayout(new GridLayout(0, 1));
    fieldPane.add(lengthField);

    contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

    contentPane.setLayout(new BorderLayout());

    contentPane.add(labelPane, BorderLayout.CENTER);
    contentPane.add(fieldPane, BorderLayout.EAST);
    contentPane.add(buttonPane, BorderLayout.SOUTH);
  }

  protected void processWindowEvent(WindowEvent e)
  {
    // Disposing here closes the dialog without storing a value.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      dispose();
    }
    super.processWindowEvent(e);
  }
}
