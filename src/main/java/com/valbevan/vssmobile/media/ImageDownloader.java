/*
 * Delivers an event image through OnImageDownload: a saved thumbnail is decoded and passed back at
 * once, otherwise the object is fetched from S3 on an AsyncTask worker and saved as a thumbnail
 * before the callback.
 */
package com.valbevan.vssmobile.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.valbevan.vssmobile.s3.S3;

/**
 * 事件图片：本地有缩略图时直接显示，否则从S3下载并保存为缩略图
 */
public class ImageDownloader {

	public void imageDownload(final String url, final ImageView imageView, final String pic_local,
			final OnImageDownload download) {
		if (ThumbnailsManager.isBitmapExists(pic_local)) {
			download.onDownloadSucc(BitmapFactory.decodeFile(ThumbnailsManager.getThumbnailpath(pic_local)), url,
					imageView);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... voids) {
				Bitmap bitmap = null;
				try {
					bitmap = S3.getDataForObject(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// 在UI线程保存缩略图，读缩略图也在UI线程
				if (result != null) {
					ThumbnailsManager.saveThumbnails(result, pic_local);
				}
				// Also called when the download failed, with a null bitmap.
				download.onDownloadSucc(result, url, imageView);
			}
		}.execute();
	}
}
