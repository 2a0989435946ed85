/*
 * On a button press, reads the suggestion text, drops it if blank, and posts it through
 * SuggestionTODao on an AsyncTask. The result comes back on the main thread, which shows a sent or
 * failed toast and closes the screen only when the post succeeded.
 */
package net.callanix.WeightLog.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.restapi.RestContext;

import dalsator.dao.SuggestionTODao;
import dalsator.transferables.SuggestionTO;

/**
 * Sends the typed suggestion to the app's server, off the main thread, then tells the user.
 */
public class SuggestionActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestion);
		findViewById(R.id.suggestion_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String text = ((EditText) findViewById(R.id.suggestion_text)).getText().toString();
		// An empty suggestion sends nothing.
		if (text.trim().equals("")) {
			return;
		}
		SuggestionTO suggestion = new SuggestionTO();
		suggestion.setText(text);
		// Network work must stay off the main thread, so the save runs in doInBackground.
		new AsyncTask<SuggestionTO, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(SuggestionTO... params) {
				try {
					RestContext ctx = new RestContext(DataKeeper.SERVER_URL + "/WeightManagerServer/app/suggestion");
					return new SuggestionTODao(ctx).save(params[0]);
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean sent) {
				Toast.makeText(SuggestionActivity.this, getString(sent ? R.string.suggestion_sent : R.string.suggestion_failed), Toast.LENGTH_LONG).show();
				// On failure the screen stays open with the typed text, so the user can try again.
				if (sent) {
					finish();
				}
			}
		}.execute(suggestion);
	}
}
