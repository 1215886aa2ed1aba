/*
 * Checks without the main window how Formater turns AlignACE results into motif statistics and a
 * motif table, and how GeneDescription matches annotation rows to table ids. formatStat and
 * formatLogo read the same results text and fill a FastaFrame text area and a MotifTable, which
 * are disposed after each test so none carry into the next.
 */
package edu.berkeley.rna.align;

import static org.junit.Assert.assertEquals;

import edu.berkeley.rna.tools.GeneDescription;

import java.awt.Window;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * How AlignACE results are split into motifs, and how gene descriptions are matched to table ids.
 */
public class FormaterRulesTest {

  /**
   * Motif 1 has three sites, in sequences 0, 2 and 2; Motif 2 has two, in sequences 0 and 1, and
   * is nine bases wide.
   */
  static final String RESULTS = "AlignACE results\nInput sequences:\n#0\ta\n#1\tb\n#2\tc\n\n"
      + "Motif 1\nTGACGTGGCA\t0\t640\t1\nTGACGTGCCA\t2\t320\t0\nTGACGTGGCA\t2\t900\t1\n******* **\nMAP Score: 30.5 \n\n"
      + "Motif 2\nAAATTTCCG\t0\t10\t1\nAAATTTCCG\t1\t99\t1\n*********\nMAP Score: 12.25 \n";

  @After
  public void closeWindows() {
    for (Window w : Window.getWindows()) {
      if (w instanceof FastaFrame || w instanceof MotifTable) w.dispose();
    }
  }

  @Test
  public void statisticsCountSitesAndSequencesOfEachMotif() {
    Formater f = new Formater();
    f.formatStat(RESULTS);
    // Motif 1: sequences 0, 2, 2 give 2 distinct sequences and 3 sites, and its size is the word
    // length, 10.
    assertEquals("Motif 1\nMotif size is 10 base pairs\nNumber of upstream sequences sharing this motif is 2\n"
        + "Total number of sites in the sequences sharing this motif is 3\nMAP Score: 30.5 \n\n"
        + "Motif 2\nMotif size is 9 base pairs\nNumber of upstream sequences sharing this motif is 2\n"
        + "Total number of sites in the sequences sharing this motif is 2\nMAP Score: 12.25 \n\n",
        f.fastaView.jTextAreaRNA1.getText());
  }

  @Test
  public void motifTableHoldsOneRowPerMotifWithItsSites() {
    Formater f = new Formater();
    f.formatLogo(RESULTS);
    JTable table = f.motifTable.table;
    assertEquals(2, table.getRowCount());
    assertEquals("Motif 1", table.getValueAt(0, 0));
    assertEquals("10", table.getValueAt(0, 1));
    assertEquals("30.5", table.getValueAt(0, 2));
    assertEquals("2", table.getValueAt(0, 3));
    assertEquals("3", table.getValueAt(0, 4));
    // Read through the model, so the check does not depend on the columns the view shows.
    assertEquals("TGACGTGGCA\nTGACGTGCCA\nTGACGTGGCA", table.getModel().getValueAt(0, 5));
    assertEquals("12.25", table.getValueAt(1, 2));
    // with a second motif window open, Delete removes the motif selected in its own window
    Formater second = new Formater();
    second.formatLogo(RESULTS);
    table.setRowSelectionInterval(1, 1);
    f.motifTable.jMenuItemDelete.doClick();
    assertEquals(1, table.getRowCount());
    assertEquals("Motif 1", table.getValueAt(0, 0));
    // The second window keeps both rows, so the two tables do not share their rows.
    assertEquals(2, second.motifTable.table.getRowCount());
  }

  @Test
  public void descriptionsMatchTableIdsThatContainTheirId() {
    GeneDescription.readData("261585\tAt1g01010\tNAC domain protein\n267028_at\tAt2g38470\n");
    // "261585" matches "261585_at" because the table id contains the file's id.
    assertEquals("At1g01010", GeneDescription.getGeneIdentifier("261585_at"));
    assertEquals("NAC domain protein", GeneDescription.getDescription("261585_at"));
    assertEquals("At2g38470", GeneDescription.getProteinEntryCode("267028_at"));
    // a row without a description column has no description
    assertEquals(null, GeneDescription.getDescription("267028_at"));
    assertEquals(null, GeneDescription.getGeneIdentifier("245151_at"));
  }
}
