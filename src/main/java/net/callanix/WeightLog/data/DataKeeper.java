package net.callanix.WeightLog.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.callanix.WeightLog.data.dao.UserDao;

/**
 * Classe d'accès aux préférences et à l'utilisateur courant.
 * 
 * 
 */
public class DataKeeper {
	public static final String ADMOB_ID = "ADMOB_APP_ID_PLACEHOLDER";
	public static final int FEMALE = 0;
	public static final int MALE = 1;
	public static final String SERVER_URL = "http://weightlog-server.example:80";

	
	private Data mCurrentRecord;
	private Context ctx;
	private final Lock lock;
	private User currentUser;
	private SharedPreferences settings;
	private SharedPreferences userSettings;

	
	
	

	/**
	 * Each call builds a new instance, so the cached preferences, the current user and the lock
	 * belong to that instance and are not shared.
	 */
	public static synchronized DataKeeper newInstance(Context ctx) {
		return new DataKeeper(ctx);
	}

	private DataKeeper(Context ctx) {
		this.ctx = ctx;
		lock = new ReentrantLock();
		currentUser = null;
		settings = null;
		userSettings = null;

	}

	/**
	 * lock() and unlock() only exclude callers holding this same instance; unlock must come from
	 * the thread that locked, or ReentrantLock throws IllegalMonitorStateException.
	 */
	public void lock() {
		lock.lock();
	}

	public void unlock() {
		lock.unlock();
	}
	/**
	 * Retourne un objet SharedPreferences afin de lire et ecrire les préferences global de l'aplication
	 * @return Retourne un objet  SharedPreferences permettant l'accés aux préferences
	 */
	public SharedPreferences getPreferences() {
		if (settings == null) {
			settings = ctx.getSharedPreferences("net.callanix.WeightLog",Context.MODE_PRIVATE);
		}
		return settings;
	}

	/**
	 * Retourne un objet SharedPreferences afin de lire et ecrire les préferences spécifiques à un utilisateur donné.
	 * @param userName Nom de l'utilisateur dont on veux les préférences
	 * @return Retourne un objet  SharedPreferences permettant l'accés aux préferences
	 */
	public SharedPreferences getUserPreferences(String userName) {
		// Cached on this instance after the first call; the file name ends with the name passed
		// in, which the checkpoint methods take from the user hash.
		if (userSettings == null) {
			userSettings = ctx.getSharedPreferences("net.callanix.WeightLog." + userName, Context.MODE_PRIVATE);
		}
		return userSettings;
	}

	/**
	 * Retourne l'uilisateur courant.
	 * @return User l'utilisateur courant
	 */
	public  User getCurrentUser() {
		SharedPreferences prefs = getPreferences();
		// -1 when no current user has been chosen; the user is read from the DAO on every call and
		// cached in currentUser.
		long id = prefs.getLong("currentUser", -1);
		UserDao dao = new UserDao(ctx);
		currentUser = dao.getUser(id);
		return currentUser;
		
	}

	/**
	 * Définit l'utilisateur courant.
	 * @param user Utilisateur courant
	 */
	public synchronized void setCurrentUser(User user) {
		SharedPreferences prefs = getPreferences();
		SharedPreferences.Editor ed = prefs.edit();
		ed.putLong("currentUser", user.getId());
		// commit() writes synchronously before returning.
		ed.commit();
	}

	/**
	 * Retourne vrai si le locale est en francis
	 * @return true si le locale est Franc
	 */
	public synchronized boolean isFrench() {
		return Locale.getDefault().getLanguage().equals(Locale.FRENCH.getLanguage());
	}

	/**
	 * @return Id du point de controle courant
	 */
	public synchronized String getCheckPoint() {
		loadUser();
		return getUserPreferences(currentUser.getHash()).getString("checkPointUUID", null);
	}

	/**
	 * @return Poids du point de controle courant
	 */
	public synchronized float getCheckPointWeight() {
		loadUser();
		// 0 means no checkpoint; the diary adapter relies on this default.
		return getUserPreferences(currentUser.getHash()).getFloat("checkPointWeight", 0);
	}

	/**
	 * @return Date du point de controle courant
	 */
	public synchronized long getCheckPointDate() {
		loadUser();
		return getUserPreferences(currentUser.getHash()).getLong("checkPointDate", 0);
	}

	/**
	 * Definit le point de controle
	 * @param UUID Id de l'information correspondante au point de contole
	 * @param weight Poids du point de controle
	 * @param date Date du point de controle
	 */
	public synchronized void setCheckPoint(String UUID, float weight, long date) {
		// All three checkpoint values go into a single commit so they change together.
		loadUser();
		SharedPreferences.Editor ed = getUserPreferences(currentUser.getHash()).edit();
		ed.putString("checkPointUUID", UUID);
		ed.putFloat("checkPointWeight", weight);
		ed.putLong("checkPointDate", date);
		ed.commit();
	}

	/**
	 * Charge les données utilisateur.
	 */
	private void loadUser() {
		// Loads only when no user is cached, so the checkpoint methods keep using the first user
		// this instance loaded.
		if(currentUser==null)	getCurrentUser();
	}

}
