/*
 * Gives an ExpandableListView pull-to-refresh behaviour by delegating to a PullToRefreshHeader.
 * Every touch event goes to the header first and then to normal list handling. Callers must call
 * onRefreshComplete to hide the header again.
 */
package com.valbevan.vssmobile.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新的ExpandableListView
 */
public class PullToRefreshExpandableListView extends ExpandableListView {

	/**
	 * Extends the plain list's interface so a listener of this type fits the header's listener
	 * field.
	 */
	public interface OnRefreshListener extends PullToRefreshListView.OnRefreshListener {
	}

	private final PullToRefreshHeader header;

	public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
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

	/**
	 * Passes null, so the header text is left unchanged when it is hidden.
	 */
	public void onRefreshComplete() {
		header.complete(null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The header only watches the gesture, and scrolling still happens through the normal
		// path.
		header.onTouch(ev);
		return super.onTouchEvent(ev);
	}
}
