package com.valbevan.vssmobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的ExpandableListView
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener refreshListener;
	private final PullToRefreshHeader header;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullToRefreshHeader(this, new Runnable() {
			@Override
			public void run() {
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** 手动刷新：显示头部并通知刷新 */
	public void pullToRefreshManually() {
		header.refresh(true);
	}

	public void onRefreshComplete() {
		header.complete(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		header.onTouch(ev);
		return super.onTouchEvent(ev);
	}
}
