/*
 * Keeps each user's online-mode flag and stored login in the private SharedPreferences file
 * online_mode. The flag key is online_mode_ plus the user's name, and the credentials are keyed by
 * user id. Each instance caches the flag and the login pair after the first read or write, and
 * later calls return the cache without checking which user is passed. reset clears only the flag
 * cache.
 */
package net.callanix.WeightLog.tools.online;

import android.content.Context;
import android.content.SharedPreferences;

import net.callanix.WeightLog.data.User;

/**
 * Helper class to manage the online mode preferences
 * and the online account of each user.
 *
 */
public class OnlinePreferences {

	private Context context;
	private boolean cachedValue;
	private boolean isOnlineValueCached;

	private boolean isUserInfoCached;
	private String cachedLogin;
	private String cachedPassword;


	public OnlinePreferences(Context context) {
		this.context = context;
		isOnlineValueCached = false;
		isUserInfoCached = false;
	}


	/**
	 * Updates the cache before writing; commit writes synchronously.
	 */
	public void activate(User user, boolean value) {

		cachedValue = value;
		isOnlineValueCached = true;


		SharedPreferences prefs = context.getSharedPreferences("online_mode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("online_mode_"+user.getName(), value);
		editor.commit();

	}

	public boolean isActive(User user) {

		if (isOnlineValueCached) {

			return cachedValue;
		} else {

			SharedPreferences prefs = context.getSharedPreferences(
					"online_mode", Context.MODE_PRIVATE);
			// Legacy global key online. Only a true value is migrated, to the key of whichever
			// user is asked first, and removed. A false one stays and is ignored.
			boolean tmp = prefs.getBoolean("online", false);

			if (tmp) 
			{

				// If we are there, we have the old value, thus, move it
				// to the new format.

				SharedPreferences.Editor editor = prefs.edit();
				editor.remove("online");
				editor.putBoolean("online_mode_"+user.getName(), true);
				editor.commit();

				cachedValue = true;
				isOnlineValueCached = true;
			} else {
				cachedValue = prefs.getBoolean("online_mode_"+user.getName(), false);
				isOnlineValueCached = true;
			}

			return cachedValue;
		}
	}

	/**
	 * Stores the email under user_<id> and the password under user_<id>_password, and caches both.
	 */
	public void setUserPrefs(User user, String email, String password) {

		SharedPreferences prefs = context.getSharedPreferences("online_mode", Context.MODE_PRIVATE);
		cachedLogin = email;
		cachedPassword = password;
		isUserInfoCached = true;

		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("user_"+user.getId(), email);
		editor.putString("user_"+user.getId()+"_password", password);
		editor.commit();
	}

	/**
	 * Returns the email only when both keys exist. For example, with an email stored but no
	 * password it returns null and leaves the cache unset, so the next call reads storage again.
	 */
	public String getUserEmail(User user) {

		String email;

		if (isUserInfoCached) {
			email = cachedLogin;
		} else {

			SharedPreferences prefs = context.getSharedPreferences("online_mode", Context.MODE_PRIVATE);
			email = prefs.getString("user_"+user.getId(), null);
			String password = prefs.getString("user_"+user.getId()+"_password", null);

			if (email != null && password != null) {
				cachedPassword = password;
				cachedLogin = email;
				isUserInfoCached = true;
			} else {
				isUserInfoCached = false;
				email = null;
			}
		}

		return email;
	}

	/**
	 * Follows the same both-keys rule as getUserEmail.
	 */
	public String getUserPassword(User user) {

		String password;

		if (isUserInfoCached) {
			password = cachedPassword;
		} else {

			SharedPreferences prefs = context.getSharedPreferences("online_mode", Context.MODE_PRIVATE);
			String email = prefs.getString("user_"+user.getId(), null);
			password = prefs.getString("user_"+user.getId()+"_password", null);

			if (email != null && password != null) {
				cachedPassword = password;
				cachedLogin = email;
				isUserInfoCached = true;
			} else {
				isUserInfoCached = false;
				password = null;
			}
		}

		return password;
	}

	/**
	 * Deletes the stored credentials only; this instance's cached login, password and flag are
	 * left as they were.
	 */
	public void remove(User user) {

		SharedPreferences prefs = context.getSharedPreferences("online_mode", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("user_"+user.getId());
		editor.remove("user_"+user.getId()+"_password");
		editor.commit();
	}


	/**
	 * The next isActive call reads storage again; cached credentials are kept.
	 */
	public void reset() {
		isOnlineValueCached = false;
	}

}
