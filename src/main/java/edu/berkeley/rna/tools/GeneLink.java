/*
 * Shows the profile text and sequence logo image for one motif in its own window, and saves either
 * one to disk on request. The constructor builds and shows the window with placeholder text, a
 * bundled logo image and both save buttons disabled. openFile then starts GetLogoTask on a
 * separate thread. That thread posts the sequences to the logo service, parses the returned page,
 * fills the owner's data, jta, ii, imgLabel and jsp fields, and enables each save button once its
 * result is in place. actionPerformed reads data and ii to write the profile as text and the logo
 * as a GIF.
 */
package edu.berkeley.rna.tools;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.align.GIFOutputStream;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Window that shows the profile and sequence logo generated for a motif and
 * lets the user save them.
 */
public class GeneLink extends JFrame implements ActionListener {
    private JPanel contentPane;
    private JLabel dataLabel;
    private JButton buttonSaveProf, buttonSaveLogo, buttonCancel;
    /**
     * Holds the placeholder text and later the profile or an error message; GetLogoTask sets it
     * from its own thread.
     */
    private JTextArea jta;
    JLabel imgLabel;
    /**
     * Image shown in the window and written by the logo save; it starts as the bundled logo and
     * GetLogoTask replaces it with the image loaded from the service.
     */
    ImageIcon ii;
    JScrollPane jsp = new JScrollPane();
    JPanel imgPane;
    private String dataString;
    /**
     * Motif number used in the title, button labels, suggested file names and the saved profile
     * text.
     */
    private int motif = 1;
    /**
     * Profile text filled in by GetLogoTask; null until the lookup succeeds.
     */
    private String data;

    /**
     * Enabling window events lets processWindowEvent see WINDOW_CLOSING. jbInit makes the window
     * visible, so it appears before any lookup starts. An exception during setup is only printed.
     */
    public GeneLink(Frame owner, int motif) {
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        this.motif = motif;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save a file
     */
    public void actionPerformed(ActionEvent e) {
        String currFileName = null;
        // Cancel disposes the window; the checks below still run but match no other source.
        if (e.getSource() == buttonCancel)
            dispose();
        if (e.getSource() == buttonSaveProf) {

            try {
                JFileChooser jfc = new JFileChooser();
                jfc
                        .setDialogTitle("Save Motif " + motif
                                + " profile as...");
                jfc.rescanCurrentDirectory();
                // Drops the last four characters of the current file name, such as an extension,
                // and appends the motif suffix; with motif 2, data.fas becomes
                // dataMotif2Profile.txt.
                if (RnaFrame.currFileName.length() > 4)
                    currFileName = RnaFrame.currFileName.substring(0,
                            RnaFrame.currFileName.length() - 4)
                            + "Motif" + motif + "Profile.txt";
                jfc.setSelectedFile(new File(currFileName));

                int ret = jfc.showSaveDialog(this);
                // Any result other than APPROVE_OPTION, such as cancel or error, leaves without
                // writing.
                if (JFileChooser.APPROVE_OPTION != ret) {
                    Rna.appFrame.repaint();
                    return;
                }
                // The path chosen in the dialog replaces the suggested name, and it is also the
                // name reported if writing fails.
                currFileName = jfc.getSelectedFile().getPath();
                if (!overWrite(currFileName)) {
                    Rna.appFrame.repaint();
                    return;
                }
                File file = new File(currFileName);
                FileWriter out = new FileWriter(file);
                // Writes the same text shown in jta: the motif label followed by the profile,
                // which starts at "Profile:" and stops before "</PRE>". The button is only enabled
                // after data is set.
                out.write("Motif " + motif + " " + data);
                out.close();
                // Once saved, the button stays disabled; only GetLogoTask enables it again.
                disableSaveProf();
                JOptionPane.showMessageDialog(this, "Saved Motif " + motif
                        + " profile as " + currFileName, "Saved Motif " + motif
                        + " profile as...", JOptionPane.INFORMATION_MESSAGE);
                this.toFront();
            } catch (Exception exc) {
                JOptionPane.showMessageDialog(this, "Can't write to " + currFileName, "Error!", JOptionPane.ERROR_MESSAGE);
            }
        }
        if (e.getSource() == buttonSaveLogo) {
            try {

                JFileChooser jfc = new JFileChooser();
                jfc.setDialogTitle("Save Motif " + motif
                        + " sequence logo as...");

                jfc.rescanCurrentDirectory();
                // Same naming rule as the profile, with the Logo.gif suffix; with motif 2,
                // data.fas suggests dataMotif2Logo.gif.
                if (RnaFrame.currFileName.length() > 4)
                    currFileName = RnaFrame.currFileName.substring(0,
                            RnaFrame.currFileName.length() - 4)
                            + "Motif" + motif + "Logo.gif";
                jfc.setSelectedFile(new File(currFileName));
                int ret = jfc.showSaveDialog(this);
                if (JFileChooser.APPROVE_OPTION != ret) {
                    Rna.appFrame.repaint();
                    return;
                }
                currFileName = jfc.getSelectedFile().getPath();

                if (!overWrite(currFileName)) {
                    Rna.appFrame.repaint();
                    return;
                }
                File file = new File(currFileName);
                FileOutputStream fos = new FileOutputStream(file);
                GIFOutputStream out = new GIFOutputStream(fos);
                // Encodes whatever ii holds at this moment, which is the image GetLogoTask
                // assigned just before it enabled this button.
                out.write(ii.getImage());
                out.close();
                disableSaveLogo();
                JOptionPane.showMessageDialog(this, "Saved Motif " + motif
                        + " sequence logo as " + currFileName, "Saved Motif "
                        + motif + " sequence logo as...",
                        JOptionPane.INFORMATION_MESSAGE);
                this.toFront();
            } catch (Exception exc) {
                JOptionPane.showMessageDialog(this, "Can't write to " + currFileName, "Error!", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * These four toggles are the only places where the save buttons change state; jbInit,
     * actionPerformed and GetLogoTask call them.
     */
    void disableSaveLogo() {
        buttonSaveLogo.setEnabled(false);
    }

    void disableSaveProf() {
        buttonSaveProf.setEnabled(false);
    }

    void enableSaveLogo() {
        buttonSaveLogo.setEnabled(true);
    }

    void enableSaveProf() {
        buttonSaveProf.setEnabled(true);
    }

    /**
     * URL-encodes a form value
     */
    private static String encodedValue(String encStr) {
        // The one-argument URLEncoder.encode uses the platform default charset and turns spaces
        // into '+', so "Generate Sequence logo" is sent as Generate+Sequence+logo.
        return URLEncoder.encode(encStr);
    }

    /**
     * Lays out the window: the profile text area on top, the logo scroll pane filling the centre,
     * and the three buttons along the bottom.
     */
    private void jbInit() throws Exception {
        this.setIconImage(Toolkit.getDefaultToolkit().createImage(
                RnaFrame.class.getResource("images/tata.gif")));
        jta = new JTextArea();
        ii = new ImageIcon(RnaFrame.class.getResource("images/logo.gif"));
        imgLabel = new JLabel(ii);
        jta.setPreferredSize(new Dimension(500, 150));
        jta.setText("Motif " + motif + " profile will appear here. Please wait...");
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.getViewport().setView(jta);
        contentPane = (JPanel) this.getContentPane();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // The window is the screen size less 50 pixels across and 70 down, centred; a 1280x1024
        // screen gives 1230x954 placed at (25, 35).
        Dimension frameSize = new Dimension(screenSize.width - 50,
                screenSize.height - 70);
        this.setSize(frameSize);
        this.setLocation((screenSize.width - frameSize.width) / 2,
                (screenSize.height - frameSize.height) / 2);
        this.setTitle("Sequence Logo for Motif " + motif);
        this.setVisible(true);
        dataString = "Sequence Logo: ";
        dataLabel = new JLabel(dataString);
        buttonSaveProf = new JButton("Save Motif " + motif + " profile");
        buttonSaveProf
                .setToolTipText("Click on this button to save the above motif profile to .txt file");
        buttonSaveProf.setSize(50, 23);
        buttonSaveProf.addActionListener(this);
        buttonSaveLogo = new JButton("Save Motif " + motif + " sequence logo");
        buttonSaveLogo
                .setToolTipText("Click on this button to save the above motif sequence logo to .gif file");
        buttonSaveLogo.setSize(50, 23);
        buttonSaveLogo.addActionListener(this);
        buttonCancel = new JButton("Cancel and close this window");
        buttonCancel.setToolTipText("Click on this button to close this window");
        buttonCancel.setSize(50, 23);
        buttonCancel.addActionListener(this);
        JPanel topPane = new JPanel();
        JPanel areaPane = new JPanel();
        areaPane.setLayout(new BorderLayout());
        JPanel buttonPane = new JPanel();
        // Replaces the scroll pane from the field initializer. GetLogoTask later swaps the view
        // inside this one, so it must stay the pane that is added to areaPane.
        jsp = new JScrollPane();
        jsp.getViewport().setView(imgLabel);
        imgLabel.setBackground(Color.white);
        dataLabel.setForeground(Color.blue);
        areaPane.add(jScrollPane, BorderLayout.NORTH);
        areaPane.add(jsp, BorderLayout.CENTER);
        buttonPane.add(buttonSaveProf);
        buttonPane.add(buttonSaveLogo);
        buttonPane.add(buttonCancel);
        buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));
        contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        contentPane.setLayout(new BorderLayout());
        contentPane.add(areaPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.SOUTH);
        // Both saves start disabled; GetLogoTask enables each one when its result is in
        // place.
        disableSaveProf();
        disableSaveLogo();
    }

    /**
     * Returns at once. The request and every later change to the window happen on the GetLogoTask
     * thread, and code is posted as the SEQUENCES form field.
     */
    public void openFile(String link, String code) {

        GetLogoTask task = new GetLogoTask(this, link, code);
        task.start();
    }

    /**
     * Returns false only when the file exists and the user picks No. Closing the dialog returns
     * CLOSED_OPTION and counts as yes.
     */
    boolean overWrite(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            if (JOptionPane.NO_OPTION == JOptionPane.showConfirmDialog(this, file.getName()
                    + " exists. Overwrite?", "Confirm Save As",
                    JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
                return false; // NO
            return true; // YES
        }
        return true; // no file
    }

    /**
     * Disposing on WINDOW_CLOSING before passing the event on makes the close box behave like the
     * Cancel button.
     */
    protected void processWindowEvent(WindowEvent e) {

        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            this.dispose();
        }
        super.processWindowEvent(e);
    }

    private void warnUser(String s) {
        JOptionPane.showMessageDialog(this, s, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Posts the motif sequences to the logo service and shows the returned
     * profile and logo image
     */
    static class GetLogoTask extends Thread {
        /**
         * The window whose fields this thread fills in; it is set once in the constructor.
         */
        private final GeneLink owner;
        BufferedReader in;
        URL url;

        String link, code;

        public GetLogoTask(GeneLink owner, String link, String code) {
            this.owner = owner;
            this.link = link;
            this.code = code;
        }

        /**
         * Submits the form and parses the returned page. NOTE: output stream is
         * from the point of view of the application.
         */
        public void run() {
            try {
                URL serviceUrl = new URL("http://ep.ebi.ac.uk/EP/SEQLOGO/");
                URLConnection connection = serviceUrl.openConnection();

                // POST request
                connection.setDoOutput(true);

                // write the web form keys and values to the buffer,
                // which also gives the Content-Length
                ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
                // The PrintWriter auto-flushes only on println, so the explicit flush after print
                // is what moves the form text into bos.
                PrintWriter bufferedBOS = new PrintWriter(bos, true);
                // Only SEQUENCES changes between calls. PROFILE and PATTERN are sent empty, and
                // the fixed fields mark the input as pre-aligned DNA.
                String stringOfKeys = "FORMNAME=" + encodedValue("SEQLOGO")
                        + "&CREATE_LOGO=" + encodedValue("Generate Sequence logo")
                        + "&SEQUENCES=" + encodedValue(code) + "&PROFILE="
                        + encodedValue("") + "&PATTERN=" + encodedValue("")
                        + "&PREALIGNED=" + encodedValue("CHECKED") + "&PERCENT="
                        + encodedValue("90") + "&WC=" + encodedValue("1")
                        + "&SEQTYPE=" + encodedValue("DNA");
                bufferedBOS.print(stringOfKeys);
                bufferedBOS.flush();

                // before writing the data out, set the Content-Length in the
                // connection object
                String strLength = String.valueOf(bos.size());
                // bos.size() is read after the flush, so the Content-Length header equals the byte
                // length of the body written next.
                connection.setRequestProperty("Content-Length", strLength);
                connection.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");

                // submit the request to the server
                bos.writeTo(connection.getOutputStream());

                // parse the returned html page
                BufferedReader inStream = new BufferedReader(new InputStreamReader(
                        connection.getInputStream()));

                // Each line is rejoined with '\n', so the profile keeps its line breaks when shown
                // and when saved.
                String line = "";
                String outputStr = "";
                while ((line = inStream.readLine()) != null) {
                    outputStr = outputStr + line + '\n';
                }
                inStream.close();

                // The profile runs from the first "Profile:" to the next "</PRE>". If either is
                // missing, indexOf gives -1 and substring throws. The text then says so, and both
                // saves stay disabled.
                owner.data = outputStr.substring(outputStr.indexOf("Profile:"));
                owner.data = owner.data.substring(0, owner.data.indexOf("</PRE>"));
                // The image path starts two characters past the first '=' after "<IMAGE SRC=" and
                // ends four characters past the first '.' after that point. For example, <IMAGE
                // SRC="/tmp/x.gif"> gives /tmp/x.gif.
                String path = outputStr.substring(outputStr.indexOf("<IMAGE SRC="));
                path = path.substring(path.indexOf("=") + 2, path.indexOf(".") + 4);
                path = "http://ep.ebi.ac.uk" + path;

                // if everything's fine so far, show the results
                owner.jta.setText("Motif " + owner.motif + " " + owner.data);
                owner.enableSaveProf();
                // ImageIcon waits for the image to load. The new label is then placed in jsp's
                // viewport, and ii keeps the image that the logo save encodes.
                owner.ii = new ImageIcon(new URL(path));
                owner.imgLabel = new JLabel(owner.ii);
                owner.imgLabel.setBackground(Color.white);
                owner.jsp.getViewport().setView(owner.imgLabel);
                owner.enableSaveLogo();
            } catch (MalformedURLException mue) {
                System.out.println("Illegal URL: " + mue);
            } catch (IOException ioe) {
                owner.jta.setText("Sorry, no Motif " + owner.motif + " profile...\nThe sequence logo service could not be reached.");
            } catch (Exception e) {
                owner.jta.setText("Sorry, no Motif " + owner.motif + " profile...\nThe sequence logo service gave no profile.");
            }
        }

    } // end of GetLogoTask
}
