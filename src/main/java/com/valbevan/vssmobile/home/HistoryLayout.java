/*
 * Lists recently played channels with the newest first and lets the user tick up to 16 of them.
 * The bottom buttons either delete the ticked entries or play them. Playing also records a fresh
 * history entry for each ticked channel. m_historyList and m_historyCarts are parallel lists built
 * together, so a position means the same entry in both. Every reload creates new DevCart objects
 * and clears the selection.
 */
package com.valbevan.vssmobile.home;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.playview.RealPlayerActivity;

/**
 * 历史记录：最近播放的通道，按时间倒序
 */
public class HistoryLayout extends FrameLayout {
	private Context m_context = null;
	private ListView m_listView = null;
	private HistoryAdapter m_adapter = null;
	/**
	 * History rows in display order, aligned one-to-one with m_historyCarts.
	 */
	private List<HistoryInfo> m_historyList = new ArrayList<HistoryInfo>();
	/**
	 * Carts built from the rows above, at the same positions. The adapter and click handlers index
	 * both lists with one position.
	 */
	private List<DevCart> m_historyCarts = new ArrayList<DevCart>();
	/**
	 * Ticked carts, holding the same object instances as m_historyCarts, because DevCart matching
	 * is by identity.
	 */
	private List<DevCart> m_devCartsList = new ArrayList<DevCart>();

	public HistoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		View rootView = LayoutInflater.from(context).inflate(R.layout.layout_home_historylist, null);
		addView(rootView);
		m_listView = (ListView) rootView.findViewById(R.id.home_historylist_listview);
		m_adapter = new HistoryAdapter();
		m_listView.setAdapter(m_adapter);
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so the click position maps directly onto
				// m_historyCarts.
				DevCart devCart = m_historyCarts.get(position);
				// Tapping a ticked row unticks it. An unticked row is added only while fewer than
				// 16 are ticked, so the 17th tap shows a toast and changes nothing.
				if (m_devCartsList.contains(devCart)) {
					m_devCartsList.remove(devCart);
				} else if (m_devCartsList.size() >= 16) {
					Toast.makeText(m_context, R.string.alertMsg23, Toast.LENGTH_SHORT).show();
				} else {
					m_devCartsList.add(devCart);
				}
				m_adapter.notifyDataSetChanged();
			}
		});
		OnClickListener bottomListener = new OnBottomClickListener();
		rootView.findViewById(R.id.home_historylist_bottomlayout01).setOnClickListener(bottomListener);
		rootView.findViewById(R.id.home_historylist_bottomlayout02).setOnClickListener(bottomListener);
		// The list is filled before the layout registers itself globally, so other screens that
		// find it already see data.
		reloadHistoryLayout();

		Common.getInstance().setHistoryLayout(HistoryLayout.this);
	}

	/**
	 * 重新读取历史记录（删除了的设备不显示）
	 */
	public void reloadHistoryLayout() {
		// Fresh lists replace the old ones rather than being cleared. Any ticks disappear, because
		// the old cart objects no longer match.
		m_historyList = new ArrayList<HistoryInfo>();
		m_historyCarts = new ArrayList<DevCart>();
		m_devCartsList = new ArrayList<DevCart>();
		for (HistoryInfo historyInfo : HistoryInfoDBManager.getHistoryListByTimeDesc()) {
			DeviceInfo deviceInfo = DeviceInfoDBManager.getItem(historyInfo.getDevID());
			// A row is skipped when its device is no longer in the device table or its DjLsh
			// parses to 0. Both parallel lists skip it together, keeping them aligned.
			if (deviceInfo == null || Integer.valueOf(deviceInfo.getDjLsh()) == 0) {
				continue;
			}
			DevCart devCart = new DevCart();
			devCart.setDeviceInfo(deviceInfo);
			devCart.setChannelNum(historyInfo.getChnNum());
			m_historyList.add(historyInfo);
			m_historyCarts.add(devCart);
		}
		m_adapter.notifyDataSetChanged();
	}

	private class OnBottomClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Both buttons need at least one ticked channel. Otherwise a toast is shown and no
			// reload happens.
			if (m_devCartsList.size() == 0) {
				Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
				return;
			}
			switch (v.getId()) {
			case R.id.home_historylist_bottomlayout01:// 删除
				for (DevCart devCart : m_devCartsList) {
					// indexOf finds each ticked cart's position by identity, and that position
					// gives the matching history row to delete.
					HistoryInfoDBManager.deleteItem(m_historyList.get(m_historyCarts.indexOf(devCart)));
				}
				break;
			case R.id.home_historylist_bottomlayout02:// 播放
				Intent intent = new Intent();
				intent.setClass(m_context, RealPlayerActivity.class);
				// The ticked list goes to the player as a Serializable extra. The later reload
				// assigns a new list instead of changing this one.
				intent.putExtra("RealPlayer_devices", (Serializable) m_devCartsList);
				m_context.startActivity(intent);

				// Every channel played in one tap gets the same timestamp, with second precision.
				String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
				for (DevCart devCart : m_devCartsList) {
					HistoryInfo historyInfo = new HistoryInfo();
					historyInfo.setDevID(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
					historyInfo.setChnNum(devCart.getChannelNum());
					historyInfo.setTime(time);
					HistoryInfoDBManager.addHistoryInfo(historyInfo);
				}
				break;
			}
			// Reloading after either action shows the deletions or the new entries and clears all
			// ticks.
			reloadHistoryLayout();
		}
	}

	private class HistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return m_historyCarts.size();
		}

		@Override
		public Object getItem(int position) {
			return m_historyCarts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so a new row is inflated on every call.
			View contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_favorchannellist_cell, null);
			DevCart devCart = m_historyCarts.get(position);
			DeviceInfo deviceInfo = devCart.getDeviceInfo();
			((TextView) contentView.findViewById(R.id.home_favorlist_cell_txtlabel)).setText(deviceInfo.getDevname());
			((TextView) contentView.findViewById(R.id.home_favorlist_cell_detaillabel))
					.setText(m_historyList.get(position).getTime());
			((TextView) contentView.findViewById(R.id.home_favorlist_cell_chnlabel))
					.setText(m_context.getString(R.string.home_chn) + " " + devCart.getChannelNum());
			// Thumbnails are always looked up by the device's DjLsh parsed as an integer, plus the
			// channel number. If no file exists, the row keeps the layout's default image.
			String path = ThumbnailsManager.getThumbnailpath(Integer.valueOf(deviceInfo.getDjLsh()), devCart.getChannelNum());
			if (new File(path).exists()) {
				((ImageView) contentView.findViewById(R.id.home_favorlist_cell_img))
						.setImageBitmap(BitmapFactory.decodeFile(path));
			}
			((ImageView) contentView.findViewById(R.id.home_favorlist_cell_select_img))
					.setImageResource(m_devCartsList.contains(devCart) ? R.drawable.home_channel_checked
							: R.drawable.home_channel_unchecked);
			return contentView;
		}
	}
}
