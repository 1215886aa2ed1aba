/*
 * Stand-in for the JFreeChartPanel class of the old com.jrefinery.chart library, which no
 * registry serves. It draws through the served org.jfree:jfreechart 1.5.
 */
package com.jrefinery.chart;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

/**
 * A panel that shows a chart and draws it again when its data changes.
 */
public class JFreeChartPanel extends JPanel {

  public JFreeChartPanel(JFreeChart chart) {
    super(new BorderLayout());
    add(new ChartPanel(chart.chart));
  }
}
