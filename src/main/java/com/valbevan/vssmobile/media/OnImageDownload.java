/*
 * Callback that hands back a downloaded bitmap with its picture name and target ImageView.
 */
package com.valbevan.vssmobile.media;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {
	void onDownloadSucc(Bitmap bitmap, String picName, ImageView image);
}
