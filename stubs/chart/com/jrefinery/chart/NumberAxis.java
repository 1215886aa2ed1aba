/*
 * Stand-in for the NumberAxis class of the old com.jrefinery.chart library, which no registry
 * serves. It draws through the served org.jfree:jfreechart 1.5.
 */
package com.jrefinery.chart;

import org.jfree.chart.axis.NumberTickUnit;

/**
 * An axis of numbers, with automatic ticks or ticks at a fixed step.
 */
public abstract class NumberAxis extends Axis {

  protected NumberAxis(String label) {
    super(new org.jfree.chart.axis.NumberAxis(label));
  }

  public void setAutoTickValue(boolean auto) {
    axis.setAutoTickUnitSelection(auto);
  }

  public void setTickValue(Number value) {
    ((org.jfree.chart.axis.NumberAxis) axis).setTickUnit(new NumberTickUnit(value.doubleValue()));
  }
}
