/*
 * Stores push messages in a SQLite message table created by an SQLiteOpenHelper, through a single
 * lazily built instance whose constructor sets the static helper field. insertMsg copies fixed
 * keys from a Bundle into a new row, and deleteMsg and deleteAll remove rows. queryMsg returns
 * every row as a map from column name to string. Each method opens its own database handle and
 * closes it before returning.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageDBManager {
    private static final String DB_NAME      = "message.db";
    private static final int    VERSION      = 1;
    private static final String TABLE_NAME   = "message";
    /**
     * _id is assigned by SQLite on insert, so insertMsg never sets it.
     */
    private static final String CREATE_TABLE = "create table if not exists " + TABLE_NAME + "(_id integer primary key autoincrement,data text,extend varchar(10),mediakey text,num varchar(5),title text)";

    private static MyOpenHelper mHelper;
    private static MessageDBManager mdb;

    /**
     * Not synchronized. The first Context builds the helper, and later ones are ignored.
     */
    public static MessageDBManager getInstance(Context c) {
        if (mdb == null) {
            mdb = new MessageDBManager(c);
        }
        return mdb;
    }

    private MessageDBManager(Context context) {
        mHelper = new MyOpenHelper(context);
    }

    public void insertMsg(Bundle bundle) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Bundle.getString gives null for a missing key, so absent fields are stored as NULL
        // rather than causing a failure.
        cv.put("data", bundle.getString("data"));
        cv.put("extend", bundle.getString("extend"));
        cv.put("mediakey", bundle.getString("mediakey"));
        cv.put("num", bundle.getString("num"));
        cv.put("title", bundle.getString("title"));
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    public void deleteMsg(int _id) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        // Deleting an _id that does not exist leaves the table unchanged.
        db.delete(TABLE_NAME, "_id=" + _id, null);
        db.close();
    }
    public void deleteAll(){
        SQLiteDatabase db=mHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
    }
    public List<Map<String, String>> queryMsg() {
        List<Map<String, String>> msgList = new ArrayList<Map<String, String>>();
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cr = db.query(TABLE_NAME, null, null, null, null, null, null);
        if (cr != null) {
            while (cr.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                // Keys come from the cursor's column names. _id is read as an int and turned into
                // text; the other five columns are read as strings and may be null.
                map.put(cr.getColumnName(0), String.valueOf(cr.getInt(0)));
                map.put(cr.getColumnName(1), cr.getString(1));
                map.put(cr.getColumnName(2), cr.getString(2));
                map.put(cr.getColumnName(3), cr.getString(3));
                map.put(cr.getColumnName(4), cr.getString(4));
                map.put(cr.getColumnName(5), cr.getString(5));
                msgList.add(map);
            }
            cr.close();
        }
        db.close();
        // newest messages first
        List<Map<String, String>> sortList = new ArrayList<Map<String, String>>();
        // Walks the list backwards, so rows read as _id 1, 2, 3 are returned as 3, 2, 1.
        for (int i = msgList.size() - 1; i >= 0; i--) {
            sortList.add(msgList.get(i));
        }
        return sortList;
    }

    private class MyOpenHelper extends SQLiteOpenHelper {

        public MyOpenHelper(Context context) {
            super(context, DB_NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }
}
