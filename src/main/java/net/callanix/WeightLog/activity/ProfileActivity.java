/*
 * Profile picker: it lists the saved users in a spinner and lets the user add, edit, remove or
 * start with the selected profile. Start and edit make that profile DataKeeper's current user, and
 * they go through CheckPasswordActivity when the profile has a non-empty password. The list is
 * rebuilt in onResume and after each removal, so it reflects profiles changed on other screens.
 * The banner ad uses the sex and birth date that the edit branch last stored in preferences.
 */
package net.callanix.WeightLog.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.activity.adapters.ProfileAdapter;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.data.dao.UserDao;
import net.callanix.WeightLog.tools.AdManager;
import net.callanix.WeightLog.users.CreateUserActivity;

public class ProfileActivity extends Activity implements View.OnClickListener {
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is set; if the copy fails, the RuntimeException stops onCreate.
		initCert();
		setContentView(R.layout.profiles);

		// These JVM-wide properties ask Java networking to prefer IPv4 addresses for all
		// connections the process makes afterwards.
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("java.net.preferIPv6Addresses", "false");
		
		SharedPreferences preferences = DataKeeper.newInstance(this).getPreferences();
		int sex = preferences.getInt("sex", 0);
		// These defaults apply until a profile has been edited: sex 0 and birth date -1.
		long bDay = preferences.getLong("bDay", -1);
			
		// user sex 0 maps to ad gender 2, anything else to 1
		int s = sex == DataKeeper.FEMALE ? 2 : 1;
		
		AdManager manager = new AdManager();
		manager.setupAd(this, findViewById(R.id.adLayout), s,bDay);

		setupButtons();
	}

	private Spinner mSpinner;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profile_add_prodfile: {
			Intent intent = new Intent(this, CreateUserActivity.class);
			intent.setAction("create");
			startActivity(intent);
			break;
		}
		case R.id.profile_remove_profile: {
			// getSelectedItem is null when the spinner is empty, which the toast reports instead
			// of opening the dialog.
			User user = (User) mSpinner.getSelectedItem();
			if (user == null) {
				showToast(R.string.not_user_selected);
				break;
			}
			// The user is removed only after confirmation in the dialog built by onCreateDialog.
			showDialog(REMOVE_USER_DIALOG);
			break;
		}
		case R.id.start_button: {
			DataKeeper dataKeeper = DataKeeper.newInstance(this);
			User user = (User) mSpinner.getSelectedItem();
			if (user == null) {
				showToast(R.string.not_user_selected);
				break;
			}
			// The current user is stored before either activity starts; MenuActivity reads it from
			// DataKeeper in onCreate and onStart.
			dataKeeper.setCurrentUser(user);
			Intent intent;
			// A null or empty password skips the check and goes straight to the menu.
			if (user.getPassword() != null && !user.getPassword().equals("")) {
				// check password
				intent = new Intent(this, CheckPasswordActivity.class);
				intent.setAction("main_menu");
			} else {
				intent = new Intent(this, MenuActivity.class);
			}
			startActivity(intent);
			break;
		}
		case R.id.profile_edit_prodfile: {
			DataKeeper dataKeeper = DataKeeper.newInstance(this);
			User user = (User) mSpinner.getSelectedItem();
			if (user == null) {
				showToast(R.string.not_user_selected);
				break;
			}
			dataKeeper.setCurrentUser(user);
			Intent intent;
			if (user.getPassword() != null && !user.getPassword().equals("")) {
				// check password
				intent = new Intent(this, CheckPasswordActivity.class);
				intent.setAction("edit_user");
			} else {
				intent = new Intent(this, CreateUserActivity.class);
				intent.setAction("edit");
			}
			
			// Saves sex and birth date so the next onCreate of this activity can target its ad
			// without loading a user.
			SharedPreferences.Editor editor = DataKeeper.newInstance(this).getPreferences().edit();
			editor.putInt("sex", user.getSex());
			editor.putLong("bDay", user.getBirthDate());
			editor.commit();
			
			
			startActivity(intent);
			break;
		}

		}
	}

	private void showToast(int msgid) {
		Toast toast = Toast.makeText(this, getString(msgid), Toast.LENGTH_LONG);
		toast.show();

	}

	private void setupButtons() {
		Button addProfileButton = findViewById(R.id.profile_add_prodfile);
		addProfileButton.setOnClickListener(this);

		Button removeProfileButton = findViewById(R.id.profile_remove_profile);
		removeProfileButton.setOnClickListener(this);

		Button startButton = findViewById(R.id.start_button);
		startButton.setOnClickListener(this);

		Button editProfileButton = findViewById(R.id.profile_edit_prodfile);
		editProfileButton.setOnClickListener(this);

		mSpinner = findViewById(R.id.profile_spinner);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setupUserList();
	}

	private void setupUserList() {
		UserDao userDao = new UserDao(this);
		List<User> users = userDao.loadUsers();

		mAdapter = new ProfileAdapter();

		for (User user : users) {
			mAdapter.addUser(user);
		}

		mSpinner.setAdapter(mAdapter);
	}

	private static final int REMOVE_USER_DIALOG = 1;

	private ProfileAdapter mAdapter;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// showDialog caches the dialog for each id, so this runs once for REMOVE_USER_DIALOG; any
		// other id returns null.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		switch (id) {
		case REMOVE_USER_DIALOG: {
			// The dialog is not cancelable, so back does not dismiss it; the user must answer, and
			// no just closes it.
			builder.setMessage(getString(R.string.confirm_remove_user))
					.setCancelable(false)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									removeCurrentUser();
								}
							})
					.setNegativeButton(R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});

			dialog = builder.create();
		}
		}
		return dialog;
	}

	private void removeCurrentUser() {
		// The spinner is read again when yes is pressed, so the removed user is whatever is
		// selected at that moment.
		User user = (User) mSpinner.getSelectedItem();

		if (user != null) {
			UserDao userDao = new UserDao(this);
			userDao.removeUser(user.getId());
			setupUserList();
			mSpinner.invalidate();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	/**
	 * Copies wmc.bks from assets into private storage only if it is absent. An existing copy is
	 * never overwritten, and an IOException removes a partial copy and becomes a RuntimeException.
	 */
	protected void initCert() {
		try {
			File f = getFileStreamPath("wmc.bks");
			if (!f.exists()) {
				InputStream in = getAssets().open("wmc.bks");
				OutputStream out = openFileOutput("wmc.bks", MODE_PRIVATE);
				byte[] buff = new byte[4000];
				int size;
				// Each read fills up to 4000 bytes, only the returned count is written, and -1
				// marks the end of the asset.
				while ((size = in.read(buff)) != -1) {
					out.write(buff, 0, size);
				}
				in.close();
				out.close();
			}

		} catch (IOException e) {
			getFileStreamPath("wmc.bks").delete();
			throw new RuntimeException(e);
		}
	}

}
