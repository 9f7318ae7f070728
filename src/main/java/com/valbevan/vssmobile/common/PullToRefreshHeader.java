/*
 * Holds the pull-to-refresh logic shared by both list views. A hidden TextView is added as the
 * list's first header row. A downward drag longer than PULL_DISTANCE that starts while the top row
 * is visible shows the header and calls the listener. The refreshing flag blocks another
 * drag-triggered refresh until complete runs.
 */
package com.valbevan.vssmobile.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的头部：下拉松开或手动刷新时显示并通知刷新，刷新完成后隐藏
 */
class PullToRefreshHeader {
	/**
	 * Measured in pixels along the touch Y axis. A press at y=50 released at y=200 moves 150,
	 * which exceeds 120 and triggers a refresh.
	 */
	private static final int PULL_DISTANCE = 120;

	private final ListView listView;
	private final TextView header;
	PullToRefreshListView.OnRefreshListener listener;
	private float downY = -1;
	private boolean refreshing;

	PullToRefreshHeader(ListView listView) {
		this.listView = listView;
		header = new TextView(listView.getContext());
		header.setPadding(0, 20, 0, 20);
		header.setGravity(android.view.Gravity.CENTER);
		header.setText("Refreshing...");
		header.setVisibility(View.GONE);
		// Added as a non-selectable header, so it takes list position 0 and shifts item positions
		// by one.
		listView.addHeaderView(header, null, false);
	}

	/** 显示刷新状态；notify为true时通知刷新 */
	void refresh(boolean notify) {
		refreshing = true;
		header.setText("Refreshing...");
		header.setVisibility(View.VISIBLE);
		if (notify && listener != null) {
			listener.onRefresh();
		}
	}

	/**
	 * A null text keeps the current label. The header is hidden either way.
	 */
	void complete(CharSequence lastUpdated) {
		refreshing = false;
		if (lastUpdated != null) {
			header.setText(lastUpdated);
		}
		header.setVisibility(View.GONE);
	}

	void onTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag only counts if the first visible position is 0 when the finger goes down.
			// Otherwise -1 marks the gesture as ineligible.
			downY = listView.getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_UP:
			// A release with no matching eligible press, or during a refresh, does nothing.
			if (downY >= 0 && !refreshing && ev.getY() - downY > PULL_DISTANCE) {
				refresh(true);
			}
			downY = -1;
			break;
		}
	}
}
