package net.callanix.WeightLog.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import net.callanix.WeightLog.data.provider.WMContentProvider;

/**
 * Class de gestion des opérations sur la base de données.
 *
 *
 */
public class BodyDataManager {
	private ContentResolver cr;

	/**
	 * Constructeur de la classe.
	 * @param context Application context
	 */
	public BodyDataManager(Context context) {
		super();
		cr = context.getContentResolver();
	}

	/**
	 * Chargement des donnees corporelles.
	 * @param dataId Id de l'information
	 * @return Body Données corporelles
	 */
	public Body load(long dataId) {
		// Returns null when no row has this data id; only the first match is read.
		Body body = null;
		Cursor c = cr.query(WMContentProvider.BODY_URI, null, "dataid=?", new String[] { Long.toString(dataId) }, null);
		if (c.moveToNext()) {
			body = fromCursor(c);
		}
		c.close();
		return body;
	}

	/**
	 * Sauvegarde des données corporelles
	 * @param body Données corporelles.
	 */
	public void save(Body body) {
		// The new row id is the last path segment of the URI returned by the provider.
		Uri uri = cr.insert(WMContentProvider.BODY_URI, toContentValues(body));
		List<String> paths = uri.getPathSegments();
		long id = Long.decode(paths.get(paths.size() - 1));
		body.setId(id);
	}

	/**
	 * Mise à jour des données corporelles.
	 * @param body Données corporelles
	 */
	public void update(Body body) {
		// Rows are matched on dataid, not on _id, so every body row of that record is affected.
		cr.update(WMContentProvider.BODY_URI, toContentValues(body), "dataid=?", new String[] { Long.toString(body.getDataId()) });
	}

	/**
	 * Suppression des données corporelles.
	 * @param dataId Id de l'information
	 */
	public void delete(long dataId) {
		cr.delete(WMContentProvider.BODY_URI, "dataid=?", new String[] { Long.toString(dataId) });
	}

	/**
	 * Column positions follow the provider's table: 1 dataid, 2 bras, 3 poitrine, 4 taille, 5 hanche,
	 * 6 cuisses; they must change along with the table layout.
	 */
	private Body fromCursor(Cursor c) {
		Body body = new Body();
		body.setId(c.getLong(0));
		body.setBras(c.getFloat(2));
		body.setCuisses(c.getFloat(6));
		body.setHanche(c.getFloat(5));
		body.setPoitrine(c.getFloat(3));
		body.setTaille(c.getFloat(4));
		body.setDataId(c.getLong(1));
		return body;
	}

	/**
	 * _id is left out so the provider assigns it on insert.
	 */
	private ContentValues toContentValues(Body body) {
		ContentValues v = new ContentValues();
		v.put("bras", body.getBras());
		v.put("cuisses", body.getCuisses());
		v.put("hanche", body.getHanche());
		v.put("poitrine", body.getPoitrine());
		v.put("taille", body.getTaille());
		v.put("dataid", body.getDataId());
		return v;
	}

}
