/*
 * Lets the user pick red, green or blue for upregulated and downregulated values, and writes the
 * choice into ColorValue when OK is pressed. Both combo boxes list the same three JLabels. Each
 * box's listener maps the chosen label's text to a code: Red gives 1, Green gives 0, anything else
 * gives -1. The codes are held in upSelected and downSelected until OK is pressed; Cancel or
 * closing the window discards them. One shared renderer paints each entry from its label's text
 * and background color.
 */
package edu.berkeley.rna.view;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.color.ColorValue;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * The class for the Map Colors dialog, which chooses the colors used for
 * upregulation and downregulation.
 *
 */
public class MapColorsDialog extends JDialog {

  JButton jButtonOK = new JButton();
  JComboBox jComboBoxUp;
  JComboBox jComboBoxDown;
  JPanel contentPanel;
  JLabel jLabelUp = new JLabel();
  JLabel jLabelDown = new JLabel();
  JLabel red = new JLabel("Red");
  JLabel green = new JLabel("Green");
  JLabel blue = new JLabel("Blue");
  /**
   * The same three labels back both combo boxes; their backgrounds, set in jbInit, carry the color
   * each entry shows.
   */
  JLabel comboLabels[] = new JLabel[] {red, green, blue};
  JButton jButtonCancel = new JButton();
  /**
   * These defaults match the initial selections made in jbInit. Index 0 of the up box is Red (code
   * 1) and index 1 of the down box is Green (code 0), so pressing OK with no change publishes
   * codes that agree with what is displayed.
   */
  int upSelected = 1;
  int downSelected = 0;

  public MapColorsDialog() {
    this(null, "", false);
  }

  public MapColorsDialog(Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    // The boxes are built here, before jbInit, because jbInit installs the renderer and listeners
    // on them; if jbInit throws, the stack trace is printed and pack is skipped.
    jComboBoxUp = new JComboBox(comboLabels);
    jComboBoxDown = new JComboBox(comboLabels);
    try {
      jbInit();
      pack();
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  void jButtonCancel_actionPerformed(ActionEvent e) {
    this.dispose();
  }

  void jButtonOK_actionPerformed(ActionEvent e) {
    // Only OK publishes the codes; the main frame is then repainted so views using ColorValue draw
    // with the new colors.
    ColorValue.up = upSelected;
    ColorValue.down = downSelected;
    Rna.appFrame.repaint();
    this.dispose();
  }

  void jbInit() throws Exception {
    ComboBoxRenderer renderer = new ComboBoxRenderer(this);
    renderer.setPreferredSize(new Dimension(70, 20));
    jComboBoxUp.setRenderer(renderer);
    jComboBoxDown.setRenderer(renderer);
    red.setBackground(Color.red);
    green.setBackground(Color.green);
    blue.setBackground(Color.blue);
    contentPanel = (JPanel)this.getContentPane();
    jButtonOK.setText("OK");
    jButtonOK.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        jButtonOK_actionPerformed(e);
      }
  });
  jLabelUp.setText("Upregulation");
  jLabelDown.setText("Downregulation");
  jButtonCancel.setText("Cancel");
  jButtonCancel.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      jButtonCancel_actionPerformed(e);
    }
  });
  this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
  // The index is set before the listener is attached, so this selection fires no update and
  // upSelected keeps its default of 1, matching Red; the same holds for the down box below.
  jComboBoxUp.setSelectedIndex(0);
  jComboBoxUp.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      JComboBox cb = (JComboBox)e.getSource();
      String upSelect = ((JLabel)cb.getSelectedItem()).getText();
      // Any text other than Red or Green, which among these labels means Blue, maps to -1.
      if (upSelect.equals("Red"))
        upSelected = 1;
      else if (upSelect.equals("Green"))
        upSelected = 0;
      else
        upSelected = -1;
    }
  });
  jComboBoxDown.setSelectedIndex(1);
  jComboBoxDown.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      JComboBox cb = (JComboBox)e.getSource();
      String downSelect = ((JLabel)cb.getSelectedItem()).getText();
      if (downSelect.equals("Red"))
        downSelected = 1;
      else if (downSelect.equals("Green"))
        downSelected = 0;
      else
        downSelected = -1;
      }
    });
    JPanel fieldPane = new JPanel();
    fieldPane.setLayout(new BorderLayout());
    fieldPane.add(jComboBoxUp, BorderLayout.NORTH);
    fieldPane.add(jComboBoxDown, BorderLayout.SOUTH);
    JPanel labelPane = new JPanel();
    JPanel buttonPane = new JPanel();
    labelPane.setLayout(new BorderLayout());
    labelPane.add(jLabelUp, BorderLayout.NORTH);
    labelPane.add(jLabelDown, BorderLayout.SOUTH);
    buttonPane.add(jButtonOK, BorderLayout.EAST);
    buttonPane.add(jButtonCancel, BorderLayout.WEST);
    buttonPane.setBorder(BorderFactory.createEmptyBorder(10,10,5,5));
    contentPanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
    contentPanel.setLayout(new BorderLayout());
    contentPanel.setPreferredSize(new Dimension(250, 150));
    // Labels go west and combo boxes east, each pair in the NORTH and SOUTH slots of its pane, so
    // each label lines up with its box.
    contentPanel.add(labelPane, BorderLayout.WEST);
    contentPanel.add(fieldPane, BorderLayout.EAST);
    contentPanel.add(buttonPane, BorderLayout.SOUTH);
  }

  static class ComboBoxRenderer extends JLabel implements ListCellRenderer {

    private final MapColorsDialog dialog;

    public ComboBoxRenderer(MapColorsDialog dialog) {
      this.dialog = dialog;
      setOpaque(true);
      setHorizontalAlignment(CENTER);
      setVerticalAlignment(CENTER);
    }

    public Component getListCellRendererComponent(JList list,
                                                  Object value,
                                                  int index,
                                                  boolean isSelected,
                                                  boolean cellHasFocus) {
      // Each value is one of the comboLabels. The renderer is a single reused JLabel that copies
      // the value's text and color instead of returning the label itself, since one Swing
      // component cannot be shown in two boxes at once.
      JLabel label = (JLabel)value;
      setText(label.getText());
      setBackground(label.getBackground());

      // A highlighted entry is painted with its label's own background and foreground; other
      // entries use the list's colors, so an entry's color shows while it is selected.
      if (isSelected) {
        setBackground(label.getBackground());
        setForeground(label.getForeground());
      }
      else {
        setBackground(list.getBackground());
        setForeground(list.getForeground());
      }
      return this;
    }

  }

}
