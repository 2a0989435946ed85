/*
 * Pushes local weight-record changes and user updates to the server on the IntentService worker
 * thread. onHandleIntent dispatches on the intent action to one handler, and each handler builds a
 * DataSyncManager from the intent's login and password. Insert and update load the record from the
 * local DataManager by its "_id" extra. When the server call succeeds, they set its on-server flag
 * to 1 and write it back locally. Delete and user update instead take the object serialized in the
 * intent and do not touch the database.
 */
package net.callanix.WeightLog.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.tools.SerializableUtils;
import net.callanix.WeightLog.tools.online.DataSyncManager;

/**
 * Service to manage writing of <code>Data</code> in the <code>DataManager</code>. 
 * This class is a simple subclass of IntentService and do all his work in its thread.
 * It ensure that no process that call are blocked during a long time when operation
 * with the database or the server are done.
 *
 */
public class DataWriterService extends IntentService{

	/**
	 * Action names matched by onHandleIntent; an intent carrying any other action is handled by no
	 * branch and does nothing.
	 */
	public static final String INSERT_ACTION = "INSERT";
	public static final String DELETE_ACTION = "DELETE";
	public static final String UPDATE_USER_ACTION = "USER_UPDATE";
	public static final String UPDATE_ACTION = "UPDATE";

	public DataWriterService() {
		super("WeightManager DataService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		if(intent.getAction().equals(INSERT_ACTION))
			doInsert(intent);

		if(intent.getAction().equals(UPDATE_ACTION))
			doUpdate(intent);

		if(intent.getAction().equals(DELETE_ACTION))
			doDelete(intent);

		if(intent.getAction().equals(UPDATE_USER_ACTION))
			doUpdateUser(intent);
	}

	/**
	 * Returning null means no client can bind, so the service is used only through started
	 * intents.
	 */
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	private void doUpdateUser(Intent intent)
	{
		String login=intent.getStringExtra("login");
		String password=intent.getStringExtra("password");
		DataSyncManager manager=new DataSyncManager(this, login, password, -1);
		User user=SerializableUtils.deSerialize(intent.getByteArrayExtra("user"));
		manager.updateUser(user);
	}

	private void doUpdate(Intent intent)
	{
		DataManager dao=new DataManager(this);

		String login=intent.getStringExtra("login");
		String password=intent.getStringExtra("password");
		long id=intent.getLongExtra("_id",-1);
		DataSyncManager manager=new DataSyncManager(this, login, password, -1);
		Data data = dao.findById(id);
		// The flag is set and saved only when the server call returns true, so a failed call
		// leaves the row's flag as it was.
		if(manager.updateData(data))
		{
			data.setOnServer(1);
			dao.update(data);
		}
	}


	private void doInsert(Intent intent)
	{
		DataManager dao=new DataManager(this);

		String login=intent.getStringExtra("login");
		String password=intent.getStringExtra("password");
		long id=intent.getLongExtra("_id",-1);
		DataSyncManager manager=new DataSyncManager(this, login, password, -1);
		Data data = dao.findById(id);
		if(manager.saveData(data))
		{
			data.setOnServer(1);
			dao.update(data);
		}
	}

	private void doDelete(Intent intent)
	{
		String login=intent.getStringExtra("login");
		String password=intent.getStringExtra("password");
		DataSyncManager manager=new DataSyncManager(this, login, password, -1);
		// The record comes from the serialized bytes in the "data" extra rather than from
		// DataManager, and nothing is written locally afterwards.
		Data data = SerializableUtils.deSerialize(intent.getByteArrayExtra("data"));
		manager.deleteData(data);
	}

}
