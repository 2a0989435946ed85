/*
 * Writes every weight entry of the current user to export.csv on a worker thread while a progress
 * dialog is shown. When the file is closed, the worker posts a message. The MessageHandler then
 * dismisses the dialog, shows a toast with the export location and finishes the activity. When the
 * SHARE_IT extra is true, the worker also opens a send chooser with the file attached as text/csv.
 */
package net.callanix.WeightLog.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.List;

import net.callanix.WeightLog.R;
import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataKeeper;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.tools.Exporter;

public class ExportActivity extends Activity implements Runnable {

	/**
	 * A boolean extra name; DiaryActivity.onShare sets it to true to request the chooser after
	 * export.
	 */
	public static final String SHARE_IT = "shareit";
	
	private ProgressDialog dialog;
	private Handler handler;
	private boolean shareIt;
	
	
	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler holds the activity only through a WeakReference, so a pending message does
		// not keep the activity strongly referenced.
		handler = new MessageHandler(new WeakReference<ExportActivity>(this));
		dialog = ProgressDialog.show(this, getString(R.string.export), "");
		// Defaults to false, so a plain export never opens the chooser.
		shareIt = getIntent().getBooleanExtra(SHARE_IT, false);
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 *  @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		Exporter exporter = new Exporter(this);
		// The file is opened before any record is written and closed after the last one, before
		// the done message is sent.
		exporter.open("export.csv");
		DataManager manager = new DataManager(this);
		List<Data> dataList = 
			manager.findByUserId(DataKeeper.newInstance(this).getCurrentUser().getId());
		for (Data data : dataList) {
			exporter.writeRecord(data);
		}
		exporter.close();
		// The done message is posted before the chooser is started, so the dialog dismissal and
		// finish are queued ahead of the share step.
		handler.sendEmptyMessage(0);
		if (shareIt) {
			Uri uri = Uri.fromFile(exporter.getFile());
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			shareIntent.setType("text/csv");
			startActivity(Intent.createChooser(shareIntent, "share"));
		}
	}
	
	protected void showToast() {
		Toast.makeText(this, getString(R.string.export_location), Toast.LENGTH_LONG).show();
		finish();
	}
	
	private static class MessageHandler extends Handler {
		
		/**
		 * Read back with get() on the main thread when the worker's message arrives.
		 */
		private WeakReference<ExportActivity> activity;
		
		public MessageHandler(WeakReference<ExportActivity> activity) {
			this.activity = activity;
		}
		
		@Override
		public void handleMessage(Message msg) {
			ExportActivity exportActivity = activity.get();
			exportActivity.dialog.dismiss();
			exportActivity.showToast();
		}
	}
}
