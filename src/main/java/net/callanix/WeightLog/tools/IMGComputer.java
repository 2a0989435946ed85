/*
 * Computes a body-fat percentage from the wrapped IMCComputer's BMI, the age and the sex as
 * 1.2·BMI + 0.23·age − 5.4, with a further 10.8 subtracted for MALE.
 */
package net.callanix.WeightLog.tools;

public class IMGComputer
{
	public static final boolean MALE=false;
	public static final boolean FEMALE=true;
	private IMCComputer imc;
	private float age;
	private boolean sex;

	public IMGComputer(IMCComputer imc)
	{
		this.imc=imc;
	}

	public float compute(boolean unit)
	{
		float value=0;
		if (sex)
		{
			// E.g. BMI 25 and age 40 give 30 + 9.2 − 5.4 = 33.8 for a female, and 23.0 for a male.
			value=(1.2f*imc.compute(unit))+(0.23f*age)-5.4f;
		}
		else
			value=(1.2f*imc.compute(unit))+(0.23f*age)-10.8f-5.4f;
		return value;
	}

	public float getAge()
	{
		return age;
	}

	public void setAge(float age)
	{
		this.age=age;
	}

	public boolean isSex()
	{
		return sex;
	}

	public void setSex(boolean sex)
	{
		this.sex=sex;
	}

	public IMCComputer getImc()
	{
		return imc;
	}

	public void setImc(IMCComputer imc)
	{
		this.imc=imc;
	}
}
