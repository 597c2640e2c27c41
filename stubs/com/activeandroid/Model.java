/*
 * Stand-in for the ActiveAndroid ORM's Model base class (the library is not served by any
 * registry reachable here). A subclass annotated with @Table and @Column is one row of its table:
 * save() inserts it (or updates the row it was read from), getId() is the row's Id.
 */
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

	/** The row's Id; null until the model is saved or when it was not read from the table. */
	Long mId = null;

	public Model() {
	}

	public final Long getId() {
		return mId;
	}

	public final Long save() {
		TableInfo table = TableInfo.of(getClass());
		SQLiteDatabase db = table.open();
		android.content.ContentValues values = table.toValues(this);
		if (mId != null && db.update(table.getName(), values, TableInfo.ID + " = ?",
				new String[] { String.valueOf(mId) }) > 0) {
			return mId;
		}
		if (mId != null) {
			values.put(TableInfo.ID, mId);
		}
		long id = db.insert(table.getName(), null, values);
		mId = id == -1 ? null : id;
		return mId;
	}
}
