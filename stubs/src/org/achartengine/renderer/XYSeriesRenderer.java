package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for AChartEngine's series renderer (not served here): the colour and width of a line.
 */
public class XYSeriesRenderer implements Serializable {
    private static final long serialVersionUID = 1L;

    private int color;
    private float lineWidth = 1;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setPointStyle(PointStyle style) {
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
}
