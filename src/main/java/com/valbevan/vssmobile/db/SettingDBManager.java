/*
 * Reads and writes app settings in a SQLite file placed in the folder given by Common.getDBPath.
 * The file is opened directly with openOrCreateDatabase, not through a SQLiteOpenHelper, so no
 * table is created here and the Setting table has to exist in the file already. Both methods are
 * static and synchronized on the class, and each opens and closes the database itself.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.SettingInfo;

//app配置表
public class SettingDBManager {
	//数据库名
	private static final String DB_NAME = "zeno_setting_1_0.sqlite";  
    //表名
	private static final String TABLE_NAME = "Setting";
	//获取数据库路径
	private static String getDBPath() {
		// The folder comes from Common's shared instance, with the file name appended after a "/".
		String filePath = Common.getInstance().getDBPath() +"/"+ DB_NAME;
		return filePath;
	}
	
	public synchronized static boolean updateItem(SettingInfo settingInfo){
		if(settingInfo == null) {
			return false;
		}
		// Creates an empty file if none exists; in that case the update fails because the Setting
		// table is missing.
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
		
		// The statement has no where clause, so every row in Setting receives the same seven
		// values.
		String sqlString = "update Setting set";
		sqlString = sqlString + " monitorAudio = " + settingInfo.getMonitorAudio();
		sqlString = sqlString + ",alarmAudio = " + settingInfo.getAlarmAudio();
		sqlString = sqlString + ",alarmContent = " + settingInfo.getAlarmContent();
		sqlString = sqlString + ",remote = " + settingInfo.getRemote();
		sqlString = sqlString + ",stream = " + settingInfo.getStream();
		sqlString = sqlString + ",push = " + settingInfo.getAlarmPush();
		sqlString = sqlString + ",saveAlbum = " + settingInfo.getSaveAlbum();
		
		database.execSQL(sqlString);
		database.close();
		return true;
	}
	
	/*
	 * 获取设置
	 */
	public synchronized static SettingInfo getItem() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
		Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null, null);
		
		SettingInfo settingInfo = null;
		// Each row replaces the previous SettingInfo, so the last row wins; an empty table returns
		// null.
		while(cursor.moveToNext()) {			
			settingInfo = new SettingInfo();
			// Columns are read by position 0 to 6, so the table's column order has to run from
			// monitorAudio to saveAlbum as written here.
			settingInfo.setMonitorAudio(cursor.getInt(0));
			settingInfo.setAlarmAudio(cursor.getInt(1));
			settingInfo.setAlarmContent(cursor.getInt(2));
			settingInfo.setRemote(cursor.getInt(3));
			settingInfo.setStream(cursor.getInt(4));
			settingInfo.setAlarmPush(cursor.getInt(5));
			settingInfo.setSaveAlbum(cursor.getInt(6));
		}
		
		cursor.close();
		database.close();
		return settingInfo;
	}
	
}
