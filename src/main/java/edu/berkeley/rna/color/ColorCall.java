package edu.berkeley.rna.color;

import java.awt.Color;

/**
 *<p>Title: Array Color Coded Call</p>
 *<p>Description: This is a container class for a color coded Array call
 *  such M for Marginal, A for Absent, and P for Present. </p>
 **/
public class ColorCall {
    private Object call;
    private Color colorFront;
    private Color colorBack;

    /**
     * Constructor that sets up the colors and call to return in
     * the getData() method and the colors to use in the
     * getBackground() and getForeground() methods
     *
     * @param call call value such as M, A, P "Marginal", "Absent", "Present"
     */
    public ColorCall(Object call) {
        super();
        this.call = call;

        // Set the colors
        if (call.toString().equalsIgnoreCase("P")) {
            this.colorFront = Color.green;
            this.colorBack = Color.lightGray;
        } else if (call.toString().equalsIgnoreCase("A")) {
            this.colorFront = Color.red;
            this.colorBack = Color.blue;
        } else if (call.toString().equalsIgnoreCase("M")) {
            this.colorFront = Color.yellow;
            this.colorBack = Color.magenta;
        } else {
            // Any other call, including an empty string, is drawn black on white.
            this.colorFront = Color.black;
            this.colorBack = Color.white;
        }
    }
    /**
     * Returns the background color for the call
     *
     * @return the background color
     */
    public Color getBackground() {
        return this.colorBack;
    }

    /**
     * Returns the call such as M, A, P "Marginal", "Absent", "Present"
     *
     * @return the call value
     */
    public Object getData() {
        return this.call;
    }

    /**
     * Returns the foreground color for the call
     *
     * @return the foreground color
     */
    public Color getForeground() {
        return this.colorFront;
    }

}
