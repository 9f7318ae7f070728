/*
 * Backs a list from maps holding an image resource id under "image" and text under "text". It
 * reuses convertView. Only the row at position 4 shows an extra label, "On" or "Off" according to
 * the isOpen flag fixed at construction.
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

public class MoreAdapter extends BaseAdapter {
	/**
	 * Read only in getView, and no setter exists here; showing a different value needs a new
	 * adapter.
	 */
	private boolean isOpen;
	private Context context;
	private List<Map<String, Object>> listMap;

	public MoreAdapter(Context context, List<Map<String, Object>> listMap,
			boolean isOpen) {
		this.context = context;
		this.listMap = listMap;
		this.isOpen = isOpen;
	}

	@Override
	public int getCount() {
		return listMap.size();
	}

	@Override
	public Object getItem(int position) {
		return listMap.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		Map<String, Object> map = listMap.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_list_item, null);
		}
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.iv_more_list_item);
		TextView tv = (TextView) convertView
				.findViewById(R.id.tv_more_list_item);
		TextView tv_password = (TextView) convertView.findViewById(R.id.password_more_list_item);
		
		//对密码做处理
		if (position == 4) {
			tv_password.setVisibility(View.VISIBLE);
			if(isOpen){
				tv_password.setText("On");
			}else{
				tv_password.setText("Off");
			}
		}else{
			tv_password.setVisibility(View.GONE);
		}
		
		// "image" must hold an Integer resource id and "text" a String, or the casts throw.
		iv.setImageResource((Integer) map.get("image"));
		tv.setText((String) map.get("text"));
		return convertView;
	}

}
