package edu.berkeley.rna;

import static org.junit.Assert.fail;

import edu.berkeley.rna.view.MainView;
import edu.berkeley.rna.view.TextFieldRna;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the program once and drives its windows as a user would: menu items, dialogs, the file
 * chooser. Each test starts with nothing open.
 */
public abstract class GuiSupport {

  /** 8 genes, 3 experiments with P/A/M calls; the first experiment is the control. */
  static final String GENES =
      "g1\tkinase\tP\t100\tP\t300\tA\t90\n"
    + "g2\tphosphatase\tP\t200\tP\t50\tP\t210\n"
    + "g3\tunknown protein\tA\t10\tA\t12\tA\t11\n"
    + "g4\ttranscription factor\tP\t150\tP\t160\tP\t600\n"
    + "g5\theat shock protein\tM\t80\tP\t400\tP\t390\n"
    + "g6\tribosomal protein\tP\t500\tP\t480\tP\t520\n"
    + "g7\ttransporter\tP\t60\tA\t20\tP\t300\n"
    + "g8\tperoxidase\tP\t40\tP\t45\tM\t200\n";

  static RnaFrame frame;
  static File dir;

  @BeforeClass
  public static void startProgram() throws Exception {
    if (Rna.appFrame == null) {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          new Rna();
        }
      });
    }
    frame = Rna.appFrame;
    dir = Files.createTempDirectory("rna").toFile();
  }

  @Before
  public void closeAll() throws Exception {
    onEdt(new Runnable() {
      public void run() {
        for (Window w : Window.getWindows()) {
          if (w != frame && w.isShowing()) w.dispose();
        }
        if (MainView.tabbedPaneMain.getTabCount() > 1 || !RnaFrame.currFileName.equals(RnaFrame.untitled)) {
          frame.fileClose(RnaFrame.currFileName);
        }
        RnaFrame.jCheckBoxMenuItemDesc.setSelected(true);
      }
    });
  }

  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** Clicks without waiting: the click may open a modal dialog. */
  static void click(final AbstractButton b) {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        b.doClick();
      }
    });
  }

  /** Whether a thread of the program's class with this simple name, such as "FindThread", runs. */
  static boolean running(String threadClass) {
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      if (t.getClass().getSimpleName().equals(threadClass)) return true;
    }
    return false;
  }

  static void waitFor(String what, BooleanSupplier condition) throws Exception {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
      Thread.sleep(50);
    }
    onEdt(new Runnable() {
      public void run() {
      }
    });
  }

  static <T extends Window> T window(final Class<T> type) throws Exception {
    final List<T> found = new ArrayList<T>();
    waitFor(type.getSimpleName(), new BooleanSupplier() {
      public boolean getAsBoolean() {
        for (Window w : Window.getWindows()) {
          if (type.isInstance(w) && w.isShowing()) {
            found.add(type.cast(w));
            return true;
          }
        }
        return false;
      }
    });
    return found.get(0);
  }

  static <T extends Component> List<T> find(Container c, Class<T> type) {
    List<T> found = new ArrayList<T>();
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Container) found.addAll(find((Container) child, type));
    }
    return found;
  }

  static AbstractButton button(Container c, String text) {
    for (AbstractButton b : find(c, AbstractButton.class)) {
      if (text.equals(b.getText())) return b;
    }
    throw new AssertionError("no button " + text);
  }

  /** The first component of this type in a dialog now showing, once there is one. */
  static <T extends Component> T inDialog(final Class<T> type) throws Exception {
    final List<T> found = new ArrayList<T>();
    waitFor(type.getSimpleName(), new BooleanSupplier() {
      public boolean getAsBoolean() {
        for (Window w : Window.getWindows()) {
          if (w instanceof JDialog && w.isShowing()) found.addAll(find((JDialog) w, type));
        }
        return found.size() > 0;
      }
    });
    return found.get(0);
  }

  /** The message of the option pane now showing, which is then closed. */
  static String message() throws Exception {
    final JOptionPane pane = inDialog(JOptionPane.class);
    onEdt(new Runnable() {
      public void run() {
        pane.setValue(JOptionPane.OK_OPTION);
      }
    });
    return pane.getMessage().toString();
  }

  /** Answers the file chooser now showing with this file, or cancels it when file is null. */
  static void choose(final File file) throws Exception {
    final JFileChooser chooser = inDialog(JFileChooser.class);
    onEdt(new Runnable() {
      public void run() {
        if (file == null) {
          chooser.cancelSelection();
        } else {
          chooser.setSelectedFile(file);
          chooser.approveSelection();
        }
      }
    });
  }

  static File write(String name, String text) throws IOException {
    File f = new File(dir, name);
    FileWriter out = new FileWriter(f);
    out.write(text);
    out.close();
    return f;
  }

  static String read(File f) throws IOException {
    return new String(Files.readAllBytes(f.toPath()));
  }

  /** File > Open... (or Import... for values only) on a file holding text. */
  static File open(String text, boolean imp) throws Exception {
    File f = write(imp ? "import.txt" : "genes.txt", text);
    click(imp ? frame.jMenuItemImport : frame.jMenuItemOpen);
    choose(f);
    waitFor("open", new BooleanSupplier() {
      public boolean getAsBoolean() {
        return RnaFrame.statusBar.getText().startsWith("Opened");
      }
    });
    return f;
  }

  /**
   * Data > Filter... with the noise fields left at their defaults (2.8 x 5) and minimal difference
   * 14, the given fold change threshold and P count, and the exclusion experiment ee (0 for none)
   * in mode.
   */
  static TextFieldRna fillFilter(String threshold, String present, final int ee, final String mode) throws Exception {
    click(RnaFrame.jMenuItemFilter);
    final TextFieldRna d = window(TextFieldRna.class);
    final List<JTextField> fields = find(d, JTextField.class);
    final boolean calls = fields.size() == 7;
    final String[] values = calls
        ? new String[] {null, null, threshold, "14", present, null, "2"}
        : new String[] {null, null, threshold, "14", null, "2"};
    onEdt(new Runnable() {
      public void run() {
        if (ee > 0) {
          find(d, javax.swing.JCheckBox.class).get(0).doClick();
          values[values.length - 2] = String.valueOf(ee);
          find(d, JComboBox.class).get(0).setSelectedItem(mode);
        }
        for (int i = 0; i < values.length; i++) {
          if (values[i] != null) fields.get(i).setText(values[i]);
        }
        RnaFrame.statusBar.setText("");
      }
    });
    return d;
  }

  static void filter(String threshold, String present, int ee, String mode) throws Exception {
    runFilter(fillFilter(threshold, present, ee, mode));
  }

  /** OK in a filled Filter dialog, then waits until filtering ends. */
  static void runFilter(TextFieldRna d) throws Exception {
    click(button(d, "OK"));
    waitFor("filtering", new BooleanSupplier() {
      public boolean getAsBoolean() {
        return RnaFrame.statusBar.getText().contains("filtering");
      }
    });
  }

  static void filter() throws Exception {
    filter("2.5", "1", 0, null);
  }

  /** The gene ids of the filtered table, in the order of its rows. */
  static String ids() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < RnaTable.getNumberOfSelectedRows(); i++) {
      sb.append(i == 0 ? "" : " ").append(RnaTable.getSelectedValueAt(i, 0));
      // the raw rows stay aligned with the fold-change rows
      if (!MainView.rnaTable.getValueAt(i, 0).equals(RnaTable.getSelectedValueAt(i, 0))) {
        fail("raw row " + i + " is " + MainView.rnaTable.getValueAt(i, 0));
      }
    }
    return sb.toString();
  }

  static void select(final int tab) throws Exception {
    onEdt(new Runnable() {
      public void run() {
        MainView.tabbedPaneMain.setSelectedIndex(tab);
      }
    });
  }
}
