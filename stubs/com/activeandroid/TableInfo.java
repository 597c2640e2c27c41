/*
 * Part of the stand-in for the ActiveAndroid ORM (not served by any registry reachable here):
 * what one Model class maps to, read from its @Table and @Column annotations, and the moves
 * between its fields and a table row.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TableInfo {

	public static final String ID = "Id";

	private static final Map<Class<?>, TableInfo> INFOS = new HashMap<Class<?>, TableInfo>();

	private final Class<? extends Model> mType;
	private final String mName;
	private final List<Field> mFields = new ArrayList<Field>();

	private TableInfo(Class<? extends Model> type) {
		mType = type;
		Table table = type.getAnnotation(Table.class);
		mName = table != null ? table.name() : type.getSimpleName();
		for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (field.isAnnotationPresent(Column.class)) {
					field.setAccessible(true);
					mFields.add(field);
				}
			}
		}
	}

	public static synchronized TableInfo of(Class<? extends Model> type) {
		TableInfo info = INFOS.get(type);
		if (info == null) {
			info = new TableInfo(type);
			INFOS.put(type, info);
		}
		return info;
	}

	public String getName() {
		return mName;
	}

	/** The open database with this table in it. */
	public SQLiteDatabase open() {
		return ActiveAndroid.open(this);
	}

	String getCreateSql() {
		// Only the unique flag of @Column is applied; ActiveAndroid also writes NOT NULL for
		// notNull columns.
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(mName)
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : mFields) {
			Column column = field.getAnnotation(Column.class);
			sql.append(", ").append(columnName(field)).append(' ').append(sqlType(field.getType()));
			if (column.unique()) {
				sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
			}
		}
		return sql.append(')').toString();
	}

	/**
	 * A field typed as another Model goes through toString() and, by sqlType, into a TEXT column,
	 * unlike ActiveAndroid, which stores the related model's Id; byte and short fields also become
	 * TEXT here, where the library uses INTEGER.
	 */
	ContentValues toValues(Model model) {
		ContentValues values = new ContentValues();
		try {
			for (Field field : mFields) {
				String name = columnName(field);
				Object value = field.get(model);
				if (value == null) {
					values.putNull(name);
				} else if (value instanceof Boolean) {
					values.put(name, ((Boolean) value) ? 1 : 0);
				} else if (value instanceof Integer || value instanceof Long) {
					values.put(name, ((Number) value).longValue());
				} else if (value instanceof Float || value instanceof Double) {
					values.put(name, ((Number) value).doubleValue());
				} else {
					values.put(name, value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		return values;
	}

	/** A new model filled from the cursor's current row. */
	@SuppressWarnings("unchecked")
	public <T extends Model> T load(Cursor cursor) {
		try {
			Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
			constructor.setAccessible(true);
			Model model = constructor.newInstance();
			model.mId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
			for (Field field : mFields) {
				int index = cursor.getColumnIndex(columnName(field));
				if (index < 0) {
					continue;
				}
				Class<?> type = field.getType();
				if (cursor.isNull(index)) {
					if (!type.isPrimitive()) {
						field.set(model, null);
					}
				} else if (type == String.class) {
					field.set(model, cursor.getString(index));
				} else if (type == int.class || type == Integer.class) {
					field.set(model, cursor.getInt(index));
				} else if (type == long.class || type == Long.class) {
					field.set(model, cursor.getLong(index));
				} else if (type == double.class || type == Double.class) {
					field.set(model, cursor.getDouble(index));
				} else if (type == float.class || type == Float.class) {
					field.set(model, cursor.getFloat(index));
				} else if (type == boolean.class || type == Boolean.class) {
					field.set(model, cursor.getInt(index) != 0);
				}
			}
			return (T) model;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static String columnName(Field field) {
		String name = field.getAnnotation(Column.class).name();
		return name.length() > 0 ? name : field.getName();
	}

	private static String sqlType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class
				|| type == Float.class) {
			return "REAL";
		}
		return "TEXT";
	}
}
