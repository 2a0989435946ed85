/*
 * Screen where the current user switches online mode on or off. With the box checked and a
 * non-blank email, the two password fields must match, then a legal notice is shown. Accepting it
 * runs an AsyncTask that calls OnlineActivator.activate off the UI thread behind a progress
 * dialog. On success the flag and credentials go to OnlinePreferences and the screen closes.
 * Unchecking the box stores the flag as false and closes without contacting the server.
 * setupWidgets prefills the fields from stored preferences.
 */
package net.callanix.WeightLog.tools.online;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;

public class OnlineActivity extends Activity implements View.OnClickListener {


	public static final int LEGAL_DIALOG = 1;

	private TextView mEmailAdress;
	private TextView mPassword;
	private TextView mPasswordConfirmation;
	private CheckBox mActivateOnline;

	private Button mOkButton;
	private ProgressDialog pDialog;



	/**
	 * Gives the anonymous listener and task a way to reach the Activity as a Context, since this
	 * inside them means the inner object.
	 */
	protected Context getCurrentContext() {
		return this;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.online);

		setupWidgets();


	}


	@Override
	public void onClick(View v) {

		// Read on every click but used only by the deactivate branch.
		User user = DataKeeper.newInstance(this).getCurrentUser();

		if (v.getId() == R.id.okButton) {
			if (mActivateOnline.isChecked()) {
				// An email that is blank after trimming is ignored silently: no message and no
				// dialog.
				if (mEmailAdress.getText().toString().trim().equals("")) {
					return;
				}
				// On a mismatch checkPassword already shows a toast, and showPasswordMismatch then
				// adds a dialog.
				if (checkPassword()) {
					showLegalNotice();

				} else {
					showPasswordMismatch();
				}
			} else {
				// Deactivation writes false for the current user and closes; the server is not
				// contacted.
				mActivateOnline.setChecked(false);
				OnlinePreferences prefs = new OnlinePreferences(this);
				prefs.activate(user, false);
				finish();
			}
		}

		if (v.getId() == R.id.cancelButton) {
			finish();
		}


	}

	private void setupWidgets() {
		this.mEmailAdress = findViewById(R.id.emailAdress);
		this.mPassword = findViewById(R.id.password);
		this.mPasswordConfirmation = findViewById(R.id.password_confirm);
		this.mActivateOnline = findViewById(R.id.activateOnline);
		this.mOkButton = findViewById(R.id.okButton);
		this.mOkButton.setOnClickListener(this);
		this.findViewById(R.id.cancelButton).setOnClickListener(this);

		User user = DataKeeper.newInstance(this).getCurrentUser();
		OnlinePreferences preferences = new OnlinePreferences(this);
		this.mActivateOnline.setChecked(preferences.isActive(user));

		// getUserEmail returns non-null only when both email and password are stored, and it
		// caches them, so the password reads below come from that cache.
		if (preferences.getUserEmail(user) != null) {
			this.mEmailAdress.setText(preferences.getUserEmail(user));
			this.mPassword.setText(preferences.getUserPassword(user));
			this.mPasswordConfirmation.setText(preferences.getUserPassword(user));
		}



	}


	private boolean checkPassword() {

		boolean ret = true;

		// Validity is plain string equality, so two empty fields pass.
		PasswordChecker checker = new PasswordChecker(this.mPassword.getText().toString(), this.mPasswordConfirmation.getText().toString());

		if (checker.isValid()) {
			ret = true;
		} else {
			showMessage(getString(R.string.passmismatch), Toast.LENGTH_LONG);
			ret = false;
		}

		return ret;

	}


	private void showMessage(String message, int timeOut) {

		Toast toast = Toast.makeText(this, message, timeOut);

		toast.show();


	}

	private void showLegalNotice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.legal))
		.setCancelable(false)
		.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			// Declining only closes the dialog; nothing is stored or sent.
			public void onClick(DialogInterface dialog, int id) {

			}
		})

		.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				AsyncTask<Object, Integer, Boolean> task = createTask();
				// Parameter order email, password, User must match the casts in doInBackground.
				task.execute(mEmailAdress.getText().toString(), mPassword.getText().toString(), DataKeeper.newInstance(OnlineActivity.this).getCurrentUser());

			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}


	private AsyncTask<Object, Integer, Boolean> createTask() {

		return new AsyncTask<Object, Integer, Boolean>() {



			// Set before the task runs, written on the background thread and read in
			// onPostExecute.
			private boolean authenticated;

			@Override
			protected void onPreExecute() {
				// Kept in an activity field so onPostExecute can dismiss it.
				pDialog = ProgressDialog.show(
						getCurrentContext(),
						getString(R.string.activating), getString(R.string.wait));
				authenticated = true;
			}

			@Override
			protected Boolean doInBackground(Object... params) {

				String login = (String)params[0];
				String password = (String)params[1];
				User user = (User)params[2];
				boolean ret;

				// activate does network I/O, which is why it runs here rather than on the UI
				// thread.
				OnlineActivator activator = new OnlineActivator(OnlineActivity.this, login, password, user);

				ret = activator.activate();

				// Only copied on failure; on success it keeps the true set in onPreExecute.
				if (!ret) {
					authenticated = activator.isAuthenticated();
				}

				return ret;

			}

			@Override
			protected void onPostExecute(Boolean result) {

				pDialog.dismiss();

				if (result) {

					User user = DataKeeper.newInstance(getCurrentContext()).getCurrentUser();
					OnlinePreferences prefs = new OnlinePreferences(getCurrentContext());
					// The flag is saved from the checkbox; isActive then returns the value just
					// cached by activate, so credentials are stored only when the box was checked.
					prefs.activate(user, mActivateOnline.isChecked());
					if (prefs.isActive(user)) {
						prefs.setUserPrefs(DataKeeper.newInstance(getCurrentContext()).getCurrentUser(), mEmailAdress.getText().toString(),
								mPassword.getText().toString());
						showMessage(getString(R.string.activated_online), Toast.LENGTH_LONG);

					}
					finish();
				} else {
					// A failure with authenticated still true, such as a network error, shows
					// nothing and leaves the screen open.
					if (!authenticated)
						Toast.makeText(getCurrentContext(), getString(R.string.unauth), Toast.LENGTH_LONG).show();
				}				 
			}
		};

	}


	/**
	 * Shows the mismatch text with a single close button that takes no action.
	 */
	private void showPasswordMismatch() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.passmismatch))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
			}
		});
		AlertDialog alert = builder.create();

		alert.show();
	}
}
