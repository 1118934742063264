/*
 * Defines the SQLite schema for saved projects: one project table keyed by an autoincrement _id,
 * holding a serial number and a JSON text column. The create statement runs when the database is
 * first made.
 */
package com.galnoza.edit.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ProjectDbHelper extends SQLiteOpenHelper {
	public ProjectDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table if not exists project("
				+ "_id integer primary key autoincrement, serialnumber varchar(50), jsoninfo text)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
