/*
 * Stand-in for the ActiveAndroid ORM's entry point (the library is not served by any registry
 * reachable here), written over android.database.sqlite. initialize opens the database named by
 * the manifest meta-data AA_DB_NAME (version AA_DB_VERSION); each model's table is created from
 * its @Table/@Column annotations the first time the model is used after initialize.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

	private static final String DEFAULT_DB_NAME = "Application.db";
	private static final int DEFAULT_DB_VERSION = 1;

	private static SQLiteOpenHelper sHelper;
	/** Tables already created (or found) in the open database. */
	private static final Set<String> sTables = new HashSet<String>();

	private ActiveAndroid() {
	}

	public static synchronized void initialize(Context context) {
		dispose();
		String name = DEFAULT_DB_NAME;
		int version = DEFAULT_DB_VERSION;
		Bundle meta = null;
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			meta = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			com.activeandroid.util.Log.e("No application info: " + e.getMessage());
		}
		if (meta != null) {
			if (meta.get("AA_DB_NAME") != null) {
				name = String.valueOf(meta.get("AA_DB_NAME"));
			}
			if (meta.get("AA_DB_VERSION") != null) {
				version = Integer.parseInt(String.valueOf(meta.get("AA_DB_VERSION")));
			}
		}
		sHelper = new SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables are created per model on first use.
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// No migration scripts: existing tables are kept as they are.
			}
		};
	}

	public static synchronized void dispose() {
		if (sHelper != null) {
			sHelper.close();
			sHelper = null;
		}
		sTables.clear();
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return sHelper.getWritableDatabase();
	}

	/** The open database, with the model's table created if this is its first use. */
	static synchronized SQLiteDatabase open(TableInfo table) {
		SQLiteDatabase db = getDatabase();
		if (sTables.add(table.getName())) {
			db.execSQL(table.getCreateSql());
		}
		return db;
	}
}
