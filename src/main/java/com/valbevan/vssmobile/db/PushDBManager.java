/*
 * Stores an integer push flag for each device serial string in its own SQLite database, push.db.
 * The first getInstance call makes the single instance, whose constructor sets the static helper;
 * the helper creates the table on first open. updatePush inserts a row for an unseen serial and
 * updates the flag of a known one. getPush reads the flag and falls back to 1 when no row exists,
 * and deleteDevice removes the serial's rows. Each method opens and closes the database itself.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDBManager {
	/*数据库名*/  
    private static final String DB_NAME = "push.db";  
    /*表名*/  
    private static final String TABLE_NAME = "push";   
    /*数据库版本*/  
    private static final int VERSION = 1;   
    /*SQL语句: 创建表*/
    private static final String CREATE_TABLE = "create table if not exists push(" +  
            "_id integer primary key autoincrement," +  
            "devicesn varchar(10)," + 
            "isopen integer(1))";
    /**
     * Static, but assigned in the private constructor, so it stays null until getInstance has run
     * once.
     */
    private static MyOpenHelper mHelper;
    private static PushDBManager pdb;
    /**
     * Later calls return the first instance and ignore their context argument.
     */
    public static PushDBManager getInstance(Context context){
    	if(pdb==null){
    		pdb=new PushDBManager(context);
    	}
		return pdb;
    }
    
    private PushDBManager(Context context) {  
    	mHelper = new MyOpenHelper(context); 
    }
    
    /*辅助类*/  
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
    
    public void updatePush(String devicesn,int isopen){
    	SQLiteDatabase db = mHelper.getWritableDatabase(); 
    	//判断是否存在该设备
        Cursor cursor = db.query(TABLE_NAME,  
                new String[]{  
                "devicesn"},   
                "devicesn=?",   
                new String[]{devicesn},   
                null,   
                null,   
                null);
        //如果游标不为空
        if(cursor != null) {
	        // Inserts on the first use of a serial and updates isopen afterwards; calling
	        // updatePush(sn, 0) twice leaves one row with isopen 0.
	        if (!cursor.moveToFirst()) {
	        	ContentValues values = new ContentValues();
	        	values.put("devicesn", devicesn);
	        	values.put("isopen", isopen);
	        	db.insert(TABLE_NAME, null, values); // 插入数据
	        }
	        else {
	        	ContentValues values = new ContentValues();
	        	values.put("isopen", isopen);
	        	db.update(TABLE_NAME, values, "devicesn=?", new String[]{devicesn});  //更新数据
	        }
	        cursor.close();  //关闭游标
        }
        db.close();  //关闭数据库
    }
    
    public int getPush(String devicesn) {
    	// A serial with no stored row yields 1.
    	int isopen = 1;
    	SQLiteDatabase db = mHelper.getReadableDatabase();   
        Cursor cursor = db.query(TABLE_NAME,   
                new String[]{"isopen"},   
                "devicesn=?",   
                new String[]{devicesn},   
                null,   
                null,   
                null);   
        // The cursor is checked for null before it is moved, and checked again before closing.
        if (null!= cursor && cursor.moveToFirst()) {
        	isopen = cursor.getInt(cursor.getColumnIndex("isopen"));
        }
        if (cursor != null) {
        	cursor.close();
        }
        db.close();
        return isopen;
    }
    
    /**
     * After this, getPush for the same serial returns the default 1 again.
     */
    public void deleteDevice(String devicesn) {
    	SQLiteDatabase db = mHelper.getWritableDatabase();   
        db.delete(TABLE_NAME, "devicesn=?", new String[]{ devicesn });   
        db.close();
    }  
}
