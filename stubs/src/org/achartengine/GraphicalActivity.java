/*
 * Draws only each series as straight segments stretched across the view, X over the data's own
 * range and Y between the renderer's bounds, whereas AChartEngine's activity shows the chart in a
 * GraphicalView that by default also draws axes, labels and a legend.
 */
package org.achartengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;

import org.achartengine.chart.TimeChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Stand-in for AChartEngine's chart screen (not served here), a plain renderer: it draws the
 * "chart" extra's series as lines in their colours, between the renderer's Y bounds.
 */
public class GraphicalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        setContentView(new ChartView(this, (TimeChart) getIntent().getSerializableExtra("chart")));
    }

    private static class ChartView extends View {
        private final TimeChart chart;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ChartView(Context context, TimeChart chart) {
            super(context);
            this.chart = chart;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            XYMultipleSeriesDataset dataset = chart.getDataset();
            XYMultipleSeriesRenderer renderer = chart.getRenderer();
            canvas.drawColor(renderer.getBackgroundColor());
            double minX = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                XYSeries series = dataset.getSeriesAt(s);
                for (int i = 0; i < series.getItemCount(); i++) {
                    minX = Math.min(minX, series.getX(i));
                    maxX = Math.max(maxX, series.getX(i));
                }
            }
            double spanX = maxX > minX ? maxX - minX : 1;
            double spanY = renderer.getYAxisMax() - renderer.getYAxisMin();
            for (int s = 0; s < dataset.getSeriesCount(); s++) {
                XYSeries series = dataset.getSeriesAt(s);
                XYSeriesRenderer line = renderer.getSeriesRendererAt(s);
                paint.setColor(line.getColor());
                paint.setStrokeWidth(line.getLineWidth());
                for (int i = 1; i < series.getItemCount(); i++) {
                    canvas.drawLine(
                            (float) ((series.getX(i - 1) - minX) / spanX * getWidth()),
                            (float) ((renderer.getYAxisMax() - series.getY(i - 1)) / spanY * getHeight()),
                            (float) ((series.getX(i) - minX) / spanX * getWidth()),
                            (float) ((renderer.getYAxisMax() - series.getY(i)) / spanY * getHeight()),
                            paint);
                }
            }
        }
    }
}
