/*
 * Draws a gray ring, a blue arc from the top whose sweep matches the progress, and the percentage
 * in the centre. setProgress clamps its input and uses postInvalidate, so it can be called from
 * any thread.
 */
package com.valbevan.vssmobile.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条（0-100），可在非UI线程设置进度
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Volatile so a value written on a worker thread is visible to onDraw on the UI thread.
	 */
	private volatile int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(8);
		paint.setTextSize(24);
	}

	public void setProgress(int progress) {
		// Out-of-range input is clamped, so 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The radius is inset by the stroke width of 8, so the ring stays inside the view's
		// bounds.
		float r = Math.min(getWidth(), getHeight()) / 2f - 8;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.GRAY);
		canvas.drawOval(oval, paint);
		paint.setColor(Color.rgb(84, 150, 231));
		// A start angle of -90 is the top of the circle. A progress of 25 sweeps 90 degrees
		// clockwise.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		String text = progress + "%";
		// The text is centred horizontally and drawn 8 pixels below the centre line.
		canvas.drawText(text, cx - paint.measureText(text) / 2, cy + 8, paint);
	}
}
