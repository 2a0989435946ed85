package net.callanix.WeightLog.users;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.callanix.WeightLog.tools.online.OnlineActivity;

/**
 * Shown once a French profile is created: leads on to the online account screen.
 */
public class PreOnlineActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, OnlineActivity.class));
		finish();
	}
}
