/*
 * Shows a modal dialog for choosing between "Absolute" and "Relative" sorting. When OK is pressed,
 * the choice is stored on MainView.rnaTable and a SortThread is started. The thread reloads the
 * table behind a centered progress bar, clears undo history and the dirty flag, resets the
 * selected row, refreshes both table views and switches to the map view. Cancel or closing the
 * window only disposes the dialog.
 */
package edu.berkeley.rna.view;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.util.ProgressBar;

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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SortDataDialog
		extends JDialog
		implements ActionListener {

	JPanel contentPane;
	JButton buttonOK;
	JButton buttonCancel;

	private JLabel dataLabel;
	private String dataString = "Select sorting order: ";

	String[] comboStrings = {"Absolute", "Relative"};
	JComboBox jComboBoxSort = new JComboBox(comboStrings);
	String selectedStr = "Absolute";

	public SortDataDialog(Frame parent) {
		super(parent);
		// Needed so that processWindowEvent receives the window-closing event.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			// If building the dialog fails, the trace is printed and the dialog is still packed.
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == buttonOK) {
			dispose();
			// The order is stored on the shared table before the reload thread is started.
			MainView.rnaTable.setSortingOrder(selectedStr);
			SortThread sortThread = new SortThread(this);
			sortThread.start();
		}
		if (e.getSource() == buttonCancel)
			dispose();
	}

	static class SortThread
			extends Thread {

		private final SortDataDialog dialog;

		SortThread(SortDataDialog dialog) {
			this.dialog = dialog;
		}

		public void run() {
			try {
				MainView.tabbedPaneMain.setSelectedComponent(MainView.fileView);
				dialog.dispose();
				/* Show a progress bar while the table is reloaded and the views are updated */
				ProgressBar pbar = new ProgressBar(Rna.appFrame);
				// Centers the bar: on a 1280x1024 screen with a 200x50 bar, it goes to (540, 487).
				Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(),
						pbarSize = pbar.getSize();
				pbar.setLocation((screenSize.width-pbarSize.width)/2,
						(screenSize.height-pbarSize.height)/2);
				Thread.sleep(300);
				// Undo edits are discarded both before and after the reload, and undo is then
				// disabled, so no edit made before the reload can be undone.
				RnaFrame.undoManager.discardAllEdits();
				RnaFrame.getText = true;
				MainView.getRnaTable().reload();
				RnaFrame.undoManager.discardAllEdits();
				RnaFrame.disableUndo();
				RnaFrame.dirty = false;
				MainView.tableView.setSelRow(0);
				MainView.getTableView().table.revalidate();
				MainView.getMapView().table.revalidate();
				MainView.getTableView().table.repaint();
				MainView.getMapView().table.repaint();
				RnaFrame.mainView.revalidate();
				Thread.sleep(200);
				RnaFrame.mainView.repaint();
				MainView.tabbedPaneMain.setSelectedComponent(MainView.mapView);
				pbar.dispose();
			}
			catch (Exception exc) {
				// An exception stops the sequence at that step; the trace is printed.
				exc.printStackTrace();
			}
		}
	}

	private void jbInit()
			throws Exception {

		contentPane = (JPanel) this.getContentPane();
		this.setTitle("Sort data...");
		this.setModal(true);

		dataLabel = new JLabel(dataString);

		selectedStr = MainView.rnaTable.getSortingOrder();

		// The combo starts on the order opposite to the current one: "Absolute" becomes "Relative"
		// and the reverse. Any other value is left as it is.
		if (selectedStr.equals("Absolute"))
			selectedStr = "Relative";
		else if (selectedStr.equals("Relative"))
			selectedStr = "Absolute";

		jComboBoxSort.setSelectedItem(selectedStr);

		// OK reads selectedStr, not the combo, so this listener keeps the field in step with the
		// user's choice.
		jComboBoxSort.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox) e.getSource();
				selectedStr = (String) cb.getSelectedItem();
			}

		});

		buttonOK = new JButton("OK");
		buttonOK.setSize(50, 23);
		buttonOK.addActionListener(this);
		buttonCancel = new JButton("Cancel");
		buttonCancel.setSize(50, 23);
		buttonCancel.addActionListener(this);

		JPanel labelPane = new JPanel();
		JPanel buttonPane = new JPanel();

		labelPane.setLayout(new GridLayout(0, 1));
		labelPane.add(dataLabel);
		labelPane.add(jComboBoxSort, BorderLayout.CENTER);

		buttonPane.add(buttonOK, BorderLayout.EAST);
		buttonPane.add(buttonCancel, BorderLayout.WEST);
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));

		JPanel fieldPane = new JPanel();
		fieldPane.setLayout(new GridLayout(0, 1));

		contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		contentPane.setLayout(new BorderLayout());
		contentPane.setSize(300, 200);

		contentPane.add(labelPane, BorderLayout.CENTER);
		contentPane.add(fieldPane, BorderLayout.EAST);
		contentPane.add(buttonPane, BorderLayout.SOUTH);
	}

	protected void processWindowEvent(WindowEvent e) {
		// Closing the window disposes the dialog just as Cancel does, without sorting.
		if(e.getID() == WindowEvent.WINDOW_CLOSING ) {
			dispose();
		}
		super.processWindowEvent(e);
	}
}
