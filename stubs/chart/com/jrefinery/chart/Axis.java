/*
 * Stand-in for the Axis class of the old com.jrefinery.chart library, which no registry serves.
 * It draws through the served org.jfree:jfreechart 1.5.
 */
package com.jrefinery.chart;

import org.jfree.chart.axis.ValueAxis;

/**
 * An axis of a plot, holding the jfreechart axis that draws it.
 */
public abstract class Axis {

  ValueAxis axis;

  protected Axis(ValueAxis axis) {
    this.axis = axis;
  }
}
