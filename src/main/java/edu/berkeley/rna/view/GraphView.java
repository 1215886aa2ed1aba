package edu.berkeley.rna.view;

import com.jrefinery.chart.Axis;
import com.jrefinery.chart.AxisNotCompatibleException;
import com.jrefinery.chart.HorizontalNumberAxis;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.JFreeChartPanel;
import com.jrefinery.chart.NumberAxis;
import com.jrefinery.chart.Plot;
import com.jrefinery.chart.VerticalNumberAxis;
import com.jrefinery.chart.XYDataSource;
import com.jrefinery.chart.XYPlot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;

import javax.swing.JPanel;

/**
 *
 * The class for a GraphView for each gene of data. Uses JFreeChart.
 *
 */
public class GraphView extends JPanel
{
  // Chart used to display graph
  protected JFreeChart chart;

  /** The data to be plotted. */
  protected XYDataSource xyData = new RnaXYDataSource();

  /**
   * The axes and title are fixed here; MainView replaces the data source each time the graph tab
   * is selected.
   */
  public GraphView() {

    super(new BorderLayout());

    // Create and define both axes
    NumberAxis xAxis = new HorizontalNumberAxis("Experiments");
    // Automatic ticks are off so the experiment axis always steps by 1.0, one tick per experiment.
    xAxis.setAutoTickValue(false);
    xAxis.setTickValue(new Double(1.0));
    Axis yAxis = new VerticalNumberAxis("Fold Change");

    // Define Plot that uses these axes
    try {
    	Plot xyPlot = new XYPlot(null, xAxis, yAxis);
		chart = new JFreeChart("Gene Expression Profile"
			,new Font("Arial", Font.BOLD, 16), xyData, xyPlot);
    }
    catch(AxisNotCompatibleException e) {
	    e.printStackTrace();
    }
    // The gradient runs from white at y = 0 to green at y = 1000 and stays green past that.
    chart.setChartBackgroundPaint(new GradientPaint(0f,0f,Color.white, 0f,1000f,Color.green));

    // Set the chart up for display
    JFreeChartPanel myChartPanel = new JFreeChartPanel(chart);
    add(myChartPanel);

  }
}
