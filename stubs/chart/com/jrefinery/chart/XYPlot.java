/*
 * Stand-in for the XYPlot class of the old com.jrefinery.chart library, which no registry serves.
 * It draws through the served org.jfree:jfreechart 1.5.
 */
package com.jrefinery.chart;

import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Plots the items of an XY data source as lines with points, x along a horizontal number axis and
 * y along a vertical one.
 */
public class XYPlot extends Plot {

  public XYPlot(JFreeChart chart, Axis horizontalAxis, Axis verticalAxis)
      throws AxisNotCompatibleException {
    if (!(horizontalAxis instanceof HorizontalNumberAxis)) {
      throw new AxisNotCompatibleException("XYPlot needs a horizontal number axis for x");
    }
    if (!(verticalAxis instanceof VerticalNumberAxis)) {
      throw new AxisNotCompatibleException("XYPlot needs a vertical number axis for y");
    }
    plot = new org.jfree.chart.plot.XYPlot(null, horizontalAxis.axis, verticalAxis.axis,
        new XYLineAndShapeRenderer(true, true));
  }
}
