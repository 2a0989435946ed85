/*
 * Lets the user pick a time span with six radio buttons, then opens an AChartEngine time chart of
 * their weight records over that span. onClick keeps the buttons mutually exclusive and stores the
 * chosen span in days. The OK button calls showStats, which loads the current user's records since
 * the cutoff and builds weight, running-average and optional goal series with matching renderers.
 * It then launches GraphicalActivity with an XYGoalChart, and the days field is the only state
 * shared between the click handler and the chart builder.
 */
package net.callanix.WeightLog.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.AdManager;

import org.achartengine.GraphicalActivity;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class StatisticsActivity extends Activity implements OnClickListener {
		

	/**
	 * Holds all six span buttons so onClick can uncheck every one except the clicked one.
	 */
	private List<RadioButton> rbList;
	/**
	 * Span in days read by showStats; starts at 30 to match radioButton1, which onCreate checks by
	 * default.
	 */
	private int days = 30;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.statistics_activity);

		rbList = new ArrayList<RadioButton>();
		
		RadioButton rb1 = findViewById(R.id.radioButton1);
		rbList.add(rb1);
		RadioButton rb2 = findViewById(R.id.radioButton2);
		rbList.add(rb2);
		RadioButton rb3 = findViewById(R.id.radioButton3);
		rbList.add(rb3);
		RadioButton rb4 = findViewById(R.id.radioButton4);
		rbList.add(rb4);
		RadioButton rb5 = findViewById(R.id.radioButton5);
		rbList.add(rb5);
		RadioButton rb6 = findViewById(R.id.radioButton6);
		rbList.add(rb6);
		
		rb1.setOnClickListener(this);
		rb1.setChecked(true);
		rb2.setOnClickListener(this);
		rb3.setOnClickListener(this);
		rb4.setOnClickListener(this);
		rb5.setOnClickListener(this);
		rb6.setOnClickListener(this);
		
		Button okButton = findViewById(R.id.button1);
		okButton.setOnClickListener(this);
		
		//menu (statistics) ad
		AdManager adm = new AdManager();
		User user = DataKeeper.newInstance(this).getCurrentUser();
		//ad gender code: 2 for female, 1 for male
		int genderAD;
		// Any sex value other than DataKeeper.FEMALE is sent to the ad setup as male (1).
		if(user.getSex()==DataKeeper.FEMALE)
			genderAD = 2;
		else
			genderAD = 1;
		adm.setupAd(this, findViewById(R.id.adLayout), genderAD, user.getBirthDate());
	}

	@Override
	public void onClick(View v) 
	{
		if(v.getId()==R.id.button1) //OK button
		{
			showStats();
		}
		else
		{
			// Exclusivity among the six buttons is kept by this loop, which unchecks each button
			// whose id differs from the clicked view.
			for(RadioButton rb: rbList)
			{
				if(rb.getId()!=v.getId())
				{
					rb.setChecked(false);
				}
			}

			// Maps each button to its span: 30, 90, 180, 365, 545 or 730 days; an id not listed
			// leaves days unchanged.
			switch(v.getId())
			{
			case R.id.radioButton1:
				days=30;
				break;
			case R.id.radioButton2: 
				days=90;
				break;
			case R.id.radioButton3:
				days=180;
				break;
			case R.id.radioButton4:
				days=365;
				break;
			case R.id.radioButton5:
				days=545;
				break;
			case R.id.radioButton6:
				days=730;
			}
		}
	}
	
	private void showStats()
	{
		// The 24L literal forces long arithmetic, since for 730 days the product is 63,072,000,000
		// ms, far beyond the int limit of 2,147,483,647.
		long msDays = days * 24L * 60 * 60 * 1000;
		long d = System.currentTimeMillis() - msDays;
		
		User user = DataKeeper.newInstance(this).getCurrentUser();
		boolean goal = false;
		// Only a strictly positive goal enables the goal series and the adding of its renderer.
		if (user.getGoal()>0)
			goal = true;
		
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();

		XYSeries weightSerie = new XYSeries(getString(R.string.weight)); //$NON-NLS-1$
		XYSeries goalSerie = new XYSeries(getString(R.string.goal)); //$NON-NLS-1$
		XYSeries averageSerie = new XYSeries(getString(R.string.average)); //$NON-NLS-1$
		
		final XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();


		//Reading of the records
		DataManager dataManager = new DataManager(this);
		List<Data> list = dataManager.findFromDate(d, user.getId());

		float wSomme = 0;
		// nb counts the record being added, so avg is the mean of all weights up to and including
		// it; for weights 80 then 78, the average series gets 80 then 79.
		int nb = 1;
		float avg;
		for(Data data : list) //remplissage de la série de donnée (weight et moyenne)
		{
			float weight = data.getWeight();
			wSomme += weight;			
			avg = wSomme / nb;
			nb++;
			weightSerie.add(data.getDateTime(), weight);			
			averageSerie.add(data.getDateTime(), avg);
		}
		dataset.addSeries(weightSerie);
		dataset.addSeries(averageSerie);
		
		if (goal) //si l'utilisateur a oui ou non un poids objectif
		{			
			// One goal point per record date draws a flat line at the goal value across the same x
			// range as the weights.
			for(Data data : list) //remplissage de la série de donnée (goal)
			{
				goalSerie.add(data.getDateTime(), user.getGoal());
			}
			dataset.addSeries(goalSerie);
		}


		XYSeriesRenderer avgRenderer = new XYSeriesRenderer();
		avgRenderer.setColor(Color.MAGENTA);
		avgRenderer.setPointStyle(PointStyle.POINT);
		avgRenderer.setLineWidth(2);
		
		XYSeriesRenderer weightRenderer = new XYSeriesRenderer();
		weightRenderer.setColor(Color.BLUE);
		weightRenderer.setPointStyle(PointStyle.POINT);
		weightRenderer.setLineWidth(2);

		XYSeriesRenderer goalRenderer = null;
		// The goal renderer is built whenever the goal is not -1 but added only when the goal is
		// positive, keeping the renderer count equal to the series count that checkParameters
		// requires.
		if (user.getGoal()!=-1){
			goalRenderer = new XYSeriesRenderer();
			goalRenderer.setColor(Color.RED);
			goalRenderer.setPointStyle(PointStyle.POINT);
			goalRenderer.setLineWidth(4);
		}

		// Renderers are added in the same order as the series (weight, average, goal) because
		// AChartEngine pairs series and renderers by index.
		renderer.addSeriesRenderer(weightRenderer);
		renderer.addSeriesRenderer(avgRenderer);
		if (goal)
			renderer.addSeriesRenderer(goalRenderer);

		float minY, maxY;
		// The y range covers both the weights and the goal line, padded by 2 units each side; for
		// weights 78 to 82 and a goal of 75 the axis runs from 73 to 84.
		if (weightSerie.getMinY() > goalSerie.getMinY()){
			minY = (float)goalSerie.getMinY();
		}
		else{
			minY = (float)weightSerie.getMinY();
		}
		if (weightSerie.getMaxY() > goalSerie.getMaxY()){
			maxY = (float)weightSerie.getMaxY();
		}
		else{
			maxY = (float)goalSerie.getMaxY();
		}
		
		//settings of the chart
		renderer.setAntialiasing(true);
		renderer.setChartTitle(getString(R.string.weight_30));
		renderer.setXTitle(""); //$NON-NLS-1$
		renderer.setYTitle(getString(R.string.weight)); //$NON-NLS-1$
		renderer.setXLabels(12);
		renderer.setYLabels(12);
		renderer.setYAxisMin(minY-2);
		renderer.setYAxisMax(maxY+2);
		renderer.setAxesColor(Color.BLACK);
		renderer.setLabelsColor(Color.BLACK);
		float mDensity = this.getResources().getDisplayMetrics().density;
		renderer.setAxisTitleTextSize(8 * mDensity);
		renderer.setLabelsTextSize(8 * mDensity);
		renderer.setChartTitleTextSize(8);
		renderer.setGridColor(Color.BLACK);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setYLabelsColor(0, Color.BLACK);
		renderer.setXLabelsColor(Color.BLACK);
		renderer.setBackgroundColor(Color.WHITE);
		renderer.setApplyBackgroundColor(true);

		renderer.setLegendTextSize(8*4);

		renderer.setShowGrid(true);
		renderer.setShowLabels(true);
		renderer.setMarginsColor(Color.WHITE);
		int[] margins = {10,10,10,5};
		renderer.setMargins(margins);

		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.LEFT);

		// Unit 1 shows dates month first; any other unit shows them day first.
		if (user.getUnit()==1)
			startActivity(getTimeChartIntent(this, dataset, renderer, "MM/dd", "Stats")); //$NON-NLS-1$ //$NON-NLS-2$
		else
			startActivity(getTimeChartIntent(this, dataset, renderer, "dd/MM", "Stats"));
	}
	
	/**
	 * Wraps the dataset and renderer in an XYGoalChart with the given date pattern and returns an
	 * intent for AChartEngine's GraphicalActivity, which reads the "chart" and "title" extras.
	 */
	private Intent getTimeChartIntent(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format, String title) {
		checkParameters(dataset, renderer);
		Intent intent = new Intent(context, GraphicalActivity.class);
		XYGoalChart chart = new XYGoalChart(dataset, renderer);
		chart.setDateFormat(format);
		intent.putExtra("chart", chart);
		intent.putExtra("title", title);
		return intent;
	}
	

	/**
	 * Throws IllegalArgumentException when either argument is null or when the numbers of series
	 * and series renderers differ.
	 */
	private void checkParameters(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null
				|| dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer should be not null and should have the same number of series"); //$NON-NLS-1$
		}
	}


}
