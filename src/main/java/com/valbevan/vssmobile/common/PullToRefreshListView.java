/*
 * ListView with the same pull-to-refresh header as the expandable variant. The header can be shown
 * by a drag or by the manual methods here, and it is hidden again by onRefreshComplete.
 */
package com.valbevan.vssmobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新的ListView（第0项为刷新头部）
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final PullToRefreshHeader header;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new PullToRefreshHeader(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		header.listener = listener;
	}

	/** 手动刷新：显示头部并通知刷新 */
	public void pullToRefreshManually() {
		header.refresh(true);
	}

	/** 只显示刷新状态，数据由调用者自己加载 */
	public void refreshWithTime() {
		// Shows the refreshing header without calling the listener, for callers that load data
		// themselves.
		header.refresh(false);
	}

	public void onRefreshComplete() {
		header.complete(null);
	}

	/**
	 * The text is set on the header only when it is non-null, and the header is hidden afterwards
	 * either way.
	 */
	public void onRefreshComplete(CharSequence lastUpdated) {
		header.complete(lastUpdated);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header sees the touch before the list does its own scrolling.
		header.onTouch(ev);
		return super.onTouchEvent(ev);
	}
}
