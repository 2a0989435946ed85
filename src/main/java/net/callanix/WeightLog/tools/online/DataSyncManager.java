package net.callanix.WeightLog.tools.online;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.callanix.WeightLog.data.Data;
import net.callanix.WeightLog.data.DataManager;
import net.callanix.WeightLog.data.User;
import net.callanix.restapi.RestContext;

import dalsator.dao.DataTODao;
import dalsator.dao.UserTODao;
import dalsator.transferables.DataTO;
import dalsator.transferables.UserInfoTO;

public class DataSyncManager {

	private String login;
	private String password;
	private boolean authenticated;
	private long userId;
	private Context context;

	private String trustStorePath;
	
	public DataSyncManager(Context context, String login, String password, long userId) {

		this.login = login;
		this.password = password;
		this.userId = userId;
		this.context = context;
		authenticated = true;

		File f = context.getFileStreamPath("wmc.bks");
		trustStorePath = f.getAbsolutePath();
	}

	
	/**
	 * Test the authentication status
	 * @return True if the last authentication has been accepted by the server
	 */
	public boolean isAuthenticated() {
		return authenticated;
	}
	/**
	 * Synchronize data from server to phone
	 * @return True if the sync have run correctly
	 */
	public boolean syncDataFromServer() {


		boolean ret = false;

		try {
			RestContext context = new RestContext("https://sync.example/WeightManagerServer/app/datalist", login, password);
			context.setTrustStorePath(trustStorePath);
			DataManager dataManager = new DataManager(this.context);
			DataTODao dao = new DataTODao();
			List<DataTO> dataList;
			dataList = dao.getList(context);

			List<Data> tmpList = new ArrayList<Data>();

			Set<String> uuids = dataManager.findUUIDs(userId);

			for(DataTO data : dataList) {
				if (!uuids.contains(data.getUuid())) {
					Data record = DataManager.toData(data);
					record.setUserid(userId);
					tmpList.add(record);

				}
			}
			if (tmpList.size() != 0) {
				dataManager.save(tmpList);
			}
			ret = true;
		} catch (SecurityException e) {
			authenticated = false;
		} catch (Exception e) {
		}

		return ret;


	}

	/**
	 * Synchronize data from phone to WM online server
	 * @return True if the synchro has ran correctly
	 */
	public boolean syncDataToServer() {

		boolean ret;

		DataManager dataManager = new DataManager(context);
		List<Long> recordsId = dataManager.findRecordToSync(userId);
		RestContext context = new RestContext("https://sync.example/WeightManagerServer/app/datalist", login, password);
		context.setTrustStorePath(trustStorePath);
		DataTODao restDataDao = new DataTODao();

		if (recordsId.size() == 0) {

			Log.i("WeightManager", "Nothing to sync");

			ret  = true;

		} else {

			List<DataTO> dataTOlist = new ArrayList<>();

			for (long id : recordsId) {
				Data data = dataManager.findById(id);
				DataTO dataTO = DataManager.toDataTO(data);
				dataTOlist.add(dataTO);
			}

			try {
				ret = restDataDao.save(context, dataTOlist);
				if (ret) {
					for (long id : recordsId) {
						Data data = dataManager.findById(id);
						data.setOnServer(1);
						dataManager.update(data);
					}
				}
			} catch (SecurityException e) {
				authenticated = false;
				ret = false;
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			}

		}
		return ret;
	}


	/**
	 * Update data on the server
	 * @param data The data to update
	 * @return True if the update succeeded
	 */
	public boolean updateData(Data data) {

		boolean ret = false;

		RestContext context = new RestContext("https://sync.example/WeightManagerServer/app/data", login, password);
		context.setTrustStorePath(trustStorePath);
		DataTO dataTO = DataManager.toDataTO(data);
		DataTODao restDataDao = new DataTODao();

		try {

			if (restDataDao.update(context, dataTO))
				ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;

	}

	/**
	 * Save data on the server
	 * @param data The data to save
	 * @return True if the save succeeded
	 */
	public boolean saveData(Data data) {

		boolean ret = false;

		RestContext context = new RestContext("https://sync.example/WeightManagerServer/app/data", login, password);
		context.setTrustStorePath(trustStorePath);
		DataTO dataTO = DataManager.toDataTO(data);
		DataTODao restDataDao = new DataTODao();

		try {

			if (restDataDao.save(context, dataTO))
				ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * Remove the specified Data from online server
	 * @param data The data to remove.
	 * @return true if the data has been removed successfully
	 */
	public boolean deleteData(Data data) {

		boolean ret = false;

		RestContext context = new RestContext("https://sync.example/WeightManagerServer/app/data", login, password);
		context.setTrustStorePath(trustStorePath);
		DataTO dataTO = DataManager.toDataTO(data);
		DataTODao restDataDao = new DataTODao();

		try {

			if (restDataDao.delete(context, dataTO))
				ret = true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;


	}


	/**
	 * Update an existing User on the server
	 * @param user The user to update
	 * @return true if success (false otherwise)
	 */
	public boolean updateUser(User user) {

		boolean ret = false;

		RestContext context = new RestContext("https://sync.example/WeightManagerServer/app/user", login, password);
		context.setTrustStorePath(trustStorePath);

		UserInfoTO userInfoTO = new UserInfoTO();
		userInfoTO.setBirthDate(user.getBirthDate());
		userInfoTO.setHeight(user.getHeight());
		userInfoTO.setName(user.getName());
		userInfoTO.setPassword(user.getPassword());
		userInfoTO.setSex(user.getSex());
		userInfoTO.setUnit(user.getUnit());

		UserTODao userDao = new UserTODao();

		try {

			if (userDao.updateUser(context, userInfoTO))
				ret = true;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * Get the current server version
	 */
	public void getVersion() {

		RestContext context = new RestContext("https://sync.example/WeightManagerServer/app/version", login, password);
		context.setTrustStorePath(trustStorePath);
		DataTODao restDataDao = new DataTODao();

		try {
			restDataDao.getVersion(context);
		} catch (Exception ignore) {
			ignore.printStackTrace();
		}
	}


}
