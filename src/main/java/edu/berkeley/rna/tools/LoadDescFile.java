/*
 * Loads a gene description file as soon as the object is constructed. The file is read whole into
 * a string and passed to RnaFrame.gd.readData, and then the menu items and popup entries that
 * depend on it are enabled. A null name returns silently, and a missing or unreadable file shows
 * an error dialog instead. All effects land in static fields of RnaFrame; the object keeps only
 * the name and the text it read.
 */
package edu.berkeley.rna.tools;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.RnaTable;
import edu.berkeley.rna.view.MainView;
import edu.berkeley.rna.view.MapView;
import edu.berkeley.rna.view.TableView;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class LoadDescFile {

    private String fileName;
    private String dataString;
    private ImageIcon imageOpenFile = new ImageIcon(
            RnaFrame.class.getResource("images/openFile.gif"));

    public LoadDescFile(String name) {
        this.fileName = name;
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.openFile();
    }

    /**
     * Reads the gene description file and enables the menu items that need it.
     */
    private void openFile() {
        try {
            if (fileName == null) //canceled operation
                return;
            File file = new File(fileName);
            if (!file.exists()) {
                JOptionPane.showMessageDialog(Rna.appFrame, "Can't find "
                        + file, "Error!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            if (!file.canRead()) {
                JOptionPane.showMessageDialog(Rna.appFrame, "Can't open "
                        + file, "Error!", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The buffer is sized from file.length(), a byte count. chars_read tracks how much of
            // it was filled while ready() reports input, and the string below uses only those
            // characters.
            int size = (int) file.length();
            int chars_read = 0; // accumulates actual length of data file

            FileReader in = new FileReader(file); // get file
            char[] data = new char[size]; // allocate buffer
            while (in.ready()) // read the file
                chars_read += in.read(data, chars_read, size - chars_read);
            in.close(); // close file

            // read the file, grab info from it
            dataString = new String(data, 0, chars_read); //read in a string
            RnaFrame.gd.readData(dataString); // read data
            // Only when the main tabbed pane has more than one tab is the first entry of each
            // view's popup replaced by a separator and a Delete item, and the MIPS and
            // upstream-file controls enabled.
            if (RnaFrame.mainView.tabbedPaneMain.getTabCount() > 1) {
                RnaFrame.mainView.tableView.jPopup.remove(0);
                RnaFrame.mainView.mapView.jPopup.remove(0);
                RnaFrame.jButtonMIPS.setEnabled(true);
                RnaFrame.mainView.tableView.jPopup.addSeparator();
                RnaFrame.mainView.mapView.jPopup.addSeparator();
                RnaFrame.mainView.tableView.jPopup
                        .add(RnaFrame.mainView.tableView.jMenuItemDelete);
                RnaFrame.mainView.mapView.jPopup
                        .add(RnaFrame.mainView.mapView.jMenuItemDelete);
                RnaFrame.jMenuMIPS.setEnabled(true);
                if (!RnaTable.nodesc)
                    RnaFrame.jMenuItemUpdate.setEnabled(true);
                else
                    RnaFrame.jMenuItemUpdate.setEnabled(false);
                RnaFrame.jMenuItemUpstreamFile.setEnabled(true);
            }
            // These two items are enabled whenever readData returns normally, whatever the tab
            // count.
            RnaFrame.jMenuItemDownloadGD.setEnabled(true);

            RnaFrame.jMenuItemAllUpstream.setEnabled(true);

        } catch (IOException e) {
            JOptionPane.showMessageDialog(Rna.appFrame,
                    "Can't open file " + fileName, "Error!",
                    JOptionPane.ERROR_MESSAGE);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

}
