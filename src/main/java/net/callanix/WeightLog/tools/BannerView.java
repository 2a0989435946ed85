/*
 * A clickable view that holds banner metadata and, when tapped, asks the system to open the
 * banner's link with an ACTION_VIEW intent.
 */
package net.callanix.WeightLog.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import net.callanix.WeightLog.data.BannerMetadata;

public class BannerView extends View implements View.OnClickListener
{
	private BannerMetadata bannerMetadata;

	public BannerView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		setOnClickListener(this);
	}

	public BannerView(Context context)
	{
		super(context);
		setOnClickListener(this);
	}

	public void setBannerMetadata(BannerMetadata bannerMetadata)
	{
		this.bannerMetadata=bannerMetadata;
	}

	@Override
	public void onClick(View v)
	{
		// As MenuActivity opens its links: if no app can open it, the click is ignored.
		try
		{
			// If setBannerMetadata was never called, getLink on null throws here, and the catch
			// ignores it just like a missing handler app.
			Intent browserIntent=new Intent(Intent.ACTION_VIEW,Uri.parse(bannerMetadata.getLink()));
			getContext().startActivity(browserIntent);
		}
		catch (Exception e)
		{
			// nothing
		}
	}
}
