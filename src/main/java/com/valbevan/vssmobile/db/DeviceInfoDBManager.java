/*
 * Stores and reads device records in the DeviceInfo table of the main database file. Every method
 * is static and synchronized on the class, so calls run one at a time. Each method opens its own
 * connection on the path taken from Common, runs one statement or query, and closes it again, so
 * no handle is kept between calls. Writes bind the device's fields as text, and reads fill a
 * DeviceInfo by column position, so both depend on the table's column order.
 */
package com.valbevan.vssmobile.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoDBManager {

	private static final String DB_NAME = "zeno_1_2.sqlite";
	private static final String TABLE_NAME = "DeviceInfo";

	/**
	 * 取得数据库名——绝对路径
	 */
	private static String getDBPath() {
		// The directory comes from Common, which the DBManager constructor fills in. The file name
		// matches the main database that DBManager copies from its raw resource, so both work on
		// the same file.
		return Common.getInstance().getDBPath() + "/" + DB_NAME;
	}

	/**
	 * Returns false only for a null device and true otherwise, since a failing statement throws
	 * instead of returning. djLsh is not in the column list, so the insert does not set it.
	 */
	public static synchronized boolean addItem(DeviceInfo device) {
		boolean bResult = false;
		if(device == null)
			return bResult;
		bResult = true;
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);
		// The twelve placeholders are filled in the order of this column list; a getter that
		// returns null is stored as the text "null" by String.valueOf.
		String sql = "insert into DeviceInfo (p2p,devName,uuid,IP,domain,userName,passwd,port,chnNum,online,photoPath,remark)";
		sql += "VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
		// values are bound as text, the same way the quoted literals were stored
		db.execSQL(sql, new Object[] { String.valueOf(device.getIsP2P()),
				String.valueOf(device.getDevname()),
				String.valueOf(device.getUuid()), String.valueOf(device.getIpaddr()),
				String.valueOf(device.getDomain()), String.valueOf(device.getUserName()),
				String.valueOf(device.getPasswd()), String.valueOf(device.getnPort()),
				String.valueOf(device.getnChnNum()), String.valueOf(device.getOnline()),
				String.valueOf(device.getPhotoPath()), String.valueOf(device.getRemark()) });
		db.close();
		return bResult;
	}

	/**
	 * The row is chosen by djLsh, which is added to the statement text. The bound values follow
	 * the order of the set clauses. Any non-null device returns true, even when no row has that
	 * djLsh.
	 */
	public static synchronized boolean updateItem(DeviceInfo device) {
		boolean bResult = false;
		if(device == null)
			return bResult;
		bResult = true;
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);
		String sql = "update DeviceInfo set";
		sql += " p2p = ?";
		sql += ",devname = ?";
		sql += ",uuid = ?";
		sql += ",IP = ?";
		sql += ",domain = ?";
		sql += ",userName = ?";
		sql += ",passwd = ?";
		sql += ",port = ?";
		sql += ",chnNum = ?";
		sql += ",online = ?";
		sql += ",photoPath = ?";
		sql += ",remark = ?";

		sql += " where djLsh = " + device.getDjLsh();
		db.execSQL(sql, new Object[] { String.valueOf(device.getIsP2P()),
				String.valueOf(device.getDevname()),
				String.valueOf(device.getUuid()), String.valueOf(device.getIpaddr()),
				String.valueOf(device.getDomain()), String.valueOf(device.getUserName()),
				String.valueOf(device.getPasswd()), String.valueOf(device.getnPort()),
				String.valueOf(device.getnChnNum()), String.valueOf(device.getOnline()),
				String.valueOf(device.getPhotoPath()), String.valueOf(device.getRemark()) });
		db.close();
		return bResult;
	}

	/**
	 * devno 0 is refused with false. For online 1 and devno 5 the statement becomes: update
	 * DeviceInfo set online = '1' where djLsh = 5.
	 */
	public static synchronized boolean updateDeviceState(int devno, int online) {
		boolean bResult = false;
		if(devno == 0)
			return bResult;
		bResult = true;
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);
		String sql = "update DeviceInfo set";
		sql += " online = '" + online + "'";

		// -1 updates every device
		if (devno != -1)
			sql += " where djLsh = " + devno;
		db.execSQL(sql);
		db.close();
		return bResult;
	}

	/**
	 * djLsh 0 is refused with false; any other value returns true whether or not a row was
	 * removed.
	 */
	public static synchronized boolean deleteItem(int djlsh) {
		boolean bResult = false;
		if(djlsh == 0)
			return bResult;
		bResult = true;

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);
		String sql = "delete from DeviceInfo where djLsh = " + djlsh;
		db.execSQL(sql);
		db.close();
		return bResult;
	}

	/**
	 * Returns null only for djLsh 0; otherwise it always returns a new DeviceInfo, left unfilled
	 * when no row matches. All columns are selected, so indexes 0 to 13 feed the setters below in
	 * table column order. Index 2 (push type) is read here but never written by addItem or
	 * updateItem. If several rows matched, the last one read would win.
	 */
	public static synchronized DeviceInfo getItem(int djlsh) {
		DeviceInfo device = null;
		if(djlsh == 0)
			return device;
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);

		Cursor cursor = db
				.query(TABLE_NAME, null, "djLsh = " + djlsh, null, null, null,
						null, null);
		device = new DeviceInfo();
		while (cursor.moveToNext()) {
			device.setDjLsh(cursor.getString(0));
			device.setIsP2P(cursor.getString(1));
			device.setPushType(cursor.getString(2));
			device.setDevname(cursor.getString(3));
			device.setUuid(cursor.getString(4));
			device.setIpaddr(cursor.getString(5));
			device.setDomain(cursor.getString(6));
			device.setUserName(cursor.getString(7));
			device.setPasswd(cursor.getString(8));
			device.setnPort(cursor.getString(9));
			device.setnChnNum(cursor.getString(10));
			device.setOnline(cursor.getString(11));
			device.setPhotoPath(cursor.getString(12));
			device.setRemark(cursor.getString(13));
		}
		cursor.close();
		db.close();
		return device;
	}

	/**
	 * Sorts by djLsh descending with limit "1", so it returns the row that sorts last, for example
	 * 7 when rows 3, 5 and 7 exist. An empty table yields an unfilled DeviceInfo, never null.
	 */
	public static synchronized DeviceInfo getRecentItem() {

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				"djLsh DESC", "1");
		DeviceInfo device = new DeviceInfo();
		while (cursor.moveToNext()) {
			device.setDjLsh(cursor.getString(0));
			device.setIsP2P(cursor.getString(1));
			device.setPushType(cursor.getString(2));
			device.setDevname(cursor.getString(3));
			device.setUuid(cursor.getString(4));
			device.setIpaddr(cursor.getString(5));
			device.setDomain(cursor.getString(6));
			device.setUserName(cursor.getString(7));
			device.setPasswd(cursor.getString(8));
			device.setnPort(cursor.getString(9));
			device.setnChnNum(cursor.getString(10));
			device.setOnline(cursor.getString(11));
			device.setPhotoPath(cursor.getString(12));
			device.setRemark(cursor.getString(13));
		}
		cursor.close();
		db.close();
		return device;
	}

	/**
	 * The name is bound as a parameter, and String.valueOf turns a null name into the text "null".
	 * No match gives an unfilled DeviceInfo; with several matches, the last row read fills it.
	 */
	public static synchronized DeviceInfo getItemByName(String devName) {

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);

		Cursor cursor = db.query(TABLE_NAME, null, "devname = ?",
				new String[] { String.valueOf(devName) }, null, null, null, null);
		DeviceInfo device = new DeviceInfo();
		while (cursor.moveToNext()) {
			device.setDjLsh(cursor.getString(0));
			device.setIsP2P(cursor.getString(1));
			device.setPushType(cursor.getString(2));
			device.setDevname(cursor.getString(3));
			device.setUuid(cursor.getString(4));
			device.setIpaddr(cursor.getString(5));
			device.setDomain(cursor.getString(6));
			device.setUserName(cursor.getString(7));
			device.setPasswd(cursor.getString(8));
			device.setnPort(cursor.getString(9));
			device.setnChnNum(cursor.getString(10));
			device.setOnline(cursor.getString(11));
			device.setPhotoPath(cursor.getString(12));
			device.setRemark(cursor.getString(13));
		}
		cursor.close();
		db.close();
		return device;
	}

	/**
	 * Works like getItemByName but matches on uuid.
	 */
	public static synchronized DeviceInfo getItemByUUID(String uuid) {

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);

		Cursor cursor = db
				.query(TABLE_NAME, null, "uuid = ?",
						new String[] { String.valueOf(uuid) }, null,
						null, null, null);
		DeviceInfo device = new DeviceInfo();
		while (cursor.moveToNext()) {
			device.setDjLsh(cursor.getString(0));
			device.setIsP2P(cursor.getString(1));
			device.setPushType(cursor.getString(2));
			device.setDevname(cursor.getString(3));
			device.setUuid(cursor.getString(4));
			device.setIpaddr(cursor.getString(5));
			device.setDomain(cursor.getString(6));
			device.setUserName(cursor.getString(7));
			device.setPasswd(cursor.getString(8));
			device.setnPort(cursor.getString(9));
			device.setnChnNum(cursor.getString(10));
			device.setOnline(cursor.getString(11));
			device.setPhotoPath(cursor.getString(12));
			device.setRemark(cursor.getString(13));
		}
		cursor.close();
		db.close();
		return device;
	}

	/**
	 * Builds one new DeviceInfo per row, in the order the query returns them; an empty table gives
	 * an empty list, not null.
	 */
	public static synchronized List<DeviceInfo> getDeviceInfoList() {

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);

		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				null, null);
		DeviceInfo device;
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		while (cursor.moveToNext()) {
			device = new DeviceInfo();
			device.setDjLsh(cursor.getString(0));
			device.setIsP2P(cursor.getString(1));
			device.setPushType(cursor.getString(2));
			device.setDevname(cursor.getString(3));
			device.setUuid(cursor.getString(4));
			device.setIpaddr(cursor.getString(5));
			device.setDomain(cursor.getString(6));
			device.setUserName(cursor.getString(7));
			device.setPasswd(cursor.getString(8));
			device.setnPort(cursor.getString(9));
			device.setnChnNum(cursor.getString(10));
			device.setOnline(cursor.getString(11));
			device.setPhotoPath(cursor.getString(12));
			device.setRemark(cursor.getString(13));
			devices.add(device);
		}
		cursor.close();
		db.close();
		return devices;
	}

	public static synchronized List<DeviceInfo> getP2PDeviceInfoList() {

		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(getDBPath(),
				null);

		// Compares p2p with the text '1'. addItem and updateItem store p2p through String.valueOf,
		// so a device whose getIsP2P() yields 1 is stored as "1" and matches here.
		Cursor cursor = db.query(TABLE_NAME, null, "p2p = '1'", null, null,
				null, null, null);
		DeviceInfo device;
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		while (cursor.moveToNext()) {
			device = new DeviceInfo();
			device.setDjLsh(cursor.getString(0));
			device.setIsP2P(cursor.getString(1));
			device.setPushType(cursor.getString(2));
			device.setDevname(cursor.getString(3));
			device.setUuid(cursor.getString(4));
			device.setIpaddr(cursor.getString(5));
			device.setDomain(cursor.getString(6));
			device.setUserName(cursor.getString(7));
			device.setPasswd(cursor.getString(8));
			device.setnPort(cursor.getString(9));
			device.setnChnNum(cursor.getString(10));
			device.setOnline(cursor.getString(11));
			device.setPhotoPath(cursor.getString(12));
			device.setRemark(cursor.getString(13));
			devices.add(device);
		}
		cursor.close();
		db.close();
		return devices;
	}
}
