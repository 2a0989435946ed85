/*
 * Computes a BMI and a body-fat index for one recorded weight. The user's height and the record's
 * weight go into an IMCComputer, and unit 0 selects METRIC while any other value selects IMPERIAL.
 * For body fat, the same computer is wrapped in an IMGComputer that is also given the user's age
 * in years and sex.
 */
package net.callanix.WeightLog.tools;

import java.util.GregorianCalendar;

import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;

public class BMIManager
{

	private Data data;
	private User user;

	public BMIManager(User user)
	{
		this.user=user;
	}

	public float getBMI(Data data)
	{
		IMCComputer comp=new IMCComputer();
		comp.setSize(user.getHeight());
		comp.setWeight(data.getWeight());
		if (user.getUnit()==0)
			return comp.compute(IMCComputer.METRIC);
		else
			return comp.compute(IMCComputer.IMPERIAL);
	}

	public float getBFI(Data data)
	{
		IMCComputer comp=new IMCComputer();
		comp.setSize(user.getHeight());
		comp.setWeight(data.getWeight());
		IMGComputer img=new IMGComputer(comp);
		// Age here is only the difference of calendar years, so it can be one more than the exact
		// age until the birthday has passed.
		float age=getAge();
		img.setAge(age);
		// Any sex other than FEMALE maps to MALE.
		if (user.getSex()==DataKeeper.FEMALE)
			img.setSex(IMGComputer.FEMALE);
		else
			img.setSex(IMGComputer.MALE);
		if (user.getUnit()==0)
			return img.compute(IMCComputer.METRIC);
		else
			return img.compute(IMCComputer.IMPERIAL);
	}

	public float getAge()
	{
		GregorianCalendar today=new GregorianCalendar();
		today.setTimeInMillis(System.currentTimeMillis());
		GregorianCalendar dateG=new GregorianCalendar();
		dateG.setTimeInMillis(user.getBirthDate());
		return today.get(GregorianCalendar.YEAR)-dateG.get(GregorianCalendar.YEAR);
	}
}
