/*
 * Keeps a list of favourite names in a local SQLite table with an autoincrement _id and a
 * favorname column, behind one shared manager object. getInstance builds the manager once, and its
 * constructor creates the open helper; the helper's onCreate makes the table and seeds one default
 * name from string resources when the database file is first created. Every insert, lookup,
 * listing and delete method gets its database from that helper. The write methods and the list
 * method close it before returning. insertfavDevname skips names already stored and shows a short
 * message instead.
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
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;

import java.util.ArrayList;
import java.util.List;

public class FavorChaDBManager {
	/**
	 * Set on the first getInstance call; later calls return this object and ignore their context.
	 */
	private static FavorChaDBManager instance;
	
	private static final String DB_NAME = "favorchalist.db";
	private static final String TABLE_NAME = "favorchalist";
	private static final int VERSION = 1;

	/**
	 * Static and assigned in the constructor, so every method shares this one helper.
	 */
	private static MyOpenHelper mHelper;

	private static final String CREATE_TABLE = "create table if not exists favorchalist(" + "_id integer primary key autoincrement,"
			+ "favorname varchar(20))";

	/**
	 * The first caller's context is the one the helper keeps; a later call with another context
	 * returns the same manager.
	 */
	public static FavorChaDBManager getInstance(Context context) {
		if (instance == null)
			instance = new FavorChaDBManager(context);
		return instance;
	}

	private FavorChaDBManager(Context context) {
		mHelper = new MyOpenHelper(context);
	}

	public void deleteChaFavor(int id) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// The id is appended as a number, e.g. id 3 gives "delete from favorchalist where _id =
		// 3".
		String sqlString = "delete from favorchalist where _id = "+ id ;
		db.execSQL(sqlString);
		db.close();
	}

	public synchronized void insertfavDevname(ChaFavorNameInfo favchanameinfo) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		ContentValues values = new ContentValues();

		// Only rows whose name matches exactly, passed as a bound argument, are returned, so any
		// row means the name is already stored.
		Cursor cursor = db.query(TABLE_NAME, new String[] { "favorname" }, "favorname=?",
				new String[] { favchanameinfo.getFavorname() }, null, null, null);
		
		if (cursor != null)
		{
			// No first row means the name is new; inserting "Home" twice stores one row, and the
			// second call shows alertMsg55 through MainActivity.instance.
			if (!cursor.moveToFirst()){
				values.put("favorname", favchanameinfo.getFavorname());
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
	
	public synchronized ChaFavorNameInfo  find(String favorname) {		
		SQLiteDatabase db = mHelper.getReadableDatabase();

		// Selecting all columns makes both _id and favorname available to getColumnIndex below.
		Cursor cursor = db.rawQuery("select * from favorchalist where favorname=?", new String[] {favorname});

		// Stays null when no row matches, so callers get null for an unknown name.
		ChaFavorNameInfo dfni =null;
		
		// Only the first matching row is read, even if duplicates exist.
		if (cursor.moveToNext()) {
			// cursor.getColumnIndex("favorname")获取列名favorname所在的位置,cursor.getString取出相应位置的数据
			String name = cursor.getString(cursor.getColumnIndex("favorname"));
			int id = cursor.getInt(cursor.getColumnIndex("_id"));

			dfni = new ChaFavorNameInfo(name);
			dfni.setId(id);
		}
		cursor.close();		
		return dfni;
	}

	public synchronized List <ChaFavorNameInfo> getChaFavorNameInfoList() {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		// No selection or ordering is given, so every row comes back in the order SQLite returns
		// it.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null, null);
		List<ChaFavorNameInfo> list = new ArrayList<ChaFavorNameInfo>();
		ChaFavorNameInfo favchainfo;

		while (cursor.moveToNext()) {
			favchainfo = new ChaFavorNameInfo();
			favchainfo.setFavorname(cursor.getString(cursor.getColumnIndex("favorname")));
			favchainfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			list.add(favchainfo);
			System.out.println("||||" + favchainfo.getFavorname());
		}
		cursor.close();
		db.close();
		return list;
	}

	public void deleteFavorChaName(String favorname) {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// Removes every row with exactly this name.
		db.delete(TABLE_NAME, "favorname=?", new String[] { favorname });
		db.close();
	}

	public void deleteFavorCha() {
		SQLiteDatabase db = mHelper.getWritableDatabase();
		// A null where clause removes all rows, including the seeded default; onCreate does not
		// run again, so the default is not restored.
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
			// The default text comes from MainActivity.instance rather than the helper's context,
			// so that activity must exist when the file is first created.
			values.put("favorname", MainActivity.instance.getString(R.string.home_favdev_default));
			db.insert(TABLE_NAME, null, values);
		}

		/**
		 * With VERSION fixed at 1, this body has nothing to migrate.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}
}
