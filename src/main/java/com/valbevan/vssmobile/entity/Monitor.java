/*
 * Mutable holder for one video tile's state: the channel it plays, its view, a decoder handle, a
 * raw image buffer, a drawing area and the current bitmap. Fields are package-visible and have no
 * validation.
 */
package com.valbevan.vssmobile.entity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceView;

/**
 * 一个视频窗口：通道、画面、解码器句柄、图像缓冲、绘制区域、当前图像
 */
public class Monitor {

	DevCart devCart = null;

	SurfaceView tileView = null;

	/**
	 * Holds -1 until setDecoder stores a handle.
	 */
	long decoder = -1;

	/**
	 * Null until a buffer is assigned. The holder does not allocate one.
	 */
	byte[] imageData = null;

	Rect drawRect = null;

	/**
	 * Replacing the bitmap does not recycle the old one.
	 */
	Bitmap imageBitmap = null;

	public DevCart getDevCart() {
		return devCart;
	}

	public void setDevCart(DevCart devCart) {
		this.devCart = devCart;
	}

	public SurfaceView getTileView() {
		return tileView;
	}

	public void setTileView(SurfaceView tileView) {
		this.tileView = tileView;
	}

	public long getDecoder() {
		return decoder;
	}

	public void setDecoder(long decoder) {
		this.decoder = decoder;
	}

	public byte[] getImageData() {
		return imageData;
	}

	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	public Rect getDrawRect() {
		return drawRect;
	}

	public void setDrawRect(Rect drawRect) {
		this.drawRect = drawRect;
	}

	public Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}
}
