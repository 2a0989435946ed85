/*
 * Shows the current user's profile details, ideal weight and goal, plus an ad set up from the
 * user's sex and birth date. onStart reloads the user and refills every panel, so changes made in
 * the profile editor appear on return. Start and stop are reported to Google Analytics.
 */
package net.callanix.WeightLog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.activity.utils.info.IdealWeight;
import net.callanix.WeightLog.activity.utils.info.UserInfo;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.AdManager;
import net.callanix.WeightLog.users.CreateUserActivity;

public class InfoActivity extends Activity {

	/**
	 * Loaded in onCreate for the ad and loaded again in onStart, so the goal text reflects the
	 * latest stored profile.
	 */
	private User user;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_activity);
		AdManager manager = new AdManager();
		DataKeeper keeper = DataKeeper.newInstance(this);
		user = keeper.getCurrentUser();
		int gender;
		// The ad setup receives 2 for a female user and 1 for every other value of getSex().
		if (user.getSex() == DataKeeper.FEMALE) {
			gender = 2;
		} else {
			gender = 1;
		}
		manager.setupAd(this, findViewById(R.id.adLayout),
				gender, user.getBirthDate());

	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// The info panels and the goal are rebuilt from the current user on every start, not only
		// once in onCreate.
		user = DataKeeper.newInstance(this).getCurrentUser();
		// UserInfo and IdealWeight each fill the layout they are given from the current data.
		View v = findViewById(R.id.user_info_layout);
		UserInfo info = new UserInfo(this, v);
		info.fill();
		v = findViewById(R.id.ideal_weight_layout);
		IdealWeight idealWeight = new IdealWeight(this, v);
		idealWeight.fill();
		TextView tv = findViewById(R.id.goalTv);
		// A goal of -1.0F marks an unset goal and shows a fixed French label; any other value is
		// shown as-is through Float.toString.
		if (user.getGoal() == -1.0F) {
			tv.setText("Non d\u00e9fini");
		} else {
			tv.setText(Float.toString(user.getGoal()));
		}
	}

	/**
	 * Opens the user editor with the "edit" action; onStart then refreshes this screen when the
	 * user comes back.
	 */
	public void updateProfil(View v) {
		Intent intent = new Intent(this, CreateUserActivity.class);
		intent.setAction("edit");
		startActivity(intent);
	}
}
