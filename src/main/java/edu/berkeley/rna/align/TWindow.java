/*
 * Shows results in a scrolling window and offers four buttons: one saves the text to a file, two
 * hand it to a Formater for motif statistics or a sequence logo, and one closes the window. The
 * public `data` field is the text the statistics and logo buttons pass on, and `save` overwrites
 * it with its argument. Each action button disables itself when clicked, and only a declined
 * overwrite in `save` turns the save button back on. `showText` and `showUrl` swap the scroll
 * pane's view between a plain text area and a text pane.
 */
package edu.berkeley.rna.align;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public class TWindow extends JFrame implements ActionListener {

    private JButton buttonCancel, buttonFasta, buttonLogo, buttonOK;
    private JPanel buttonPane;
    private JPanel contentPane;
    /**
     * Text that `save` writes and that the statistics and logo buttons pass to the Formater
     * unchanged.
     */
    public String data;
    private JLabel dataLabel;
    private String dataString;
    /**
     * Created once in jbInit and shared by the statistics and logo buttons.
     */
    Formater f;
    private JScrollPane jScrollPane;
    private JTextArea jta;
    private JTextPane jtp;

    public TWindow() {
        // Window events must be enabled so that processWindowEvent receives the closing event and
        // disposes the frame.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);

        try {
            jbInit();
        } catch (Exception e) {
        }

    }

    /**
     * The sources are checked with separate ifs, and each action button disables itself before
     * acting so a second click cannot repeat the action.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == buttonOK) {
            // Disabled first; save turns the button back on only when the user declines to
            // overwrite an existing file.
            disableSave();
            save(data);
            toFront();
        }

        if (e.getSource() == buttonFasta) {
            disableFasta();
            f.formatStat(data);
        }

        if (e.getSource() == buttonLogo) {
            disableLogo();
            f.formatLogo(data);
        }

        if (e.getSource() == buttonCancel) {
            dispose();
        } // end exit if

    }

    public void disableFasta() {

        buttonFasta.setEnabled(false);

    }

    public void disableLogo() {

        buttonLogo.setEnabled(false);

    }

    public void disableSave() {

        buttonOK.setEnabled(false);

    }

    public void enableFasta() {

        buttonFasta.setEnabled(true);

    }

    public void enableLogo() {

        buttonLogo.setEnabled(true);

    }

    public void enableSave() {

        buttonOK.setEnabled(true);

    }

    private void jbInit() throws Exception {

        // The icon is resolved relative to the Rna class.
        setIconImage(Toolkit.getDefaultToolkit().createImage(Rna.class.getResource("images/tata.gif")));

        jtp = new JTextPane();
        jta = new JTextArea();
        f = new Formater();

        jScrollPane = new JScrollPane();
        // The text pane is the first view; showText and showUrl later replace it in the same
        // viewport.
        jScrollPane.getViewport().setView(jtp);

        contentPane = (JPanel) getContentPane();

 	//Get screen dimension and set size and position of the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1280x1024 screen the frame is 1230x954, and the centring below places it at (25,
        // 35).
        Dimension frameSize = new Dimension(screenSize.width -50 , screenSize.height - 70);

        setSize(frameSize);

	//Set the frame in the middle of the screen
	setLocation((screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);

	//setting title for the window
        setTitle("AlignACE results window");

 	//creating buttons
        buttonOK = new JButton("Save AlignACE results");
        buttonOK.setSize(50, 23);
        buttonOK.setToolTipText("Click on this button to save AlignACE results to .txt file");
        buttonOK.addActionListener(this);

        buttonCancel = new JButton("Cancel and close this window");
        buttonCancel.setToolTipText("Click on this button to close this window");
        buttonCancel.setSize(50, 23);
        buttonCancel.addActionListener(this);

        buttonLogo = new JButton("Generate sequence logo");
	buttonLogo.setToolTipText("Click on this button to generate/save sequence logo for a selected motif");
	buttonLogo.setSize(50, 23);
	buttonLogo.addActionListener(this);

        buttonFasta = new JButton("Display motif statistics");
        buttonFasta.setToolTipText("Click on this button to display/save statistics for all found motifs");
        buttonFasta.setSize(50, 23);
        buttonFasta.addActionListener(this);

        JPanel areaPane = new JPanel();
        areaPane.setLayout(new BorderLayout());

        buttonPane = new JPanel();
        areaPane.add(jScrollPane, BorderLayout.CENTER);
        buttonPane.add(buttonOK);
        buttonPane.add(buttonFasta);
        buttonPane.add(buttonLogo);
        buttonPane.add(buttonCancel);

        // Text goes in the centre and the four buttons sit in a row along the bottom, inside a
        // 20-pixel margin.
        contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(areaPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.SOUTH);

        setVisible(true);

   } //end jbInit

    /**
     * On closing, the frame is disposed, and the super call still runs so that registered window
     * listeners see the event.
     */
    protected void processWindowEvent(WindowEvent e) {
	if (e.getID() == WindowEvent.WINDOW_CLOSING)	{
	   dispose();
	}
        super.processWindowEvent(e);
    }

    /**
     * The argument is stored in `data` even when it is null; a null argument returns before any
     * dialog appears.
     */
    void save(String data) {
        this.data = data;
        if (data == null) {
            return;
        }

	//display dialog window
        Rna.appFrame.jFileChooserRNA.setDialogTitle("Save AlignACE results as...");
        Rna.appFrame.jFileChooserRNA.rescanCurrentDirectory();

	//set up default name for the export file
	String alName = null;

          // Drops the last four characters of the current file name, so "genes.fas" becomes
          // "genesAlignACEresults.txt"; currFileName must have at least four characters.
          alName = Rna.appFrame.currFileName.substring(0,Rna.appFrame.currFileName.length()-4) + "AlignACEresults.txt";

          Rna.appFrame.jFileChooserRNA.setSelectedFile(new File(alName));
          if (JFileChooser.APPROVE_OPTION == Rna.appFrame.jFileChooserRNA.showSaveDialog(this)) {
            alName = Rna.appFrame.jFileChooserRNA.getSelectedFile().getPath();
            Rna.appFrame.repaint();

            // When overWrite returns false, the save button is re-enabled and the window is
            // brought forward so the user can choose another name.
            if (!Rna.appFrame.overWrite(alName)) {
              Rna.appFrame.repaint();
              this.repaint();
              enableSave();
              toFront();
              return;
            }
            Rna.appFrame.repaint();

            try {

	      //open file and write to the file
              File file = new File(alName);
              // FileWriter replaces any existing content and writes in the platform's default
              // encoding.
              FileWriter out = new FileWriter(file);
              out.write(data);
              out.close();

	      //display/update status and message window

              Rna.appFrame.statusBar.setText("Saved AlignACE results as " + alName);
              JOptionPane.showMessageDialog(this, "Saved AlignACE results as " + alName, "Saved AlignACE results...", JOptionPane.INFORMATION_MESSAGE);
              toFront();

            }
            catch (IOException e) {
              JOptionPane.showMessageDialog(Rna.appFrame, "Can't write to " + alName, "Error!", JOptionPane.ERROR_MESSAGE);
            }
            catch (Exception exc) {} //safe exception
          }

    } // end save to file

    //Show/write results to text area
    public void showText(String text) {
        try {
            // The text area becomes the visible view before its text is set, replacing whatever
            // page was shown.
            jScrollPane.getViewport().setView(jta);
            jta.setText(text);
        }
        catch (Exception exception) {
        } //safe exception
    }

    //Show/write results to text pane (URL)
    public void showUrl(URL url) {
        try {
            // The text pane becomes the visible view again, and setPage then loads the given URL
            // into it.
            jScrollPane.getViewport().setView(jtp);
            jtp.setPage(url);
        }
        catch (IOException e) {
            // A URL that cannot be read is reported over the main frame rather than over this
            // window.
            JOptionPane.showMessageDialog(Rna.appFrame, "Internal error: Can't display output", "Error!", JOptionPane.ERROR_MESSAGE);
        }
        catch (Exception exception) {
        } //safe exception
    }
} // end text window
