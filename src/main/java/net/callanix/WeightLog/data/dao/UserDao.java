/*
 * Stores and loads User objects through the content resolver, using the provider's user URI,
 * column names and fixed column indexes. save chooses between insert and update by whether the id
 * is -1, and after an insert writes the new row id back into the object. Reads run a query, copy
 * each column into a new User by position, and close the cursor in a finally block. removeUser
 * deletes the user row, then every data row that carries that user's id.
 */
package net.callanix.WeightLog.data.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.callanix.WeightLog.data.User;
import net.callanix.WeightLog.data.provider.WMContentProvider;

public class UserDao extends Dao {

	public UserDao(Context ctx) {
		super(ctx);
	}

	/**
	 * Sauvegarde d'un user
	 * 
	 * @param user
	 * @return id de l'utilisateur créé ou modifié
	 */
	public long save(User user) {
		long result;
		// An id of -1 marks a user that has never been stored.
		if (user.getId() == -1) {
			result = this.createUser(user);
			// Writing the id back means a later save of the same object takes the update branch
			// instead of inserting a second row.
			user.setId(result);
		} else {
			this.updateUser(user);
			result = user.getId();
		}
		return result;
	}

	/**
	 * Création d'un utilisateur
	 * 
	 * @param user
	 * @return id de l'utilisateur créé
	 */
	private long createUser(User user) {
		Uri url = this.resolver.insert(WMContentProvider.USER_URI, this.getContentValues(user));
		// The provider returns the user URI with the new row id appended, so for row 12 the
		// segments are "user" and "12", and the last one decodes to 12.
		List<String> paths = url.getPathSegments();
		String idString = paths.get(paths.size() - 1);

		return Long.decode(idString);
	}

	/**
	 * Mise-à-jour d'un utilisateur existant
	 * 
	 * @param user
	 */
	private void updateUser(User user) {
		// The row is matched on _id, and every column from getContentValues is overwritten, not
		// just the changed ones.
		this.resolver.update(WMContentProvider.USER_URI, this.getContentValues(user), "_id=?", new String[] { Long.toString(user.getId()) });
	}

	/**
	 * Supprime un utilisateur. Supprime aussi ses données.
	 * 
	 * @param userId
	 */
	public void removeUser(long userId) {

		// The user row goes first, then the data rows whose userid matches, as two separate
		// provider calls.
		this.resolver.delete(WMContentProvider.USER_URI, "_id=?", new String[] { Long.toString(userId) });
		this.resolver.delete(WMContentProvider.DATA_URI, "userid=?", new String[] { Long.toString(userId) });
	}

	/**
	 * Charge la liste de tous les utilisateurs
	 * 
	 * @return liste des utilisateurs
	 */
	public List<User> loadUsers() {
		Cursor c = null;

		List<User> users = new ArrayList<User>();
		try {
			// A null projection returns every column in table order, which is what the
			// USER_FIELD_*_IDX positions read below rely on.
			c = this.resolver.query(WMContentProvider.USER_URI, null, null, null, null);

			// An empty table gives an empty list, never null.
			while (c.moveToNext()) {
				User user = new User();
				user.setId(c.getInt(WMContentProvider.USER_FIELD_ID_IDX));
				user.setName(c.getString(WMContentProvider.USER_FIELD_USERNAME_IDX));
				user.setPassword(c.getString(WMContentProvider.USER_FIELD_PASSWORD_IDX));
				user.setBirthDate(c.getLong(WMContentProvider.USER_FIELD_BIRTHDATE_IDX));
				user.setHeight(c.getFloat(WMContentProvider.USER_FIELD_HEIGHT_IDX));
				user.setSex(c.getInt(WMContentProvider.USER_FIELD_SEX_IDX));
				user.setUnit(c.getInt(WMContentProvider.USER_FIELD_UNIT_IDX));
				user.setGoal(c.getFloat(WMContentProvider.USER_FIELD_GOAL_IDX));
				users.add(user);
			}

		} finally {
			// Closing in finally releases the cursor even if a getter throws partway through a
			// row.
			if (c != null && !c.isClosed())
				c.close();
		}
		return users;
	}

	/**
	 * Charge un utilisateur
	 * 
	 * @param userId
	 */
	public User getUser(long userId) {
		Cursor c = null;

		try {
			c = this.resolver.query(WMContentProvider.USER_URI, null, "_id=?", new String[] { Long.toString(userId) }, null);

			// Only the first row is read; _id is the primary key, so at most one row matches.
			if (c.moveToNext()) {
				User user = new User();
				user.setId(c.getInt(WMContentProvider.USER_FIELD_ID_IDX));
				user.setName(c.getString(WMContentProvider.USER_FIELD_USERNAME_IDX));
				user.setPassword(c.getString(WMContentProvider.USER_FIELD_PASSWORD_IDX));
				user.setBirthDate(c.getLong(WMContentProvider.USER_FIELD_BIRTHDATE_IDX));
				user.setHeight(c.getFloat(WMContentProvider.USER_FIELD_HEIGHT_IDX));
				user.setSex(c.getInt(WMContentProvider.USER_FIELD_SEX_IDX));
				user.setUnit(c.getInt(WMContentProvider.USER_FIELD_UNIT_IDX));
				user.setGoal(c.getFloat(WMContentProvider.USER_FIELD_GOAL_IDX));
				return user;
			}

		} finally {
			if (c != null && !c.isClosed())
				c.close();
		}
		// Null means no user has that id.
		return null;
	}

	/**
	 * Création des contentValues en fonction d'un User
	 * 
	 * @param user
	 * @return valeurs à enregistrer
	 */
	private ContentValues getContentValues(User user) {
		// _id is left out, so an insert lets SQLite assign the key and an update never changes it.
		ContentValues cv = new ContentValues();
		cv.put(WMContentProvider.USER_FIELD_USERNAME, user.getName());
		cv.put(WMContentProvider.USER_FIELD_PASSWORD, user.getPassword());
		cv.put(WMContentProvider.USER_FIELD_BIRTHDATE, user.getBirthDate());
		cv.put(WMContentProvider.USER_FIELD_HEIGHT, user.getHeight());
		cv.put(WMContentProvider.USER_FIELD_SEX, user.getSex());
		cv.put(WMContentProvider.USER_FIELD_UNIT, user.getUnit());
		cv.put(WMContentProvider.USER_FIELD_GOAL, user.getGoal());
		return cv;
	}

}
