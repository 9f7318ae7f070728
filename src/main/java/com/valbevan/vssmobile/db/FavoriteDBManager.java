/*
 * Stores channel selections for favorite groups in the chn_list table of a SQLite file under the
 * app's database directory. Its static methods add, delete and list rows by group (fav_id),
 * device, channel number and scj_id. Every public method is synchronized on the class, opens the
 * file through getDBPath, runs one statement or query, and closes the database before returning,
 * so no connection is shared between calls. Row readers fill FavorChnListInfo objects from cursor
 * positions. getNewColumn, addColumn and updataversion handle a table that lacks the scj_id
 * column.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.FavorChnListInfo;

import java.util.ArrayList;
import java.util.List;

public class FavoriteDBManager {
    private static final String DB_NAME                    = "zeno_favorites_1_0.sqlite";
    private static       String CHN_LIST_TABLE_NAME        = "chn_list";

    /**
     * Joins the directory from Common with DB_NAME. openOrCreateDatabase creates only the file, so
     * the chn_list table must already exist before any method here runs.
     */
    private static String getDBPath() {
        return Common.getInstance().getDBPath() + "/" + DB_NAME;
    }

    /**
     * 添加通道到收藏夹
     */
    synchronized public static boolean addChnToFavoriteGroup(int groupId, int devID, int chnNum, int scj_id ) {
        // Only chnNum and groupId are checked; devID and scj_id go into the row as given, and
        // djLsh is not supplied here.
        if (chnNum <= 0 || groupId <= 0) return false;
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        String sqlStr = "insert into " + CHN_LIST_TABLE_NAME + " (dev_id,selectChnNum,fav_id,scj_id)";
        sqlStr += "VALUES (" + devID + "," + chnNum + "," + groupId + "," + scj_id + ")";
        sql.execSQL(sqlStr);
        System.out.println("新增加通道到"+scj_id+"收藏夹");
        sql.close();
        return true;
    }
    /**
     * Removes the rows whose djLsh matches. A value of zero or below returns false without opening
     * the database.
     */
    synchronized public static boolean deleteChnFromFavoriteGroup(int djLsh) {
        if (djLsh <= 0) return false;
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        String sqlStr = "delete from " + CHN_LIST_TABLE_NAME + " where djLsh = " + djLsh;
        sql.execSQL(sqlStr);
        System.out.println("现在删除设备序号为："+djLsh);
        sql.close();
        return true;
    }
    /**
     * 删除收藏记录
     */
    synchronized public static boolean deleteFavoriteDevAndCha(int scjid) {
        // Unlike the other deletes, this check lets zero pass and refuses only a negative scjid.
        // Every row with that scj_id is removed, whatever its fav_id or dev_id.
        if (scjid < 0) return false ;
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        String sqlStr = "delete from " + CHN_LIST_TABLE_NAME + " where scj_id = " + scjid ;
        sql.execSQL(sqlStr);
        System.out.println("现在删除收藏夹："+scjid+"下的所有收藏记录");
        sql.close();
        return true;
    }
    /**
     * 删除收藏记录
     */
    synchronized public static boolean deleteFavoriteDev(int scjid,int devid) {
        // Only scjid is checked; devid is used as given, and matching rows are removed across all
        // fav_id values.
        if (scjid < 0) return false ;
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        String sqlStr = "delete from " + CHN_LIST_TABLE_NAME + " where scj_id = " + scjid+" and dev_id= "+devid;
        sql.execSQL(sqlStr);
        System.out.println("现在删除收藏夹："+scjid+"下的"+devid+"收藏记录");
        sql.close();
        return true;
    }
    /**
     * Matches on device and channel only, so the channel is removed from every group and every
     * scj_id at once.
     */
    synchronized public static boolean deleteChnFromFavoriteGroup(int dev_id, int chn_num) {
        if (dev_id <= 0 || chn_num <= 0) return false;
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        String sqlStr = "delete from " + CHN_LIST_TABLE_NAME + " where dev_id = " + dev_id + " and selectChnNum = " + chn_num;
        sql.execSQL(sqlStr);
        System.out.println("现在删除收藏夹中设备序号为"+dev_id+"通道为"+chn_num);
        sql.close();
        return true;
    }

    /**
     * Passes -1, which the two-argument overload treats as no scj_id filter.
     */
    synchronized public static List<FavorChnListInfo> getChnListFromFavoriteGroup(int groupId) {
        List<FavorChnListInfo> chnList = getChnListFromFavoriteGroup(groupId,-1);
        return chnList;
    }
    /**
     * 根据收藏夹ID和scjid查询出收藏夹的通道列表
     */
    synchronized public static List<FavorChnListInfo> getChnListFromFavoriteGroup(int groupId,int scjid) {
        System.out.println("取设备列表groupId="+groupId);
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        Cursor cur;
        // With -1 the query selects on fav_id alone; any other value adds an scj_id condition. No
        // ordering is requested, so rows come back in whatever order SQLite returns them.
        if (scjid==-1)
            cur = sql.query(CHN_LIST_TABLE_NAME, null, "fav_id" + " = " + groupId, null, null, null, null, null);
        else
            cur = sql.query(CHN_LIST_TABLE_NAME, null, "fav_id" + " = " + groupId +" and scj_id= "+scjid, null, null, null, null, null);

        List<FavorChnListInfo> list = new ArrayList<FavorChnListInfo>();
        while (cur.moveToNext()) {
            FavorChnListInfo cli = new FavorChnListInfo();
            // Columns are read by index, so this depends on the table's column order: 0 djLsh, 1
            // dev_id, 2 selectChnNum, 3 fav_id, 4 scj_id.
            cli.setDjLsh(cur.getInt(0));
            cli.setDev_id(cur.getInt(1));
            cli.setSelectChnNum(cur.getInt(2));
            cli.setFav_id(cur.getInt(3));
            cli.setScj_id(cur.getInt(4));
            list.add(cli);
            System.out.println("数据库中scjid="+cur.getInt(4));
        }
        cur.close();
        sql.close();
        return list;
    }
    /**
     * Returns each device in the group once, sorted ascending. For example, rows with dev_id 5, 3
     * and 5 give [3, 5], and an empty group gives an empty list.
     */
    synchronized public static List<Integer> getDevArrayInChnListFromFavoriteGroup(int groupId) {
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        String sqlStr = "select distinct dev_id from " + CHN_LIST_TABLE_NAME + " where fav_id = " + groupId + " order by dev_id asc";
        Cursor cur = sql.rawQuery(sqlStr, null);

        List<Integer> list = new ArrayList<Integer>();
        while (cur.moveToNext()) {
            Integer infoID = cur.getInt(0);
            list.add(infoID);
        }
        cur.close();
        sql.close();
        return list;

    }
    /**
     * Works like the one-argument version but is limited to one scj_id. There is no -1 shortcut
     * here, so -1 matches only rows stored with scj_id -1.
     */
    synchronized public static List<Integer> getDevArrayInChnListFromFavoriteGroup(int groupId,int scj_id) {
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        String sqlStr = "select distinct dev_id from " + CHN_LIST_TABLE_NAME + " where fav_id = " + groupId+ " and scj_id = "
                + scj_id + " order by dev_id asc";
        Cursor cur = sql.rawQuery(sqlStr, null);

        List<Integer> list = new ArrayList<Integer>();
        while (cur.moveToNext()) {
            Integer infoID = cur.getInt(0);
            list.add(infoID);
        }
        cur.close();
        sql.close();
        return list;

    }
    /**
     * 查询出收藏组通道列表
     * @param groupId 收藏夹ID
     * @param dev_id 设备ID
     */
    synchronized public static  List<FavorChnListInfo> getChnListFromFavoriteGroup(int groupId,int dev_id,int scj_id) {
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        // Unlike the two-argument query, this one sorts by selectChnNum, so the channels of one
        // device come back in ascending order.
        String sqlStr = "select * from " + CHN_LIST_TABLE_NAME + " where fav_id = " + groupId + " and dev_id = " + dev_id + " and scj_id = " + scj_id + " order by selectChnNum asc";
        Cursor cur = sql.rawQuery(sqlStr, null);
        List<FavorChnListInfo> list = new ArrayList<FavorChnListInfo>();
        while (cur.moveToNext()) {
            FavorChnListInfo cli = new FavorChnListInfo();
            cli.setDjLsh(cur.getInt(0));
            cli.setDev_id(cur.getInt(1));
            cli.setSelectChnNum(cur.getInt(2));
            cli.setFav_id(cur.getInt(3));
            cli.setScj_id(cur.getInt(4));
            list.add(cli);
        }
        cur.close();
        sql.close();
        return list;
    }
    /**
     * Reads every row but only columns 0 to 3, so it also works on a table without scj_id; each
     * returned object gets scj_id 1. Nothing is written back, and the caller only receives the
     * list.
     */
    synchronized static public  List<FavorChnListInfo> updataversion(){
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        Cursor cur = sql.query(CHN_LIST_TABLE_NAME, null, null, null, null, null, null, null);
        List<FavorChnListInfo> list = new ArrayList<FavorChnListInfo>();
        while (cur.moveToNext()) {
            FavorChnListInfo cli = new FavorChnListInfo();
            cli.setDjLsh(cur.getInt(0));
            cli.setDev_id(cur.getInt(1));
            cli.setSelectChnNum(cur.getInt(2));
            cli.setFav_id(cur.getInt(3));
            cli.setScj_id(1);
            list.add(cli);
        }
        cur.close();
        sql.close();
        return  list;
     }
    synchronized static public int getNewColumn(){
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        Cursor cur = sql.query(CHN_LIST_TABLE_NAME, null, null, null, null, null, null, null);
        // getColumnIndex returns -1 when scj_id is absent, so a non-negative result means the
        // column exists; no row has to be read.
        int columnIndex = cur.getColumnIndex("scj_id");
        cur.close();
        sql.close();
        return columnIndex;
    }
    synchronized static public boolean deleteAll (){
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        // Clears every row of chn_list but keeps the table and its columns.
        String sqlStr = "delete from " + CHN_LIST_TABLE_NAME;
        sql.execSQL(sqlStr);
        sql.close();
        return true;
    }
    synchronized static public boolean addColumn(){
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        // SQLite rejects adding a column that already exists, and execSQL then throws rather than
        // returning false; getNewColumn tells whether scj_id is present.
        String sqlStr  = "ALTER TABLE "+CHN_LIST_TABLE_NAME+ " ADD scj_id integer" ;
        sql.execSQL(sqlStr);
        sql.close();
        return true;
    }
}
