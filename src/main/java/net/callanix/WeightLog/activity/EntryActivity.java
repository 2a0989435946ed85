/*
 * Creates or edits a single weight entry for the current user. The intent action picks the mode.
 * Edit mode loads the row named by the "_id" extra into the form and locks the date. Saving parses
 * the weight, computes the BMI from the user's height and unit, then updates or inserts the row
 * through DataManager and can mark it as the checkpoint. An edit also asks DataWriterService to
 * update the server copy when online sync is active for the user. Removing an entry asks for
 * confirmation first, then deletes the row locally and sends a serialized copy for deletion on the
 * server. Click listeners are attached only between onResume and onPause.
 */
package net.callanix.WeightLog.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.services.DataWriterService;
import net.callanix.WeightLog.tools.AdManager;
import net.callanix.WeightLog.tools.IMCComputer;
import net.callanix.WeightLog.tools.SerializableUtils;
import net.callanix.WeightLog.tools.online.OnlinePreferences;

public class EntryActivity extends Activity implements View.OnClickListener {

	public static final String ACTIVITY_ACTION_EDIT = "edit";
	public static final String ACTIVITY_ACTION_NEW = "new";

	/**
	 * The id passed to showDialog; onCreateDialog builds the confirmation for it.
	 */
	private static final int REMOVE_ENTRY_DIALOG = 1;
	public static final int TAKE_PICTURE = 1;

	private View entryView;

	/**
	 * Set only by prepareEdit; it stays null in new mode, where the remove button is disabled.
	 */
	private Data mCurrentData;
	private Button mEntryRemoveButton;
	private EditText mWeightEdit;
	private EditText mCommentEdit;
	private CheckBox mOnPeriod;

	private View mPeriodImage;

	private DatePicker mDatePicker;

	private boolean mEditMode;

	private CheckBox mCheckPoint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.entry_activity);

		// The form is inflated on its own and placed in the ViewAnimator, so its widgets must be
		// found through entryView rather than the activity.
		entryView = getLayoutInflater().inflate(R.layout.entry_view, null);
		ViewAnimator animator = findViewById(R.id.entryViewAnimator);
		animator.addView(entryView);
		animator.setOutAnimation(this, R.anim.fadeout);
		animator.setInAnimation(this, R.anim.fadein);
		
		prepareViews();

		AdManager manager = new AdManager();

		DataKeeper keeper = DataKeeper.newInstance(this);
		User user = keeper.getCurrentUser();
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

	@SuppressLint("NewApi")
	private void prepareViews() {
		String action = getIntent().getAction();
		
		mWeightEdit = entryView.findViewById(R.id.weightEdit);
		mCommentEdit = entryView.findViewById(R.id.commentEdit);
		mDatePicker = entryView.findViewById(R.id.currentDate);
		mEntryRemoveButton = entryView.findViewById(R.id.entry_remove);
		mOnPeriod = entryView.findViewById(R.id.onPeriod);
		mPeriodImage = entryView.findViewById(R.id.periodImage);
		mCheckPoint = entryView.findViewById(R.id.CheckPoint);
		mDatePicker.setEnabled(true);
		// setSpinnersShown and setCalendarViewShown need API level 11, hence the check against 10;
		// these lines force the spinner-style picker.
		if (Build.VERSION.SDK_INT > 10) {
			mDatePicker.setSpinnersShown(true);
			mDatePicker.setCalendarViewShown(false);
		}
		DataKeeper keeper = DataKeeper.newInstance(this);
		User user = keeper.getCurrentUser();
		// Period controls are hidden only for users recorded as MALE.
		if (user.getSex() == DataKeeper.MALE) {
			mOnPeriod.setVisibility(View.GONE);
			mPeriodImage.setVisibility(View.GONE);
		}
		if (action.equals(ACTIVITY_ACTION_EDIT)) {
			// prepare for edit
			mEditMode = true;
			prepareEdit();
		}
		if (action.equals(ACTIVITY_ACTION_NEW)) {
			mEditMode = false;
			// A new entry has no stored row yet, so there is nothing to remove.
			mEntryRemoveButton.setEnabled(false);
		}
	}

	private void prepareEdit() {
		DataManager dataDao = new DataManager(this);
		// The id defaults to -1 when the extra is absent.
		Data record = dataDao.findById(getIntent().getLongExtra("_id", -1));

		mWeightEdit.setText(Float.toString(record.getWeight()));
		mCommentEdit.setText(record.getComment());
		// The period flag is stored as an int, where 1 means checked.
		if (record.isOnPeriod() == 1) {
			mOnPeriod.setChecked(true);
		} else {
			mOnPeriod.setChecked(false);
		}
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(record.getDateTime());
		// Calendar.MONTH is zero-based like DatePicker's month, so it is passed through unchanged.
		mDatePicker.updateDate(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// The date is locked in edit mode, and save() keeps the record's dateTime in that mode.
		mDatePicker.setEnabled(false);
		mCurrentData = record;

		// The box is pre-checked when this entry's uuid equals the stored checkpoint. save() only
		// writes the checkpoint when the box is checked, so unchecking it leaves the stored
		// checkpoint unchanged.
		if (record.getUuid().equals(
				DataKeeper.newInstance(this).getCheckPoint())) {
			mCheckPoint.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		// Both OK buttons in the layout trigger the same save.
		if (v.getId() == R.id.entry_ok || v.getId() == R.id.OkButton1) {
			save();
		}
		if (v.getId() == R.id.entry_remove) {
			showDialog(REMOVE_ENTRY_DIALOG);
		}
	}

	/**
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void save() {
		IMCComputer imcComputer = new IMCComputer();
		String comment = mCommentEdit.getText().toString();
		String weightString = mWeightEdit.getText().toString();
		DataKeeper keeper = DataKeeper.newInstance(this);
		User user = keeper.getCurrentUser();

		float weight;
		try {
			// When parsing fails, a toast is shown and the method returns before anything is
			// written, so the form stays open for correction.
			weight = Float.parseFloat(weightString);
		} catch (NumberFormatException e) {
			Toast toast = Toast.makeText(this, getString(R.string.errmsg5),
					Toast.LENGTH_LONG);
			toast.show();
			return;
		}

		imcComputer.setSize(user.getHeight());
		imcComputer.setWeight(Float.parseFloat(weightString));
		float bmi;
		// Unit 0 is metric; every other unit is imperial.
		if (user.getUnit() == 0) {
			bmi = imcComputer.compute(IMCComputer.METRIC);
		} else {
			bmi = imcComputer.compute(IMCComputer.IMPERIAL);
		}
		DataManager dataDao = new DataManager(this);
		Data data = null;
		if (mEditMode) {
			data = mCurrentData;
		}
		// New mode gets a fresh Data. In edit mode finish() is called here, but it only marks the
		// activity for closing, so the rest of save() still runs and writes the update.
		if (data == null && !mEditMode) {
			data = new Data();
		} else {
			finish();
		
		}
		if (!mEditMode) {
			// Clearing focus commits any value still being typed into a spinner before the date is
			// read.
			mDatePicker.clearFocus();
			// Only year, month and day are set, so the time-of-day fields keep the current clock
			// time.
			Calendar calendar = new GregorianCalendar();
			calendar.set(Calendar.YEAR, mDatePicker.getYear());
			calendar.set(Calendar.MONTH, mDatePicker.getMonth());
			calendar.set(Calendar.DAY_OF_MONTH, mDatePicker.getDayOfMonth());
			data.setDateTime(calendar.getTimeInMillis());
		}

		data.setUserid(DataKeeper.newInstance(this).getCurrentUser().getId());
		data.setComment(comment);
		data.setWeight(weight);
		data.setBmi(bmi);
		if (mOnPeriod.isChecked()) {
			data.setOnPeriod(1);
		} else {
			data.setOnPeriod(0);
		}
		// Both paths mark the row as not yet on the server.
		data.setOnServer(0);
		if (mEditMode) {
			// Don't forget to update the server!
			data.setOnServer(0);
			dataDao.update(data);
			// Only edits are pushed from here; a new entry is only saved locally in this method.
			updateOnServer(data.getId());
		} else {
			// Each new entry gets a random UUID. The checkpoint and the server copy refer to the
			// entry by this value.
			data.setUuid(UUID.randomUUID().toString());
			dataDao.save(data);
		}
		if (mCheckPoint.isChecked()) {
			// The checkpoint stores the entry's uuid, weight and date together.
			DataKeeper.newInstance(this).setCheckPoint(data.getUuid(),
					data.getWeight(), data.getDateTime());
		}
		finish();
	}

	/**
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Listeners are detached while paused and reattached in onResume, so clicks are only
		// handled while the activity is in the foreground.
		Button button = entryView.findViewById(R.id.entry_ok);
		button.setOnClickListener(null);
		button = entryView.findViewById(R.id.OkButton1);
		button.setOnClickListener(null);
		mEntryRemoveButton.setOnClickListener(null);
	}

	/**
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Button button = entryView.findViewById(R.id.entry_ok);
		button.setOnClickListener(this);
		button = entryView.findViewById(R.id.OkButton1);
		button.setOnClickListener(this);
		mEntryRemoveButton.setOnClickListener(this);
	}

	/**
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (id) {
		case REMOVE_ENTRY_DIALOG:
			// The dialog cannot be cancelled, so it closes only through yes or no, and only yes
			// removes the entry.
			builder.setMessage(getString(R.string.confirm_action))
					.setCancelable(false)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									removeCurrentEntry();
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	private void removeCurrentEntry() {
		DataManager manager = new DataManager(this);
		// The local row is deleted first, so the server request below sends the whole serialized
		// record instead of an id that no longer exists.
		manager.delete(mCurrentData.getId());
		deleteFromServer(mCurrentData);
		finish();
	}

	private void updateOnServer(long id) {
		OnlinePreferences prefs = new OnlinePreferences(this);
		User user = DataKeeper.newInstance(this).getCurrentUser();
		// The request is sent only when online sync is active for this user. The service gets the
		// user's stored email and password along with the row id.
		if (prefs.isActive(user)) {
			Intent intent = new Intent(this, DataWriterService.class);
			intent.setAction("UPDATE");
			intent.putExtra("login", prefs.getUserEmail(user));
			intent.putExtra("password", prefs.getUserPassword(user));
			intent.putExtra("_id", id);
			startService(intent);
		}
	}

	private void deleteFromServer(Data data) {
		OnlinePreferences prefs = new OnlinePreferences(this);
		User user = DataKeeper.newInstance(this).getCurrentUser();
		if (prefs.isActive(user)) {
			Intent intent = new Intent(this, DataWriterService.class);
			intent.setAction("DELETE");
			intent.putExtra("login", prefs.getUserEmail(user));
			intent.putExtra("password", prefs.getUserPassword(user));
			intent.putExtra("data", SerializableUtils.serialize(data));
			startService(intent);
		}
	}

}
