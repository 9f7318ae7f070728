/*
 * Reports the scroll state of a horizontal scroll view. A finger drag reports TOUCH_SCROLL. After
 * the finger lifts, scrollX is polled every CHECK_DELAY ms: a changed position reports FLING and
 * schedules another poll, and an unchanged one reports IDLE. setHandler must be called before the
 * first touch, because onTouchEvent uses the handler without a null check.
 */
package com.valbevan.vssmobile.common;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动状态的HorizontalScrollView：手指拖动时报告TOUCH_SCROLL，松开后惯性滚动时报告FLING，
 * 滚动停止后报告IDLE（程序调用smoothScrollTo不报告）
 */
public class ScrollListenerHorizontalScrollView extends HorizontalScrollView {
	/**
	 * Polling interval in milliseconds.
	 */
	private static final int CHECK_DELAY = 50;

	public enum ScrollType {
		IDLE, TOUCH_SCROLL, FLING
	}

	public interface ScrollViewListener {
		void onScrollChanged(ScrollType scrollType);
	}

	private Handler handler;
	private ScrollViewListener listener;
	private ScrollType scrollType = ScrollType.IDLE;
	private int lastScrollX = -1;

	private final Runnable checkIdle = new Runnable() {
		@Override
		public void run() {
			// For example, the finger lifts at scrollX 300, the next poll sees 340 and reports
			// FLING, and the poll after that sees 340 again and reports IDLE.
			if (getScrollX() == lastScrollX) {
				setScrollType(ScrollType.IDLE);
			} else {
				lastScrollX = getScrollX();
				setScrollType(ScrollType.FLING);
				handler.postDelayed(this, CHECK_DELAY);
			}
		}
	};

	public ScrollListenerHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setOnScrollStateChangedListener(ScrollViewListener listener) {
		this.listener = listener;
	}

	private void setScrollType(ScrollType type) {
		// Repeats of the same state are suppressed, except IDLE, which is reported every time it
		// is set.
		if (type != scrollType || type == ScrollType.IDLE) {
			scrollType = type;
			if (listener != null) {
				listener.onScrollChanged(type);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Dragging again cancels any pending idle poll, so a new drag during a fling returns
			// to TOUCH_SCROLL.
			handler.removeCallbacks(checkIdle);
			setScrollType(ScrollType.TOUCH_SCROLL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap with no MOVE leaves the state IDLE, so no polling starts.
			if (scrollType != ScrollType.IDLE) {
				lastScrollX = getScrollX();
				handler.postDelayed(checkIdle, CHECK_DELAY);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
