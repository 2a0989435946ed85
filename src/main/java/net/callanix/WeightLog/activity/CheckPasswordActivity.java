/*
 * Shows a password dialog and checks the typed text against the current user's stored password
 * when OK is pressed. On a match, the action of the intent that started this activity picks the
 * next screen: the main menu or the user editor. The dialog then closes. On a mismatch, a toast is
 * shown and the dialog stays open for another try.
 */
package net.callanix.WeightLog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.users.CreateUserActivity;

public class CheckPasswordActivity extends Activity implements View.OnClickListener {

	/**
	 * Callers set these constants as the intent action to pick the screen opened after a correct
	 * password.
	 */
	public static final String NEXT_STEP_EDIT_USER = "edit_user";
	public static final String NEXT_STEP_MENU = "main_menu";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_dialog);
		Button button = findViewById(R.id.dialog_password_ok_button);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_password_ok_button) {
			// The current user is loaded again on each click, so the check always uses the
			// password stored at that moment.
			DataKeeper keeper = DataKeeper.newInstance(this);
			User user = keeper.getCurrentUser();
			EditText passwordEdit = findViewById(R.id.dialog_password_edit);
			String password = passwordEdit.getText().toString();
			// String.equals compares exactly, so case and surrounding spaces must match the stored
			// password.
			if (password.equals(user.getPassword())) {
				// We got a good password.
				String action = getIntent().getAction();
				Intent intent = null;
				if (action.equals(NEXT_STEP_MENU)) {
					intent = new Intent(this, MenuActivity.class);
				}
				if (action.equals(NEXT_STEP_EDIT_USER)) {
					Log.d("WeightManager", "Check password action : edit_user");
					intent = new Intent(this, CreateUserActivity.class);
					// Uses the same "edit" action that InfoActivity.updateProfil sends to
					// CreateUserActivity.
					intent.setAction("edit");
				}
				startActivity(intent);
				// finish() removes this dialog from the back stack, so Back from the next screen
				// does not return to the password prompt.
				finish();
			}
			else {
				Toast toast = Toast.makeText(this, getString(R.string.invalid_password), 2);
				toast.show();
			}
		}
	}

}
