/*
 * Stand-in for the VerticalNumberAxis class of the old com.jrefinery.chart library, which no
 * registry serves.
 */
package com.jrefinery.chart;

/**
 * A number axis drawn along the left of a plot.
 */
public class VerticalNumberAxis extends NumberAxis {

  public VerticalNumberAxis(String label) {
    super(label);
  }
}
