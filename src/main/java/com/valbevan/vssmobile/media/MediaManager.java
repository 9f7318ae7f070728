/*
 * Sets up the app's media folders and handles pictures, recorded videos and decoded preview
 * frames. The constructor picks external storage when it is mounted and falls back to the app's
 * data folder otherwise. It then creates pictures, videos and temp folders under VssPath and
 * stores the picture and video paths in the Common singleton. The static helpers read those paths
 * back, so the constructor must run before any of them. Recording is a sequence: startRecord opens
 * an Mp4Enc writer on the shared handle and clears the stored size and rate. pushRecordData fills
 * them in from incoming frames, and stopRecord closes the writer.
 */
package com.valbevan.vssmobile.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.decoder.H264Dec;
import com.valbevan.vssmobile.decoder.Mp4Enc;
import com.valbevan.vssmobile.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class MediaManager {

	public static String PACKAGE_NAME  = null;
    public static String tag = "jhk";
	public static String PICTURE_PATH  = null;
	public static String VIDEO_PATH    = null;
	public static String TEMP_PATH     = null;

	public MediaManager(Context context) 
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
			// Without mounted external storage, files go under the app's own data directory, built
			// as <data dir>/data/<package name>.
			sdcardPath = Environment.getDataDirectory().getPath() + "/data/" + PACKAGE_NAME;
		}
		
		PICTURE_PATH = sdcardPath + "/VssPath" + "/pictures";
		VIDEO_PATH   = sdcardPath + "/VssPath" + "/videos";
		TEMP_PATH    = sdcardPath + "/VssPath" + "/temp";
		
		Common.getInstance().setPicturePath(PICTURE_PATH);
		Common.getInstance().setVideoPath(VIDEO_PATH);
		
		File pictureDir = new File(PICTURE_PATH);
        if(!pictureDir.exists())
        {
        	pictureDir.mkdirs();
        }
        
		File videoDir = new File(VIDEO_PATH);
        if(!videoDir.exists())
        {
        	videoDir.mkdirs();
        }
        
        File tempDir = new File(TEMP_PATH);
        if(!tempDir.exists())
        {
        	tempDir.mkdirs();
        }
    }

	public static String getPicturePath() {
		return Common.getInstance().getPicturePath();
	}
	
	private static String getVideoPath() {
		return Common.getInstance().getVideoPath();
	}
	
	public static String getTempPath() {
		return TEMP_PATH;
	}
	
	public static List<String> getPicturesList() 
	{
		List<String> picsList = new ArrayList<String>();
		
		File file = new File(getPicturePath());
		File[] files = file.listFiles();
		if (files == null) 
		{
			// If the folder is missing or cannot be listed, callers get null rather than an empty
			// list.
			picsList = null;  
		}
		else
		{
			for (int i = 0; i < files.length; i++) 
			{  
				String path = files[i].getAbsolutePath();  
				picsList.add(path);  
	        }
		}
		
		return picsList;
	}
	
	public static void savePicture(Bitmap bitmap)
	{
		Date now = new Date();
		// Names have one-second resolution, so two pictures saved in the same second get the same
		// name and the second one overwrites the first.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = sdf.format(now);
		String fileName = strDate + ".png";
		
		String filePath = MediaManager.getPicturePath();
		File file = new File(filePath, fileName);
		
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// createNewFile fails when the parent folder is missing, so the folder is created here and
		// the output stream below creates the file.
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
	
	public static void deletePicture(String path)
	{
		File file = new File(path);
        if (file.exists())
        {
        	file.delete(); 
        }
	}

	public static List<String> getVideosList() 
	{
		List<String> videosList = new ArrayList<String>();
		
		File file = new File(getVideoPath());
		File[] files = file.listFiles();
		if (files == null) 
		{
			// As with pictures, a missing or unreadable video folder yields null and not an empty
			// list.
			videosList = null;
		} 
		else 
		{
			for (int i = 0; i < files.length; i++) 
			{  
				String path = files[i].getAbsolutePath();  
				videosList.add(path); 
			}
		}
		
		return videosList;
	}
	
	public static void deleteVideo(String path)
	{
		File file = new File(path);
        if (file.exists())
        {
        	file.delete(); 
        }
	}

	public static void startRecord(int codectype)
	{
		Log.d(tag, "codectype " + codectype);
		Date now  = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String strDate = sdf.format(now);
		String fileName = null;
		// Codec code 12 gives an "h265-" prefix and code 2 gives "h264-". Any other code leaves
		// fileName null, so the path ends in "null".
		if (codectype == 12)
		{
			fileName = strDate + ".mp4";
			fileName = "h265-" + fileName;
		}
		else if (codectype == 2)
		{
			fileName = strDate + ".mp4";
			fileName = "h264-" + fileName;
		}
		
		Log.d(tag, fileName);
		
		String filePath = getVideoPath() + "/" + fileName;
		Log.d(tag, filePath);
		// The full path of the current recording is published in Constants.filepath.
		Constants.filepath = filePath;
		
		long handle = Mp4Enc.handle;
		Log.d("VssMobile", "handle = " + handle);
		Mp4Enc.startwrite(handle, filePath);

		// Width, height and rate are cleared so that pushRecordData waits for the new stream's own
		// values before writing any frame.
		Common.getInstance().setVideoWidth(0);
		Common.getInstance().setVideoHeight(0);
		Common.getInstance().setVideoRate(0);
	}
	
	public static void stopRecord() {
		Mp4Enc.stop(Mp4Enc.handle);
	}
	
	public static int pushRecordData(byte[]frameBuffer,int length,int width,int height,int rate,int frameType) 
	{
		boolean bRet = true;
		
		// The encoder's codec is set again on every frame. Frame type 12 maps to encoder codec 1
		// and type 2 maps to codec 0, matching the codes in startRecord.
		if (frameType == 12)
		{
			Mp4Enc.SetCodecType(Mp4Enc.handle, 1);
		} 
		else if (frameType == 2)
		{
			Mp4Enc.SetCodecType(Mp4Enc.handle, 0);
		}
		
		// Only positive values overwrite the stored ones, so frames that report 0 keep the last
		// known size and rate.
		if (width > 0) {
			Common.getInstance().setVideoWidth(width);
		}
		if (height > 0) {
			Common.getInstance().setVideoHeight(height);
		}
		if (rate > 0){
			Common.getInstance().setVideoRate(rate);
		}
		
		// A frame is dropped and 0 is returned until all three values are known. For example, a
		// frame with 1280x720 and rate 0 is dropped but its size is kept, and a later frame with
		// rate 25 is written at 1280x720.
		if (Common.getInstance().getVideoWidth() == 0 || Common.getInstance().getVideoHeight() == 0 || Common.getInstance().getVideoRate() == 0) {
			bRet = false;
		}
		
		if (bRet)
		{
			Mp4Enc.SetVideoFrameRate(Mp4Enc.handle, Common.getInstance().getVideoRate());
			Mp4Enc.SetVideoSize(Mp4Enc.handle, Common.getInstance().getVideoWidth(), Common.getInstance().getVideoHeight());
			Mp4Enc.InsertVideoBuffer(Mp4Enc.handle, frameBuffer, length);
		}

		return bRet == true ? 1 : 0;
	}
	
	public static Bitmap getScreenBitmap(Lock lock, long handle, byte[] data, int width, int height, int isP2P, byte[] outBytes, int len)
    {
		int[] outparam = new int[4];
		int width_frame    = 0;
        int height_frame   = 0;

		Bitmap bitmap = null;
        // Without an output buffer nothing is decoded and null is returned.
        if (outBytes == null) {
        	
            return bitmap;
        }
        
        // The lock serialises decoder calls that share the same handle and buffers.
        lock.lock();
		int nRet = H264Dec.DecoderNalV2(handle, data, len, width, height, isP2P, outparam, outBytes);
		lock.unlock();
		
		if (nRet > 0)
        {
			// When the decoder reports a frame (nRet > 0), outparam[2] and outparam[3] hold its
			// width and height.
			width_frame  = outparam[2];
            height_frame = outparam[3];
            
            if (width_frame <= 0 || height_frame <= 0)
            {
            	return bitmap;
            }
            
            // RGB_565 uses 2 bytes per pixel, so a 640x480 frame needs 640*480*2 = 614400 bytes.
            byte[] bmpBuff = new byte[width_frame * height_frame * 2];
        	bitmap = Bitmap.createBitmap(width_frame, height_frame, Bitmap.Config.RGB_565);
        	if (bmpBuff != null)
        	{
        		System.arraycopy(outBytes, 0, bmpBuff, 0, width_frame * height_frame * 2);
        		// The bitmap's pixels come straight from outBytes, which must hold at least
        		// width*height*2 bytes.
        		ByteBuffer byteBuffer = ByteBuffer.wrap(outBytes);
        		bitmap.copyPixelsFromBuffer(byteBuffer);
        	}
        }
        
		return bitmap;
		
	}
	
}
