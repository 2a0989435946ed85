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
		// Equals (size−100)·2·tourPoignet, e.g. 170 and 16 give 2240.
		float pi=(this.size-100f)*((4f*this.tourPoignet)/2f);
		return pi;
	}
}
