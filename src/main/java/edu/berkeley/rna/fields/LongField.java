/*
 * A white text field that shows a long and parses its text back, returning -1 when the text is not
 * a valid long.
 */
package edu.berkeley.rna.fields;

import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class LongField extends JTextField {

    public LongField(long value, int columns) {
        super(columns);
        setValue(value);
        setBackground(Color.white);
    }

    public long getValue() {
        long retVal = 0;

        try {
            retVal = (new Long(getText())).longValue();
        } catch (NumberFormatException e) {
            // Text that is empty, has spaces or decimals, or is out of long range ends up here and
            // opens a modal error dialog.
            JOptionPane.showMessageDialog(null,"Can't process new filtering parameters. Please enter valid integer value","Error!",JOptionPane.ERROR_MESSAGE);
            // A typed "-1" and a failed parse both return -1.
            retVal = -1;
        }

        return retVal;
    }

    public void setValue(long value) {
        setText(String.valueOf(value));
    }
}
