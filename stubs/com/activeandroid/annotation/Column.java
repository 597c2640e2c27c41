/*
 * Stand-in for the ActiveAndroid ORM's @Column annotation (the library is not served by any
 * registry reachable here). Marks a Model field stored in a column of that name; unique and
 * onUniqueConflict become "UNIQUE ON CONFLICT <action>" in the table's CREATE statement.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {

	/** The SQLite conflict clauses. */
	public enum ConflictAction {
		ROLLBACK, ABORT, FAIL, IGNORE, REPLACE
	}

	String name() default "";

	boolean unique() default false;

	ConflictAction onUniqueConflict() default ConflictAction.FAIL;
}
