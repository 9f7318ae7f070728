/*
 * Backs a menu list from maps holding an image resource id under "option_pic" and a label under
 * "option_name". The row whose position equals the index given at construction is shown disabled.
 */
package com.valbevan.vssmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.obamobile.R;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> menuList;
	/**
	 * Position of the row to disable; a value outside 0 to count-1 disables no row.
	 */
	private int index;

	public MenuAdapter(List<Map<String, Object>> menuList, Context context,
			int index) {
		this.menuList = menuList;
		this.context = context;
		this.index = index;
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		return menuList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new row, so the disabled state set below never leaks into other
		// rows.
		View view = LayoutInflater.from(context).inflate(
				R.layout.layout_home_deviceslist_menu_cell, null);
		ImageView imageview = (ImageView) view
				.findViewById(R.id.home_devslist_menu_cell_img);
		TextView textview = (TextView) view
				.findViewById(R.id.home_devslist_menu_cell_txtlabel);

		Map<String, Object> menuItemMap = menuList.get(position);
		// The map values must be an Integer and a String. Any other type throws
		// ClassCastException, and a missing "option_pic" fails when null is unboxed.
		imageview.setImageResource((Integer) menuItemMap.get("option_pic"));
		textview.setText((String) menuItemMap.get("option_name"));
		
		if (index == position) {
			imageview.setEnabled(false);
			textview.setEnabled(false);
		}
		return view;
	}

}
