/*
 * Keeps a list of recently viewed device channels in a SQLite history table, with at most one row
 * per device and channel and at most 20 rows. addHistoryInfo replaces any earlier row for the same
 * pair and trims the oldest rows. deleteItem removes one pair, and getHistoryListByTimeDesc reads
 * all rows newest first. Each method is synchronized on the class and opens and closes its own
 * connection.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.HistoryInfo;

import java.util.ArrayList;
import java.util.List;

public class HistoryInfoDBManager {
    private static final String DB_NAME         = "zeno_history_1_0.sqlite";
    private static final String TABLE_NAME      = "history";
    private static final int    MAX_HISTORY_NUM = 20;

    private static String getDBPath() {
        return Common.getInstance().getDBPath() + "/" + DB_NAME;
    }

    synchronized public static boolean addHistoryInfo(HistoryInfo hi) {
        if (hi == null) return false;
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        // Builds the key for one device channel; for example, device 12 channel 3 gives "12.3".
        // Deleting that key first keeps one row per pair, and the insert then gives the pair its
        // new time.
        String dev_chn = hi.getDevID() + "." + hi.getChnNum();
        String sqlStr = "delete from " + TABLE_NAME + " where dev_chn = '" + dev_chn + "'";
        sql.execSQL(sqlStr);

        sqlStr = "insert into " + TABLE_NAME + " (dev_id,chn_num,time,dev_chn)";
        sqlStr += " VALUES (" + hi.getDevID() + "," + hi.getChnNum() + ",?,'" + dev_chn + "')";
        // The time is bound as a parameter; the other values are written into the SQL text.
        sql.execSQL(sqlStr, new Object[]{hi.getTime()});

        // Runs only when the table holds more than MAX_HISTORY_NUM rows. It skips the 20 newest by
        // time and deletes the rest; with 21 rows, offset 20 leaves one key, the oldest, which is
        // removed.
        sqlStr = "delete from " + TABLE_NAME + " where " +
                 "(select count(dev_chn) from " + TABLE_NAME + ")" + "> " +
                 MAX_HISTORY_NUM + " and dev_chn in " +
                 "(select dev_chn from " + TABLE_NAME + " order by time desc limit " +
                 "(select count(dev_chn) from " + TABLE_NAME + ") offset " + MAX_HISTORY_NUM + ")";
        sql.execSQL(sqlStr);

        sql.close();
        return true;
    }

    synchronized public static boolean deleteItem(HistoryInfo hi) {
        if (hi == null) return false;
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        String dev_chn = hi.getDevID() + "." + hi.getChnNum();
        String sqlStr = "delete from " + TABLE_NAME + " where dev_chn = '" + dev_chn + "'";
        sql.execSQL(sqlStr);
        sql.close();
        return true;
    }

    //    历史设备列表
    synchronized public static List<HistoryInfo> getHistoryListByTimeDesc() {
        SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(getDBPath(), null);
        Cursor cur = sql.query(TABLE_NAME, null, null, null, null, null, "time desc", null);

        List<HistoryInfo> list = new ArrayList<HistoryInfo>();
        while (cur.moveToNext()) {
            HistoryInfo hi = new HistoryInfo();
            // Columns are read by position: 0 djLsh, 1 dev_id, 2 chn_num, 3 time; dev_chn is not
            // read back.
            hi.setDjLsh(cur.getInt(0));
            hi.setDevID(cur.getInt(1));
            hi.setChnNum(cur.getInt(2));
            hi.setTime(cur.getString(3));

            list.add(hi);
        }
        cur.close();
        sql.close();
        return list;
    }

}
