/*
 * Shows a modal dialog that collects filtering criteria for the loaded expression table, checks
 * them when OK is pressed, and hands them to a FilterThread. The thread copies the accepted values
 * into static fields, so the next dialog opens with them. If the main tabbed pane has only one
 * tab, it builds the result tabs through RnaFrame.addTabs; otherwise it writes the values into the
 * existing RnaTable and reloads it. The addedTabs flag is set once in jbInit and chooses both the
 * validation rules and the thread's path. A shared document listener keeps the minimal difference
 * equal to QMult * RawQ, and the exclusion-experiment checkbox enables or resets the related
 * controls.
 */
package edu.berkeley.rna.view;

import edu.berkeley.rna.Rna;
import edu.berkeley.rna.RnaFrame;
import edu.berkeley.rna.RnaTable;
import edu.berkeley.rna.fields.DecimalField;
import edu.berkeley.rna.fields.IntegerField;
import edu.berkeley.rna.util.ProgressBar;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The dialog is its own listener for OK and Cancel. The call flag passed to the constructor
 * decides whether the present-transcripts row is shown and whether its value is passed on.
 */
public class TextFieldRna extends JDialog implements ActionListener {

    JPanel contentPane;
    private JButton buttonOK;
    private JButton buttonCancel;

    private String noiseMString = "Noise multiplier (QMult, 2.8 or 2.1 for 24 or 50 micrometers feature arrays): ";
    private String noiseRString = "Maximal Raw Noise (maximal RawQ value between all compared experiments): ";
    private String thresholdString = "Fold Change Threshold (FCT, threshold for fold change of gene expression level): ";
    private String intensityDiffString = "Minimal Expression Level Difference (for a gene in all compared experiments): ";
    private String pThresholdString = "Number of Present Transcripts (minimal number of Absolute Call \"P\" values for a gene): ";
    private String controlString = "Use This Experiment as Exclusion Experiment (EE, number of any experiment except control): ";
    private String controlThresholdString = "EE Fold Change Threshold (EE FCT, threshold for fold change in EE compared to control): ";
    JLabel eeLabel = new JLabel();

    /**
     * These are static so the last accepted criteria carry over from one dialog to the next:
     * jbInit seeds the fields from them and FilterThread writes them back after OK.
     */
    private static double noiseM = 2.8;
    private static double noiseR = 5.0;
    private static double threshold = 2.5;
    private static double intensityDiff = 14;
    private static int pThreshold = 1;
    private static int control = 1;
    private static double controlThreshold = 2.0;
    /**
     * This must equal one of eeStrings exactly, because the combo listener compares against the
     * literal "EE FC < FCT" and the value goes unchanged to RnaFrame.addTabs or rnaTable.eeSelect.
     */
    private static String eeSelected = "EE FC > EE FCT";
    private String[] eeStrings = {"EE FC > EE FCT", "EE FC < FCT", "Other FC > EE FCT"};

    private JLabel noiseMLabel;
    private JLabel noiseRLabel;
    private JLabel thresholdLabel;
    private JLabel intensityDiffLabel;
    private JLabel pThresholdLabel;
    private JLabel controlLabel;
    private JLabel controlThresholdLabel;
    private DecimalField noiseMField;
    private DecimalField noiseRField;
    private DecimalField thresholdField;
    private DecimalField intensityDiffField;
    private IntegerField pThresholdField;
    private IntegerField controlField;
    private DecimalField controlThresholdField;

    /**
     * This is true when the main tabbed pane already had more than one tab when the dialog was
     * built. The experiment count then comes from the table's selected columns instead of the raw
     * text, and the thread reloads the table instead of adding tabs.
     */
    private boolean addedTabs = false;
    /**
     * When false, the present-transcripts row is left out of both panes and the table's
     * present-call threshold is set to 0.
     */
    private boolean call;

    JPanel labelPane;
    JPanel fieldPane;
    JCheckBox jCheckBoxEE = new JCheckBox();
    JComboBox jComboBoxEE;
    JLabel jLabelEE = new JLabel();

    /**
     * Every OK press that passes validation replaces this with a new, freshly started thread.
     */
    private volatile FilterThread filterThread;


    //Constructor
    public TextFieldRna(Frame frame, boolean call) {
        super(frame);
        this.call = call;
        // Without this mask, processWindowEvent would not receive the closing event that disposes
        // the dialog.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        try {
            // An exception while building the dialog is only printed; the dialog is still packed
            // and returned.
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // pack sizes the window from the content pane's preferred size, which jbInit sets per
        // platform.
        pack();
    }


    //Validate the criteria and start filtering on OK; any other button closes the dialog
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == buttonOK) {
            // If any field reports -1, OK does nothing: no message is shown and the dialog stays
            // open.
            if (noiseMField.getValue() == -1 ||
                    noiseRField.getValue() == -1 ||
                    thresholdField.getValue() == -1 ||
                    pThresholdField.getValue() == -1 ||
                    intensityDiffField.getValue() == -1 ||
                    controlField.getValue() == -1 ||
                    controlThresholdField.getValue() == -1) {
                return;
            }
            // First-run path: the experiment count is derived from the raw text in
            // RnaFrame.getData().
            if (!addedTabs) {
                // StringTokenizer skips empty tokens, so "\r\n" line ends and blank lines add no
                // rows. For example, "a\r\n\r\nb" counts as 2 rows.
                StringTokenizer stRow = new StringTokenizer(RnaFrame.getData(), "\n\r");
                int rowNumberBefore = stRow.countTokens();
                if (rowNumberBefore == 0) {
                    JOptionPane.showMessageDialog(Rna.appFrame, "No rows! Can't load data...", "Error!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // Only the first row's columns are counted. Adjacent tabs collapse into one
                // delimiter, so empty cells in that row lower the count.
                StringTokenizer stCol = new StringTokenizer(stRow.nextToken(), "\t\n\r");
                int columnNumberBefore = stCol.countTokens();
                // Experiment count is half the column count, one less when RnaTable.nodesc is
                // false. Example: 10 columns give 5 with nodesc, else 4. An imported table has
                // one value column per experiment after the id and description. Negative values
                // are also refused.
                int experiments = RnaTable.imp ? columnNumberBefore - (RnaTable.nodesc ? 1 : 2)
                        : (RnaTable.nodesc ? columnNumberBefore / 2 : (columnNumberBefore / 2) - 1);
                // The present-call count must fall in 0..experiments. With 4 experiments, 5 is
                // refused and 0 to 4 pass.
                if (pThresholdField.getValue() > experiments ||
                        pThresholdField.getValue() < 0) {
                    JOptionPane.showMessageDialog(this, "Number of Present Transcripts should be less or equal to the number of experiments", "Error!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The EE number is checked only when the checkbox is ticked. Its range is
                // 2..experiments; the test value - 1 < 1 rejects anything below 2.
                if (jCheckBoxEE.isSelected() && (controlField.getValue() > experiments
                        ||
                        controlField.getValue() - 1 < 1)) {
                    JOptionPane.showMessageDialog(this, "EE Number is out of range (2 - " + experiments + ")", "Error!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // Once tabs exist, the experiment count is the table's selected column count minus 1
            // with nodesc, or minus 2 without. For example, 6 selected columns without nodesc give
            // 4.
            if (addedTabs) {
                if (pThresholdField.getValue() > (RnaTable.nodesc ? RnaFrame.mainView.getRnaTable().getNumberOfSelectedColumns() - 1 : RnaFrame.mainView.getRnaTable().getNumberOfSelectedColumns() - 2)) {
                    JOptionPane.showMessageDialog(this, "Number of Present Transcripts should be less or equal to the number of experiments", "Error!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }

            // This is the same 2..experiments range as the first-run check, using the
            // selected-column count.
            if (addedTabs && jCheckBoxEE.isSelected()) {
                if (controlField.getValue() > (RnaTable.nodesc ? RnaFrame.mainView.getRnaTable().getNumberOfSelectedColumns() - 1 : RnaFrame.mainView.getRnaTable().getNumberOfSelectedColumns() - 2)
                        ||
                        controlField.getValue() - 1 < 1) {
                    JOptionPane.showMessageDialog(this, "EE Number is out of range (2 - " + (RnaTable.nodesc ? RnaFrame.mainView.getRnaTable().getNumberOfSelectedColumns() - 1 : RnaFrame.mainView.getRnaTable().getNumberOfSelectedColumns() - 2) + ")", "Error!", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }


            // The limit includes 1.5 itself; 1.49 is refused.
            if (thresholdField.getValue() < 1.5) {
                JOptionPane.showMessageDialog(this, "Minimal Fold Change Threshold should be greater than or equal to 1.5", "Error!", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The EE fold-change threshold is checked only when EE is in use; values of 1.0 or
            // more pass.
            if (jCheckBoxEE.isSelected() && controlThresholdField.getValue() < 1.0) {
                JOptionPane.showMessageDialog(this, "EE Fold Change Threshold should be greater than 1", "Error!", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // The field may be raised above QMult * RawQ but never lowered below it. With the
            // defaults, 2.8 * 5.0 = 14.
            if (intensityDiffField.getValue() < noiseMField.getValue() * noiseRField.getValue()) {
                JOptionPane.showMessageDialog(this, "Minimal Intensity Difference should be greater than or equal to QMult * RawQ", "Error!", JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Filtering runs on a separate thread, which disposes the dialog itself. That is why
            // the dialog is not disposed here.
            filterThread = new FilterThread(this);
            filterThread.start();

        } else {
            // Cancel, or any other source, closes the dialog without touching the static criteria.
            dispose();
        }
    }

    /**
     * Keeps the EE controls in step with the checkbox. Ticking it makes them editable; unticking
     * resets both the fields and the statics to the defaults.
     */
    void jCheckBoxEE_actionPerformed(ActionEvent e) {
        if (jCheckBoxEE.isSelected()) {
            // 2 is the lowest EE number the OK checks accept.
            controlField.setValue(2);
            controlField.setBackground(Color.white);
            controlThresholdField.setBackground(Color.white);
            controlThresholdField.setEnabled(true);
            jComboBoxEE.setEnabled(true);
            eeLabel.setEnabled(true);
            controlLabel.setEnabled(true);
            controlThresholdLabel.setEnabled(true);
            controlField.setEnabled(true);
            controlField.requestFocus();
        }
        else if (!jCheckBoxEE.isSelected()) {
            // The statics are reset too, so a later dialog does not reopen with the abandoned EE
            // settings.
            control = 1;
            eeSelected = "EE FC > EE FCT";
            controlThreshold = 2.0;
            controlField.setValue(1);
            controlField.setBackground(Color.lightGray);
            controlThresholdField.setValue(2.0);
            controlThresholdField.setBackground(Color.lightGray);
            // Selecting an item makes the combo fire its action listener, which sets eeSelected
            // and may enable the threshold controls. They are disabled on the following lines,
            // after it.
            jComboBoxEE.setSelectedIndex(0);
            controlThresholdField.setEnabled(false);
            controlLabel.setEnabled(false);
            controlThresholdLabel.setEnabled(false);
            controlField.setEnabled(false);
            jComboBoxEE.setEnabled(false);
            eeLabel.setEnabled(false);
            // Focus moves away from controlField, which is about to be disabled.
            noiseRField.requestFocus();
        }
    }

    private void jbInit() throws Exception {
        contentPane = (JPanel) getContentPane();
        // The window is 700 pixels wide when the OS name contains "Win" and 795 elsewhere, 300
        // pixels high in both cases.
        if (System.getProperty("os.name").indexOf("Win") != -1) {
            contentPane.setPreferredSize(new Dimension(700, 300));
            setSize(new Dimension(700, 300));
        } else {
            contentPane.setPreferredSize(new Dimension(795, 300));
            setSize(new Dimension(795, 300));
        }
        setTitle("Set Filtering Criteria...");
        setModal(true);

        // This is decided once, when the dialog is built, and is not re-read before OK.
        if (RnaFrame.mainView.tabbedPaneMain.getTabCount() > 1) {
            addedTabs = true;
        }
        noiseMLabel = new JLabel(noiseMString);
        noiseRLabel = new JLabel(noiseRString);
        thresholdLabel = new JLabel(thresholdString);
        intensityDiffLabel = new JLabel(intensityDiffString);
        pThresholdLabel = new JLabel(pThresholdString);
        controlLabel = new JLabel(controlString);
        controlLabel.setEnabled(false);
        controlThresholdLabel = new JLabel(controlThresholdString);
        controlThresholdLabel.setEnabled(false);

        jCheckBoxEE.setToolTipText("Check this box if you want to apply additional filtering criteria");

        // Each field starts from the last accepted value held in the statics, and is 10 columns
        // wide.
        noiseMField = new DecimalField(noiseM, 10);
        noiseRField = new DecimalField(noiseR, 10);
        thresholdField = new DecimalField(threshold, 10);
        intensityDiffField = new DecimalField(intensityDiff, 10);
        pThresholdField = new IntegerField(pThreshold, 10);
        controlField = new IntegerField(control, 10);
        // The EE controls always start disabled and grey, matching the checkbox, which starts
        // unchecked in every new dialog.
        controlField.setEnabled(false);
        controlField.setBackground(Color.lightGray);
        controlThresholdField = new DecimalField(controlThreshold, 10);
        controlThresholdField.setEnabled(false);
        controlThresholdField.setBackground(Color.lightGray);

        jComboBoxEE = new JComboBox(eeStrings);
        // The combo is set before its listener is added, so this restored choice does not change
        // any control's enabled state.
        jComboBoxEE.setSelectedItem(eeSelected);
        // The "EE FC < FCT" mode greys out the EE threshold controls, since that mode's text
        // compares with FCT, not EE FCT. Every other mode re-enables them.
        jComboBoxEE.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JComboBox cb = (JComboBox) e.getSource();
                eeSelected = (String) cb.getSelectedItem();
                if (eeSelected.equals("EE FC < FCT")) {
                    controlThresholdLabel.setEnabled(false);
                    controlThresholdField.setEnabled(false);
                }
                else {
                    controlThresholdLabel.setEnabled(true);
                    controlThresholdField.setEnabled(true);
                }
            }
        });
        jComboBoxEE.setEnabled(false);

        labelPane = new JPanel();
        fieldPane = new JPanel();

        // Keep the minimal intensity difference at QMult * RawQ while either noise field changes
        DocumentListener dlNoise = new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                updateIntensityDiffField(e);
            }

            public void insertUpdate(DocumentEvent e) {
                updateIntensityDiffField(e);
            }

            public void removeUpdate(DocumentEvent e) {
                updateIntensityDiffField(e);
            }
        };

        // Both noise fields share one listener, so every edit to either recomputes the product.
        // For example, 2.1 and 5.0 set the difference field to 10.5.
        noiseMField.getDocument().addDocumentListener(dlNoise);
        noiseRField.getDocument().addDocumentListener(dlNoise);

        noiseMLabel.setLabelFor(noiseMField);
        noiseRLabel.setLabelFor(noiseRField);
        thresholdLabel.setLabelFor(thresholdField);
        intensityDiffLabel.setLabelFor(intensityDiffField);
        pThresholdLabel.setLabelFor(pThresholdField);
        controlLabel.setLabelFor(controlField);
        controlThresholdLabel.setLabelFor(controlThresholdField);

        buttonOK = new JButton("OK");
        buttonOK.setSize(50, 23);
        // Both buttons route to actionPerformed, which treats any source other than OK as cancel.
        buttonOK.addActionListener(this);
        buttonCancel = new JButton("Cancel");
        buttonCancel.setSize(50, 23);
        buttonCancel.addActionListener(this);

        JPanel buttonPane = new JPanel();
        // GridLayout with 0 rows and 1 column stacks the components in one column. Each row of
        // labelPane lines up with the same row of fieldPane, so both panes must add their
        // components in the same order.
        labelPane.setLayout(new GridLayout(0, 1));

        eeLabel.setText("Remove Genes In Which: ");
        eeLabel.setEnabled(false);

        jLabelEE.setText("Use Exclusion Experiment (optional, for applying additional filtering criteria)?");

        jCheckBoxEE.setText("Yes");
        jCheckBoxEE.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jCheckBoxEE_actionPerformed(e);
            }
        });


        labelPane.add(noiseMLabel);
        labelPane.add(noiseRLabel);
        labelPane.add(thresholdLabel);
        labelPane.add(intensityDiffLabel);
        // The present-call row appears only when call is true. Its field in fieldPane must follow
        // the same rule or the rows shift.
        if (call) labelPane.add(pThresholdLabel);
        // The rest pair up in order: jLabelEE with the checkbox, controlLabel with controlField,
        // controlThresholdLabel with controlThresholdField, and eeLabel with the combo.
        labelPane.add(jLabelEE);
        labelPane.add(controlLabel);
        labelPane.add(controlThresholdLabel);
        labelPane.add(eeLabel);

        // The buttons appear in the order added, OK then Cancel.
        buttonPane.add(buttonOK, BorderLayout.WEST);
        buttonPane.add(buttonCancel, BorderLayout.EAST);
        buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 0));

        fieldPane.setLayout(new GridLayout(0, 1));
        fieldPane.add(noiseMField);
        fieldPane.add(noiseRField);
        fieldPane.add(thresholdField);
        fieldPane.add(intensityDiffField);
        if (call) fieldPane.add(pThresholdField);
        fieldPane.add(jCheckBoxEE);
        fieldPane.add(controlField);
        fieldPane.add(controlThresholdField);
        fieldPane.add(jComboBoxEE);


        contentPane.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        contentPane.setLayout(new BorderLayout());
        // The labels take the center, so they get the spare width, while the fields on the east
        // keep their preferred width.
        contentPane.add(labelPane, BorderLayout.CENTER);
        contentPane.add(fieldPane, BorderLayout.EAST);
        contentPane.add(buttonPane, BorderLayout.SOUTH);
    }

    //Overridden so the dialog is disposed when the window is closed
    protected void processWindowEvent(WindowEvent e) {
        // super still runs afterwards, so any other window listeners also receive the closing
        // event.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            dispose();
        }
        super.processWindowEvent(e);
    }


    /**
     * The event is ignored; both fields are read afresh on every change. The static intensityDiff
     * is updated right away, even if the dialog is later cancelled. Setting the difference field
     * does not touch the noise fields' documents, so no listener loop occurs.
     */
    void updateIntensityDiffField(DocumentEvent e) {
        intensityDiff = noiseMField.getValue() * noiseRField.getValue();
        intensityDiffField.setValue(intensityDiff);
        intensityDiffField.repaint();
    }

    /**
     * The thread is static and reaches the dialog's fields only through the reference passed in,
     * which it reads after disposing the dialog.
     */
    static class FilterThread extends Thread {
        private final TextFieldRna dialog;

        FilterThread(TextFieldRna dialog) {
            this.dialog = dialog;
        }

        public void run() {
            // These RnaFrame flags are set before anything else, even if the filtering below
            // fails.
            RnaFrame.jMenuItemUpdate.setEnabled(true);
            RnaFrame.getText = true;

            try {
                // The view switches to fileView while the work runs; it switches to mapView when
                // done.
                RnaFrame.mainView.tabbedPaneMain.setSelectedComponent(RnaFrame.mainView.fileView);
                // Disposing frees the window, but the Swing components keep their values, so the
                // fields can still be read below.
                dialog.dispose();
                noiseM = dialog.noiseMField.getValue();
                noiseR = dialog.noiseRField.getValue();
                threshold = dialog.thresholdField.getValue();
                intensityDiff = dialog.intensityDiffField.getValue();
                pThreshold = dialog.pThresholdField.getValue();
                // The EE number is kept only when the checkbox is ticked; otherwise both the field
                // and the static go back to 1.
                if (dialog.jCheckBoxEE.isSelected()) {
                    control = dialog.controlField.getValue();
                }
                else {
                    dialog.controlField.setValue(1);
                    control = 1;
                }
                controlThreshold = dialog.controlThresholdField.getValue();

                // First filtering: the result tabs are built from scratch.
                if (!dialog.addedTabs) {
                    ProgressBar pbar = new ProgressBar(Rna.appFrame);
                    pbar.addWindowListener(new WindowAdapter() {
                        public void windowClosing(WindowEvent e) {
                        }
                    });
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension pbarSize = pbar.getSize();
                    // The progress window is centred on the screen. For example, a 400x100 window
                    // on a 1920x1080 screen goes to (760, 490).
                    pbar.setLocation((screenSize.width - pbarSize.width) / 2, (screenSize.height - pbarSize.height) / 2);
                    Thread.sleep(200);

                    // The EE number is passed zero-based, so the unticked default of 1 becomes 0.
                    // Only this branch passes the present-call count.
                    if (dialog.call) {
                        RnaFrame.addTabs(dialog.noiseMField.getValue(),
                                dialog.noiseRField.getValue(),
                                dialog.thresholdField.getValue(),
                                dialog.intensityDiffField.getValue(),
                                dialog.pThresholdField.getValue(),
                                dialog.controlField.getValue() - 1,
                                dialog.controlThresholdField.getValue(),
                                eeSelected);
                    }
                    else {
                        RnaFrame.addTabs(dialog.noiseMField.getValue(),
                                dialog.noiseRField.getValue(),
                                dialog.thresholdField.getValue(),
                                dialog.intensityDiffField.getValue(),
                                dialog.controlField.getValue() - 1,
                                dialog.controlThresholdField.getValue(),
                                eeSelected);
                    }

                    // With tabs built, table-level actions are turned on and the text-editing
                    // actions are turned off.
                    RnaFrame.enableTabs();
                    RnaFrame.enableClose();
                    RnaFrame.enableFilter();
                    RnaFrame.enableSort();
                    RnaFrame.enableSave();
                    RnaFrame.enableZoomIn();

                    RnaFrame.disableCut();
                    RnaFrame.disableCopy();
                    RnaFrame.disablePaste();
                    RnaFrame.disableClear();
                    RnaFrame.disableSelectAll();

                    // The undo history is cleared and dirty is set to false, so the freshly
                    // filtered data counts as unmodified.
                    RnaFrame.undoManager.discardAllEdits();
                    RnaFrame.disableUndo();
                    RnaFrame.disableRedo();
                    RnaFrame.jMenuExport.setEnabled(true);
                    RnaFrame.jMenuItemExportGC.setEnabled(true);
                    RnaFrame.jMenuItemJExpress.setEnabled(true);
                    RnaFrame.jMenuItemCluster.setEnabled(true);
                    RnaFrame.dirty = false;
                    pbar.dispose();
                    RnaFrame.mainView.tabbedPaneMain.setSelectedComponent(RnaFrame.mainView.mapView);
                    // The status bar compares the gene count before filtering with the row count
                    // after it.
                    RnaFrame.statusBar.setText("Gene number before filtering: " + RnaFrame.mainView.rnaTable.rowNumber + ". After filtering: " + RnaFrame.mainView.rnaTable.getNumberOfRows() + ".");
                }
                else {
                    // Tabs already exist, so the open table is refiltered in place with the new
                    // criteria.
                    ProgressBar pbar = new ProgressBar(Rna.appFrame);
                    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
                    Dimension pbarSize = pbar.getSize();
                    pbar.setLocation((screenSize.width - pbarSize.width) / 2, (screenSize.height - pbarSize.height) / 2);
                    Thread.sleep(300);

                    RnaFrame.mainView.rnaTable.noiseM = dialog.noiseMField.getValue();
                    RnaFrame.mainView.rnaTable.noiseR = dialog.noiseRField.getValue();
                    // As in the first-run branch, the EE number is stored zero-based.
                    RnaFrame.mainView.rnaTable.ace = dialog.controlField.getValue() - 1;
                    RnaFrame.mainView.rnaTable.eeSelect = eeSelected;
                    RnaFrame.mainView.rnaTable.aceThreshold = dialog.controlThresholdField.getValue();
                    RnaFrame.mainView.rnaTable.setThreshold(dialog.thresholdField.getValue());
                    RnaFrame.mainView.rnaTable.setIntensityDiff(dialog.intensityDiffField.getValue());

                    // Without the present-call row, the present-call threshold is 0.
                    if (dialog.call) RnaFrame.mainView.rnaTable.setPThreshold(dialog.pThresholdField.getValue());
                    else
                        RnaFrame.mainView.rnaTable.setPThreshold(0);
                    // Edits are discarded both before and after the reload, so the reload itself
                    // leaves nothing to undo.
                    RnaFrame.undoManager.discardAllEdits();
                    RnaFrame.mainView.getRnaTable().reload();
                    RnaFrame.undoManager.discardAllEdits();
                    RnaFrame.dirty = false;
                    RnaFrame.disableUndo();
                    pbar.dispose();

                    // The first row is selected in both views only when rows are selected.
                    if (RnaTable.getNumberOfSelectedRows() > 0) {
                        RnaFrame.mainView.getTableView().setSelRow(0);
                        RnaFrame.mainView.getMapView().setSelRow(0);
                    }
                    RnaFrame.mainView.getTableView().table.revalidate();
                    RnaFrame.mainView.getMapView().table.revalidate();
                    RnaFrame.mainView.getTableView().table.repaint();
                    RnaFrame.mainView.getMapView().table.repaint();
                    RnaFrame.mainView.revalidate();
                    Thread.sleep(200);
                    RnaFrame.mainView.repaint();
                    RnaFrame.mainView.tabbedPaneMain.setSelectedComponent(RnaFrame.mainView.mapView);
                    RnaFrame.statusBar.setText("Gene number before filtering: " + RnaFrame.mainView.rnaTable.rowNumberBefore + ". After filtering: " + RnaFrame.mainView.rnaTable.getNumberOfRows() + ".");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
