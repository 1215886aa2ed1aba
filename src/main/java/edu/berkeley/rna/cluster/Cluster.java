/*
 * Shows a modal dialog for choosing how to cluster the loaded data: one of five local similarity
 * measures or the EBI EPCLUST web service. The radio buttons share a listener that keeps the
 * chosen label in selectedStr. OK writes that label into the main view's table as its clustering
 * order, then starts ClusterThread to do the work. ClusterThread reloads and clusters the table,
 * clears undo history, refreshes the shared table views while a progress bar is shown, and finally
 * shows the map view. Cancel or closing the window only disposes the dialog.
 */
package edu.berkeley.rna.cluster;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.util.ProgressBar;
import edu.berkeley.rna.view.MainView;
import edu.berkeley.rna.view.MapView;
import edu.berkeley.rna.view.TableView;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class Cluster extends JDialog implements ActionListener {

    JPanel contentPane;
    JButton buttonOK;
    JButton buttonCancel;

    private JLabel dataLabel;
    private JLabel dataLabel2;
    private JLabel dataLabel3;
    private String dataString =  "Group/cluster genes locally using: ";
    /**
     * The blank-padded "or" label takes its own row in the one-column grid, between the local
     * measures and the web service heading.
     */
    private String dataString2 = "                        or                           ";
    private String dataString3 = "Submit clustering job to the foollowing web service: ";   
    
    /** Similarity Measure */
    /** The Positive Pearson correlation selection indicator */
    static String ppString = "Positive Pearson Correlation";

    /** The Negative Pearson correlation selection indicator */
    static String npString = "Negative Pearson Correlation";

    /** The Absolute Pearson correlation selection indicator */
    static String apString = "Absolute Pearson Correlation";

    /** The Positive difference selection indicator */
    static String pdString = "Positive Difference Score";

    /** The Negative difference selection indicator */
    static String ndString = "Negative Difference Score";

    /** The EBI selection indicator */
    static String spString = "European Bioinformatics Institute (EBI) EPCLUST";

    /** The current similarity measure selection */
    String selectedStr = ppString;

    /**
     * Window events are enabled so that processWindowEvent below receives the close request. If
     * jbInit throws, the trace is printed and the dialog is still packed with whatever parts were
     * built.
     */
    public Cluster(Frame frame) {
        super(frame);
	enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	try {
	    jbInit();
	}
	catch (Exception ex) {
	    ex.printStackTrace();
	}
	pack();
    }

    /**
     * On OK, the label chosen in the dialog is stored as the table's clustering order before the
     * thread starts. Clustering runs on its own thread, not inside this event handler.
     */
    public void actionPerformed(ActionEvent e) {
        MainView mainView;
        
	if(e.getSource() == buttonOK) {
	    dispose();
            mainView = RnaFrame.mainView;
	    mainView.rnaTable.setClusteringOrder(selectedStr);

            ClusterThread runner = new ClusterThread(this);
            runner.start();           
        }
	if (e.getSource() == buttonCancel) {
	    dispose();
	}
    }
    
    /**
     * Builds the dialog as modal and reads the table's current clustering order, so the dialog
     * reopens with the previous choice selected.
     */
    private void jbInit() throws Exception {
	contentPane = (JPanel)this.getContentPane();
	this.setTitle("Cluster data...");
        this.setModal(true);
        
        dataLabel = new JLabel(dataString);
        dataLabel2 = new JLabel(dataString2);
        dataLabel3 = new JLabel(dataString3);  
        
        // Setup our GUI
	JRadioButton ppButton = new JRadioButton(ppString);
	ppButton.setActionCommand(ppString);
	ppButton.setSelected(true);

	JRadioButton npButton = new JRadioButton(npString);
	npButton.setActionCommand(npString);

	JRadioButton apButton = new JRadioButton(apString);
	apButton.setActionCommand(apString);

        JRadioButton pdButton = new JRadioButton(pdString);
        pdButton.setActionCommand(pdString);
        
        JRadioButton ndButton = new JRadioButton(ndString);
        pdButton.setActionCommand(pdString);
        
        JRadioButton spButton = new JRadioButton(spString);
        spButton.setActionCommand(spString);

	ButtonGroup group = new ButtonGroup();
	group.add(ppButton);
	group.add(npButton);
	group.add(apButton);
        group.add(pdButton);
        group.add(ndButton);
        group.add(spButton);
        
	RadioListener myListener = new RadioListener();
	ppButton.addActionListener(myListener);
	npButton.addActionListener(myListener);
	apButton.addActionListener(myListener);
        pdButton.addActionListener(myListener);
        ndButton.addActionListener(myListener);
        spButton.addActionListener(myListener);
            
	// The earlier setSelected on ppButton is only a default; it is replaced here. Any stored order
	// that matches none of the five local labels selects the EBI button.
	MainView mainView = RnaFrame.mainView;
	selectedStr = mainView.rnaTable.getClusteringOrder();
	if (selectedStr.equals(ppString)) {
	    ppButton.setSelected(true);
	} else if (selectedStr.equals(npString)) {
	    npButton.setSelected(true);
        } else if (selectedStr.equals(apString)) {
	    apButton.setSelected(true);
        } else if (selectedStr.equals(pdString)) {
            pdButton.setSelected(true);
        } else if (selectedStr.equals(ndString)) {
            ndButton.setSelected(true);
	} else {
	    spButton.setSelected(true);
        }
        
	buttonOK = new JButton("OK");
        buttonOK.setSize(50, 23);
	buttonOK.addActionListener(this);
        
        buttonCancel = new JButton("Cancel");
        buttonCancel.setSize(50, 23);
	buttonCancel.addActionListener(this);
        
	JPanel labelPane = new JPanel();
        JPanel buttonPane = new JPanel();
        
	// Zero rows with one column lets the grid grow downward, so components show top to bottom in
	// the order they are added.
	labelPane.setLayout(new GridLayout(0, 1));
	labelPane.add(dataLabel);
	labelPane.add(ppButton);
	labelPane.add(npButton);
	labelPane.add(apButton);
	labelPane.add(pdButton);
	labelPane.add(ndButton);
        labelPane.add(dataLabel2);
        labelPane.add(dataLabel3);
        labelPane.add(spButton);
        
        // buttonPane keeps JPanel's default flow layout, so the buttons appear in the order they
        // are added: OK, then Cancel.
        buttonPane.add(buttonOK, BorderLayout.EAST);
        buttonPane.add(buttonCancel, BorderLayout.WEST);
	buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));

	contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        contentPane.setLayout(new BorderLayout());
	contentPane.add(labelPane, BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.SOUTH);
    }

    /**
     * Closing disposes the dialog, and the event still goes to the superclass so normal window
     * handling runs afterwards.
     */
    protected void processWindowEvent(WindowEvent e) {
	if (e.getID() == WindowEvent.WINDOW_CLOSING) {
	    dispose();
	}
	super.processWindowEvent(e);
    }
    
    /** The Radio button listener */
    class RadioListener implements ActionListener {
	/**
	 * Each selection replaces selectedStr with the clicked button's action command; OK reads that
	 * value.
	 */
	public void actionPerformed(ActionEvent e) {
	    selectedStr = e.getActionCommand();
	}
    }
    
    /**
     * Holds the dialog so it can dispose it once work begins; every other object it uses comes
     * from static fields on Rna, RnaFrame, TableView and MapView.
     */
    static class ClusterThread extends Thread {
        private final Cluster cluster;
        
        ClusterThread(Cluster cluster) {
            super();
            this.cluster = cluster;
        }
        
        public void run() {
            try {
                RnaFrame appFrame;
                MainView mainView;
                JTabbedPane tabbedPaneMain;
                
                appFrame = Rna.appFrame;
                mainView = appFrame.mainView;
                tabbedPaneMain = mainView.tabbedPaneMain;
		// The file view is shown while clustering runs; the map view is selected once the work is
		// done.
		tabbedPaneMain.setSelectedComponent(mainView.fileView);
                cluster.dispose();
                ProgressBar pbar = new ProgressBar(Rna.appFrame);                
                Dimension dimScreen = Toolkit.getDefaultToolkit().getScreenSize();
                Dimension dimWindow = pbar.getSize();
                // Centres the progress bar on the screen: for a 1280-pixel-wide screen and a
                // 400-pixel-wide bar, x = (1280 - 400) / 2 = 440.
                pbar.setLocation((dimScreen.width - dimWindow.width)/2,
                                 (dimScreen.height - dimWindow.height)/2);
                
                sleep(300);
                
                // Undo history is cleared both before and after clustering, and undo is then
                // disabled, so no recorded edit can be replayed against the reordered table.
                RnaFrame.undoManager.discardAllEdits();
		mainView = RnaFrame.mainView;
		// Edits of the Data text are read into the table first, so they are clustered too.
		if (RnaFrame.dirty) mainView.getRnaTable().reload();
		mainView.getRnaTable().cluster();
                RnaFrame.undoManager.discardAllEdits();
                RnaFrame.disableUndo();
                // The table now holds every edit, so no text is left to reload.
                RnaFrame.dirty = false;
                    
		// Resize tables
		// The static tables are revalidated so that their sizes follow the reordered data.
		TableView.table.revalidate();
		MapView.table.revalidate();
                    
		// Repaint tables
		TableView.table.repaint();
		MapView.table.repaint();
                
		// The main view is revalidated, and the progress bar is closed 200 ms later, before the
		// map view is shown.
		RnaFrame.mainView.revalidate();
		sleep(200);
		pbar.dispose();
                // Set the viewer
		RnaFrame.mainView.repaint();
                mainView = RnaFrame.mainView;  
                tabbedPaneMain = mainView.tabbedPaneMain;
		tabbedPaneMain.setSelectedComponent(mainView.mapView);
            } catch(Exception exc) {
                exc.printStackTrace();
            }
        }
    }
}
