package net.callanix.WeightLog.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.callanix.WeightLog.data.provider.WMContentProvider;

import dalsator.transferables.DataTO;

/**
 * Classe de gestion des opérations sur la base de données.
 * 
 */
public class DataManager {
	private Context ctx;
	private ContentResolver cr;

	/**
	 * Constructeur de la classe
	 * @param ctx Application Context
	 */
	public DataManager(Context ctx) {
		this.ctx = ctx;
		this.cr = ctx.getContentResolver();
	}

	/**
	 * Méthode de conversion du curseur sur la base de données en objet 
	 * Data
	 * 
	 * 
	 * @param c Curseur
	 * @return Data courante sur le curseur
	 */
	public static synchronized Data makeFullRecord(Cursor c) {
		// Column positions assume the full data table in its stored order: 0 _id, 1 userid, 2
		// datetime, 3 weight, 4 bmi, 5 comment, 6 period, 7 uuid, 8 onserver. A cursor with a
		// narrower projection cannot be passed here.
		Data record = new Data();
		record.setId(c.getLong(0));
		record.setUserid(c.getInt(1));
		record.setDateTime(c.getLong(2));
		record.setWeight(c.getFloat(3));
		record.setBmi(c.getFloat(4));
		record.setOnPeriod(c.getInt(6));
		record.setUuid(c.getString(7));
		record.setComment(c.getString(5));
		record.setOnServer(c.getInt(8));
		return record;
	}

	/**
	 * Suppression de l'objet data dont l'Id est ID= (id)
	 * @param id Identifiant de l'objet
	 */
	public void delete(long id) {
		cr.delete(WMContentProvider.DATA_URI, "_id=?", new String[] { Long.toString(id) });
	}

	/**
	 * @param date Date de recherche
	 * @param userid
	 * @return La donnée dont la date est Date=(date) et l'utilisateur est
	 *         userId=(userid) ou null
	 */
	public Data findByDate(long date, long userid) {
		Data data = null;
		// Matches the exact millisecond timestamp; if several rows match, only the first is
		// returned.
		Cursor c = cr.query(WMContentProvider.DATA_URI, null, "datetime=? and userid=?", new String[] { Long.toString(date), Long.toString(userid) },
				null);

		try {
			if (c.moveToNext()) {
				data = makeFullRecord(c);
			}
		} finally {
			c.close();
		}
		return data;

	}

	/**
	 * @param id Identifiant
	 * @return La donnée dont l'identifiant est 
	 * ID=(id)
	 */
	public Data findById(long id) {
		Data data = null;
		Cursor c = cr.query(WMContentProvider.DATA_URI, null, "_id=?", new String[] { Long.toString(id) }, null);
		try {
			if (c.moveToNext()) {
				data = makeFullRecord(c);
			}
		} finally {
			c.close();
		}

		return data;
	}

	/**
	 * Recherche toutes les données de l'utilisateur dont l'id est 
	 * USERID=(userid).
	 * @param userid Id de l'utilisateur
	 * @return List<Data> liste des données (vide si aucune n'est trouvée)
	 */
	public List<Data> findByUserId(long userid) {
		List<Data> dataList;
		// Sorted by date ascending, oldest first.
		Cursor c = cr.query(WMContentProvider.DATA_URI, null, "userid=?", new String[] { Long.toString(userid) }, "datetime");
		try {
			dataList = new ArrayList<Data>();
			while (c.moveToNext()) {
				Data data = makeFullRecord(c);
				dataList.add(data);
			}
		} finally {
			c.close();
		}
		return dataList;
	}
	
	/**
	 *  Recherche toutes les données d'un utilisateur postérieures à une date donnée.
	 * @param date
	 * @param userid
	 * @return List<Data> liste des données (vide si aucune n'est trouvée)
	 */
	public List<Data> findFromDate(long date,long userid){
		Cursor c = cr.query(WMContentProvider.DATA_URI, null, "datetime>? and userid=?",
				new String[] { Long.toString(date), Long.toString(userid) }, "datetime");
		List<Data> dataList;
		try {
			dataList = new ArrayList<Data>();
			while (c.moveToNext()) {
				Data data = makeFullRecord(c);
				dataList.add(data);
			}
		} finally {
			c.close();
		}
		return dataList;
	}
	/**
	 * @param userid
	 * @return Dernière Data de l'utilisateur
	 */
	public Data findLast(long userid) {
		Data data = null;
		// Ordered by _id, so "last" means the most recently inserted row, not the latest date;
		// null when the user has no data.
		Cursor c = cr.query(WMContentProvider.DATA_URI, null, "userid=?", new String[] { Long.toString(userid) }, "_id");
		if (c.moveToLast()) {
			data = makeFullRecord(c);
		}
		c.close();
		return data;
	}

	/**
	 * @return Recherche les ID des enregistrements qui doivent être envoyé au serveur.  
	 */
	public List<Long> findRecordToSync(long userId) {
		List<Long> values;
		// Rows with onserver 0 have not been sent yet; toData marks incoming rows 1, so they are
		// never picked here.
		Cursor c = cr.query(WMContentProvider.DATA_URI, new String[] { "_id" }, "onserver=? and userid=?",
				new String[] { Integer.toString(0),Long.toString(userId) }, null);
		try {
			values = new ArrayList<Long>();
			while (c.moveToNext()) {
				values.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		return values;
	}

	/**
	 * @param userid
	 * @return Renvoi un curseur (BORNE) des données d'utilisateur donné.
	 */
	public Cursor openCursor(long userid) {
		// Sorted newest first, which the diary adapter relies on to find the previous weighing in
		// the next row. The caller owns the cursor and must close it.
		return cr.query(WMContentProvider.DATA_URI, null, "userid=?", new String[] { Long.toString(userid) }, "datetime DESC");
	}

	/**
	 * Sauvegarde de la donnée
	 * @param record Donnée
	 */
	public void save(Data record) {
		ContentValues v = valuesFromData(record);
		Uri uri = cr.insert(WMContentProvider.DATA_URI, v);
		// The new row id is the last path segment of the returned URI and is written back into the
		// record.
		List<String> paths = uri.getPathSegments();
		long dataId = Long.decode(paths.get(paths.size() - 1));
		record.setId(dataId);
	}

	/**
	 * Insertion massive de données.
	 * @param records Liste des données à insérer.
	 */
	public void save(List<Data> records) {
		ContentValues[] values = new ContentValues[records.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = valuesFromData(records.get(i));
		}
		// Unlike save(Data), this does not set record ids after the bulk insert.
		cr.bulkInsert(WMContentProvider.DATA_URI, values);

	}

	/**
	 * Mise à jour de la donnée.
	 * @param record Donnée à mettre à jour
	 */
	public void update(Data record) {
		ContentValues v = valuesFromData(record);
		cr.update(WMContentProvider.DATA_URI, v, "_id=?", new String[] { Long.toString(record.getId()) });
	}

	/**
	 * Convertion de la donnée en ContentValues
	 * @param data Donnée
	 * @return ContentValues de la donnée
	 */
	private ContentValues valuesFromData(Data data) {
		// _id is not written, so an insert gets a provider-assigned id and an update keeps the id
		// from its where clause.
		ContentValues v = new ContentValues();
		v.put("userid", data.getUserid());
		v.put("bmi", data.getBmi());
		v.put("comment", data.getComment());
		v.put("datetime", data.getDateTime());
		v.put("period", data.isOnPeriod());
		v.put("weight", data.getWeight());
		v.put("onserver", data.isOnServer());
		v.put("uuid", data.getUuid());
		return v;
	}

	
	/**
	 * Retourne les uuid de l'utilisateur
	 * @param userId L'id de l'utilisateur
	 * @return Retourne les uuid de l'utilisateur
	 */
	public  Set<String> findUUIDs(long userId) {
		Set<String> uuids;
		Cursor c = cr.query(WMContentProvider.DATA_URI, new String[] { "uuid" },
				"userid=?", new String[] { Long.toString(userId) }, null);
		try {
			uuids = new HashSet<String>();
			// Duplicate uuids collapse, so the set can be smaller than the row count.
			while (c.moveToNext()) {
				uuids.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return uuids;
	}

	
	/**
	 * Converti une Data en DataTO (Data Transfert Object).
	 * @param data Data
	 * @return DataTO
	 */
	public  static DataTO toDataTO(Data data) {
		// onServer is not carried over to the transfer object.
		DataTO  dataTO=new DataTO();
		dataTO.setBmi(data.getBmi());
		dataTO.setComment(data.getComment());
		dataTO.setDateTime(data.getDateTime());
		dataTO.setId(data.getId());
		dataTO.setOnPeriod(data.isOnPeriod());
		dataTO.setUserid(data.getUserid());
		dataTO.setWeight(data.getWeight());
		dataTO.setUuid(data.getUuid());
		return dataTO;
	}

	
	/**
	 * Converti un DataTO (Data Transfert Object) en Data, marquée comme présente sur le serveur.
	 * @param dataTO DataTO
	 * @return Data
	 */
	public static Data toData(DataTO dataTO) {
		// The local id is not copied; saving the record assigns a new one.
		Data record = new Data();
		record.setBmi(dataTO.getBmi());
		record.setComment(dataTO.getComment());
		record.setDateTime(dataTO.getDateTime());
		record.setOnPeriod(dataTO.isOnPeriod());
		record.setOnServer(1);
		record.setUserid(dataTO.getUserid());
		record.setUuid(dataTO.getUuid());
		record.setWeight(dataTO.getWeight());
		return record;
	}
}
