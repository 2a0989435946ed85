package org.achartengine.chart;

/**
 * Stand-in for AChartEngine (not served here): the point styles the app names.
 */
public enum PointStyle {
    POINT
}
