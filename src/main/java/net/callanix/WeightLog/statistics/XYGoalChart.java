/*
 * Wraps AChartEngine's TimeChart unchanged, passing the dataset and renderer straight to its
 * constructor; StatisticsActivity hands it to GraphicalActivity.
 */
package net.callanix.WeightLog.statistics;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class XYGoalChart extends TimeChart {
	public XYGoalChart(XYMultipleSeriesDataset dataSet,
			XYMultipleSeriesRenderer renderer) {
		super(dataSet, renderer);
		
	}

}
