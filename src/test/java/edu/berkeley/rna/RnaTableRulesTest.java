package edu.berkeley.rna;

import static org.junit.Assert.assertEquals;

import edu.berkeley.rna.util.ProgressBar;

import java.util.Locale;

import javax.swing.JProgressBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules the filter, sort and delete jobs rest on, on tables read from the Data text.
 */
public class RnaTableRulesTest {

  @Before
  public void progress() {
    ProgressBar.jProgressBar = new JProgressBar();
  }

  @Before
  @After
  public void defaults() {
    RnaTable.imp = false;
    RnaTable.nodesc = false;
  }

  static RnaTable table(String text, double threshold, double intensityDiff, int pThreshold, int ee, String mode) {
    RnaFrame.jTextAreaRNA.setText(text);
    return new RnaTable(2.8, 5.0, threshold, intensityDiff, pThreshold, ee, 2.0, mode);
  }

  static String ids() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < RnaTable.getNumberOfSelectedRows(); i++) {
      sb.append(i == 0 ? "" : " ").append(RnaTable.getSelectedValueAt(i, 0));
    }
    return sb.toString();
  }

  static String values(int row) {
    StringBuilder sb = new StringBuilder();
    for (int j = RnaTable.nodesc ? 1 : 2; j < RnaTable.getNumberOfSelectedColumns(); j++) {
      sb.append(" ").append(RnaTable.getSelectedValueAt(row, j));
    }
    return sb.toString().trim();
  }

  @Test
  public void foldChangeDividesByTheSmallerValueOrTheNoiseFloor() {
    RnaTable.imp = true;
    // up 100 to 300; down 200 to 50; 5 to 10 below the noise floor 2.8 x 5 = 14; 0 counts as 1
    table("up\td\t100\t300\t100\n"
        + "down\td\t200\t50\t200\n"
        + "low\td\t5\t10\t0\n", 1.0, 0, 0, 0, "EE FC > EE FCT");
    assertEquals("up low down", ids());
    assertEquals("1.0 3.0 1.0", values(0));
    assertEquals("1.0 " + (5 / 14.0 + 1) + " " + (-4 / 14.0 - 1), values(1));
    assertEquals("1.0 -4.0 1.0", values(2));
    // a locale with a decimal comma reads the stored fold changes the same way
    Locale locale = Locale.getDefault();
    Locale.setDefault(Locale.GERMANY);
    try {
      table("up\td\t100\t300\t100\n"
          + "down\td\t200\t50\t200\n"
          + "low\td\t5\t10\t0\n", 1.0, 0, 0, 0, "EE FC > EE FCT");
      assertEquals("up low down", ids());
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  public void filterKeepsGenesAtTheThresholdsAndDropsThoseBelow() {
    // fold change 2.5 exactly and 2.4; one P call and none
    table("atFct\td\tP\t100\tP\t250\n"
        + "belowFct\td\tP\t100\tP\t240\n"
        + "oneP\td\tA\t100\tP\t900\n"
        + "noP\td\tA\t100\tM\t900\n", 2.5, 14, 1, 0, "EE FC > EE FCT");
    assertEquals("oneP atFct", ids());
    // differences of 14 and 13, each with a fold change of about 2 over the noise floor 14
    table("atDiff\td\tP\t1\tP\t15\n"
        + "belowDiff\td\tP\t1\tP\t14\n", 1.5, 14, 1, 0, "EE FC > EE FCT");
    assertEquals("atDiff", ids());
    table("twoP\td\tP\t100\tP\t900\n"
        + "oneP\td\tA\t100\tP\t900\n", 2.5, 14, 2, 0, "EE FC > EE FCT");
    assertEquals("twoP", ids());
  }

  @Test
  public void exclusionExperimentModesRemoveTheirGenes() {
    // experiment 2 is the exclusion experiment: ace 1 among the data columns
    table(GuiSupport.GENES, 2.5, 14, 1, 1, "EE FC > EE FCT");
    assertEquals("g8 g4", ids());
    table(GuiSupport.GENES, 2.5, 14, 1, 1, "EE FC < FCT");
    assertEquals("g5 g1 g7 g2", ids());
    table(GuiSupport.GENES, 2.5, 14, 1, 1, "Other FC > EE FCT");
    assertEquals("g1 g2", ids());
    // the map's colour scale covers every value column, not the exclusion experiment alone
    String small = "g\td\tP\t100\tP\t300\tP\t500\n";
    assertEquals(5.0, table(small, 2.5, 14, 1, 1, "EE FC < FCT").getMax(), 0);
    assertEquals(5.0, table(small, 2.5, 14, 1, 1, "Other FC > EE FCT").getMax(), 0);
  }

  @Test
  public void removingAGeneKeepsTheRawAndFoldChangeRowsAligned() {
    RnaTable t = table(GuiSupport.GENES, 2.5, 14, 1, 0, "EE FC > EE FCT");
    assertEquals("g5 g7 g8 g4 g1 g2", ids());
    RnaTable.removeRow(2);
    assertEquals("g5 g7 g4 g1 g2", ids());
    assertEquals(5, t.getNumberOfRows());
    for (int i = 0; i < t.getNumberOfRows(); i++) {
      assertEquals(RnaTable.getSelectedValueAt(i, 0), t.getValueAt(i, 0));
    }
    RnaTable.updateData();
    assertEquals(5, RnaTable.allData.split("\n").length);
    assertEquals("g4\ttranscription factor\tP\t150\tP\t160\tP\t600\t", RnaTable.allData.split("\n")[2]);
  }
}
