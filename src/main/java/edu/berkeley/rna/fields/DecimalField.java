package edu.berkeley.rna.fields;

import java.awt.Color;
import java.text.DecimalFormat;

import javax.swing.JTextField;

/**
 * Text field holding a double. setValue formats the number into text, and getValue parses it back.
 */
public class DecimalField extends JTextField {

    private DecimalFormat format = new DecimalFormat();

    public DecimalField(double value, int columns) {
        super(columns);
        setValue(value);
        setBackground(Color.white);

    }

    public double getValue() {
        double retVal = 0.0;

        try {
            retVal = (new Double(getText())).doubleValue();
        } catch (NumberFormatException e) {
            // Text that does not parse yields -1.0 without any message.
            retVal = (double)-1.0;
        }

        return retVal;
    }

    public void setValue(double value) {
        // Uses the default locale pattern. In English locales 0.12345 shows as 0.123.
        setText(format.format(value));

    }
}
