/*
 * Gives access to the users, data and body tables of one SQLite database through content URIs
 * under a single authority. A static UriMatcher turns each URI into a code, and every operation
 * switches on that code to pick its table. onCreate opens the database through DatabaseOpenHelper,
 * which creates or upgrades the schema, and keeps the handle in a field that all later calls
 * share. Writes notify observers of the URI when rows change, and query results are registered for
 * notifications on their URI. The name and index constants give each table's column order, which
 * callers use to read cursors by position.
 */
package net.callanix.WeightLog.data.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import net.callanix.WeightLog.data.DatabaseOpenHelper;

public class WMContentProvider extends ContentProvider {

	/**
	 * Nom de la base (utilisé dans le DatabaseOpenHelper)
	 */
	public static final String DATABASE_NAME = "wl.db";

	/**
	 * These codes are what uriMatcher returns; only the exact paths registered below match, so a
	 * URI with an id appended matches none of them.
	 */
	private static final int DATA_LIST = 1;
	private static final int USER_LIST = 2;
	private static final int BODY_LIST = 3;

	public static final String DATA_TABLE = "data";
	public static final String USER_TABLE = "users";
	public static final String BODY_TABLE = "body";

	/**
	 * The authority in these URIs must equal the one passed to addURI, or nothing built from them
	 * would match.
	 */
	public static final Uri DATA_URI = Uri.parse("content://net.callanix.WeightLog.data.provider/data");
	public static final Uri USER_URI = Uri.parse("content://net.callanix.WeightLog.data.provider/user");
	public static final Uri BODY_URI = Uri.parse("content://net.callanix.WeightLog.data.provider/body");

	/**
	 * NO_MATCH makes any unregistered URI return -1, which no switch case handles.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Set once in onCreate and then used by every operation.
	 */
	private SQLiteDatabase db;

	/**
	 * Each index must equal the column's position in the create table statement, because readers
	 * use it with a null projection.
	 */
	public static final String USER_FIELD_ID = "_id";
	public static final int USER_FIELD_ID_IDX = 0;

	public static final String USER_FIELD_USERNAME = "username";
	public static final int USER_FIELD_USERNAME_IDX = 1;

	public static final String USER_FIELD_PASSWORD = "password";
	public static final int USER_FIELD_PASSWORD_IDX = 2;

	public static final String USER_FIELD_BIRTHDATE = "birthdate";
	public static final int USER_FIELD_BIRTHDATE_IDX = 3;

	public static final String USER_FIELD_HEIGHT = "height";
	public static final int USER_FIELD_HEIGHT_IDX = 4;

	public static final String USER_FIELD_UNIT = "unit";
	public static final int USER_FIELD_UNIT_IDX = 5;

	public static final String USER_FIELD_SEX = "sex";
	public static final int USER_FIELD_SEX_IDX = 6;

	public static final String USER_FIELD_GOAL = "goal";
	public static final int USER_FIELD_GOAL_IDX = 7;

	public static final String DATA_FIELD_ID = "_id";
	public static final int DATA_FIELD_ID_IDX = 0;

	public static final String DATA_FIELD_USERID = "userid";
	public static final int DATA_FIELD_USERID_IDX = 1;

	public static final String DATA_FIELD_DATETIME = "datetime";
	public static final int DATA_FIELD_DATETIME_IDX = 2;

	public static final String DATA_FIELD_WEIGHT = "weight";
	public static final int DATA_FIELD_WEIGHT_IDX = 3;

	public static final String DATA_FIELD_BMI = "bmi";
	public static final int DATA_FIELD_BMI_IDX = 4;

	public static final String DATA_FIELD_COMMENT = "comment";
	public static final int DATA_FIELD_COMMENT_IDX = 5;

	public static final String DATA_FIELD_PERIOD = "period";
	public static final int DATA_FIELD_PERIOD_IDX = 6;

	public static final String DATA_FIELD_PICTURE = "image";

	public static final String DATA_FIELD_UUID = "uuid";
	public static final int DATA_FIELD_UUID_IDX = 7;

	public static final String DATA_FIELD_ONSERVER = "onserver";
	public static final int DATA_FIELD_ONSERVER_IDX = 8;

	public static final String BODY_FIELD_ID = "_id";
	public static final int BODY_FIELD_ID_IDX = 0;

	public static final String BODY_FIELD_DATA_ID = "dataid";
	public static final int BODY_FIELD_DATA_ID_IDX = 1;

	public static final String BODY_FIELD_BRAS = "bras";
	public static final int BODY_FIELD_BRAS_IDX = 2;

	public static final String BODY_FIELD_POITRINE = "poitrine";
	public static final int BODY_FIELD_POITRINE_IDX = 3;

	public static final String BODY_FIELD_TAILLE = "taille";
	public static final int BODY_FIELD_TAILLE_IDX = 4;

	public static final String BODY_FIELD_HANCHE = "hanche";
	public static final int BODY_FIELD_HANCHE_IDX = 5;

	public static final String BODY_FIELD_CUISSES = "cuisses";
	public static final int BODY_FIELD_CUISSES_IDX = 6;

	static {
		// Registers one path per table under the provider's authority.
		uriMatcher.addURI("net.callanix.WeightLog.data.provider", "data", DATA_LIST);
		uriMatcher.addURI("net.callanix.WeightLog.data.provider", "user", USER_LIST);
		uriMatcher.addURI("net.callanix.WeightLog.data.provider", "body", BODY_LIST);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		// A URI that matches no table deletes nothing and returns 0.
		int nbRows = 0;
		switch (uriMatcher.match(uri)) {
		case BODY_LIST:
			nbRows = db.delete(BODY_TABLE, selection, selectionArgs);
			break;
		case USER_LIST:
			nbRows = db.delete(USER_TABLE, selection, selectionArgs);
			break;
		case DATA_LIST:
			nbRows = db.delete(DATA_TABLE, selection, selectionArgs);
			break;
		}
		// Observers are notified only when at least one row was removed.
		if (nbRows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return nbRows;
	}

	@Override
	public synchronized String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case DATA_LIST:
			// Every type is a directory type because each registered path names a whole table.
			return "vnd.android.cursor.dir/vnd.callanix.wm.data";
		case BODY_LIST:
			return "vnd.android.cursor.dir/vnd.callanix.wm.body";
		case USER_LIST:
			return "vnd.android.cursor.dir/vnd.callanix.wm.user";
		default:
			// Unlike the other operations, an unknown URI makes this one throw.
			throw new IllegalArgumentException("Unsupported URI : " + uri);
		}
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		Uri newuri;
		long rowID;
		switch (uriMatcher.match(uri)) {
		case BODY_LIST:
			rowID = db.insert(BODY_TABLE, null, values);
			// SQLiteDatabase.insert returns -1 on failure; on success the row id is appended, so
			// row 12 gives .../body/12.
			if (rowID > -1) {
				newuri = ContentUris.withAppendedId(BODY_URI, rowID);
				getContext().getContentResolver().notifyChange(newuri, null);
				return newuri;
			}
			break;
		case USER_LIST:
			rowID = db.insert(USER_TABLE, null, values);
			if (rowID > -1) {
				// UserDao reads the new id back from the last segment of this URI.
				newuri = ContentUris.withAppendedId(USER_URI, rowID);
				getContext().getContentResolver().notifyChange(newuri, null);
				return newuri;
			}
			break;
		case DATA_LIST:
			rowID = db.insert(DATA_TABLE, null, values);
			if (rowID > -1) {
				newuri = ContentUris.withAppendedId(DATA_URI, rowID);
				getContext().getContentResolver().notifyChange(newuri, null);
				return newuri;
			}
			break;
		}
		// Reached both when the insert returned -1 and when the URI matched no table.
		throw new RuntimeException("Failed to insert");
	}

	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		switch (uriMatcher.match(uri)) {
		case DATA_LIST:
			int count = 0;
			// All inserts run in one transaction, and count only includes rows whose insert did
			// not return -1, so three values with one failure return 2.
			db.beginTransaction();
			for (ContentValues v : values) {
				if (db.insert(DATA_TABLE, null, v) > -1)
					count++;
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			return count;
		}
		throw new RuntimeException("Failed to insert");
	}

	@Override
	public synchronized boolean onCreate() {
		Context ctx = getContext();
		DatabaseOpenHelper dbHelper = new DatabaseOpenHelper(ctx, DATABASE_NAME, null, DatabaseOpenHelper.DB_VERSION);
		// Opening the database is what runs DatabaseOpenHelper's onCreate or onUpgrade when the
		// stored version differs from DB_VERSION.
		db = dbHelper.getReadableDatabase();
		// Returning false tells the platform the provider could not start.
		return db != null;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		// The matched code only selects the table; projection, selection and order pass straight
		// through to the builder.
		switch (uriMatcher.match(uri)) {
		case BODY_LIST:
			qb.setTables(BODY_TABLE);
			break;
		case DATA_LIST:
			qb.setTables(DATA_TABLE);
			break;
		case USER_LIST:
			qb.setTables(USER_TABLE);
			break;
		}
		// No grouping or having clause is used, so rows come back one per table row.
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// Registering the URI lets the cursor learn of later changes notified for it.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Like delete, an unmatched URI updates nothing and returns 0.
		int nbRows = 0;
		switch (uriMatcher.match(uri)) {
		case DATA_LIST:
			nbRows = db.update(DATA_TABLE, values, selection, selectionArgs);
			break;
		case USER_LIST:
			nbRows = db.update(USER_TABLE, values, selection, selectionArgs);
			break;
		case BODY_LIST:
			nbRows = db.update(BODY_TABLE, values, selection, selectionArgs);
			break;
		}
		// Observers are notified only when at least one row changed.
		if (nbRows > 0) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return nbRows;
	}

}
