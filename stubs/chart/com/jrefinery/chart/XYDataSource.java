/*
 * Stand-in for the XYDataSource interface of the old com.jrefinery.chart library, which no
 * registry serves. Only the members that the program's RnaXYDataSource implements.
 */
package com.jrefinery.chart;

/**
 * A source of series of (x, y) items for an XY plot.
 */
public interface XYDataSource {

  int getSeriesCount();

  String getSeriesName(int seriesIndex);

  int getItemCount(int seriesIndex);

  Number getXValue(int seriesIndex, int itemIndex);

  Number getYValue(int seriesIndex, int itemIndex);
}
