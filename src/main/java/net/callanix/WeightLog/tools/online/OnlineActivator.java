/*
 * Checks with the sync server whether the account given by login and password exists, then either
 * registers it from the local user's profile or, when it already exists, pulls the server's
 * records into local storage through DataSyncManager. activate returns overall success, and
 * isAuthenticated tells whether a failure came from rejected credentials, so callers read it after
 * activate has returned false. The trust store path is resolved once in the constructor and
 * applied to every RestContext.
 */
package net.callanix.WeightLog.tools.online;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import net.callanix.WeightLog.data.User;
import net.callanix.restapi.RestContext;

import dalsator.dao.UserTODao;
import dalsator.transferables.UserInfoTO;

public class OnlineActivator {

	private String login;
	private String password;
	private User user;
	private boolean authenticated;
	private Context context;

	private String trustStorePath;

	public OnlineActivator(Context context, String login, String password, User user) {

		this.login = login;
		this.password = password;
		this.user = user;
		this.context = context;

		// Starts true, so only a failed call inside activate can turn it false.
		authenticated = true;

		File f = context.getFileStreamPath("wmc.bks");
		trustStorePath = f.getAbsolutePath();
	}

	/**
	 * Return the status of the last authentication
	 * @return True if the authentication have been accepted by server
	 */
	public boolean isAuthenticated() {
		return authenticated;

	}
	/**
	 * Activate the online service
	 * @return True is the service has being correctly activated
	 */
	public boolean activate() {

		boolean ret;


		// Stays true on the existing-account path unless the pull from the server fails.
		ret = true;


		RestContext context = new RestContext("https://sync.example/WeightManagerServer/app/user/check", login, password);
		context.setTrustStorePath(trustStorePath);
		UserTODao restUserDao = new UserTODao();

		boolean userExists = false;

		// Any exception here, not only a rejected login, marks the user unauthenticated and ends
		// activation before any create or sync.
		try {
			userExists = restUserDao.exists(context);
		} catch (Exception e) {
			authenticated = false;
			Log.e("WeightManager", String.valueOf(e.getMessage()));
			return false;
		}


		// Reuses the same credentials and trust store and only switches the resource, so
		// createUser posts to the user endpoint.
		context.setResource("https://sync.example/WeightManagerServer/app/user");


		if (!userExists) {

			UserInfoTO uInfo = new UserInfoTO();
			uInfo.setBirthDate(user.getBirthDate());
			uInfo.setHeight(user.getHeight());
			uInfo.setId(user.getId());
			uInfo.setName(user.getName());
			uInfo.setPassword(user.getPassword());
			uInfo.setSex(user.getSex());
			uInfo.setUnit(user.getUnit());


			try {
				// A false answer from createUser counts as a rejection; an IOException fails
				// without touching authenticated.
				if(! restUserDao.createUser(context, uInfo))
				{	
					authenticated = false;
				}
				ret = authenticated;
			} catch (IOException e) {
				e.printStackTrace();
				ret = false;
			}
		} else {
			// For an existing account, server records missing locally are pulled in. On failure
			// the sync manager's flag is copied, so only its SecurityException case reports a
			// rejection.
			DataSyncManager dataSyncManager = new DataSyncManager(this.context,login,password,user.getId());
			if (!dataSyncManager.syncDataFromServer()) {
				authenticated = dataSyncManager.isAuthenticated();
				ret = false;
			}
		}

		return ret;


	}
}
