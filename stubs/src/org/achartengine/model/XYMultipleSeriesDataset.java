package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AChartEngine's dataset (not served here): the series of one chart, in order.
 */
public class XYMultipleSeriesDataset implements Serializable {
    private static final long serialVersionUID = 1L;

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public void addSeries(XYSeries serie) {
        series.add(serie);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
