/*
 * SQLiteOpenHelper that builds a database from a caller-supplied array of create statements, run
 * in array order. On a version change it drops one named table and rebuilds.
 */
package com.velrotro.icontrol.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
	
	private String[] createSqls;
	private String tableName;
	/**
	 * Fixed at 1, so SQLiteOpenHelper calls onCreate for a new file and calls onUpgrade only if
	 * this value rises above the version stored in an existing file.
	 */
	private static int version = 1;

	public DatabaseHelper(Context context, String name, String[] createSqls,
			String tableName) {
		super(context, name, null, version);
		this.createSqls = createSqls;
		this.tableName = tableName;
	}

	public void onCreate(SQLiteDatabase db) {
		// 创建数据库的时候执行
		int len = createSqls.length;
		for (int i = 0; i < len; i++) {
			db.execSQL(createSqls[i]);
		}
	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		onCreate(db);
	}

}
