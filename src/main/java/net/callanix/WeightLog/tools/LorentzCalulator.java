/*
 * Gives an ideal weight from a height, using a different divisor for each sex, and a maximum that
 * is 10% above the ideal.
 */
package net.callanix.WeightLog.tools;

public class LorentzCalulator
{
	private float size;
	boolean female;

	public LorentzCalulator(float size,boolean female)
	{
		this.size=size;
		this.female=female;
	}

	public float getIdeal()
	{
		if (female)
		{
			// E.g. height 170 gives 70 − 20/2.5 = 62 for a female, with max 68.2; a male gets 70 −
			// 5 = 65, with max 71.5.
			return (size-100f)-((size-150f)/2.5f);
		}
		else
			return (size-100f)-((size-150f)/4f);
	}

	public float getMax()
	{
		if (female)
		{
			return (size-100f)-((size-150f)/2.5f)+(((size-100f)-((size-150f)/2.5f))*0.1f);
		}
		else
			return (size-100f)-((size-150f)/4f)+(((size-100f)-((size-150f)/4f))*0.1f);
	}
}
