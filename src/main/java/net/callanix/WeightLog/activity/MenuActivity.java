/*
 * Main menu for the signed-in user: it loads an interstitial ad, sends every menu button to one
 * click handler, and opens the entry, statistics, diary, info, online and suggestion screens or
 * external pages. Every flow reads the current user from DataKeeper. onStart closes the menu when
 * there is none; otherwise it starts DataSyncService twice, once to sync data when online mode is
 * active and once to fetch the version. The BMI button computes BMI and body-fat values from the
 * user's latest entry and passes them to resultActivity as extras.
 */
package net.callanix.WeightLog.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.util.Locale;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.services.DataSyncService;
import net.callanix.WeightLog.statistics.StatisticsActivity;
import net.callanix.WeightLog.tools.AdManager;
import net.callanix.WeightLog.tools.AgeCalculator;
import net.callanix.WeightLog.tools.IMCComputer;
import net.callanix.WeightLog.tools.IMGComputer;
import net.callanix.WeightLog.tools.SerializableUtils;
import net.callanix.WeightLog.tools.online.OnlineActivity;
import net.callanix.WeightLog.tools.online.OnlinePreferences;

public class MenuActivity extends Activity implements View.OnClickListener {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.menu_activity);

		// Loading starts here so the ad may be ready by the first click; until it is, showAd
		// simply skips it.
		loadAd();

		// check if french user
		Locale gl = Locale.getDefault();
		Locale f = Locale.FRENCH;
		// Only the language code is compared, so any French region such as fr_FR or fr_CA counts
		// as French; mIsFrench must be set before setupWidgets, which reads it to hide the blog
		// and forum buttons.
		if (gl.getLanguage().equals(f.getLanguage())) {
			mIsFrench = true;
		} else {
			mIsFrench = false;
		}

		// A failure while wiring the buttons, such as a missing view, asks the activity to finish
		// rather than show a half-working menu.
		try {
			setupWidgets();
		} catch (Exception e) {
			finish();
		}

		// ajout admob
		AdManager adManager = new AdManager();
		User u = DataKeeper.newInstance(this).getCurrentUser();
		// Without a current user onStart closes the menu; the ad and online setup need one.
		if (u == null)
			return;
		// user sex 0 maps to ad gender 2, anything else to 1
		int sex = u.getSex() == DataKeeper.FEMALE ? 2 : 1;

		adManager.setupAd(this, findViewById(R.id.adLayout), sex, u.getBirthDate());

		// Runs after the null check because it builds a file name from the user's name.
		fixOnlineMode();
	}

	/**
	 * Shared by loadAd, which creates it and starts loading, and showAd, which displays it only
	 * once it has loaded.
	 */
	private InterstitialAd interstitial;
	private boolean mIsFrench;

	/**
	 * Init menu buttons and listeners
	 */
	protected void setupWidgets() {
		Button infoButton = findViewById(R.id.open_info);
		infoButton.setOnClickListener(this);

		Button statsButton = findViewById(R.id.statistics_button);
		statsButton.setOnClickListener(this);

		Button imcButton = findViewById(R.id.bmiButton);
		imcButton.setOnClickListener(this);

		Button diaryButton = findViewById(R.id.diaryButton);
		diaryButton.setOnClickListener(this);

		Button addEntry = findViewById(R.id.new_entry);
		addEntry.setOnClickListener(this);

		Button onlineButton = findViewById(R.id.onlineButton);
		onlineButton.setOnClickListener(this);


		Button marketButton = findViewById(R.id.marketButton);
		marketButton.setOnClickListener(this);

		Button suggestionButton = findViewById(R.id.suggestionButton);
		suggestionButton.setOnClickListener(this);

		Button blogButton = findViewById(R.id.blogButton);
		blogButton.setOnClickListener(this);
		// For non-French locales the button is emptied, disabled and set to GONE, so it takes no
		// space and cannot be clicked.
		if (!mIsFrench) {
			blogButton.setText("");
			blogButton.setEnabled(false);
			blogButton.setVisibility(View.GONE);
		} else {
			blogButton.setOnClickListener(this);
		}

		Button forumButton = findViewById(R.id.forumButton);
		forumButton.setOnClickListener(this);
		if (!mIsFrench) {
			forumButton.setText("");
			forumButton.setEnabled(false);
			forumButton.setVisibility(View.GONE);
		} else {
			forumButton.setOnClickListener(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// This is checked on every start, not only at creation, so coming back to the menu with no
		// current user closes it.
		User user = DataKeeper.newInstance(this).getCurrentUser();
		if (user == null) {
			finish();
		} else {
			// Both calls only hand commands to the service, so onStart returns without waiting for
			// either to finish.
			syncData();
			getVersion();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	public void onClick(View v) {
		// The five core screens show the interstitial first when it is loaded; online, forum,
		// market, suggestion and blog open without an ad.
		switch (v.getId()) {
		case R.id.new_entry:
			showAd();
			createEntry();
			break;

		case R.id.open_info:
			showAd();
			openInfoClicked();
			break;
		case R.id.statistics_button:
			showAd();
			showStatistics();
			break;
		case R.id.bmiButton:
			showAd();
			showCurrentBMI();
			break;
		case R.id.diaryButton:
			showAd();
			showDiary();
			break;
		case R.id.onlineButton:
			showOnlineActivity();
			break;

		case R.id.forumButton:
			openForum();
			break;

		case R.id.marketButton:
			showMarket();
			break;

		case R.id.suggestionButton:
			makeSuggestion();
			break;
		case R.id.blogButton:
			openBlog();
			break;

		default:
			break;
		}

	}

	private void loadAd() {
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
	}

	private void showAd() {
		// isLoaded is false while the ad is still loading or after a failed load, so the click
		// then goes straight to its screen.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	private void openInfoClicked() {
		Intent intent = new Intent(this, InfoActivity.class);
		startActivity(intent);
	}

	private void openBlog() {
		// If no app can handle the view intent, startActivity throws and the click is silently
		// ignored.
		try {
			Intent browserIntent = new Intent();
			browserIntent.setAction(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.parse("http://blog.example/");
			browserIntent.setData(uri);
			startActivity(browserIntent);
		} catch (Exception e) {

			// nothing
		}
	}

	private void openForum() {
		try {
			Intent browserIntent = new Intent();
			browserIntent.setAction(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.parse("http://forum.example/phpbb");
			browserIntent.setData(uri);
			startActivity(browserIntent);
		} catch (Exception e) {
			// nothing
		}
	}

	private void makeSuggestion() {
		Intent intent = new Intent(this, SuggestionActivity.class);
		startActivity(intent);
	}

	private void showMarket() {
		// The market scheme needs a store app to handle it; without one, the exception is
		// swallowed and nothing opens.
		try {
			Intent browserIntent = new Intent();
			browserIntent.setAction(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.parse("market://details?id=net.callanix.WeightLog");
			browserIntent.setData(uri);
			startActivity(browserIntent);
		} catch (Exception e) {
			// nothing
		}
	}

	private void showDiary() {
		Intent intent = new Intent(this, DiaryActivity.class);
		startActivity(intent);
	}

	/** Create a new weight entry */
	private void createEntry() {
		Intent intent = new Intent(this, EntryActivity.class);
		intent.setAction("new");
		startActivity(intent);
	}

	private void showCurrentBMI() {
		IMCComputer bmiComputer = new IMCComputer();
		IMGComputer bmgComputer = new IMGComputer(bmiComputer);

		boolean metric;

		float img;
		float imc;
		int age;

		User user = DataKeeper.newInstance(this).getCurrentUser();
		DataManager dataManager = new DataManager(this);
		// findLast returns null when the user has no entries yet, which leads to the toast below
		// instead of a result screen.
		Data data = dataManager.findLast(user.getId());

		if (data == null) {
			Toast toast = Toast.makeText(this, getString(R.string.errmsg11),
					Toast.LENGTH_SHORT);
			toast.show();
		} else {

			AgeCalculator ageCalculator = new AgeCalculator(user.getBirthDate());
			age = ageCalculator.getAge();

			// The BMI computer is filled before either compute call because the body-fat computer
			// was constructed around it.
			bmiComputer.setSize(user.getHeight());
			bmiComputer.setWeight(data.getWeight());

			bmgComputer.setAge(age);

			// Any sex other than FEMALE is passed to the img computer as MALE.
			if (user.getSex() == DataKeeper.FEMALE) {
				bmgComputer.setSex(IMGComputer.FEMALE);
			} else {
				bmgComputer.setSex(IMGComputer.MALE);
			}

			// Unit 0 selects metric; any other unit value passes false to both computers.
			metric = user.getUnit() == 0;

			imc = bmiComputer.compute(metric);
			img = bmgComputer.compute(metric);

			// resultActivity reads these three extras by the same keys, so the names must match
			// there.
			Intent intent = new Intent(this, resultActivity.class);
			intent.putExtra("imc", imc);
			intent.putExtra("img", img);
			intent.putExtra("age", age);
			startActivity(intent);
		}
	}

	private void showOnlineActivity() {
		Intent intent = new Intent(this, OnlineActivity.class);
		startActivity(intent);
	}

	private void showStatistics() {
		Intent intent = new Intent(this, StatisticsActivity.class);
		startActivity(intent);
	}

	private void syncData() {
		User user = DataKeeper.newInstance(this).getCurrentUser();
		OnlinePreferences pref = new OnlinePreferences(this);
		// Data is synced only when online mode is active for this user; the service receives the
		// user id and the stored credentials.
		if (pref.isActive(user)) {
			Intent datasync = new Intent(this, DataSyncService.class);
			datasync.putExtra("userid", user.getId());
			datasync.putExtra("login", pref.getUserEmail(user));
			datasync.putExtra("password", pref.getUserPassword(user));
			datasync.setAction("sync_data");
			startService(datasync);
		}
	}

	private void getVersion() {
		User user = DataKeeper.newInstance(this).getCurrentUser();
		OnlinePreferences pref = new OnlinePreferences(this);
		// Unlike syncData, this request is sent on every start whether or not online mode is
		// active, with the whole user serialized into the intent.
		Intent datasync = new Intent(this, DataSyncService.class);
		datasync.putExtra("user", SerializableUtils.serialize(user));
		datasync.putExtra("login", pref.getUserEmail(user));
		datasync.putExtra("password", pref.getUserPassword(user));
		datasync.setAction("get_version");
		startService(datasync);
	}

	private void fixOnlineMode() {
		User user = DataKeeper.newInstance(this).getCurrentUser();
		// The per-user file sits in the app's shared_prefs directory. Its presence alone switches
		// online mode on for that user, and deleting it afterwards means the switch happens only
		// once.
		File preferences = new File(getApplicationInfo().dataDir,
				"shared_prefs/online_mode_"
						+ user.getName() + ".xml");
		if (preferences.exists()) {
			new OnlinePreferences(this).activate(user, true);
			preferences.delete();
		}
	}
}
