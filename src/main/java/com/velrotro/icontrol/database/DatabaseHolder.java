/*
 * Keeps one writable SQLite database and moves plain objects in and out of its tables by
 * reflection. open must run before any other call, because the other methods use the stored
 * database without a check. Writes go through toValues, which collects getter results into
 * ContentValues and then drops the id column. Reads go through query, which builds one new
 * instance per cursor row and fills it through setters.
 */
package com.velrotro.icontrol.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the database opened through DatabaseHelper and maps model objects to rows: each declared
 * non-static field is a column of the same name, read and written through its get/set method.
 */
public final class DatabaseHolder {

	private Context context;

	/**
	 * Null until open has run. insert, query, update and the two delete methods dereference it
	 * directly.
	 */
	private SQLiteDatabase database;

	public DatabaseHolder(Context context) {
		this.context = context;
	}

	/**
	 * 打开数据库，已打开时不做任何事
	 */
	public void open(String dbName, String[] createSqls, String tableName) {
		// While the first database is still open, a later open with different arguments is
		// ignored.
		if (database != null && database.isOpen()) {
			return;
		}
		database = new DatabaseHelper(context, dbName, createSqls, tableName).getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * 插入一条记录，不写ID列
	 * 
	 * @return 新记录的ID，失败为-1
	 */
	public long insert(String table, Object obj, String idColumn) {
		ContentValues values = toValues(obj);
		// Removing the id column lets SQLite assign the key, so the object's own id value is never
		// written on insert.
		values.remove(idColumn);
		return database.insert(table, null, values);
	}

	public <T> List<T> query(String table, Class<T> cls, String whereClause) {
		// A null whereClause returns every row. Otherwise the clause is used as given, with no
		// bound arguments.
		Cursor cursor = database.query(table, null, whereClause, null, null, null, null);
		List<T> list = new ArrayList<T>();
		try {
			while (cursor.moveToNext()) {
				// newInstance needs an accessible no-argument constructor. If it or a setter
				// throws, the catch below ends the whole loop, and the list keeps only the rows
				// already added.
				T obj = cls.newInstance();
				Method[] methods = cls.getMethods();
				for (Field field : columns(cls)) {
					int index = cursor.getColumnIndex(field.getName());
					Method setter = ReflectionUtils.findMethodByName("set" + field.getName(), methods);
					// A field with no matching cursor column, or with no set method, keeps its
					// default value.
					if (index < 0 || setter == null) {
						continue;
					}
					// Only primitive int fields are read as integers. Every other field type
					// receives the column as a String.
					if (field.getType() == int.class) {
						setter.invoke(obj, cursor.getInt(index));
					} else {
						setter.invoke(obj, cursor.getString(index));
					}
				}
				list.add(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return list;
	}

	public <T> List<T> queryAll(String table, Class<T> cls) {
		return query(table, cls, null);
	}

	/**
	 * @return 更新的行数
	 */
	public long update(String table, String idColumn, int id, Object obj) {
		ContentValues values = toValues(obj);
		values.remove(idColumn);
		// The id is bound as the only argument. For example, idColumn "_id" and id 7 give the
		// clause _id = ? with "7".
		return database.update(table, values, idColumn + " = ?", new String[] { String.valueOf(id) });
	}

	public long delete(String table, String idColumn, int id) {
		return database.delete(table, idColumn + " = ?", new String[] { String.valueOf(id) });
	}

	public long deleteWhere(String table, String whereClause) {
		// A null whereClause deletes every row of the table.
		return database.delete(table, whereClause, null);
	}

	private static List<Field> columns(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : cls.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers())) {
				fields.add(field);
			}
		}
		return fields;
	}

	private static ContentValues toValues(Object obj) {
		ContentValues values = new ContentValues();
		Method[] methods = obj.getClass().getMethods();
		try {
			for (Field field : columns(obj.getClass())) {
				Method getter = ReflectionUtils.findMethodByName("get" + field.getName(), methods);
				if (getter == null) {
					continue;
				}
				Object value = getter.invoke(obj);
				// An Integer is put as an integer. Any other value, null included, goes through a
				// String cast. A failed cast is caught below, which ends the loop with only the
				// columns gathered so far.
				if (value instanceof Integer) {
					values.put(field.getName(), (Integer) value);
				} else {
					values.put(field.getName(), (String) value);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}
}
