/*
 * Shows a fixed twelve-row settings list for the DeviceInfo passed in the "SettingDeviceInfo"
 * extra, mixing section headers with rows that each hold a spinner. ListAdapter builds each row
 * once, caches it, and fills its spinner from one of three adapters: channel numbers from the
 * device's channel count, main or sub stream, or on and off. A navigation button tagged 1 closes
 * the screen, and other tags do nothing.
 */
package com.valbevan.vssmobile.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.entity.DeviceInfo;

public class DeviceSettingActivity extends Activity{
	private int channelNum; //设备通道号
	private int pushChannel; //推送通道号
	private boolean isPushOn; //推送是否开启
	private int isSubStream; //是否子码流
	private boolean isAudioOn; //是否打开音频
	private UINavigationBar m_navigationBar = null;
	private ListView m_listView = null;
	private DeviceInfo m_devInfo = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, as window features cannot be requested after content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devicesetting);
		
		
		Bundle bundle=this.getIntent().getExtras();
		// The launching intent must carry the device under "SettingDeviceInfo": with no extras the
		// bundle is null here, and SpinnerAdapter later reads m_devInfo's channel count.
		m_devInfo = (DeviceInfo)bundle.get("SettingDeviceInfo");
		 
		m_navigationBar = (UINavigationBar)findViewById(R.id.navigation_devicesetting);
		m_listView = (ListView)findViewById(R.id.home_setting_listview);
		
		m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
		m_navigationBar.getBtn_right().setOnClickListener(new NavigationClickListener());
		
		m_listView.setAdapter(new ListAdapter());
	}
	
	private class NavigationClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			int index = Integer.parseInt(v.getTag().toString());
			switch(index)
			{
			case 1:
				DeviceSettingActivity.this.finish();
				break;
			}
			
		}
	}
	
	/**
	 * Rows by position: 0, 4 and 6 are section headers; 1 and 7 pick a channel; 2 picks the
	 * stream; 3 is audio and 5 is push; 8 to 11 are alarm rows labelled deviceset_alarm1 to
	 * deviceset_alarm4. Rows 3, 5 and 8 to 11 all use the on/off adapter.
	 */
	private class ListAdapter extends BaseAdapter{
		/** 已创建的行：行滚出再滚回时沿用，下拉框保留用户的选择 */
		private View[] m_rows = new View[getCount()];
		@Override
		public int getCount() {
			
			// m_rows is sized from this value while the adapter is built, so the count has to stay
			// constant; a larger count later would index past the array.
			return 12;
		}
		@Override
		public Object getItem(int position) {
			
			return 1;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			// convertView is not reused for positions 0 to 11, because a recycled view from
			// another row would bring that row's spinner and adapter with it.
			if (m_rows[position] != null) {
				return m_rows[position];
			}
			View contentView = null;
			switch(position)
			{
			case 0:
				contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_section_cell, null);
				TextView titleText = (TextView)contentView.findViewById(R.id.deviceset_section_text);
				titleText.setText(R.string.deviceset_section1);
				break;
			case 1:
				{
					contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_channel_cell, null);
					Spinner spinner = (Spinner)contentView.findViewById(R.id.deviceset_channels_spinner);
					
					spinner.setAdapter(new SpinnerAdapter());
					
					// Only row 1 gets a selection listener; row 7 inflates the same layout without
					// one.
					spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> adapter, View selectedView,
								int index, long id) {
							TextView tv = (TextView) selectedView.findViewById(R.id.spinner_cell_text);
							String textContent = tv.getText().toString();
						}

						@Override
						public void onNothingSelected(AdapterView<?> adapter) {
							
						}
					});
				}
				break;
			case 2:
				{
					contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_stream_cell, null);
					Spinner spinner = (Spinner)contentView.findViewById(R.id.deviceset_stream_spinner);
					spinner.setAdapter(new StreamSpinnerAdapter());
				}
				break;
			case 3:
				{
					contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_audio_cell, null);
					Spinner spinner = (Spinner)contentView.findViewById(R.id.deviceset_audio_spinner);
					spinner.setAdapter(new SwitchSpinnerAdapter());
				}
				break;
			case 4:
				contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_section_cell, null);
				((TextView)contentView.findViewById(R.id.deviceset_section_text)).setText(R.string.deviceset_section2);
				break;
			case 5:
				{
					contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_push_cell, null);
					Spinner spinner = (Spinner)contentView.findViewById(R.id.deviceset_push_spinner);
					spinner.setAdapter(new SwitchSpinnerAdapter());
				}
				break;
			case 6:
				contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_section_cell, null);
				((TextView)contentView.findViewById(R.id.deviceset_section_text)).setText(R.string.deviceset_section3);
				break;
			case 7:
				{
					contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_channel_cell, null);
					Spinner spinner = (Spinner)contentView.findViewById(R.id.deviceset_channels_spinner);
					spinner.setAdapter(new SpinnerAdapter());
				}
				break;
			case 8:
				{
					contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_alarm_cell, null);
					((TextView)contentView.findViewById(R.id.deviceset_alarm_text)).setText(R.string.deviceset_alarm1);
					Spinner spinner = (Spinner)contentView.findViewById(R.id.deviceset_alarm_spinner);
					spinner.setAdapter(new SwitchSpinnerAdapter());
				}
				break;
			case 9:
				{
					contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_alarm_cell, null);
					((TextView)contentView.findViewById(R.id.deviceset_alarm_text)).setText(R.string.deviceset_alarm2);
					Spinner spinner = (Spinner)contentView.findViewById(R.id.deviceset_alarm_spinner);
					spinner.setAdapter(new SwitchSpinnerAdapter());
				}
				break;
			case 10:
				{
					contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_alarm_cell, null);
					((TextView)contentView.findViewById(R.id.deviceset_alarm_text)).setText(R.string.deviceset_alarm3);
					Spinner spinner = (Spinner)contentView.findViewById(R.id.deviceset_alarm_spinner);
					spinner.setAdapter(new SwitchSpinnerAdapter());
				}
				break;
			case 11:
				{
					contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_deviceset_alarm_cell, null);
					((TextView)contentView.findViewById(R.id.deviceset_alarm_text)).setText(R.string.deviceset_alarm4);
					Spinner spinner = (Spinner)contentView.findViewById(R.id.deviceset_alarm_spinner);
					spinner.setAdapter(new SwitchSpinnerAdapter());
				}
				break;
			default:
				contentView = convertView;
				break;
			}
			m_rows[position] = contentView;
			return contentView;
		}
	}
	
	/**
	 * Offers one entry per device channel, labelled from 1, so a channel count of "4" gives 1, 2,
	 * 3 and 4. The count is parsed on every call, and a non-numeric value throws
	 * NumberFormatException.
	 */
	private class SpinnerAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			
			return Integer.parseInt(m_devInfo.getnChnNum());
		}
		@Override
		public Object getItem(int position) {
			// Items hold no data of their own; a choice is known only by its position.
			return 0;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			// A fresh cell is inflated on each call instead of reusing convertView.
			View contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_spinner_cell, null);
			if(contentView!=null)
			{
				TextView textView = (TextView)contentView.findViewById(R.id.spinner_cell_text);
				textView.setText(""+(position+1));
			}
			return contentView;
		}
	}
	/**
	 * Two fixed choices: position 0 is the main stream and 1 the sub stream.
	 */
	private class StreamSpinnerAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public Object getItem(int position) {
			return 0;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			View contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_spinner_cell, null);
			if(contentView!=null)
			{
				TextView textView = (TextView)contentView.findViewById(R.id.spinner_cell_text);
				if(position==0)
				{
					textView.setText(R.string.deviceset_mainstream);
				}else{
					textView.setText(R.string.deviceset_substream);
				}
			}
			return contentView;
		}
	}
	/**
	 * Two fixed choices for the audio, push and alarm rows: position 0 is on, 1 is off.
	 */
	private class SwitchSpinnerAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return 2;
		}
		@Override
		public Object getItem(int position) {
			return 0;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			View contentView = LayoutInflater.from(DeviceSettingActivity.this).inflate(R.layout.layout_spinner_cell, null);
			if(contentView!=null)
			{
				TextView textView = (TextView)contentView.findViewById(R.id.spinner_cell_text);
				if(position==0)
				{
					textView.setText(R.string.deviceset_on);
				}else{
					textView.setText(R.string.deviceset_off);
				}
			}
			return contentView;
		}
	}
}
