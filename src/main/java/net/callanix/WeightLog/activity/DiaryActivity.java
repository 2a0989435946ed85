/*
 * Lists the current user's weight entries, newest data coming from DataManager through a
 * DiarryCursorAdapter inside a stacked widget layout. Tapping an entry opens EntryActivity in edit
 * mode and sets a flag; the next onResume reopens the cursor and rebuilds the adapter so the edits
 * show up. The export and share handlers both start ExportActivity, and the share path adds the
 * SHARE_IT flag. Start and stop are reported to Google Analytics, and an ad is set up from the
 * user's sex and birth date.
 */
package net.callanix.WeightLog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.GoogleAnalytics;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.activity.adapters.DiarryCursorAdapter;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.AdManager;
import net.callanix.WeightLog.tools.StackViewManager;

public class DiaryActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private DiarryCursorAdapter mDiarryAdapter;
	/**
	 * Set by onItemClick and cleared by onResume after reloading, so the list is rebuilt only
	 * after the user may have edited an entry.
	 */
	private boolean mNeedRefresh;
	/**
	 * Owned by this activity: onResume replaces it with the new cursor, and onDestroy closes
	 * whichever cursor is held last.
	 */
	private Cursor mWeightCursor;
	private ListView mListView;
	private User user;
	ProgressDialog dialog;
	private StackViewManager stackViewManager;
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_layout);
		DataKeeper keeper = DataKeeper.newInstance(this);
		user = keeper.getCurrentUser();
		setupWeightList();
		AdManager manager = new AdManager();
		int gender;
		// The ad setup receives 2 for a female user and 1 for every other value of getSex().
		if (user.getSex() == DataKeeper.FEMALE) {
			gender = 2;
		} else {
			gender = 1;
		}
		
		LinearLayout l = findViewById(R.id.adLayout);
		manager.setupAd(this, l, gender, user.getBirthDate());
	}

	protected void setupWeightList() {
		DataManager dataManager = new DataManager(this);
		stackViewManager = new StackViewManager(this, findViewById(R.id.widgetLayout));
		
		// Adds the diary list layout as view 0 of the stack manager and takes the ListView from
		// inside that inflated view.
		mListView = (ListView)stackViewManager.addView(0, R.layout.diary_weight_list_layout).findViewById(R.id.diary_list_view);
		
		// The cursor covers only the current user's rows, and the adapter reads from it directly.
		mWeightCursor = dataManager.openCursor(user.getId());
		mDiarryAdapter = new DiarryCursorAdapter(getWindowManager(), this,
				mWeightCursor, true);
		mListView.setAdapter(mDiarryAdapter);
		mListView.setOnItemClickListener(this);
		mNeedRefresh = false;
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After one or more refreshes this is the latest cursor; the earlier ones were closed
		// through changeCursor(null).
		mWeightCursor.close();
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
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
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only reloads when an entry was opened for editing, so an ordinary resume keeps the
		// existing adapter.
		if (mNeedRefresh) {
			DataKeeper keeper = DataKeeper.newInstance(this);
			User user = keeper.getCurrentUser();
			DataManager dataDao = new DataManager(this);
			Cursor c = dataDao.openCursor(user.getId());
			// changeCursor(null) closes the old cursor; a new adapter reads the checkpoint again,
			// which the editor may have moved.
			mDiarryAdapter.changeCursor(null);
			// onItemClick relies on this adapter supplying row ids, which it passes on as "_id".
			mDiarryAdapter = new DiarryCursorAdapter(getWindowManager(), this, c, true);
			mListView.setAdapter(mDiarryAdapter);
			mWeightCursor = c;
			mNeedRefresh = false;
		}

	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onExport(View v) {
		// Only the export button's id triggers a plain export; a share goes through onShare
		// instead.
		if (v.getId() == R.id.export_button) {
			Intent intent = new Intent(this, ExportActivity.class);
			startActivity(intent);
		}
	}

	public void onShare(View v) {
		Intent intent = new Intent(this, ExportActivity.class);
		intent.putExtra(ExportActivity.SHARE_IT, true);
		startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, EntryActivity.class);
		intent.setAction(EntryActivity.ACTIVITY_ACTION_EDIT);
		// The adapter's row id is passed as "_id", which EntryActivity.prepareEdit reads to load
		// the record.
		intent.putExtra("_id", id);
		startActivity(intent);

		// The flag is set when the editor is launched, so the onResume that runs on return
		// rebuilds the list.
		mNeedRefresh = true;
	}
}
