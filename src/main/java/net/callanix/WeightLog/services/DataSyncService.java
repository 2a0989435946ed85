/*
 * Runs server synchronisation requests on the IntentService worker thread, one intent at a time.
 * The intent's action picks either a version query or a full upload of one user's data. Both paths
 * build a DataSyncManager from the login and password extras carried by the intent.
 */
package net.callanix.WeightLog.services;

import android.app.IntentService;
import android.content.Intent;

import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.SerializableUtils;
import net.callanix.WeightLog.tools.online.DataSyncManager;

/**
 * Service to manage synchronisation with the server that host all saved data and user.
 * 
 */
public class DataSyncService extends IntentService
{
	/**
	 * Callers must set one of these as the intent action, since onHandleIntent compares the action
	 * against them with equals.
	 */
	public static final String SYNC_DATA="sync_data";
	public static final String GET_VERSION="get_version";

	public DataSyncService() {
		super("WeightManager DataSync");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if(intent.getAction().equals(GET_VERSION))
			doGetVersion(intent);
		
		if(intent.getAction().equals(SYNC_DATA))
		{
			// A missing "userid" extra yields -1, which is handed to DataSyncManager as is.
			long userId=intent.getLongExtra("userid",-1);
			String login=intent.getStringExtra("login");
			String password=intent.getStringExtra("password");

			DataSyncManager manager=new DataSyncManager(this, login, password, userId);
			
			if(manager.syncDataToServer())
			{
				//finished
			}
			else
			{
				//not completed
			}
		}
	}
	
	private void doGetVersion(Intent intent)
	{
		if(intent.getAction().equals(GET_VERSION))
		{
			User user=SerializableUtils.deSerialize(intent.getByteArrayExtra("user"));
			String login=intent.getStringExtra("login");
			String password=intent.getStringExtra("password");
			// The version query passes -1 as the user id rather than reading one from the intent.
			DataSyncManager manager=new DataSyncManager(this, login, password, -1);
			manager.getVersion();
		}		
	}

}
