/*
 * Builds a banner ad request from the user's gender, an optional birth date and the last location
 * known to the network provider, then adds a banner AdView to the given layout and starts loading
 * it.
 */
package net.callanix.WeightLog.tools;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;

public class AdManager
{

	public void setupAd(Activity ctx,LinearLayout layout,int gender,long bDay)
	{
		LocationManager lManager=(LocationManager)ctx.getSystemService(Context.LOCATION_SERVICE);
		// getLastKnownLocation can return null when no fix is cached; the request is then built
		// without a location.
		Location location=lManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		// Create an ad.
		
		AdRequest.Builder adBuilder=new AdRequest.Builder();
		adBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		// -1 marks an unknown birth date; any other value is read as epoch milliseconds.
		if (bDay!=-1)
			adBuilder.setBirthday(new Date(bDay));
		if (location!=null)
			adBuilder.setLocation(location);
		
		adBuilder.setGender(gender);
		AdRequest adRequest=adBuilder.build();
		
		AdView adView=new AdView(ctx);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		layout.addView(adView);
		adView.loadAd(adRequest);
	}
}
