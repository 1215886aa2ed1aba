package edu.berkeley.rna.view;

import com.jrefinery.chart.AbstractDataSource;
import com.jrefinery.chart.XYDataSource;

import edu.berkeley.rna.RnaTable;

/**
 * Represents a source of data for an XY plot.
 */
public class RnaXYDataSource
        extends AbstractDataSource
        implements XYDataSource {

    /**
     * Returns the number of data items for a series.
     *
     * @param seriesIndex the series index.
     * @return the number of data items.
     */
    public int getItemCount(int seriesIndex) {
        // Skips the Id column, and the Description column unless RnaTable.nodesc is set.
        return RnaTable.getNumberOfSelectedColumns() - (RnaTable.nodesc ? 1 : 2);
    }

    /**
     * Returns the number of series in the data source.
     *
     * @return the series count.
     */
    public int getSeriesCount() {
        return 1;
    }

    /**
     * Returns the name of a series.
     *
     * @param seriesIndex the series index.
     * @return the series name.
     */
    public String getSeriesName(int seriesIndex) {
        int row;
        // A selected index of 0 is treated like no selection. Either way, row 0 results.
        if (MapView.table.getSelectedRow() > 0)
            row = MapView.table.getSelectedRow();
        else if (TableView.table.getSelectedRow() > 0)
            row = TableView.table.getSelectedRow();
        else
            row = 0;
        return RnaTable.getSelectedValueAt(row, 0).toString();
    }

    /**
     * Returns the x-value for a data item.
     *
     * @param seriesIndex the series index (zero-based).
     * @param itemIndex   the item (zero-based).
     * @return the x-value.
     */
    public Number getXValue(int seriesIndex, int itemIndex) {
        // X values are 1-based item numbers.
        return new Integer(itemIndex + 1);
    }

    /**
     * Returns the y-value for a data item.
     *
     * @param seriesIndex the series index (zero-based).
     * @param itemIndex   the item (zero-based).
     * @return the y-value.
     */
    public Number getYValue(int seriesIndex, int itemIndex) {
        int row;
        if (MapView.table.getSelectedRow() > 0)
            row = MapView.table.getSelectedRow();
        else if (TableView.table.getSelectedRow() > 0)
            row = TableView.table.getSelectedRow();
        else
            row = 0;
        // Value columns start at index 2, or 1 when RnaTable.nodesc is set. The text must parse
        // as a plain double, or a NumberFormatException is thrown.
        return new Double(
                RnaTable.getSelectedValueAt(row, itemIndex + (RnaTable.nodesc ? 1 : 2))
                        .toString());
    }
}
