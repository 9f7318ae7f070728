/*
 * Wraps a MediaCodec "video/avc" decoder that renders straight to a Surface. The constructor
 * creates, configures and starts the codec, and any failure leaves canDecode false so offerDecoder
 * does nothing. Each offerDecoder call queues at most one frame, then drains and renders every
 * output buffer ready at that moment. The synchronized offerDecoder and release cannot interleave,
 * and after release no further frames are decoded.
 */
package com.valbevan.vssmobile.decoder;

import java.nio.ByteBuffer;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

/**
 * H.264硬解码：MediaCodec解码后直接显示到Surface上；创建失败时不能解码（由软解码显示）
 */
@SuppressLint("NewApi")
public class AVDecoder {
	private static final String tag = "AVDecoder";
	private static final String MIME = "video/avc";
	/**
	 * Wait for a free input buffer of 10,000 µs (10 ms). If none frees up in time, the frame is
	 * dropped.
	 */
	private static final long TIMEOUT_US = 10000;

	private MediaCodec mediaCodec;
	private boolean canDecode;
	private long frameIndex;

	public AVDecoder(Surface surface, int width, int height) {
		try {
			mediaCodec = MediaCodec.createDecoderByType(MIME);
			mediaCodec.configure(MediaFormat.createVideoFormat(MIME, width, height), surface, null, 0);
			mediaCodec.start();
			canDecode = true;
		} catch (Exception e) {
			Log.d(tag, "no hardware decoder: " + e);
			mediaCodec = null;
			canDecode = false;
		}
	}

	public boolean isCanDecode() {
		return canDecode;
	}

	public void setCanDecode(boolean canDecode) {
		// Decoding can only be switched on while a codec exists.
		this.canDecode = canDecode && mediaCodec != null;
	}

	/**
	 * 送入一帧数据，并显示已解码的帧
	 */
	public synchronized void offerDecoder(byte[] frame) {
		if (!canDecode) {
			return;
		}
		try {
			int inIndex = mediaCodec.dequeueInputBuffer(TIMEOUT_US);
			if (inIndex >= 0) {
				ByteBuffer buffer = mediaCodec.getInputBuffer(inIndex);
				buffer.clear();
				buffer.put(frame);
				// The presentation time advances 40,000 µs per frame, so frame 3 is stamped
				// 120,000 µs. A frame larger than the input buffer throws and is caught below.
				mediaCodec.queueInputBuffer(inIndex, 0, frame.length, frameIndex++ * 40000, 0);
			}
			MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
			// A timeout of 0 makes the drain non-blocking. Releasing with true renders each buffer
			// to the surface, and a negative status code ends the loop.
			int outIndex = mediaCodec.dequeueOutputBuffer(info, 0);
			while (outIndex >= 0) {
				mediaCodec.releaseOutputBuffer(outIndex, true);
				outIndex = mediaCodec.dequeueOutputBuffer(info, 0);
			}
		} catch (Exception e) {
			Log.d(tag, "decode failed: " + e);
		}
	}

	public synchronized void release() {
		canDecode = false;
		if (mediaCodec != null) {
			try {
				mediaCodec.stop();
				mediaCodec.release();
			} catch (Exception e) {
				Log.d(tag, "release failed: " + e);
			}
			mediaCodec = null;
		}
	}
}
