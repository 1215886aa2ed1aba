package edu.berkeley.rna.fields;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JTextField;

/**
 * Text field holding a double. setValue formats the number into text, and getValue parses it back.
 */
public class DecimalField extends JTextField {

    // No grouping and a dot for the decimals, so getValue can parse the text back.
    private DecimalFormat format = new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US));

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
            retVal = -1.0;
        }

        return retVal;
    }

    public void setValue(double value) {
        // At most three decimals: 0.12345 shows as 0.123, and 1500 as 1500.
        setText(format.format(value));

    }
}
