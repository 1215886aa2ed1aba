/*
 * Stand-in for the AxisNotCompatibleException of the old com.jrefinery.chart library, which no
 * registry serves.
 */
package com.jrefinery.chart;

/**
 * Thrown when an axis is given to a plot that cannot use it.
 */
public class AxisNotCompatibleException extends Exception {

  public AxisNotCompatibleException(String message) {
    super(message);
  }
}
