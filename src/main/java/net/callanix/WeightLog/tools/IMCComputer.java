package net.callanix.WeightLog.tools;

public class IMCComputer
{
	public static final boolean IMPERIAL=false;
	public static final boolean METRIC=true;
	
	private float size;
	private float weight;
	
	/**
	 * unit true means METRIC: kg and cm, e.g. 70 kg at 175 cm gives 70/1.75² ≈ 22.86.
	 */
	public float compute(boolean unit)
	{
		// A small size is taken as metres (metric) or feet (imperial) and converted
		if (size<10)
		{
			if (!unit)
			{
				// Feet to inches, e.g. 5.75 ft gives 69 in.
				size=size/0.083333f;
			}
			else
				size=size*100f;
		}
		float imc=0;
		if (unit)
		{
			imc=weight/ ((size/100f)*(size/100f));
		}
		else
		{
			// In this case, weight is in pounds and size in inches
			imc=(weight*0.45359236f)/((size/100)*2.54f*(size/100*2.54f));
		}
		return imc;
	}

	public float getSize()
	{
		return size;
	}

	public void setSize(float size)
	{
		this.size=size;
	}

	public float getWeight()
	{
		return weight;
	}

	public void setWeight(float weight)
	{
		this.weight=weight;
	}

}
