/*
 * Y bounds that are never set stay at zero here, whereas AChartEngine fits an unset bound to the
 * series data.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's chart renderer (not served here): it keeps the series renderers, the
 * Y range and the background colour that GraphicalActivity draws with; the other settings are
 * accepted and not drawn.
 */
public class XYMultipleSeriesRenderer implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private double yAxisMin;
    private double yAxisMax;
    private int backgroundColor;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public int getSeriesRendererCount() {
        return renderers.size();
    }

    public XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * From here on each setter drops its argument, whereas AChartEngine keeps each setting and
     * applies it when drawing.
     */
    public void setAntialiasing(boolean antialiasing) {
    }

    public void setChartTitle(String title) {
    }

    public void setXTitle(String title) {
    }

    public void setYTitle(String title) {
    }

    public void setXLabels(int labels) {
    }

    public void setYLabels(int labels) {
    }

    public void setAxesColor(int color) {
    }

    public void setLabelsColor(int color) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setGridColor(int color) {
    }

    public void setYLabelsColor(int index, int color) {
    }

    public void setXLabelsColor(int color) {
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setLegendTextSize(float size) {
    }

    public void setShowGrid(boolean showGrid) {
    }

    public void setShowLabels(boolean showLabels) {
    }

    public void setMarginsColor(int color) {
    }

    public void setMargins(int[] margins) {
    }

    public void setXLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }
}
