/*
 * Draws a fixed-width recording timeline. Hour ticks from 0:00 to 24:00 and their labels sit in
 * the lower half. Each MyRect is filled in blue across the lower half at its pixel coordinates.
 */
package com.valbevan.vssmobile.common;

import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.valbevan.vssmobile.entity.MyRect;

/**
 * 录像时间轴：0点在605像素处，每小时78像素，录像时间段画成色块
 */
public class TimeLineView extends View {
	public static final int ORIGIN = 605;
	public static final int HOUR_PX = 78;

	private final List<MyRect> rects;
	private final Paint paint = new Paint();

	public TimeLineView(Context context, List<MyRect> rects) {
		super(context);
		this.rects = rects;
		paint.setTextSize(18);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width is fixed at 605 × 2 + 78 × 24 = 3082 pixels whatever the parent offers. Only
		// the height follows the measure spec.
		setMeasuredDimension(ORIGIN * 2 + HOUR_PX * 24, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int h = getHeight();
		paint.setColor(Color.rgb(84, 150, 231));
		for (MyRect rect : rects) {
			// Rect coordinates are drawn as given, so callers must already express them in this
			// view's pixel scale.
			canvas.drawRect(rect.getLeft(), h / 2, rect.getRight(), h, paint);
		}
		paint.setColor(Color.GRAY);
		for (int hour = 0; hour <= 24; hour++) {
			// Hour 3, for example, lands at 605 + 78 × 3 = 839 pixels.
			int x = ORIGIN + HOUR_PX * hour;
			canvas.drawLine(x, h / 2, x, h, paint);
			canvas.drawText(hour + ":00", x - 20, h / 2 - 4, paint);
		}
	}
}
