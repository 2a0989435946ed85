/*
 * Static helpers that turn a Serializable object into bytes with Java object serialization and
 * back; any exception is rethrown wrapped in a RuntimeException.
 */
package net.callanix.WeightLog.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SerializableUtils
{
	private SerializableUtils()
	{
		// Void constructor
	}

	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T deSerialize(byte[] data)
	{
		ObjectInputStream ois;
		try
		{
			ois=new ObjectInputStream(new ByteArrayInputStream(data));
			// The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller,
			// not here.
			T ret=(T)ois.readObject();
			ois.close();
			return ret;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static byte[] serialize(Serializable data)
	{
		ByteArrayOutputStream baos;
		ObjectOutputStream oos;
		try
		{
			baos=new ByteArrayOutputStream();
			oos=new ObjectOutputStream(baos);
			oos.writeObject(data);
			// Closing first flushes the object stream, so toByteArray returns every written byte.
			oos.close();
			return baos.toByteArray();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}
}
