/*
 * Computes an age from an epoch-millisecond date as a plain difference of calendar years.
 */
package net.callanix.WeightLog.tools;

import java.util.GregorianCalendar;

public class AgeCalculator
{
	private long date;
	
	public AgeCalculator(long date)
	{
		this.date=date;
	}
	
	public int getAge()
	{
		GregorianCalendar today=new GregorianCalendar();
		today.setTimeInMillis(System.currentTimeMillis());
		GregorianCalendar dateG=new GregorianCalendar();
		dateG.setTimeInMillis(date);
		// Month and day are ignored, so a date late in one year counts a full year as soon as the
		// next year begins.
		return today.get(GregorianCalendar.YEAR)-dateG.get(GregorianCalendar.YEAR);
	}
}
