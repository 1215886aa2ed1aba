/*
 * A modal dialog asks for a motif index and then opens a FastaFrame showing the matching entry of
 * the given list. The constructor builds the layout in jbInit, which sets the upper bound from the
 * list size, and then packs the dialog. The OK handler checks the field against that range before
 * disposing and opening the frame, while Cancel disposes and sets the cancel flag.
 */
package edu.berkeley.rna.align;

import edu.berkeley.rna.fields.IntegerField;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/*
* Dialog to let the user choose a motif number; the chosen motif is shown in a FastaFrame
*/

public class MotifChooser extends JDialog implements ActionListener {
    JPanel contentPane;
    private JButton buttonOK, buttonCancel;
    private JLabel motifLabel;
    /**
     * minMotif stays 0 and jbInit resets maxMotif to motifs.size() - 1. An empty list therefore
     * gives -1, and every non-negative entry is refused.
     */
    private int defaultMotif = 0, minMotif = 0, maxMotif = 0;
    private IntegerField motifField;
    private String motifString = "Generate sequence logo for Motif # ";
    /**
     * Only the Cancel button sets this flag; closing the window leaves it false.
     */
    protected boolean cancel;
    private int mNumber = 0;
    ArrayList motifs;

    public MotifChooser(Frame parent, ArrayList motifs) {
        super(parent);
        this.motifs = motifs;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
        }
        // pack sizes the dialog from the 375x110 preferred content size set in jbInit.
        pack();
    }

    /**
     * A value of -1 from the field is ignored. Accepted values run from 0 to motifs.size() - 1, and
     * are used directly as the list index.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == buttonOK) {
            if (motifField.getValue() == -1) {
                return;
            }
            if (motifField.getValue() < minMotif ) {
                JOptionPane.showMessageDialog(this,
                "Motif # is < " + minMotif, "Error!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if ( motifField.getValue() > maxMotif) {
                JOptionPane.showMessageDialog(this,
                "Motif # is > " + maxMotif, "Error!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // set user choice
            mNumber = motifField.getValue();
            // The dialog is disposed before the frame opens. The frame shows the element's
            // toString, so entering 0 shows the first element.
            dispose();
            FastaFrame fastaView = new FastaFrame(motifs.get(mNumber).toString());
        } else { // cancel
            dispose();
            cancel = true;
        }
    }

    private void jbInit() throws Exception {
        contentPane = (JPanel) getContentPane();
        contentPane.setPreferredSize(new Dimension(375, 110));
        setTitle("Choose Motif # ");
        setModal(true);
        motifLabel = new JLabel( motifString);
        maxMotif = motifs.size() - 1;
        // The field starts at defaultMotif, which is 0, the index of the first list element.
        motifField = new IntegerField(defaultMotif, 10);
        motifLabel.setLabelFor(motifField);
        buttonOK = new JButton("OK");
        buttonOK.setSize(50, 23);
        buttonOK.addActionListener(this);
        buttonCancel = new JButton("Cancel");
        buttonCancel.setSize(50, 23);
        buttonCancel.addActionListener(this);
        JPanel labelPane = new JPanel();
        JPanel buttonPane = new JPanel();
        labelPane.setLayout(new GridLayout(0, 1));
        labelPane.add(motifLabel);
        // The panel keeps its default FlowLayout, which ignores the BorderLayout.WEST constraint,
        // so OK and Cancel sit side by side in the order added.
        buttonPane.add(buttonOK, BorderLayout.WEST);
        buttonPane.add(buttonCancel, BorderLayout.WEST);
        buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
        JPanel fieldPane = new JPanel();
        fieldPane.setLayout(new GridLayout(0, 1));
        fieldPane.add(motifField);
        contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(labelPane, BorderLayout.CENTER);
        contentPane.add(fieldPane, BorderLayout.EAST);
        contentPane.add(buttonPane, BorderLayout.SOUTH);
    }

    //exit
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // Closing the window disposes the dialog without opening any frame.
            dispose();
        }
        super.processWindowEvent(e);
    }
}
