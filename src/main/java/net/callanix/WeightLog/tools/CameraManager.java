/*
 * Captures a photo into a new media-store entry and then copies the captured file into
 * WeightLog/.img on external storage. takePicture creates the entry, remembers its Uri and the
 * target file name, and launches the camera activity for a result. The hosting activity must pass
 * its onActivityResult arguments to handleResult on this same instance. The context must be an
 * Activity, because takePicture casts it to call startActivityForResult.
 */
package net.callanix.WeightLog.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class CameraManager
{
	/**
	 * Request code passed to startActivityForResult and checked again in handleResult.
	 */
	public static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE=1;
	private Uri mImageUri;
	private Context mContext;
	private String mFileName;

	public CameraManager(Context context)
	{
		mContext=context;
	}

	public void takePicture(String fileName)
	{
		mFileName=fileName;
		ContentValues values=new ContentValues();
		values.put(MediaStore.Images.Media.TITLE,fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION,"Image capture by camera");
	    // The camera writes into this pre-made entry through EXTRA_OUTPUT, so handleResult reads
	    // the entry's Uri and never the result intent's data.
	    mImageUri=mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
	    Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
	    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    ((Activity)mContext).startActivityForResult(intent,CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	/**
	 * Other request codes are ignored. Relies on mImageUri and mFileName left by the last
	 * takePicture on this same instance. A cancelled capture only removes its empty entry.
	 */
	public void handleResult(int requestCode,int resultCode,Intent data)
	{
		if (requestCode==CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE)
		{
			if (resultCode!=Activity.RESULT_OK)
			{
				mContext.getContentResolver().delete(mImageUri,null,null);
				return;
			}
			Cursor cursor = null;
	        try
	        {
	            String[] proj =
	            {
	            	  	MediaStore.Images.Media.DATA,
	            	  	MediaStore.Images.Media._ID,
	            	  	MediaStore.Images.ImageColumns.ORIENTATION
	            };
	            cursor = mContext.getContentResolver().query(mImageUri,proj,null,null,null);
	            // The DATA column holds the file-system path of the stored image, which is the
	            // source of the copy.
	            int fileColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            if (cursor.moveToFirst())
	            {
	                File image=new File(cursor.getString(fileColumnIndex));
	                // Copy the image to the new file storage file
	            	File storage=Environment.getExternalStorageDirectory();
	            	String path=storage.getAbsolutePath();
	            	File fileDir=new File(path+"/WeightLog/.img");
	            	// mkdirs creates any missing parent folders and leaves existing ones as they
	            	// are.
	            	fileDir.mkdirs();
	            	File imageDest=new File(path+"/WeightLog/.img/"+mFileName);
	            	FileUtils.copyFile(image,imageDest,null);
	            	
	            }
	        }
	        finally
	        {
	            if (cursor != null)
	            {
	                cursor.close();
	            }
	        }
		}
	}
}
