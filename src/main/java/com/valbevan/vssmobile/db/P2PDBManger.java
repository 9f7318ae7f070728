/*
 * Keeps a table of devices in the local SQLite database p2p.db, one row per device keyed by the
 * auto-increment number djLsh, and maps rows to and from DeviceInfo objects. A single instance,
 * made on the first getInstance call, owns one MyOpenHelper, which creates the table the first
 * time the database is opened. Each public method gets a connection from the helper and runs its
 * query, insert, update or delete. It then closes any cursor and the database, so no connection is
 * held between calls. The two insert methods treat uuid as the identity of a device: an unseen
 * uuid adds a full row, and a known uuid only has its channel count updated. Every public method
 * is synchronized on the instance, so calls from different threads run one at a time.
 */
package com.valbevan.vssmobile.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valbevan.vssmobile.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

//p2p数据库
public class P2PDBManger {
	/**
	 * The one shared instance; it stays null until getInstance is first called.
	 */
	private static P2PDBManger p2pDBmanger;
	/*数据库名*/  
    private static final String DB_NAME = "p2p.db";  
    /*表名*/  
    private static final String TABLE_NAME = "p2pdevice";  
    /*数据库版本*/  
    private static int VERSION = 1;  
  
    /*SQL语句: 创建p2p设备信息表*/
    private static final String CREATE_TABLE = "create table if not exists p2pdevice(" +  
            "djLsh integer primary key autoincrement," +  
            "p2p varchar(1)," + 
            "pushType varchar(1)," +
            "devname varchar(20)," + 
            "uuid varchar(8)," +
            "userName varchar(20)," +
            "passwd varchar(20),"+
            "chnNum varchar(2),"+
            "online varchar(1),"+
            "photoPath varchar(20),"+
            "remark varchar(20))";  
    
    /**
     * Every method gets its connection from this helper, which runs CREATE_TABLE through onCreate
     * when p2p.db has no schema yet.
     */
    private MyOpenHelper myHelper;  
    
    /*构造方法*/
    private P2PDBManger(Context context) {  
        // SQLiteOpenHelper does not open the file here; that happens on the first
        // getReadableDatabase or getWritableDatabase call.
        myHelper = new MyOpenHelper(context); 
    }
    
    /**
     * Later calls return the instance made by the first call and ignore their own context
     * argument.
     */
    public static P2PDBManger getInstance(Context context) {
    	if(p2pDBmanger == null) {
    		p2pDBmanger = new P2PDBManger(context);
    	}
		return p2pDBmanger;
	}
    
    /*删除所有设备*/
    public synchronized void deleteAll() {  
        // A null where clause deletes every row; the AUTOINCREMENT counter of djLsh is kept by
        // SQLite, so new rows do not reuse numbers from the deleted ones.
        SQLiteDatabase db = myHelper.getWritableDatabase();  
        db.delete(TABLE_NAME, null, null);  
        db.close();
    }
    
    //插入设备
    public synchronized void insertDevice(DeviceInfo deviceinfo){  
    	// The lookup by uuid below decides between inserting a new row and updating the channel
    	// count of an existing one.
    	SQLiteDatabase db = myHelper.getWritableDatabase();  
        //判断是否存在该设备
        Cursor cursor = db.query(TABLE_NAME,  
                new String[]{  
                "uuid"},   
                "uuid=?",   
                new String[]{deviceinfo.getUuid()},   
                null,   
                null,   
                null);
        //如果游标不为空
        if(cursor != null) {
	        // No row has this uuid, so a full row is inserted; pushType, photoPath and remark are
	        // not set and stay NULL, and SQLite assigns djLsh above every number used before.
	        if (!cursor.moveToFirst()) {
	            ContentValues values = new ContentValues();  
	            values.put("devname", deviceinfo.getDevname());
	            values.put("uuid", deviceinfo.getUuid()); 
	            values.put("passwd", deviceinfo.getPasswd());
	            values.put("online", deviceinfo.getOnline());
	            values.put("userName", deviceinfo.getUserName());
	            values.put("p2p", deviceinfo.getIsP2P());
	            values.put("chnNum", deviceinfo.getnChnNum());
	        	db.insert(TABLE_NAME, null, values);  
	        }
	        else { //如果设备已存在，更新通道数
	        	// The uuid is known, so only chnNum changes; the stored name, password and online
	        	// state are kept even if deviceinfo carries new values, and every row with this
	        	// uuid is updated.
	        	ContentValues values = new ContentValues();
	        	values.put("chnNum", deviceinfo.getnChnNum());
	        	db.update(TABLE_NAME, values, "uuid=?",new String[]{deviceinfo.getUuid()}); 
	        }
	        cursor.close();
        }
        db.close();
    }
    
    //删除设备
    public synchronized void deleteDevice(int djLsh) {   
        SQLiteDatabase db = myHelper.getWritableDatabase();   
        // A djLsh with no matching row deletes nothing and raises no error.
        db.delete(TABLE_NAME, "djLsh="+djLsh, null);   
        db.close();
    }  
    
    //更新在线状态
    public synchronized void updateOnline(DeviceInfo deviceinfo) {
    	SQLiteDatabase db = myHelper.getWritableDatabase(); 
    	ContentValues values = new ContentValues();  
        values.put("online", deviceinfo.getOnline());
        // Rows are matched by djLsh, which is filled in on DeviceInfo objects read by
        // getP2PDeviceList or getDevice; insertDevice does not set it. Only the online column is
        // written.
        db.update(TABLE_NAME, values, "djLsh="+Integer.valueOf(deviceinfo.getDjLsh()), null);
        db.close();
    }
    
    //更新设备名
    public synchronized void updateDeviceName(DeviceInfo deviceinfo) {
    	SQLiteDatabase db = myHelper.getWritableDatabase(); 
    	ContentValues values = new ContentValues();  
        values.put("devname", deviceinfo.getDevname());
        // Only devname is written, and the row is matched by djLsh in the same way as in
        // updateOnline.
        db.update(TABLE_NAME, values, "djLsh="+Integer.valueOf(deviceinfo.getDjLsh()), null);
        db.close();
    }
    
    //更新在线状态
    public synchronized void updateOnlineByDjlsh(int djlsh,int online) {
    	SQLiteDatabase db = myHelper.getWritableDatabase(); 
    	ContentValues values = new ContentValues();  
        // The int is stored in the varchar(1) column, whose text affinity makes SQLite keep it as
        // text, so online 1 is read back by getString as "1".
        values.put("online",online);
        db.update(TABLE_NAME, values, "djLsh="+djlsh, null);
        db.close();
    }
    
    //获取P2P设备列表
    public synchronized List<DeviceInfo> getP2PDeviceList() {
    	// An empty table gives an empty list, not null.
    	List<DeviceInfo> listDevice = new ArrayList<DeviceInfo>();
    	SQLiteDatabase db = myHelper.getReadableDatabase(); 
        
        // All columns are read with no filter and no order by clause, so rows come in whatever
        // order SQLite returns them.
        Cursor cursor = db.query(TABLE_NAME,   
                null,   
                null,   
                null,   
                null,   
                null,   
                null);   
        
        if(cursor != null) {
	        if(cursor.moveToFirst()) {
	        	do {     
		        	DeviceInfo deviceinfo = new DeviceInfo();
		        	// djLsh is read as an int and turned into a String for DeviceInfo, so 7
		        	// becomes "7"; the pushType, photoPath and remark columns are not read.
		        	deviceinfo.setDjLsh(cursor.getInt(cursor.getColumnIndex("djLsh"))+"");
		        	deviceinfo.setIsP2P(cursor.getString(cursor.getColumnIndex("p2p")));
		        	deviceinfo.setDevname(cursor.getString(cursor.getColumnIndex("devname")));
		        	deviceinfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
		        	deviceinfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
		        	deviceinfo.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
		        	deviceinfo.setnChnNum(cursor.getString(cursor.getColumnIndex("chnNum")));
		        	deviceinfo.setOnline(cursor.getString(cursor.getColumnIndex("online")));
		        	listDevice.add(deviceinfo);
	            } while (cursor.moveToNext());
	        }
	        cursor.close();
        }
        db.close();
        return listDevice;
    }
    
    //获取最新的djlsh
    public synchronized int getRecentDjlsh() {
        // Stays -1 when the table has no rows.
        int djlsh = -1;
    	SQLiteDatabase db = myHelper.getReadableDatabase(); 
        
        // Sorting by djLsh descending with limit "1" returns the largest key, which under
        // AUTOINCREMENT belongs to the newest row still present; with rows 3, 5 and 9 the result
        // is 9.
        Cursor cursor = db.query(TABLE_NAME,   
                new String[]{"djLsh"},   
                null,   
                null,   
                null,   
                null,   
                "djLsh DESC",
                "1");   

	    if(cursor.moveToFirst()) {
	    	djlsh =	cursor.getInt(cursor.getColumnIndex("djLsh"));
        }
	    cursor.close();
        db.close();     
        return djlsh;
    }
    
    /*辅助类*/  
    private class MyOpenHelper extends SQLiteOpenHelper {  
  
        public MyOpenHelper(Context context) {  
            super(context, DB_NAME, null, VERSION);  
        }  
        
        /**
         * Runs only when the database file is first created; "if not exists" in CREATE_TABLE keeps
         * a repeated run from failing.
         */
        @Override  
        public void onCreate(SQLiteDatabase db) {
        	db.execSQL(CREATE_TABLE);  
        }  
        
        /**
         * Empty, so raising VERSION would change the stored version number but leave the table as
         * it is.
         */
        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
        } 
    }
    
    /*把设备列表插入数据库*/
    public synchronized void insertDeviceList(List<DeviceInfo> deviceinfolist){  
        // Applies the same insert-or-update by uuid as insertDevice to each element, all on one
        // connection that is closed after the loop; an empty list opens and closes the database
        // without any change.
        SQLiteDatabase db = myHelper.getWritableDatabase();  
        for (int i = 0; i < deviceinfolist.size(); i++) {
        	DeviceInfo deviceinfo = deviceinfolist.get(i);
		       //判断是否存在该设备
	        Cursor cursor = db.query(TABLE_NAME,  
	                new String[]{  
	                "uuid"},   
	                "uuid=?",   
	                new String[]{deviceinfo.getUuid()},   
	                null,   
	                null,   
	                null);
	        //如果游标不为空
	        if(cursor != null) {
		        // If the list holds the same uuid twice, the first element inserts the row and the
		        // second, now finding it, only updates chnNum.
		        if (!cursor.moveToFirst()) {
		            ContentValues values = new ContentValues();  
		            values.put("devname", deviceinfo.getDevname()); 
		            values.put("passwd", deviceinfo.getPasswd());
		            values.put("online", deviceinfo.getOnline());
		            values.put("uuid", deviceinfo.getUuid());
		            values.put("userName", deviceinfo.getUserName());
		            values.put("p2p", deviceinfo.getIsP2P());
		            values.put("chnNum", deviceinfo.getnChnNum());
		            db.insert(TABLE_NAME, null, values);  
		        }
		        else { //如果设备已存在，更新通道数
		        	ContentValues values = new ContentValues();
		        	values.put("chnNum", deviceinfo.getnChnNum());
		        	db.update(TABLE_NAME, values, "uuid=?",new String[]{deviceinfo.getUuid()}); 
		        }
		        cursor.close();
 	        }
		}
        db.close();
    } 
    
    //获取单个设备信息
    public synchronized DeviceInfo getDevice(int djLsh) {   
    	// Returns null when no row has this djLsh; otherwise only the first matching row is read.
    	SQLiteDatabase db = myHelper.getReadableDatabase();  
        DeviceInfo deviceinfo = null;
        Cursor cursor = db.query(TABLE_NAME,   
                null,   
                "djLsh="+djLsh,   
                null,   
                null,   
                null,   
                null);   
        if (cursor != null) {    
	        if (cursor.moveToFirst()) {
	        	deviceinfo = new DeviceInfo();
	        	deviceinfo.setDjLsh(cursor.getInt(cursor.getColumnIndex("djLsh"))+"");
	        	deviceinfo.setIsP2P(cursor.getString(cursor.getColumnIndex("p2p")));
	        	deviceinfo.setDevname(cursor.getString(cursor.getColumnIndex("devname")));
	        	deviceinfo.setUuid(cursor.getString(cursor.getColumnIndex("uuid")));
	        	deviceinfo.setUserName(cursor.getString(cursor.getColumnIndex("userName")));
	        	deviceinfo.setPasswd(cursor.getString(cursor.getColumnIndex("passwd")));
	        	deviceinfo.setnChnNum(cursor.getString(cursor.getColumnIndex("chnNum")));
	        	deviceinfo.setOnline(cursor.getString(cursor.getColumnIndex("online")));
	        }
	        cursor.close();
       }
        db.close();
        return deviceinfo;
    }
    //根据UUID查询设备是否存在
    public synchronized boolean getDeviceByUUID(String UUID) {
    	// True when at least one row has this uuid; no column values are used.
    	boolean b = false;
    	SQLiteDatabase db = myHelper.getReadableDatabase();
        
        Cursor cursor = db.query(TABLE_NAME,   
                null,   
                "uuid=?",   
                new String[]{UUID },   
                null,   
                null,   
                null);   
	    if(cursor.moveToFirst()){
	    	b = true;
	    }
	    cursor.close();
	    db.close();
	    return b;
    }
    
    //根据uuid删除设备
    public synchronized void deleteDeviceByUUID(String uuid){
    	SQLiteDatabase db = myHelper.getWritableDatabase();  
        // Removes every row with this uuid, whatever its djLsh.
        db.delete(TABLE_NAME, "uuid=?",new String[]{uuid});
        db.close();
    }
    
    
}
