package net.callanix.WeightLog.data.dao;

import android.content.ContentResolver;
import android.content.Context;

/**
 * Classe mère des Dao
 */
public class Dao {

	/**
	 * Context
	 */
	protected Context ctx;
	
	/**
	 * Content resolver
	 */
	protected ContentResolver resolver;
	
	protected Dao(Context ctx) {
		this.ctx = ctx;
		this.resolver = ctx.getContentResolver();
	}
}
