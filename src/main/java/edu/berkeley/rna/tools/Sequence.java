/*
 * Shows a window where a DNA sequence typed in the upper text area is turned, at the press of a
 * button, into its complement, its reverse or its reverse complement in the lower area. jbInit
 * builds and shows the frame and wires all three buttons to actionPerformed, which rebuilds the
 * whole result from the current top text on each press. Only the letters A, C, G and T, in either
 * case, reach the result; every other character is dropped.
 */
package edu.berkeley.rna.tools;

import edu.berkeley.rna.RnaFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

  public class Sequence extends JFrame implements ActionListener {
    private JPanel     contentPane;
    private JButton    buttonReverse;
    private JButton    buttonComplement;
    private JButton    buttonRevComp;
    private JLabel     dataLabel;
    private String     dataString;
    private JTextArea  jtaTop, jtaBottom;

    public Sequence(Frame seq) {
      // Needed so that processWindowEvent receives window events; setup errors from jbInit are
      // printed, not thrown.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try {
        jbInit();
      } catch(Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * For example, "AAcG" gives complement "TTgC", reverse "GcAA" and reverse complement "CgTT";
     * the case of each letter is kept.
     */
    public void actionPerformed(ActionEvent e) {
      String topStr = jtaTop.getText();
      String bottomStr = "";
      // An empty top area leaves the lower area as it is.
      if (topStr.length() < 1)
        return;

      StringBuffer sb = new StringBuffer(topStr.length());
      // The Complement button was pressed
      if (e.getSource() == buttonComplement) {
        for (int i = 0; i < topStr.length(); i++) {
          char x = topStr.charAt(i);
          // A and T swap, and so do G and C; a character can match only one of these letters, so
          // each base adds exactly one character, and anything else, such as U, spaces or line
          // breaks, adds nothing.
          if (Character.toUpperCase(x) == 'A') sb.append(Character.isUpperCase(x) ? 'T' : 't');
          else if (Character.toUpperCase(x) == 'T') sb.append(Character.isUpperCase(x) ? 'A' : 'a');
          if (Character.toUpperCase(x) == 'G') sb.append(Character.isUpperCase(x) ? 'C' : 'c');
          if (Character.toUpperCase(x) == 'C') sb.append(Character.isUpperCase(x) ? 'G' : 'g');
        }
      }
      // The Reverse button was pressed
      if (e.getSource() == buttonReverse) {
        for (int i = topStr.length() - 1; i >= 0; i--) {
          char x = topStr.charAt(i);
          if (Character.toUpperCase(x) == 'A' || Character.toUpperCase(x) == 'T' || Character.toUpperCase(x) == 'G' || Character.toUpperCase(x) == 'C')
          sb.append(x);
        }
      }
      // The Reverse Complement button was pressed
      if (e.getSource()==buttonRevComp) {
        for (int i = topStr.length() - 1; i >= 0; i--) {
          char x = topStr.charAt(i);
          if (Character.toUpperCase(x) == 'A' || Character.toUpperCase(x) == 'T' || Character.toUpperCase(x) == 'G' || Character.toUpperCase(x) == 'C')
          sb.append(x);
        }
        // The reversed, filtered text becomes the input to the complement pass, which writes into
        // a fresh buffer.
        topStr = new String(sb);
        sb = new StringBuffer(topStr.length());
        for (int i = 0; i < topStr.length(); i++) {
          char x = topStr.charAt(i);
          if (Character.toUpperCase(x) == 'A') sb.append(Character.isUpperCase(x) ? 'T' : 't');
          else if (Character.toUpperCase(x) == 'T') sb.append(Character.isUpperCase(x) ? 'A' : 'a');
          if (Character.toUpperCase(x) == 'G') sb.append(Character.isUpperCase(x) ? 'C' : 'c');
          if (Character.toUpperCase(x) == 'C') sb.append(Character.isUpperCase(x) ? 'G' : 'g');
        }
      }
      bottomStr = new String(sb);
      jtaBottom.setText(bottomStr);
    }

  private void jbInit() throws Exception {
    // The icon name resolves against RnaFrame's package, so it is read from that package's images
    // folder.
    this.setIconImage( Toolkit.getDefaultToolkit().createImage(RnaFrame.class.getResource("images/VIZARDIcon.gif")));

    jtaTop = new JTextArea();
    jtaBottom = new JTextArea();
    jtaTop.setWrapStyleWord(true);
    jtaTop.setLineWrap(true);
    jtaBottom.setWrapStyleWord(true);
    jtaBottom.setLineWrap(true);
    JScrollPane jScrollPaneTop = new JScrollPane();
    JScrollPane jScrollPaneBottom = new JScrollPane();
    jScrollPaneTop.getViewport().setView(jtaTop);
    jScrollPaneBottom.getViewport().setView(jtaBottom);

    contentPane=(JPanel)this.getContentPane();
    Toolkit tk = Toolkit.getDefaultToolkit();
    Dimension screenSize = tk.getScreenSize();
    Dimension frameSize = new Dimension(600, 400);
    setSize(frameSize);
    // Centres the 600x400 frame; on a 1920x1080 screen it is placed at (660, 340).
    setLocation((screenSize.width - frameSize.width)/2,(screenSize.height - frameSize.height)/2);
    this.setTitle("Insert your DNA sequence below:");
    this.setVisible(true);
    dataString = "DNA sequence: ";
    dataLabel = new JLabel(dataString);
    buttonComplement = new JButton("Complement");
    buttonComplement.setSize(50, 23);
    buttonComplement.addActionListener(this);
    buttonReverse = new JButton("Reverse");
    buttonReverse.setSize(50, 23);
    buttonReverse.addActionListener(this);
    buttonRevComp = new JButton("Reverse Complement");
    buttonRevComp.setSize(50, 23);
    buttonRevComp.addActionListener(this);
    JPanel     labelPane = new JPanel();
    JPanel     buttonPane = new JPanel();
    // buttonPane keeps JPanel's default FlowLayout, so these constraints do not place the buttons;
    // they appear left to right in the order added.
    buttonPane.add(buttonComplement, BorderLayout.WEST);
    buttonPane.add(buttonReverse, BorderLayout.CENTER);
    buttonPane.add(buttonRevComp, BorderLayout.EAST);
    buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
    dataLabel.setForeground(java.awt.Color.blue);
    jScrollPaneTop.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPaneTop.setMinimumSize(new Dimension(500, 135));
    jScrollPaneTop.setPreferredSize(new Dimension(500, 135));
    jScrollPaneBottom.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    jScrollPaneBottom.setMinimumSize(new Dimension(500, 135));
    jScrollPaneBottom.setPreferredSize(new Dimension(500, 135));
    contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    contentPane.setLayout(new BorderLayout());
    contentPane.add(jScrollPaneTop, BorderLayout.NORTH);
    contentPane.add(buttonPane, BorderLayout.CENTER);
    contentPane.add(jScrollPaneBottom, BorderLayout.SOUTH);
    // The frame is already showing, so its new components are laid out now.
    this.validate();
    }

  /**
   * Closing from the title bar disposes the window, and the event is still passed to the
   * superclass.
   */
  protected void processWindowEvent(WindowEvent e){
    if (e.getID()==WindowEvent.WINDOW_CLOSING){
      this.dispose();
    }
    super.processWindowEvent(e);
  }
}
