/*
 * Stand-in for the ActiveAndroid ORM's query.From (the library is not served by any registry
 * reachable here). The where and orderBy clauses are run as the caller wrote them; the values
 * given after a where clause are bound to its '?' marks. execute() reads the database each time.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class From {

	private final TableInfo mTable;
	private final boolean mDelete;
	private String mWhere;
	private String[] mArgs;
	private String mOrderBy;

	From(Class<? extends Model> table, boolean delete) {
		mTable = TableInfo.of(table);
		mDelete = delete;
	}

	public From where(String clause, Object... args) {
		mWhere = clause;
		if (args != null && args.length > 0) {
			mArgs = new String[args.length];
			for (int i = 0; i < args.length; i++) {
				mArgs[i] = String.valueOf(args[i]);
			}
		} else {
			mArgs = null;
		}
		return this;
	}

	public From orderBy(String orderBy) {
		mOrderBy = orderBy;
		return this;
	}

	/** The rows read (an ArrayList), or, for a Delete, an empty list once the rows are gone. */
	public <T extends Model> List<T> execute() {
		SQLiteDatabase db = mTable.open();
		ArrayList<T> rows = new ArrayList<T>();
		if (mDelete) {
			db.delete(mTable.getName(), mWhere, mArgs);
			return rows;
		}
		Cursor cursor = db.query(mTable.getName(), null, mWhere, mArgs, null, null, mOrderBy);
		try {
			while (cursor.moveToNext()) {
				T row = mTable.load(cursor);
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}
}
