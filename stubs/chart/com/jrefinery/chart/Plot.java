/*
 * Stand-in for the Plot class of the old com.jrefinery.chart library, which no registry serves.
 * It draws through the served org.jfree:jfreechart 1.5.
 */
package com.jrefinery.chart;

/**
 * The area of a chart that shows the data, holding the jfreechart plot that draws it.
 */
public abstract class Plot {

  org.jfree.chart.plot.XYPlot plot;
}
