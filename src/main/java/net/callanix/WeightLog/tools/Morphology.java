/*
 * Holds two measurements, size and tourPoignet, set through plain accessors, and derives an ideal
 * weight from them with one linear formula.
 */
package net.callanix.WeightLog.tools;

public class Morphology
{
	private float size;
	private float tourPoignet;
	
	public float getSize()
	{
		return size;
	}
	public void setSize(float size)
	{
		this.size=size;
	}
	public float getTourPoignet()
	{
		return tourPoignet;
	}
	public void setTourPoignet(float tourPoignet)
	{
		this.tourPoignet=tourPoignet;
	}
	public float computePoidIdeal()
	{
		// Equals (size−100+4·tourPoignet)/2, e.g. 170 and 16 give 67.
		return (this.size-100f+4f*this.tourPoignet)/2f;
	}
}
