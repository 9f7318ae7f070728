/*
 * Creates the thumbnails folder and saves and locates PNG preview images in it. The constructor
 * picks the same base storage as MediaManager, creates VssPath/thumbnails and stores the path in
 * the Common singleton. Every static method reads that path back, so the constructor must run
 * first. Files are named either by a given name or by a device serial or numeric ID plus a
 * channel. Each getThumbnailpath overload builds the same name as its matching saveThumbnails
 * overload, so a saved file can be found again.
 */
package com.valbevan.vssmobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.valbevan.vssmobile.common.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbnailsManager {

	public static String PACKAGE_NAME   = null;
	public static String THUMBNAILS_PATH = null;

	public ThumbnailsManager(Context context) 
	{
		PACKAGE_NAME = context.getPackageName();
		
		String sdcardPath = null;
		boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDCardExist)
		{
			File sdDir = null;
			sdDir = Environment.getExternalStorageDirectory();
			sdcardPath = sdDir.toString();
		}
		else
		{
			sdcardPath = Environment.getDataDirectory().getPath() + "/data/" + PACKAGE_NAME;
		}
		
		THUMBNAILS_PATH = sdcardPath + "/VssPath" + "/thumbnails";
		
		// Only Common holds the path used by the static methods; THUMBNAILS_PATH itself is not
		// read back here.
		Common.getInstance().setThumbnailsPath(THUMBNAILS_PATH);
		
		File thumbnailsDir = new File(THUMBNAILS_PATH);
        if(!thumbnailsDir.exists())
        {
        	thumbnailsDir.mkdirs();
        }
	}

	private static String getThumbnailsPath() {
		return Common.getInstance().getThumbnailsPath();
	}
	
	public static void saveThumbnails(Bitmap bitmap, String pic)
	{
		String filePath = getThumbnailsPath();
		// The name is used as given, so it must already include its extension;
		// getThumbnailpath(String) and isBitmapExists expect the same form.
		File file = new File(filePath, pic);
		
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!file.exists())
		{
			file.getParentFile().mkdirs();	// 创建所在的文件夹，文件由下面的输出流创建
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null) {
				// PNG is lossless, so the quality value of 100 has no effect, and an existing file
				// with the same name is overwritten.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
	
	public static void saveThumbnails(Bitmap bitmap, String devicesn, int channel)
	{
		String filePath = getThumbnailsPath();
		// A serial "ABC" on channel 3 is saved as "ABC_3.png".
		File file = new File(filePath, devicesn + "_" + channel + ".png");
		
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!file.exists())
		{
			file.getParentFile().mkdirs();	// 创建所在的文件夹，文件由下面的输出流创建
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
	
	public static void saveThumbnails(Bitmap bitmap, int devID, int channel)
	{
		String filePath = getThumbnailsPath();
		// Device ID 7 on channel 2 is saved as "7_2.png".
		File file = new File(filePath, devID + "_" + channel + ".png");
		
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (!file.exists())
		{
			file.getParentFile().mkdirs();	// 创建所在的文件夹，文件由下面的输出流创建
		}

		try {
			FileOutputStream fos = new FileOutputStream(file);
			if (fos != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}
	
	public static String getThumbnailpath(int devID, int chnNum)
	{
		String filePath = getThumbnailsPath();
		// "%d_%d" gives the same name as the numeric overload of saveThumbnails, so 7 and 2
		// resolve to <thumbnails>/7_2.png.
		String path = String.format("%d_%d", devID, chnNum);
		
		path = filePath + "/" + path + ".png";

		return path;
	}
	
	public static String getThumbnailpath(String devicesn, int chnNum)
	{
		String filePath = getThumbnailsPath();
		String path = devicesn + "_" + chnNum;
		
		path = filePath + "/" + path + ".png";

		return path;
	}
	
	public static String getThumbnailpath(String pic)
	{
		String filePath = getThumbnailsPath();
		
		// Only the folder is prepended, so the result matches a file written by
		// saveThumbnails(Bitmap, String) with the same name.
		pic = filePath + "/" + pic;
		
		return pic;
	}
	
	public static boolean isBitmapExists(String pic)
	{
		String filePath = getThumbnailsPath();

		// The check is by name inside the thumbnails folder only, matching the first
		// saveThumbnails overload.
		File file = new File(filePath, pic);
		
		return file.exists();
	}
	
}
