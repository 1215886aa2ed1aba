/*
 * Parses AlignACE text output into per-motif summaries and shows them, either as a MotifTable in
 * formatLogo or as a readable report in a FastaFrame in formatStat. Both methods walk the text the
 * same way: find the next "Motif", pass the text up to "MAP Score:" to a GeneDescription, read its
 * rows as sites, then skip to "MAP" so the next search starts after this motif. The window is
 * built only after the loop, so any exception, such as a motif with no following "MAP Score:", is
 * swallowed and no window appears.
 */
package edu.berkeley.rna.align;

import edu.berkeley.rna.tools.GeneDescription;

import java.util.ArrayList;
import java.util.HashSet;

/*
 * Format 5'upstream data
 */
class Formater {
    FastaFrame fastaView;
    MotifTable motifTable;
    // generated data stored in formatted way
    String data;

    public void formatLogo(String data) {
        try {
            ArrayList motifs = new ArrayList();
            String motif = "";
            String dataStr = data;
            GeneDescription geneDescription = new GeneDescription();
            int motifNumber = 0;
            int currentNumber = -1;
            // Each pass cuts dataStr past the current motif, so the loop ends once no later
            // "Motif" remains. Input with no "Motif" at all gives an empty table.
            while (dataStr.indexOf("Motif") != -1) {
                ArrayList row = new ArrayList(5);
                String fasta = "";
                motifNumber++;
                dataStr = dataStr.substring(dataStr.indexOf("Motif"));
                motif = dataStr.substring(0, dataStr.indexOf("MAP Score:"));
                geneDescription.readData(motif);
                HashSet set = new HashSet();
                // Rows 1 to n-2 are read as sites, skipping the first and last rows, which is why
                // the site count is n-2. Column 0 holds the site sequence, and only distinct
                // column 1 values are counted.
                for (int i = 1; i < geneDescription.getNumberOfRows() - 1; i++) {
                    fasta = fasta + geneDescription.getValueAt(i, 0).toString() + '\n';
                    set.add(geneDescription.getValueAt(i, 1));
                }
                dataStr = dataStr.substring(dataStr.indexOf("MAP"));
                // The offset of 11 skips the 10 characters of "MAP Score:" plus the following
                // space, and the end drops the character before the newline. For example, "MAP
                // Score: 42.7 " gives "42.7".
                String motifScore = dataStr.substring(dataStr.indexOf("MAP Score:") +
                11,
                dataStr.
                indexOf('\n') - 1);
                // score starts after MAP Score: and up until /n.
                // number of sites = geneDescription.getNumberOfRows()-2;
                // number of promoters = set.size();
                // motif length = length of the first site
                // fasta is sequence listing of all sites of this motif
                row.add("Motif " + (String.valueOf(motifNumber)));
                row.add(String.valueOf(geneDescription.getValueAt(1,
                0).toString().length()));
                row.add(String.valueOf(motifScore));
                row.add(String.valueOf(set.size()));
                row.add(String.valueOf(geneDescription.getNumberOfRows() - 2));
                // The trailing newline of the site listing is dropped. If a motif has no site
                // rows, lastIndexOf returns -1, the call throws, and parsing stops.
                row.add(fasta.substring(0, fasta.lastIndexOf('\n')));
                motifs.add(row);
            }
            motifTable = new MotifTable(motifs);
            motifTable.validate();
            motifTable.toFront();
        } catch (Exception exc) {
        }
    }

    public void formatStat(String data) {
        String fasta = "";
        String motif = "";
        try {
            // The field keeps the whole input, because only the local parameter is cut down in the
            // loop below.
            this.data = data;
            GeneDescription geneDescription = new GeneDescription();
            int motifNumber = 0;
            int currentNumber = -1;
            while (data.indexOf("Motif") != -1) {
                motifNumber++;
                fasta += "Motif " + motifNumber + '\n';
                data = data.substring(data.indexOf("Motif"));
                motif = data.substring(0, data.indexOf("MAP Score:"));
                geneDescription.readData(motif);
                HashSet set = new HashSet();
                for (int i = 1; i < geneDescription.getNumberOfRows() - 1; i++) {
                    set.add(geneDescription.getValueAt(i, 1));
                }
                fasta += "Motif size is " + geneDescription.getValueAt(1,
                0).toString().length() + " base pairs" + '\n';
                fasta += "Number of upstream sequences sharing this motif is " + set.size() + '\n';
                fasta += "Total number of sites in the sequences sharing this motif is " + (geneDescription.getNumberOfRows() - 2) + '\n';
                data = data.substring(data.indexOf("MAP"));
                // Unlike in formatLogo, the score text keeps its "MAP Score:" label and runs up to
                // the newline.
                String motifScore = data.substring(data.indexOf("MAP Score:"),
                data.indexOf('\n'));
                fasta += motifScore + "\n\n";
            }
            fastaView = new FastaFrame(fasta);
            // The frame already shows this text. Setting it again and moving the caret to 0
            // scrolls the view to the top.
            fastaView.jTextAreaRNA1.setText(fasta);
            fastaView.jTextAreaRNA1.setCaretPosition(0);
            fastaView.toFront();
        } catch (Exception exc) {
        }
    }
}
