/*
 * Stand-in for the ActiveAndroid ORM's query.Select (the library is not served by any registry
 * reachable here): new Select().from(Model class) starts a query that reads whole rows.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

	public Select() {
	}

	public From from(Class<? extends Model> table) {
		return new From(table, false);
	}
}
