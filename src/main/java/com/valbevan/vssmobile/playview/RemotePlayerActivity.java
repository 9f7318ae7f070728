/*
 * Searches the recordings of one device. The user picks a channel, a day and a start and end time,
 * and search runs the query on a worker thread. Results arrive through the Zlvss listener
 * callback, which stores the list and sets m_isRevFile. The worker polls that flag for up to five
 * seconds, then messages searchHandler, which shows an alert or fills the list with one time range
 * per file. Tapping a row sends the device, channel, file and whole list to BackPlayerActivity.
 */
package com.valbevan.vssmobile.playview;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.libzlvss.DevManagerListener;
import com.valbevan.vssmobile.libzlvss.Zlvss;

/**
 * 远程回放：查找一台设备某通道某天某时段的录像，点击后在BackPlayerActivity中播放
 */
public class RemotePlayerActivity extends Activity implements DevManagerListener {
	private Zlvss m_zlvss = Zlvss.getInstance();
	private DeviceInfo m_devInfo;
	private TextView m_dayView;
	private TextView m_startTimeView;
	private TextView m_endTimeView;
	private Spinner m_channelsSpinner;
	private ArrayAdapter<String> m_listAdapter;
	private ProgressDialog m_dialog;
	/**
	 * Volatile because the listener callback writes these while the worker and UI threads read
	 * them.
	 */
	private volatile List<DirInfo> m_list = new ArrayList<DirInfo>();
	private volatile boolean m_isRevFile;
	/**
	 * Written by the worker thread; a positive value means the query was accepted and the worker
	 * waits for results.
	 */
	private int m_search_state;
	// 年 月 日 起始时分 结束时分
	private int[] m_time = new int[7];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_remoteplayer);
		m_devInfo = (DeviceInfo) getIntent().getExtras().get("RemoteDeviceInfo");
		Calendar calendar = Calendar.getInstance();
		// Defaults to today from 00:00 to 23:59, with the month stored 1-based.
		m_time = new int[] { calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 23, 59 };

		((UINavigationBar) findViewById(R.id.navigation_remoteplayer)).getBtn_left()
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		Spinner deviceSpinner = (Spinner) findViewById(R.id.playback_search_device_spinner);
		deviceSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_spinner_cell, R.id.spinner_cell_text,
				new String[] { m_devInfo.getDevname() }));
		deviceSpinner.setEnabled(false);
		List<String> channels = new ArrayList<String>();
		// nChnNum arrives as a string; spinner position i stands for channel i+1, which both the
		// search and the row tap rely on.
		for (int i = 1; i <= Integer.parseInt(m_devInfo.getnChnNum()); i++) {
			channels.add(getString(R.string.playback_search_channel) + " " + i);
		}
		m_channelsSpinner = (Spinner) findViewById(R.id.playback_search_channel_spinner);
		m_channelsSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_spinner_cell,
				R.id.spinner_cell_text, channels));

		m_dayView = (TextView) findViewById(R.id.playback_search_day_text);
		m_startTimeView = (TextView) findViewById(R.id.playback_search_starttime_text);
		m_endTimeView = (TextView) findViewById(R.id.playback_search_endtime_text);
		showTimes();
		m_dayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// DatePicker months are 0-based, so the stored month is shifted down when the
				// dialog opens and up when a date is set.
				new DatePickerDialog(RemotePlayerActivity.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						m_time[0] = year;
						m_time[1] = month + 1;
						m_time[2] = day;
						showTimes();
					}
				}, m_time[0], m_time[1] - 1, m_time[2]).show();
			}
		});
		// index points at the hour slot and the listener writes the minute to index+1, so 3 edits
		// the start and 5 edits the end.
		m_startTimeView.setOnClickListener(new OnTimeClickListener(3));
		m_endTimeView.setOnClickListener(new OnTimeClickListener(5));
		findViewById(R.id.playback_search_btn_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});

		m_listAdapter = new ArrayAdapter<String>(this, R.layout.layout_playback_list_cell, R.id.playback_list_cell_text);
		ListView listView = (ListView) findViewById(R.id.playback_search_listview);
		listView.setAdapter(m_listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DevCart devCart = new DevCart();
				devCart.setDeviceInfo(m_devInfo);
				devCart.setChannelNum(m_channelsSpinner.getSelectedItemPosition() + 1);
				Bundle bundle = new Bundle();
				bundle.putSerializable("DevCart", devCart);
				// position indexes m_list because the adapter was filled in the same order.
				bundle.putSerializable("DirInfo", m_list.get(position));
				bundle.putInt("FileIndex", position);
				bundle.putBoolean("subAbility", false);
				Common.getInstance().setDirList(m_list);
				startActivity(new Intent(RemotePlayerActivity.this, BackPlayerActivity.class).putExtras(bundle));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_zlvss.setDevManagerListener(this);
	}

	private void showTimes() {
		m_dayView.setText(String.format("%d-%02d-%02d", m_time[0], m_time[1], m_time[2]));
		m_startTimeView.setText(String.format("%02d:%02d:00", m_time[3], m_time[4]));
		// The end seconds are 59 only for 23:59, so the default range covers the whole day; an end
		// of 18:30 shows 18:30:00, the same value search sends.
		m_endTimeView.setText(String.format("%02d:%02d:%02d", m_time[5], m_time[6], m_time[5] == 23 && m_time[6] == 59 ? 59 : 0));
	}

	private class OnTimeClickListener implements View.OnClickListener {
		private int index;

		OnTimeClickListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			new TimePickerDialog(RemotePlayerActivity.this, new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					m_time[index] = hourOfDay;
					m_time[index + 1] = minute;
					showTimes();
				}
			}, m_time[index], m_time[index + 1], true).show();
		}
	}

	/**
	 * 按通道、日期、时段查找录像，等待结果回调（最多5秒）
	 */
	private void search() {
		// Reset before the query starts so the callback for this search is accepted.
		m_isRevFile = false;
		m_list = new ArrayList<DirInfo>();
		// Cleared at once so old rows cannot be tapped against the new, empty m_list.
		m_listAdapter.clear();
		final int channelNum = m_channelsSpinner.getSelectedItemPosition() + 1;
		final int endSecond = m_time[5] == 23 && m_time[6] == 59 ? 59 : 0;
		m_dialog = ProgressDialog.show(this, getString(R.string.HUDTitle), getString(R.string.HUDMsg2));
		new Thread() {
			@Override
			public void run() {
				int devID = m_zlvss.devmanager_get_devID_fromDeviceInfo(m_devInfo);
				// Start and end share the chosen day, and the start seconds are always 0.
				m_search_state = m_zlvss.playback_searchVideoFile_devID(devID, channelNum, m_time[0], m_time[1],
						m_time[2], m_time[3], m_time[4], 0, m_time[0], m_time[1], m_time[2], m_time[5], m_time[6],
						endSecond, 0);
				// Sleeps 100 ms at most 50 times, about 5 seconds; stops early once results
				// arrive, and does not wait at all if the query returned 0 or less.
				for (int tryCount = 0; m_search_state > 0 && !m_isRevFile && tryCount < 50; tryCount++) {
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The handler was created with the activity on the UI thread, so the result is
				// shown there.
				searchHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;		// 查找结束前已离开
			}
			m_dialog.dismiss();
			// A negative state shows the query error; otherwise, no result within the wait or an
			// empty list shows the no-recording alert.
			if (m_search_state < 0) {
				FLAlertView.showAlertDialog(RemotePlayerActivity.this, R.string.alertMsg9);
			} else if (!m_isRevFile || m_list.isEmpty()) {
				FLAlertView.showAlertDialog(RemotePlayerActivity.this, R.string.alertMsg25);
			} else {
				for (DirInfo info : m_list) {
					m_listAdapter.add(String.format("%d-%02d-%02d %02d:%02d:%02d - %d-%02d-%02d %02d:%02d:%02d",
							info.getDirStartTime_year(), info.getDirStartTime_month(), info.getDirStartTime_day(),
							info.getDirStartTime_hour(), info.getDirStartTime_minute(), info.getDirStartTime_second(),
							info.getDirEndTime_year(), info.getDirEndTime_month(), info.getDirEndTime_day(),
							info.getDirEndTime_hour(), info.getDirEndTime_minute(), info.getDirEndTime_second()));
				}
			}
		}
	};

	@Override
	public void devManager_didReceivedVideoFileResult(int devID, ArrayList<DirInfo> list) {
		if (m_isRevFile) {
			return;		// 本次查找已有结果（可能已显示），迟到的结果不再替换列表
		}
		// The list is stored before the flag is set, so a thread that sees the flag true also sees
		// this list.
		m_list = list;
		m_isRevFile = true;
	}

	@Override
	public void devManager_didReceivedVideoData(int devID, int chn, byte[] data, int len, int width, int height,
			int rate, int streamType, int streamNum, long timeStamp, int codectype) {
	}

	@Override
	public void devManager_didReceivedAudioData(int devID, int chn, byte[] data, int len, int rate) {
	}

	@Override
	public void devManager_didReceivedAlarmInfo(int devID, int type, byte[] info, int len) {
	}

	@Override
	public void devManager_didReceivedVideoFileData(int devID, byte[] data, int len, int width, int height,
			double percent, int codectype) {
	}

	@Override
	public void devManager_didReceivedAudioFileData(int devID, byte[] data, int len, int rate) {
	}

	@Override
	public void devManager_didReceivedRecordData(int devID, int chn, byte[] data, int len, int width, int height,
			int rate) {
	}

	@Override
	public void devManager_didReceivedVoiceTalkData(int devID, byte[] data, int len, int rate) {
	}

	@Override
	public void devManager_didReceivedVideoDownData(int devID, byte[] data, int len, int width, int height, int rate,
			double percent) {
	}
}
