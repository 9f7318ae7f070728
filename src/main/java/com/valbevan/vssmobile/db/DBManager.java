/*
 * Prepares the app's five SQLite files in the package's databases directory and keeps one open
 * handle to each. The constructor fixes the directory, records it in the Common singleton and
 * creates it if needed. openDatabase() then opens each file, first copying a bundled raw resource
 * into place when the file does not exist yet, so a fresh install starts from prebuilt contents.
 * An existing favorites file first goes through a FavoriteDBManager step before it is opened.
 * closeDatabase() releases the handles and is meant to follow openDatabase().
 */
package com.valbevan.vssmobile.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.utils.Profile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class DBManager {
	/**
	 * Chunk size in bytes for copying a bundled database out of the raw resources; each read fills
	 * at most this much before it is written.
	 */
	private final int BUFFER_SIZE = 400000;

	/**
	 * Static, so the most recently constructed DBManager sets these for the whole process.
	 */
	public static String PACKAGE_NAME = null;
	public static String DB_PATH = null;

	private static final String DB_NAME = "zeno_1_2.sqlite";
	private static final String DB_FAVORITES = "zeno_favorites_1_0.sqlite";
	private static final String DB_FAVORTIECHAINFO = "zeno_favortiechainfo_1_0.sqlite";
	private static final String DB_SETTING = "zeno_setting_1_0.sqlite";
	private static final String DB_HISTORY = "zeno_history_1_0.sqlite";

	private SQLiteDatabase m_database;
	private SQLiteDatabase m_database_favor;
	private SQLiteDatabase m_database_favorinfo;
	private SQLiteDatabase m_database_setting;
	private SQLiteDatabase m_database_history;

	private Context context;
	private Profile profile;

	/**
	 * Where the platform data directory is "/data" and the package is "pkg", DB_PATH becomes
	 * "/data/data/pkg/databases". This must run before any helper reads the path back from Common.
	 */
	public DBManager(Context context) {
		PACKAGE_NAME = context.getPackageName();
		DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath()
				+ "/" + PACKAGE_NAME + "/databases";
		this.context = context;
		Common.getInstance().setDBPath(DB_PATH);

		// The copy step opens a FileOutputStream inside this directory, which throws
		// FileNotFoundException if the directory is missing, so it is created up front; mkdirs
		// also creates missing parents.
		File dbDir = new File(DB_PATH);
		if (!dbDir.exists()) {
			dbDir.mkdirs();
		}
	}

	/**
	 * Opens the five files in a fixed order and stores the handles in fields; a copy that fails
	 * with an IOException leaves that field null.
	 */
	public void openDatabase() {
		m_database = openDatabase(DB_PATH + "/" + DB_NAME);
		m_database_favor = openFavoriteDatabase(DB_PATH + "/" + DB_FAVORITES);
		m_database_favorinfo = openFavoriteinfoDatabase(DB_PATH + "/"
				+ DB_FAVORTIECHAINFO);
		m_database_setting = openSettingDatabase(DB_PATH + "/" + DB_SETTING);
		m_database_history = openHistoryDatabase(DB_PATH + "/" + DB_HISTORY);
	}

	/**
	 * Copies the main database only when the file is absent, so data already on the device is
	 * never overwritten, then opens it.
	 */
	private SQLiteDatabase openDatabase(String strPath) {
		SQLiteDatabase database = null;

		try {
			File file = new File(strPath);
			if (!file.exists()) {

				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_1_2);
				FileOutputStream fos = new FileOutputStream(strPath);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop; each pass writes only the
				// count bytes actually read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}

			database = SQLiteDatabase.openOrCreateDatabase(strPath, null);
		} catch (FileNotFoundException e) {
			Log.i("Database", "DB_Devices File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("Database", "DB_Devices IO exception");
			e.printStackTrace();
		}

		return database;
	}

	@SuppressWarnings("static-access")
	private SQLiteDatabase openFavoriteDatabase(String strPath) {
		SQLiteDatabase database = null;

		try {
			File file = new File(strPath);
			if (!file.exists()) {

				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_favorites_1_0);
				FileOutputStream fos = new FileOutputStream(strPath);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			} else {
				// The existing favorites are held in memory so they survive the reset below. When
				// getNewColumn() returns -1, all rows are deleted, addColumn() runs, and each
				// saved entry is re-added to favorite group 1 with its device id, selected channel
				// number and scj_id. This all goes through FavoriteDBManager before this method
				// opens its own handle.
				List<FavorChnListInfo> favorChnListInfos = FavoriteDBManager.updataversion();
				if(FavoriteDBManager.getNewColumn() == -1){
					FavoriteDBManager.deleteAll();
					FavoriteDBManager.addColumn();
					for(FavorChnListInfo favorChnListInfo:favorChnListInfos){
						FavoriteDBManager.addChnToFavoriteGroup(1,
								favorChnListInfo.getDev_id(),
								favorChnListInfo.getSelectChnNum(),
								favorChnListInfo.getScj_id());
					}
				}
			}

			database = SQLiteDatabase.openOrCreateDatabase(strPath, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "DB_Favorite File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "DB_Favorite IO exception");
			e.printStackTrace();
		}

		return database;
	}

	private SQLiteDatabase openFavoriteinfoDatabase(String strPath) {
		SQLiteDatabase database = null;
		try {
			File file = new File(strPath);
			if (!file.exists()) {
				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_favortiechainfo_1_0);
				FileOutputStream fos = new FileOutputStream(strPath);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(strPath, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "DB_Favoriteinfo File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "DB_Favoriteinfo IO exception");
			e.printStackTrace();
		}

		return database;
	}

	private SQLiteDatabase openSettingDatabase(String strPath) {
		SQLiteDatabase database = null;
		try {
			File file = new File(strPath);
			if (!file.exists()) {
				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_setting_1_0);
				FileOutputStream fos = new FileOutputStream(strPath);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}

			database = SQLiteDatabase.openOrCreateDatabase(strPath, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "DB_Setting File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "DB_Setting IO exception");
			e.printStackTrace();
		}

		return database;
	}

	/**
	 * Copies the bundled history database on first run, then opens it.
	 */
	private SQLiteDatabase openHistoryDatabase(String strPath) {
		SQLiteDatabase database = null;
		try {
			File file = new File(strPath);
			if (!file.exists()) {
				InputStream is = context.getResources().openRawResource(
						R.raw.zeno_history_1_0);
				FileOutputStream fos = new FileOutputStream(strPath);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}

			database = SQLiteDatabase.openOrCreateDatabase(strPath, null);
		} catch (FileNotFoundException e) {
			Log.e("Database", "DB_History File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "DB_History IO exception");
			e.printStackTrace();
		}

		return database;
	}

	/**
	 * Closes the five handles; they are set only in openDatabase(), so that call has to come
	 * first.
	 */
	public void closeDatabase() {
		m_database.close();
		m_database_favor.close();
		m_database_favorinfo.close();
		m_database_setting.close();
		m_database_history.close();
	}
}
