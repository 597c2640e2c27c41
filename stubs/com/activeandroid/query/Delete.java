/*
 * Stand-in for the ActiveAndroid ORM's query.Delete (the library is not served by any registry
 * reachable here): new Delete().from(Model class) starts a delete of that table's rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

	public Delete() {
	}

	public From from(Class<? extends Model> table) {
		return new From(table, true);
	}
}
