package net.callanix.WeightLog.data;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.callanix.WeightLog.activity.DatabaseUpdateActivity;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

	/**
	 * Version de la BD (sert pour le onUpgrade)
	 */
	public static final int DB_VERSION = 5;

	/**
	 * Nom de la table des utilisateurs
	 */
	public static final String TABLE_USERS = "users";

	/**
	 * Nom de la table des données
	 */
	public static final String TABLE_DATA = "data";

	private Context ctx;

	public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.ctx = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		this.createSchema(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if (oldVersion < 2) {
			// utilisation de la période
			db.execSQL("alter table " + TABLE_DATA + " add column period int");
		}
		if (oldVersion < 3) {
			// utilisation des uuid
			db.execSQL("alter table " + TABLE_DATA + " add column uuid text");
			db.execSQL("alter table " + TABLE_DATA + " add column onserver int");

			// mise-à-jour de la base de données
			Intent intent = new Intent(ctx, DatabaseUpdateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);

		}
		if (oldVersion < 4) {
			// ajout de l'objectif
			db.execSQL("alter table users add column goal real");
		}
		if (oldVersion < 5) {
			// ajout des données corporelles
			this.createBodyTable(db);
		}
	}

	private void createSchema(SQLiteDatabase db) {
		// création de la table des utilisateurs
		db.execSQL("create table users(_id integer primary key," + "username text, password text, birthdate integer, height real, unit integer, sex integer,goal real"
				+ ")");

		// création de la table des données
		db.execSQL("create table data(_id integer primary key," + "userid integer, datetime integer, weight real," + "bmi real, comment text, period int,uuid text,onserver int)");

		// création des index
		db.execSQL("create index idx_data_1 on " + TABLE_DATA + "(datetime)");
		db.execSQL("create index idx_data_2 on " + TABLE_DATA + "(userid)");
		db.execSQL("create index idx_data_3 on " + TABLE_DATA + "(onserver)");

		this.createBodyTable(db);
	}

	private void createBodyTable(SQLiteDatabase db) {
		// création de la table des données corporelles
		db.execSQL("create table body(_id integer primary key," + "dataid integer, bras real, poitrine real, taille real, hanche real, cuisses real)");
	}

}
