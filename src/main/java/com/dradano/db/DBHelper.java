/*
 * SQLite open helper for the database file dradano.db at schema version 1; on first creation it
 * builds the jsons and citys tables through their table helpers.
 */
package com.dradano.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dradano.db.table.CitysTable;
import com.dradano.db.table.JsonsTable;

public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "dradano.db";
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// 第一次安装App时运行
	@Override
	public void onCreate(SQLiteDatabase db) {
		JsonsTable.table.create(db);
		CitysTable.table.create(db);
	}

	/**
	 * Upgrades do nothing, so raising DATABASE_VERSION leaves existing tables as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
