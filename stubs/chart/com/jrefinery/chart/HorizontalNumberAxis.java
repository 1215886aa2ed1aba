/*
 * Stand-in for the HorizontalNumberAxis class of the old com.jrefinery.chart library, which no
 * registry serves.
 */
package com.jrefinery.chart;

/**
 * A number axis drawn along the bottom of a plot.
 */
public class HorizontalNumberAxis extends NumberAxis {

  public HorizontalNumberAxis(String label) {
    super(label);
  }
}
