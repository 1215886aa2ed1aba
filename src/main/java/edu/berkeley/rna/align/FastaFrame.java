/*
 * Shows a block of text in a read-only scrolling window and, when the user closes it, offers to
 * save that text to a file. The constructor stores the text, then builds and shows the frame at
 * once. Closing goes through processWindowEvent, which runs the save dialog, re-enables the
 * RnaFrame format menu item and disposes the frame. The default file name comes from
 * RnaFrame.currFileName, and overWrite asks before an existing file is replaced.
 */
package edu.berkeley.rna.align;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FastaFrame extends JFrame {
    BorderLayout borderLayout1 = new BorderLayout();
    JTextArea jTextAreaRNA1;
    // full path file name for export data
    String currFileName;
    /**
     * This is the text that is both displayed and written on save, so setting the text area later
     * does not change what gets saved.
     */
    String fasta;
    JScrollPane jScrollPaneRNA1;
    JPanel jp = new JPanel();

    public FastaFrame(String fasta) {
        this.fasta = fasta;
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            jbInit();
        } catch (Exception e) {
        }
    }

    void jbInit() throws Exception {
        // The default close action does nothing, so processWindowEvent alone decides what happens
        // when the window is closed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        // The icon path is resolved relative to the RnaFrame class.
        setIconImage(Toolkit.getDefaultToolkit().createImage(
        RnaFrame.class.getResource("images/tata.gif")));
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame is 300 pixels narrower and 100 pixels shorter than the screen and is centred;
        // for example, a 1920x1080 screen gives a 1620x980 frame at (150, 50).
        Dimension frameSize = new Dimension(screenSize.width - 300, screenSize.height - 100);
        setSize(frameSize);
        setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
        setTitle("Motif statistics");
        jp.setLayout(borderLayout1);
        jTextAreaRNA1 = new JTextArea();
        jScrollPaneRNA1 = new JScrollPane();
        jScrollPaneRNA1.getViewport().setView(jTextAreaRNA1);
        jTextAreaRNA1.setEnabled(true);
        jTextAreaRNA1.setEditable(false);
        jTextAreaRNA1.setForeground(Color.black);
        jTextAreaRNA1.setText(fasta);
        jp.add(jScrollPaneRNA1);
        getContentPane().add(jp);
        // The frame becomes visible during construction, before callers can adjust the text area.
        setVisible(true);
    }

    void okToAbandon() {
        try {
            JFileChooser jfc = new JFileChooser();
            jfc.setDialogTitle("Save motif statistics as...");
            jfc.rescanCurrentDirectory();
            // The last four characters of the main file name are replaced, so "genes.txt" becomes
            // "genesAlignACEstatistics.txt". A name of four characters or fewer leaves
            // currFileName as it was.
            if (RnaFrame.currFileName.length() > 4) {
                currFileName = (RnaFrame.currFileName.substring(0, RnaFrame.currFileName.length() - 4)).
                toString() + "AlignACEstatistics.txt";
            }
            jfc.setSelectedFile(new File(currFileName));
            // Cancel or error skips saving.
            if (JFileChooser.APPROVE_OPTION != jfc.showSaveDialog(this)) {
                Rna.appFrame.repaint();
                return;
            }
            // Save the text to a file, making sure the user wants to overwrite if necessary
            currFileName = jfc.getSelectedFile().getPath();
            Rna.appFrame.repaint();
            // If the user declines to overwrite, the method returns with no message.
            if (!overWrite(currFileName)) return;
            File file = new File(currFileName);
            FileWriter out = new FileWriter(file);
            out.write(fasta);
            out.close();
            JOptionPane.showMessageDialog(this,
            "Saved motif statistics as  " + currFileName,
            "Saved motif statistics as...",
            JOptionPane.INFORMATION_MESSAGE);
        } catch (Exception exc) {
            // Any failure, from the chooser through the write, ends here with a single error
            // dialog.
            JOptionPane.showMessageDialog(this, "Can't write to " + currFileName, "Error!", JOptionPane.ERROR_MESSAGE);
        }
    }

    boolean overWrite(String currFileName) {
        File file = new File(currFileName);
        if (file.exists()) {
            // Only an explicit No refuses. Closing the confirm dialog yields CLOSED_OPTION, which
            // is treated as consent.
            if (JOptionPane.NO_OPTION ==
            JOptionPane.showConfirmDialog(this,
            file.getName() + " exists. Overwrite?",
            "Confirm Save As",
            JOptionPane.YES_NO_OPTION,
            JOptionPane.WARNING_MESSAGE))
              return false;
            else
              return true;
        }
        return true;
    }

    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // The save dialog runs on every close, and the frame is disposed whether or not the
            // user saved.
            okToAbandon();
            RnaFrame.jMenuItemFormat.setEnabled(true);
            dispose();
        }
        super.processWindowEvent(e);
    }
}
