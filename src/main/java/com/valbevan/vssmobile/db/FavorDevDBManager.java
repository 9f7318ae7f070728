/*
 * Keeps a list of favourite device names in its own SQLite file, with an autoincrement _id and a
 * favorname column, through one shared manager object. getInstance builds the manager once, and
 * the constructor creates the open helper; the helper's onCreate makes the table and seeds a
 * default name from string resources on first creation. Insertion skips duplicates and shows a
 * short message. find returns an object even when nothing matches. Rows can be deleted by name, by
 * id or all at once, and each write method and the list method close the database before
 * returning.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;

import java.util.ArrayList;
import java.util.List;

public class FavorDevDBManager {
	/**
	 * Set on the first getInstance call; later calls return it and ignore their context.
	 */
	private static FavorDevDBManager instance;
	
	private static final String DB_NAME = "favordevlist.db";
	/**
	 * Used by every query here and concatenated into the delete-by-id statement.
	 */
	private static String TABLE_NAME = "favordevlist";
	private static final int VERSION = 1;

	/**
	 * Static and assigned in the constructor, so all methods share one helper.
	 */
	private static MyOpenHelper mHelper;

	private static final String CREATE_TABLE = "create table if not exists favordevlist(" + "_id integer primary key autoincrement,"
			+ "favorname varchar(20))";

	public static FavorDevDBManager getInstance(Context context) {
		if (instance == null)
			instance = new FavorDevDBManager(context);
		return instance;
	}

	private FavorDevDBManager(Context context) {
		mHelper = new MyOpenHelper(context);
	}

	public synchronized void insertfavDevname(DevFavorNameInfo favdevnameinfo) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// Bound exact-name match; any returned row means the name already exists.
		Cursor cursor = db.query(TABLE_NAME, new String[] { "favorname" }, "favorname=?",
				new String[] { favdevnameinfo.getFavorname() }, null, null, null);
		if (cursor != null)
		{
			// An empty result means the name is new; a second insert of the same name only shows
			// alertMsg55 via MainActivity.instance.
			if (!cursor.moveToFirst()){
				values.put("favorname", favdevnameinfo.getFavorname());
				db.insert(TABLE_NAME, null, values);
			}
			else
				Toast.makeText(MainActivity.instance, R.string.alertMsg55, Toast.LENGTH_SHORT).show();	
		}else {
			values.put("favorname", R.string.home_favdev_default);
			db.insert(TABLE_NAME, null, values);
		}		
		cursor.close();
		db.close();
	}

	public synchronized DevFavorNameInfo find(String favorname) {
		SQLiteDatabase db = mHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from favordevlist where favorname=?", new String[] { favorname });

		// Created before the query, so an unknown name yields an object with default fields
		// instead of null.
		DevFavorNameInfo dfni = new DevFavorNameInfo();

		// Only the first matching row fills the object.
		if (cursor.moveToNext()) {
			// cursor.getColumnIndex("favorname")获取列名favorname所在的位置,cursor.getString取出相应位置的数据
			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String name = cursor.getString(cursor.getColumnIndex("favorname"));

			dfni.setFavorname(name);
			dfni.setId(id);
		}
		cursor.close();
		return dfni;
	}

	public synchronized List <DevFavorNameInfo> getDevFavorNameInfoList() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// No filter or ordering, so all rows come back in SQLite's order.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
		List<DevFavorNameInfo> list = new ArrayList <DevFavorNameInfo>();
		DevFavorNameInfo favdevinfo;

		while (cursor.moveToNext()) {
			favdevinfo = new DevFavorNameInfo();
			favdevinfo.setFavorname(cursor.getString(cursor.getColumnIndex("favorname")));

			favdevinfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			list.add(favdevinfo);
			// Prints each name to standard output while building the list.
			System.out.println("||||" + favdevinfo.getFavorname());
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteDevFavor(String name) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Deletes every row whose name matches exactly.
		db.delete(TABLE_NAME, "favorname=?", new String[] { name });
		db.close();
	}
	
	public void deleteDevFavor(int id) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// E.g. id 5 gives "delete from favordevlist where _id = 5".
		String sqlString = "delete from " + TABLE_NAME + " where _id = "+ id ;
		db.execSQL(sqlString);
		db.close();
	}

	public void deleteFavorDev() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Empties the table, removing the seeded default too; onCreate does not run again to
		// restore it.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	private class MyOpenHelper extends SQLiteOpenHelper {

		public MyOpenHelper(Context context) {
			super(context, DB_NAME, null, VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
			ContentValues values = new ContentValues();
			// Reads the default from MainActivity.instance, so that activity must be set when the
			// file is first created.
			values.put("favorname", MainActivity.instance.getString(R.string.home_favdev_default));
			db.insert(TABLE_NAME, null, values);
		}

		/**
		 * VERSION is 1, so there is nothing to migrate here.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}

	}
}
