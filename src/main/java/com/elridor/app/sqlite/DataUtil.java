/*
 * Stores saved courses in course_table and reads them back as Utils.SearchCourseInfo items. A
 * readable handle and a writable handle are opened once in the constructor and kept until closeDB.
 * Writes run inside a transaction on the writable handle. saveCourse keeps each id unique, and
 * deleteNewsByLimit trims the table to its five newest rows.
 */
package com.elridor.app.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.elridor.util.Utils;

import java.util.ArrayList;

public class DataUtil {
	private ElridorDataHelper elridorDataHelper = null;
	private SQLiteDatabase dbReadDatabase = null;
	private SQLiteDatabase dbwriteDatabase = null;
	
	public DataUtil(Context context) {
		elridorDataHelper = new ElridorDataHelper(context);
		dbReadDatabase = elridorDataHelper.getReadableDatabase();
		dbwriteDatabase = elridorDataHelper.getWritableDatabase();
	}
	
	/**
	 * Scans the stored rows for one whose id equals co.id and, on a match, deletes every row with
	 * that id before inserting. Each id therefore appears once, and a re-saved course gets a new,
	 * larger _id, making it the newest for deleteNewsByLimit. timetemp goes into savetime
	 * unchanged.
	 */
	public void saveCourse(Utils.SearchCourseInfo co,String timetemp) {
		// The cursor is opened before the transaction begins and closed in finally.
		Cursor cursor = getCursorData();
		dbwriteDatabase.beginTransaction();
		try {
			//不允许重复
			if (cursor.getCount()>0) {
				while (cursor.moveToNext()) {
					String co_id = cursor.getString(cursor.getColumnIndex("id"));
					if (co.id.equals(co_id)) {
						dbwriteDatabase.execSQL(
								"DELETE FROM course_table WHERE id=?",
								new Object[] { co_id });
						break;
					}
				}
			}
			dbwriteDatabase.execSQL("INSERT INTO course_table(id,name,savetime) VALUES(?,?,?)",
					new Object[] { co.id, co.name, timetemp });
		} catch (Exception e) {
		} finally {
			cursor.close();
			dbwriteDatabase.setTransactionSuccessful();
			dbwriteDatabase.endTransaction();
		}
	}

	/**
	 * Returns an open cursor over all rows; the caller owns it and must close it.
	 */
	public Cursor getCursorData() {
		return dbReadDatabase.rawQuery("SELECT * FROM course_table", null);
	}
	/**
	 * Builds one item per row in query order, with style fixed at 2 and savetime filled. An empty
	 * table yields an empty list, never null.
	 */
	public ArrayList<Utils.SearchCourseInfo> getData() {
		ArrayList<Utils.SearchCourseInfo> Arr = new ArrayList<Utils.SearchCourseInfo>();
		Utils.SearchCourseInfo co;
		Cursor cursor = dbReadDatabase.rawQuery("SELECT * FROM course_table", null);
		if (cursor.getCount()>0) {
			while (cursor.moveToNext()) {
				co = new Utils.SearchCourseInfo();
				co.style=2;
				co.id = cursor.getString(cursor.getColumnIndex("id"));
				co.name = cursor.getString(cursor.getColumnIndex("name"));
				co.savetime=cursor.getString(cursor.getColumnIndex("savetime"));
				
				Arr.add(co);
			}
		}
		cursor.close();
		return Arr;
	}	
	public Utils.SearchCourseInfo getCollect(Integer ids) {
		Utils.SearchCourseInfo info=null;
		// Matches the autoincrement _id, not the text id. Only id and name are copied into the
		// result, and null is returned when no row matches.
		Cursor cursor = dbReadDatabase.rawQuery("SELECT * FROM course_table WHERE _id=?",new String[]{ids.toString()});
		if (cursor.moveToFirst()) {
			String id = cursor.getString(cursor.getColumnIndex("id"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			info=new Utils.SearchCourseInfo();
			info.id=id;
			info.name=name;
			cursor.close();
		} else {
			cursor.close();
			info = null;
		}
		return info;
	}

	
	public void deleteAllData() {
		String delete_all = "delete from course_table ";
		dbwriteDatabase.beginTransaction();
		try {
			dbwriteDatabase.execSQL(delete_all,new Object[]{});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbwriteDatabase.setTransactionSuccessful();
			dbwriteDatabase.endTransaction();
		}
	}
	public void deleteCousrse(String id) {
		dbwriteDatabase.beginTransaction();
		try {
			// 数据库执行操作
			dbwriteDatabase.execSQL("DELETE FROM course_table WHERE id=?",
					new Object[] { id });
		} catch (SQLException e) {
		} finally {
			dbwriteDatabase.setTransactionSuccessful();
			dbwriteDatabase.endTransaction();
		}
	}
	
	/**
	 * 最多5个常去球场
	 */
	public void deleteNewsByLimit() {
		// "limit 0,?" skips no rows and takes 5, so only the five largest _id values survive. For
		// example, with _id 1 to 7, the subquery keeps 7 to 3 and rows 1 and 2 are deleted; with
		// five or fewer rows, nothing is removed.
		String sqlHead = "delete from course_table where _id not in(SELECT _id  FROM course_table order by _id desc limit 0,?)";
		dbwriteDatabase.beginTransaction();
		try {
			dbwriteDatabase.execSQL(sqlHead, new String[] { String.valueOf(5) });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbwriteDatabase.setTransactionSuccessful();
			dbwriteDatabase.endTransaction();
		}
	}
	
	
	/**
	 * The handles are not reopened afterwards, so this should be the last call on the instance.
	 */
	public void closeDB() {
		if (dbReadDatabase != null) {
			dbReadDatabase.close();
		}
		if (dbwriteDatabase != null) {
			dbwriteDatabase.close();
		}
	}
}
