/*
 * Writes weight records as CSV lines to a file in a WeightManager folder on external storage. open
 * must come first: it creates the folder and the file and keeps the stream. writeRecord is then
 * called once per record, followed by close. delete and getFile act on the file chosen by the last
 * open.
 */
package net.callanix.WeightLog.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import net.callanix.WeightLog.data.Data;

public class Exporter
{
	private FileOutputStream fileOutputStream=null;
	private File mFile;
	private Context ctx;

	public Exporter(Context context)
	{
		ctx=context;
	}

	public boolean open(String path)
	{
		boolean bOpen=false;
		try
		{
			File root=Environment.getExternalStorageDirectory();
			String writePath=root+"/WeightManager";
			File dir=new File(writePath);
			// mkdir makes only this one folder and leaves an existing one as it is.
			dir.mkdir();
			mFile=new File(writePath+"/"+path);
			// Opening a FileOutputStream truncates any existing file of the same name.
			fileOutputStream=new FileOutputStream(mFile);
			bOpen=true;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		// false means the file could not be created; write records only after open returns true.
		return bOpen;
	}

	/**
	 * Writes one CSV line: id, short locale date, weight and comment, each in double quotes (a
	 * quote inside the comment is doubled). Uses the default charset. Returns false on IOException.
	 */
	public boolean writeRecord(Data record)
	{
		StringBuilder builder=new StringBuilder();
		DateFormat df=DateFormat.getDateInstance(DateFormat.SHORT,Locale.getDefault());
		builder.append("\""+record.getId()+"\",");
		builder.append("\""+df.format(new Date(record.getDateTime()))+"\",");
		builder.append("\""+record.getWeight()+"\",");
		builder.append("\""+String.valueOf(record.getComment()).replace("\"","\"\"")+"\"");
		builder.append("\n");
		boolean bret=false;
		try
		{
			fileOutputStream.write(builder.toString().getBytes());
			bret=true;
		}
		catch (IOException e)
		{
		}
		return bret;
	}

	public void close()
	{
		try
		{
			fileOutputStream.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public void delete()
	{
		mFile.delete();
	}

	public File getFile()
	{
		return mFile;
	}
}
