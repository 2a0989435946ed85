package net.callanix.WeightLog.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils
{
	private FileUtils()
	{
	}

	/**
	 * Copies source to dest, replacing dest. A null buffer means a new 4 KB one. An IOException
	 * becomes a RuntimeException.
	 */
	public static void copyFile(File source,File dest,byte[] buffer)
	{
		if (buffer==null)
			buffer=new byte[4096];
		try
		{
			InputStream in=new FileInputStream(source);
			try
			{
				OutputStream out=new FileOutputStream(dest);
				try
				{
					int size;
					while ((size=in.read(buffer))!=-1)
					{
						out.write(buffer,0,size);
					}
				}
				finally
				{
					out.close();
				}
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}
}
