/*
 * Stores favourite channels in an SQLite file under the directory from Common, in a channellist
 * table keyed by device id, channel number, scj_id and a combined "devID.chnNum" text. Each static
 * method is synchronized on the class, opens the file with openOrCreateDatabase, runs its
 * statements and closes it, so no connection is held between calls. Adding deletes any row with
 * the same combined key and scj_id before inserting. The delete methods target rows by item,
 * device, scj_id or all three numbers. The two list methods map the first four columns by position
 * into FavorChaInfo objects.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.FavorChaInfo;

import java.util.ArrayList;
import java.util.List;

public class FavoriteChannelInfoDBManager {
	private static final String DB_NAME = "zeno_favorites_1_0.sqlite";
	private static final String TABLE_NAME = "channellist";
	
	private static String getDBPath() {
		// Builds the full file path, e.g. directory "/x" gives "/x/zeno_favorites_1_0.sqlite".
		return Common.getInstance().getDBPath() + "/" + DB_NAME;
	}
	
	/**
	 * Returns false only for a null item; otherwise true after both statements run.
	 */
	public synchronized static boolean addFavoriteChannelInfo(FavorChaInfo item, int scjid) {
		if (item == null)
			return false;
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);

		// Combined key, e.g. device 12 and channel 3 give "12.3".
		String dev_chn= item.getDevID() + "." + item.getChnNum();
		// Deleting the matching row first makes the insert act as a replace, so repeated adds
		// leave one row.
		String sql = "delete from  " + TABLE_NAME + " where dev_chn = '" + dev_chn + "'" + " and scj_id = " + scjid ;
		database.execSQL(sql);

		/**
		 * 注意下面的字符串 插入数据的SQL语句要注意格式，字符串值要用单引号括住
		 **/
		sql = "insert into " + TABLE_NAME + " (dev_id,chn_num,scj_id,dev_chn)";
		// Numeric values go in unquoted; only dev_chn is wrapped in single quotes because it is
		// text.
		sql += " VALUES (" + item.getDevID() + "," + item.getChnNum()
				+ "," + item.getScjid() + ","
				+ "'" + dev_chn + "')";

		database.execSQL(sql);
		database.close();
		return true;
	}

	public synchronized static boolean deleteItem(FavorChaInfo item){
		if(item == null)
			return false;
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
		
		String dev_chn= item.getDevID() + "." + item.getChnNum();
		int scjid = item.getScjid();
		
		// Removes only the row matching both the combined key and the item's own scj_id.
		String sql = "delete from " + TABLE_NAME +  " where dev_chn= " + "'" + dev_chn + "'" + " and scj_id = " + scjid;
		database.execSQL(sql);
		database.close();
		return true;
	}

	public synchronized static boolean deleteItem(int dev_id){
		// An id of 0 is rejected without opening the database.
		if(dev_id ==0)
			return false;
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
		String sql = "delete from " + TABLE_NAME +  " where dev_id = " + dev_id;
		database.execSQL(sql);
		database.close();
		return true;
	}
	
	
	public synchronized static boolean deletefavorItem(int scjid){
		// An scjid of 0 returns false and deletes nothing.
		if(scjid ==0)
			return false;
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
		String sql = "delete from " + TABLE_NAME +  " where scj_id = " + scjid ;
		database.execSQL(sql);
		database.close();
		return true;
	}
	
	/**
	 * Has no guard; it reports true whether or not any row matched.
	 */
	public synchronized static boolean deletefavorcha(int dev_id,int chn_num,int scj_id){
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
		String sql = "delete from " + TABLE_NAME +  " where dev_id = " + dev_id + " and chn_num= "+chn_num+" and scj_id = "+scj_id;
		database.execSQL(sql);
		database.close();		
		return true;
	}
	
	
	/**
	 * 取出收藏列表
	 */
	public synchronized static List<FavorChaInfo> getFavoriteList(int scjid) {
		System.out.println("取得是第"+scjid+"个收藏夹的列表");
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
		
		// The filter is concatenated, e.g. scjid 2 gives "scj_id=2".
		Cursor cursor = database.query(TABLE_NAME, null, "scj_id=" +scjid , null, null, null, null, null);
		List<FavorChaInfo> list = new ArrayList<FavorChaInfo>();
		while (cursor.moveToNext()) {
			FavorChaInfo favorchainfo = new FavorChaInfo();
			// A null column list returns columns in table order, so indexes 0 to 3 depend on that
			// order.
			favorchainfo.setDjLsh(cursor.getInt(0));  // djlsh的第一个索引为0
			favorchainfo.setDevID(cursor.getInt(1));
			favorchainfo.setChnNum(cursor.getInt(2));
			favorchainfo.setScjid(cursor.getInt(3));

			list.add(favorchainfo);
		}
		cursor.close();
		database.close();
		return list;
	}
	
	
	/**
	 * 取出收藏列表
	 */
	public synchronized static List<FavorChaInfo> getFavoriteList() {
		SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
		
		// No filter, so rows for every scj_id are returned together.
		Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null, null);
		List<FavorChaInfo> list = new ArrayList<FavorChaInfo>();
		while (cursor.moveToNext()) {
			FavorChaInfo favorchainfo = new FavorChaInfo();
			favorchainfo.setDjLsh(cursor.getInt(0));  // djlsh的第一个索引为0
			favorchainfo.setDevID(cursor.getInt(1));
			favorchainfo.setChnNum(cursor.getInt(2));
			favorchainfo.setScjid(cursor.getInt(3));

			list.add(favorchainfo);
		}
		cursor.close();
		database.close();
		return list;
	}
}
