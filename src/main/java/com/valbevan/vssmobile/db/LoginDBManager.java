/*
 * Keeps the P2P login account and state in a one-table SQLite database opened through an
 * SQLiteOpenHelper. A single LoginDBManager is built on the first getInstance call, and its
 * constructor stores the helper in a static field that every method uses. Each method opens the
 * database, runs one query or change keyed on _id, and closes it. The only row this class inserts
 * is _id 1, written by updateAccount.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDBManager {
    private static final String DB_NAME      = "appinfo.db";
    private static final int    VERSION      = 1;
    private static final String TABLE_NAME   = "appinfo";
    /**
     * Run only by MyOpenHelper.onCreate; "if not exists" keeps a repeated run from failing.
     */
    private static final String CREATE_TABLE = "create table if not exists "+ TABLE_NAME +
            "(_id Integer parmary key,devicename varchar(20),deviceversion varchar(20),devicetype varchar(10),devicetoken text,apsaddress text,apsimageurl text,"+
            "p2ploginstate varchar(1),p2pusername varchar(20),p2ppassword varchar(20),p2papitoken text,p2plogindate varchar(20),p2pcurrentstate varchar(1)," +
            "p2pisonlinedevices varchar(1))";


    private static MyOpenHelper mHelper;
    private static LoginDBManager ldb;

    /**
     * Not synchronized. The Context passed on the first call builds the helper, and later Contexts
     * are ignored.
     */
    public static LoginDBManager getInstance(Context c){
        if(ldb==null){
            ldb=new LoginDBManager(c);
        }
        return ldb;
    }

    private LoginDBManager(Context context){
        mHelper = new MyOpenHelper(context);
    }

    /**
     * Upserts row 1: an existing row gets the new name and password, otherwise a new row with _id
     * 1 is inserted. The database is closed even when the cursor is null.
     */
    public void updateAccount(String name,String pwd){
        SQLiteDatabase db=mHelper.getWritableDatabase();
        Cursor cs=db.query(TABLE_NAME,new String[]{"p2pusername","p2ppassword"},"_id=1",null,null,null,null);
        if(cs!=null){
            if(cs.moveToFirst()){//更新
                ContentValues cv = new ContentValues();
                cv.put("p2pusername", name);
                cv.put("p2ppassword", pwd);
                db.update(TABLE_NAME,cv,"_id=1",null);
            }else{//插入
                ContentValues cv=new ContentValues();
                cv.put("p2pusername", name);
                cv.put("p2ppassword", pwd);
                cv.put("_id", 1);
                db.insert(TABLE_NAME, null, cv);
            }
            cs.close();
        }
        db.close();
    }
    public void deleteAccount(int _id){
        SQLiteDatabase db=mHelper.getWritableDatabase();
        db.delete(TABLE_NAME,"_id="+_id, null);
        db.close();
    }
    /**
     * Returns {username, password} for the row, or null when no row has that _id.
     */
    public String[] getAccount(int _id){
        String[] r=null;
        SQLiteDatabase db=mHelper.getReadableDatabase();
        Cursor cs=db.query(TABLE_NAME,new String[]{"p2pusername","p2ppassword"},"_id="+_id,null,null,null,null);
        if(cs!=null){
            if(cs.moveToFirst()){
                r=new String[]{cs.getString(cs.getColumnIndex("p2pusername")),
                        cs.getString(cs.getColumnIndex("p2ppassword"))};
            }
            cs.close();
        }
        db.close();
        return r;
    }

    /**
     * Only changes an existing row; if no row has that _id, nothing is stored and no error is
     * raised.
     */
    public void updateP2PState(int _id,String p2pstate){
        SQLiteDatabase db=mHelper.getWritableDatabase();
        ContentValues v=new ContentValues();
        v.put("p2ploginstate", p2pstate);
        db.update(TABLE_NAME, v, "_id="+_id, null);
        db.close();
    }
    public String getP2PState(int _id){
        // "-1" is returned when no row matches or when the stored state is null.
        String r="-1";
        SQLiteDatabase db=mHelper.getReadableDatabase();
        Cursor cs=db.query(TABLE_NAME, new String[]{"p2ploginstate"}, "_id="+_id, null, null, null, null);
        if(cs!=null){
            if(cs.moveToFirst()){
                r=cs.getString(cs.getColumnIndex("p2ploginstate"));
            }
            cs.close();
        }
        db.close();
        if(r==null)r="-1";
        return r;
    }
    private class MyOpenHelper extends SQLiteOpenHelper{
        public MyOpenHelper(Context context){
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
