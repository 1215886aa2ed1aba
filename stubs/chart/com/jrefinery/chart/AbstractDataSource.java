/*
 * Stand-in for the AbstractDataSource class of the old com.jrefinery.chart library, which no
 * registry serves. The program's RnaXYDataSource extends it and calls none of its members.
 */
package com.jrefinery.chart;

/**
 * Base class of the data sources.
 */
public abstract class AbstractDataSource {
}
