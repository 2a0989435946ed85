/*
 * Gives every stored weight entry that has no uuid a fresh random one, with a progress dialog
 * shown while it works. onCreate shows the dialog, builds a Handler on the main thread and then
 * starts a worker thread running run(). The worker collects the ids of rows whose uuid is null and
 * updates each row through the ContentResolver. It then posts an empty message, and the Handler
 * dismisses the dialog and finishes the activity on the UI thread.
 */
package net.callanix.WeightLog.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.provider.WMContentProvider;

public class DatabaseUpdateActivity extends Activity implements
		View.OnClickListener, Runnable {

	/**
	 * Shown in injectUUID before the worker starts and dismissed only by the handler, so it covers
	 * the whole update.
	 */
	private ProgressDialog pDialog = null;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		injectUUID();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected Dialog onCreateDialog(int id) {

		return super.onCreateDialog(id);
	}

	private void injectUUID() {
		pDialog = ProgressDialog.show(this, "", getString(R.string.wait));
		// The handler must exist before the thread starts, because run() ends by calling
		// handler.sendEmptyMessage(0).
		initHandler();
		Thread thread = new Thread(this);
		thread.start();
	}

	private void initHandler() {
		// Created on the main thread, so handleMessage runs there and can safely touch the dialog
		// and finish the activity.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				pDialog.dismiss();
				finish();
			}
		};
	}

	@Override
	public void run() {
		// All ids are read and the cursor is closed before any update, so no rows are changed
		// while the query cursor is still being walked.
		List<Long> ids = new ArrayList<Long>();
		ContentResolver cr = getContentResolver();
		Cursor c = cr.query(WMContentProvider.DATA_URI, new String[] { "_id" },
				"uuid is null", null, null);
		while (c.moveToNext()) {
			ids.add(c.getLong(0));
		}
		c.close();
		for (Long id : ids) {
			// Each row gets its own UUID, so entries that were missing one never end up sharing a
			// value.
			UUID uid = UUID.randomUUID();
			ContentValues v = new ContentValues();
			v.put("uuid", uid.toString());
			cr.update(WMContentProvider.DATA_URI, v, "_id=?",
					new String[] { Long.toString(id) });
		}
		handler.sendEmptyMessage(0);
	}

}
