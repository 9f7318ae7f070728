/*
 * Lists one row per channel from an int array, numbering rows from 1 and showing open or closed
 * depending on whether the element equals 1.
 */
package com.valbevan.vssmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevan.obamobile.R;

public class ChannelAdapter extends BaseAdapter {
	private Context context;
	/**
	 * One entry per channel; 1 means open and any other value means closed.
	 */
	private int[] channelVideo;

	public ChannelAdapter(Context context, int[] channelVideo) {
		this.context = context;
		this.channelVideo = channelVideo;
	}

	@Override
	public int getCount() {
		return channelVideo.length;
	}

	@Override
	public Object getItem(int position) {
		return channelVideo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so no state carries
		// over between rows; position 0 is labelled channel 1 and position 3 channel 4.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_channelvideo, null);
		TextView tv_channel = (TextView) view
				.findViewById(R.id.channel_item_channelvideo);
		TextView tv_status = (TextView) view
				.findViewById(R.id.open_close_item_channelvideo);
		//通道号
		tv_channel.setText(context.getResources().getString(R.string.home_chn)
				+ (position + 1));
		//开启或关闭
		if (channelVideo[position] == 1) {
			// Only exactly 1 counts as open; 0, 2 or any other value falls through to the closed
			// text.
			tv_status.setText(context.getResources().getString(
					R.string.alarmPush_alarm_openVideo));
		} else {
			tv_status.setText(context.getResources().getString(
					R.string.alarmPush_alarm_closeVideo));
		}
		return view;
	}

}
