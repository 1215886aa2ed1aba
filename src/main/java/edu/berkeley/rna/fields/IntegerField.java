/*
 * A white text field that shows an int and parses its text back, returning -1 when the text is not
 * a valid int.
 */
package edu.berkeley.rna.fields;

import java.awt.Color;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class IntegerField extends JTextField {

    public IntegerField(int value, int columns) {
        super(columns);
        setValue(value);
        setBackground(Color.white);
    }

    public int getValue() {
        int retVal = 0;

        try {
            retVal = (new Integer(getText())).intValue();
        } catch (NumberFormatException e) {
            // Text that is empty, has spaces or decimals, or is out of int range ends up here and
            // opens a modal error dialog.
            JOptionPane.showMessageDialog(null,"Can't process new filtering parameters. Please enter valid integer value","Error!",JOptionPane.ERROR_MESSAGE);
            // A typed "-1" and a failed parse both return -1.
            retVal = -1;
        }

        return retVal;
    }

    public void setValue(int value) {
        setText(String.valueOf(value));
    }
}
