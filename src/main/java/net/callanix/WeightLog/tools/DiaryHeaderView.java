/*
 * Draws a diary entry header from a string map over a white background. On the left are a large
 * day number with the month right-aligned under it; year and time sit in a column right of a
 * vertical rule, with optional variation and period icons below them. Two text lines of BMI,
 * body-fat and weight figures follow, and a blue line runs underneath. onMeasure stores its
 * computed height in dimHeight, which onDraw uses for that line. The two- and three-argument
 * constructors fill the map with sample values until setValues replaces it.
 */
package net.callanix.WeightLog.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import net.callanix.WeightLog.R;

public class DiaryHeaderView extends View
{
	private Paint paint=new Paint();
	private Map<String,String> values;
	private boolean onPeriod;
	/**
	 * Display density; sizes such as 18*scale turn density-independent values into pixels.
	 */
	float scale;

	private int dimHeight;

	private int blue=Color.argb(255,49,154,205);

	public DiaryHeaderView(Context context)
	{
		super(context);
		scale=getContext().getResources().getDisplayMetrics().density;
		System.out.println("Scale : "+scale);
	}

	public DiaryHeaderView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		initDebug();
		scale=getContext().getResources().getDisplayMetrics().density;
	}

	/**
	 * Keys into the values map; each entry is drawn as the given string, except DAY, which is
	 * left-padded to two digits.
	 */
	public static final String DAY="day";
	public static final String MONTH="month";
	public static final String YEAR="year";
	public static final String TIME="time";
	public static final String IMC="imc";
	public static final String IMG="img";
	public static final String WEIGHT="w";
	public static final String TOTALWEIGHT="tw";
	public static final String WEIGHTDIFF="wdf";
	private Drawable variationImage;
	private Drawable periodImage;

	public DiaryHeaderView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
		values=new HashMap<String,String>();
		initDebug();
		scale=getContext().getResources().getDisplayMetrics().density;
	}

	private void initDebug()
	{
		setWillNotDraw(false);
		blue=Color.argb(255,49,154,205);
		values=new HashMap<String,String>();
		values.put(DAY,"30");
		values.put(MONTH,"mai");
		values.put(YEAR,"2013");
		values.put(TIME,"14:53");
		values.put(IMC,"28,89");
		values.put(IMG,"13,58");
		values.put(WEIGHT,"75,50");
		values.put(WEIGHTDIFF,"+5");
		values.put(TOTALWEIGHT,"-15");
	}

	public void setValues(Map<String,String> values)
	{
		this.values=values;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Date on first column and information on second column
		int x=drawDate(canvas);
		// drawDate also paints the white background, so it must run before drawInfo or the info
		// text would be painted over.
		drawInfo(canvas,x);

		// Blue separator line
		paint.reset();
		paint.setAntiAlias(true);
		paint.setColor(blue);
		paint.setStrokeWidth(2);
		canvas.drawLine(0,dimHeight,canvas.getWidth(),dimHeight,paint);

	}

	private void drawInfo(Canvas canvas,int startX)
	{
		paint.reset();
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setTextSize(12*scale);
		paint.setARGB(255,0,0,255);
		paint.setAntiAlias(true);

		// First line : IMC + IMG
		int startY=0;
		startX+=15;
		StringBuilder builder=new StringBuilder();
		builder.append(getContext().getString(R.string.bmi)+" : ").append(values.get(IMC)).append(" ");
		builder.append(getContext().getString(R.string.bfi)+" : ").append(values.get(IMG)).append(" ");
		String txt=builder.toString();
		// Text is drawn at its baseline, so adding the text-bound height puts the top of the first
		// line near y = 0.
		int h=getTextHeight(paint,txt);
		canvas.drawText(builder.toString(),startX,startY+h,paint);
		startY+=h;

		// Second line : Weight + DiffWeight + Total Diff weight
		StringBuilder weight=new StringBuilder();
		weight.append(getContext().getString(R.string.weight)+" : ").append(values.get(WEIGHT)).append(" ");
		weight.append("(").append(values.get(WEIGHTDIFF)).append(") ");
		weight.append(getContext().getString(R.string.total)+" : ").append(values.get(TOTALWEIGHT));
		h=getTextHeight(paint,txt);
		canvas.drawText(weight.toString(),startX,startY+h+2,paint);

	}

	private int drawDate(Canvas canvas)
	{
		int startY;
		int startX=0;
		paint.setARGB(255,0,0,0);
		paint.setAntiAlias(true);
		paint.setTextSize(18*scale);
		paint.setTypeface(Typeface.create(Typeface.SERIF,Typeface.BOLD));
		canvas.drawARGB(255,255,255,255);

		// First, the date
		String day=values.get(DAY);
		// A one-character day gets a leading zero, e.g. 5 becomes 05.
		if (day.length()==1)
			day="0"+day;
		startY=getTextHeight(paint,day);
		canvas.drawText(day,startX,startY,paint);

		int maxWidth=getTextWidth(paint,day);
		startX+=maxWidth;

		String month=values.get(MONTH);
		paint.setTextSize(8*scale);
		int tW=getTextWidth(paint,month);
		startY+=getTextHeight(paint,month)+2;
		// offset is the x of the vertical rule: 6 px past the wider of the day and month texts,
		// e.g. a day 40 px wide and a month 30 px wide give 46.
		int offset=(maxWidth>tW?maxWidth:tW)+6;

		canvas.drawText(month,maxWidth-tW,startY,paint);
		String year=values.get(YEAR);
		paint.setTextSize(10*scale);
		startY=getTextHeight(paint,year);

		canvas.drawText(year,offset+4,startY,paint);
		// startX, the return value, becomes the day width plus the year width plus 4, e.g. 40 + 35
		// + 4 = 79.
		startX+=getTextWidth(paint,year)+4;

		String time=values.get(TIME);
		paint.setTextSize(8*scale);
		startY+=getTextHeight(paint,time)+2;
		canvas.drawText(time,offset+4,startY,paint);
		startY+=getTextHeight(paint,time);

		paint.setARGB(255,0,0,0);
		paint.setStrokeWidth(1);
		canvas.drawLine(offset,0,offset,canvas.getHeight(),paint);

		if (variationImage!=null)
		{
			// The variation icon sits just right of the rule, below the time, at its intrinsic
			// size; offset then moves past it so the period icon follows it.
			variationImage.setBounds(offset+2,startY,offset+2+variationImage.getIntrinsicWidth(),startY+variationImage.getIntrinsicHeight());
			variationImage.draw(canvas);
			offset+=variationImage.getIntrinsicWidth()+2;
		}

		// periodImage must be set before setOnPeriod(true), since it is drawn with no null check;
		// it is raised 10 px.
		if (onPeriod)
		{
			periodImage.setBounds(offset+2,startY-10,offset+2+periodImage.getIntrinsicWidth(),startY+periodImage.getIntrinsicHeight()-10);
			periodImage.draw(canvas);
		}

		return startX;
	}

	/**
	 * Both helpers use Paint.getTextBounds, so they return the tight ink bounds of the string for
	 * the paint's current size and typeface, not font line metrics.
	 */
	private int getTextHeight(Paint paint,String txt)
	{
		Rect bounds=new Rect();
		paint.getTextBounds(txt,0,txt.length(),bounds);
		return bounds.height();
	}

	private int getTextWidth(Paint paint,String txt)
	{
		Rect bounds=new Rect();
		paint.getTextBounds(txt,0,txt.length(),bounds);
		return bounds.width();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
	{
		paint.setARGB(255,0,0,0);
		paint.setAntiAlias(true);
		paint.setTextSize(18*scale);
		paint.setTypeface(Typeface.create(Typeface.SERIF,Typeface.BOLD));
		int height=0;
		String day=values.get(DAY);
		height+=getTextHeight(paint,day)+6;
		String month=values.get(MONTH);
		// 16 here is in raw pixels, unlike the density-scaled sizes used when drawing.
		paint.setTextSize(16);
		height+=getTextHeight(paint,month)+6;
		// Always 2 lines for the second part of the line
		height+=48;
		
		dimHeight=height;
		
		setMeasuredDimension(widthMeasureSpec,height);

	}

	public void setPeriodImage(Drawable periodImage)
	{
		this.periodImage=periodImage;
	}

	public void setVariationImage(Drawable variationImage)
	{
		this.variationImage=variationImage;
	}

	public void setOnPeriod(boolean onPeriod)
	{
		this.onPeriod=onPeriod;
	}
}
