package org.achartengine.chart;

import java.io.Serializable;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Stand-in for AChartEngine's time chart (not served here): the dataset, its renderer and the date
 * format, carried as an intent extra to GraphicalActivity.
 */
public class TimeChart implements Serializable {
    private static final long serialVersionUID = 1L;

    private XYMultipleSeriesDataset dataset;
    private XYMultipleSeriesRenderer renderer;
    private String dateFormat;

    public TimeChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        this.dataset = dataset;
        this.renderer = renderer;
    }

    public XYMultipleSeriesDataset getDataset() {
        return dataset;
    }

    public XYMultipleSeriesRenderer getRenderer() {
        return renderer;
    }

    public void setDateFormat(String format) {
        this.dateFormat = format;
    }
}
