package edu.berkeley.rna.color;

import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Enables the table cell renderer to display color values
 * either using a solid for the color value or a color
 * value with text
 */
public class ColoredTableCellRenderer extends DefaultTableCellRenderer {
    private boolean setText;
    private NumberFormat nf = NumberFormat.getNumberInstance();
    private ColorValue colorValue;
    private ColorCall colorCall;

    /**
     * Whether to show the value as text with the color code or not.
     * Default is no.
     */
    public void setText() {
        // Text display can only be switched on; no method switches it off again.
        this.setText = true;
    }

    /**
     * The colours a ColorValue or ColorCall cell sets are kept as this renderer's own, so they are
     * cleared first: each cell starts from the table's colours.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        this.setForeground(null);
        this.setBackground(null);
        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }

    /**
     * Used to iterated over the table to place the correct color
     * and string for the current cell
     *
     * @param value cell value
     */
    public void setValue(Object value) {
        if (value instanceof ColorValue) {
            this.colorValue = (ColorValue)value;
            this.setBackground(this.colorValue.getColor());
            // Without text display the cell shows its colour alone, not an earlier cell's text.
            this.setText("");
            if (setText) {
                // Shows at most one decimal place, so 2.36 is displayed as "2.4".
                this.nf.setMaximumFractionDigits(1);
                this.setText(nf.format(this.colorValue.getData()));
            }
        } else if (value instanceof ColorCall) {
            this.colorCall = (ColorCall)value;
            this.setForeground(this.colorCall.getForeground());
            this.setBackground(this.colorCall.getBackground());
            // Calls always show their text, whatever setText says.
            this.setText(this.colorCall.getData().toString());
        } else {
            // Values that are neither ColorValue nor ColorCall fall back to the default text
            // rendering.
            super.setValue(value);
        }
    }
}
