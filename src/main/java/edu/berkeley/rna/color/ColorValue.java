package edu.berkeley.rna.color;

import java.awt.Color;

/**
 * Creates an alpha layered color for values based on the
 * maximum absolute value. Values above 1 are drawn in the "up"
 * channel and negative values in the "down" channel, with the
 * intensity scaled by the maximum value.
 *
 * This class is set to cap fold change values at 5.
 */
public class ColorValue {
    private double ceiling;
    private Color colorValue;
    private double dValue;
    private double dataValue;
    private boolean setAlpha;
    private float r;
    private float g;
    private float b;
    private float alpha;
    // Color channel for values above 1: 1 red, 0 green, -1 blue
    public static int up = 1;
    // Color channel for negative values: 1 red, 0 green, -1 blue
    public static int down = 0;

    /**
     * Constructor that generates the ColorValue container class for
     * the data of type double
     *
     * @param data spot value of type double
     * @param maxVal maximum absolute value that applies to
     * @param useAlpha use alpha setting which adjusts opacity
     * intensity of color
     */
    public ColorValue(double data, double maxVal, boolean useAlpha) {


        // Values
        this.ceiling = 5;
        this.dValue = data;
        this.setAlpha = useAlpha;

        // maxVal is capped at 5, so channel intensities are always scaled by at most 5.
        if (maxVal > this.ceiling) {
           maxVal = this.ceiling;
        }

        // Apply the ceiling
        if (Math.abs ( this.dValue ) > this.ceiling && this.dValue >= 1) {
            this.dValue = this.ceiling;
        }
        if (Math.abs ( this.dValue ) > this.ceiling && this.dValue < 1) {
            this.dValue = -this.ceiling;
        }

        // Positive
        if (this.dValue > 1) {
            // Color R
            if (this.up == 1) {
                // Intensity is the value divided by maxVal, so 3 with maxVal 5 gives 0.6. maxVal
                // must be positive and at least the clamped value, because Color rejects float
                // components above 1.
                this.r = Math.abs(( float ) ( this.dValue / maxVal ) );

            }
            // Color G
            else if (this.up == 0) {
                this.g = Math.abs(( float ) ( this.dValue / maxVal ) );
            }
            // Color B
            else if (this.up == -1) {
                this.b = Math.abs(( float ) ( this.dValue / maxVal ) );
            }

            // Alpha 0 complete transparency to 1 for opaque
            this.alpha = (this.setAlpha) ?
                (float)(this.dValue / maxVal) : 1;

            // Get my color
            this.colorValue = new Color(this.r, this.g, this.b, this.alpha);

        } // Negative
        else if (this.dValue < 0) {

            // Color R
            if (this.down == 1) {
                this.r = Math.abs(( float ) ( this.dValue / maxVal ) );
            }
            // Color G
            else if (this.down == 0) {
                this.g = Math.abs(( float ) ( this.dValue / maxVal ) );
            }
            //Color B
            else if (this.down == -1) {
                this.b = Math.abs(( float ) ( this.dValue / maxVal ) );
            }

            // Alpha 0 complete transparency to 1 for opaque
            this.alpha = (this.setAlpha) ?
                Math.abs((float) (this.dValue / maxVal)) : 1;

            // Get my color
            this.colorValue = new Color(this.r, this.g, this.b, this.alpha);
        }
        // No change: light gray with alpha, black otherwise
        else if (this.dValue == 1) {
            this.colorValue = (this.setAlpha) ?
               Color.lightGray : Color.black;
        }

        // Stores the unclamped input, so getData can return 7 even when the colour was computed
        // from 5.
        this.dataValue = data;  // Just keep this around the way it was
    }
    /**
     * Get the color value of type java.awt.Color
     *
     * @return a Color object
     */
    public Color getColor() {
        return this.colorValue;
    }

    /**
     * Returns the original data value
     *
     * @return the data value as a double
     */
    public double getData() {
        return this.dataValue;
    }
}
