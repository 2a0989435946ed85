/*
 * Fetches banner metadata from a REST endpoint on a background thread and caches it in the app
 * cache directory: the image bytes go to banner.png, and the uuid and link go to banner.props.
 * getBanner returns at once, and doGet does the work while holding a DataKeeper lock around the
 * fetch and both writes.
 */
package net.callanix.WeightLog.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import net.callanix.WeightLog.data.BannerMetadata;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.restapi.BaseRestAPI;
import net.callanix.restapi.RestContext;

public class BannerDownloader extends BaseRestAPI
{
	private Context context;

	public BannerDownloader(Context context)
	{
		this.context=context;
	}

	public void getBanner()
	{
		// Each call starts a new thread; the outcome is visible only through the cached files.
		Thread t=new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				doGet();
			}
		});
		t.start();
	}

	private void doGet()
	{
		RestContext ctx=new RestContext("http://banner-server.example:80/WeightManagerServer/app/banner");
		setContext(ctx);
		// One DataKeeper holds the lock, which is held while the banner is fetched and banner.png
		// and banner.props are written. It is released on both the success and the IOException path.
		DataKeeper keeper=DataKeeper.newInstance(context);
		keeper.lock();
		try
		{
			BannerMetadata data=getData(BannerMetadata.class);
			ctx.setResource("http://banner-server.example:80/WeightManagerServer/app/bannerimg");
			byte[] buf=data.getData();
			File cacheDir=context.getCacheDir();
			File fOut=new File(cacheDir,"banner.png");
			// try-with-resources closes each stream even when a write throws; the IOException then
			// reaches the outer catch, which releases the lock.
			try (FileOutputStream fos=new FileOutputStream(fOut))
			{
				fos.write(buf);
			}
			Properties props=new Properties();
			File fOutProp=new File(cacheDir,"banner.props");
			try (FileOutputStream fosProp=new FileOutputStream(fOutProp))
			{
				props.put("uuid",data.getUuid());
				props.put("link",data.getLink());
				props.save(fosProp,"");
			}
		}
		catch (IOException e)
		{
			keeper.unlock();
			return;
		}
		keeper.unlock();
	}
}
