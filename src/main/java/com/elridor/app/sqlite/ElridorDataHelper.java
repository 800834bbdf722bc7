/*
 * Opens elridor.db at schema version 2 through SQLiteOpenHelper. A fresh install creates
 * course_table and menu_table. An upgrade from a lower version only creates menu_table and leaves
 * course_table and its rows as they are. Both tables have an autoincrement _id, which DataUtil
 * uses to look up, order and trim saved courses.
 */
package com.elridor.app.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ElridorDataHelper extends SQLiteOpenHelper{
	private static final int VERSION=2;
	private static final String COURSE_T="course_table";
	private static final String DATABASE_NAME="elridor.db";
	private static final String MENU_T="menu_table";
	public ElridorDataHelper(Context context) {
		super(context, DATABASE_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The id, name and savetime text columns are the ones DataUtil writes and reads.
		String sql="CREATE TABLE "+COURSE_T+" (_id integer primary key autoincrement,id TEXT,name TEXT,savetime TEXT)";
		String menusql="CREATE TABLE "+MENU_T+" (_id integer primary key autoincrement,id int,name TEXT,data TEXT,type TEXT,url TEXT)";
		db.execSQL(sql);
		db.execSQL(menusql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String menusql="CREATE TABLE "+MENU_T+" (_id integer primary key autoincrement,id int,name TEXT,data TEXT,type TEXT,url TEXT)";
		db.execSQL(menusql);
	}
}
