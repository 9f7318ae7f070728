/*
 * Pages a fixed list of prebuilt views: each page object is the view itself, added to the
 * container when instantiated and removed when destroyed, so isViewFromObject only needs an
 * identity comparison.
 */
package com.valbevan.vssmobile.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class PtzpageAdapter extends PagerAdapter {

	private List<View> ptzpage_viewList ;

	public PtzpageAdapter(List<View> ptzpage_viewList) {
		super();
		this.ptzpage_viewList = ptzpage_viewList;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view==object; 
	}
	@Override
	public int getCount() {
		return ptzpage_viewList.size();
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(ptzpage_viewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(ptzpage_viewList.get(position));
		return ptzpage_viewList.get(position);
	}
}
