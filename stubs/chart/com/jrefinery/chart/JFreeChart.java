/*
 * Stand-in for the JFreeChart class of the old com.jrefinery.chart library, which no registry
 * serves. It draws through the served org.jfree:jfreechart 1.5.
 */
package com.jrefinery.chart;

import java.awt.Font;
import java.awt.Paint;

import org.jfree.data.xy.AbstractXYDataset;

/**
 * A titled chart of one plot, with a legend naming each series of its data source.
 */
public class JFreeChart {

  org.jfree.chart.JFreeChart chart;
  private Plot plot;

  public JFreeChart(String title, Font titleFont, XYDataSource data, Plot plot) {
    this.plot = plot;
    chart = new org.jfree.chart.JFreeChart(title, titleFont, plot.plot, true);
    setDataSource(data);
  }

  public void setChartBackgroundPaint(Paint paint) {
    chart.setBackgroundPaint(paint);
  }

  /**
   * Replaces the plotted data; the chart is redrawn from the new source.
   */
  public void setDataSource(XYDataSource data) {
    plot.plot.setDataset(new Dataset(data));
  }

  /**
   * Shows a data source to jfreechart, reading its items each time the chart is drawn.
   */
  static class Dataset extends AbstractXYDataset {
    private final XYDataSource data;

    Dataset(XYDataSource data) {
      this.data = data;
    }

    public int getSeriesCount() {
      return data.getSeriesCount();
    }

    public Comparable getSeriesKey(int series) {
      return data.getSeriesName(series);
    }

    public int getItemCount(int series) {
      return data.getItemCount(series);
    }

    public Number getX(int series, int item) {
      return data.getXValue(series, item);
    }

    public Number getY(int series, int item) {
      return data.getYValue(series, item);
    }
  }
}
