/*
 * Shows the saved devices as an expandable list, one group per device and one child per channel,
 * and lets the user tick up to 16 channels into m_devCartsList for multi-view playback or for
 * saving into channel or device favorite folders. A pull-to-refresh starts a background thread
 * that runs one DeviceThread per stored device through the Zlvss singleton, waits on a
 * CountDownLatch for all of them, then posts to refreshHandler. On the UI thread that handler
 * rereads the device table and reloads the history and favorite layouts reached through Common.
 * Each group's "more" button opens an overlay menu, and its row position picks the action for the
 * device at m_menuIndex. The static m_djLsh marks one device to be logged out and logged back in
 * on the next refresh.
 */
package com.valbevan.vssmobile.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.adapter.MenuAdapter;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.PullToRefreshExpandableListView;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.playview.RemotePlayerActivity;
import com.valbevan.vssmobile.playview.ZeroPlayerActivity;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SelectFavorite;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "InflateParams", "NewApi" })
public class DevicesListLayout extends FrameLayout {
	// 收藏相关
	private FavChaListAdapter chaAdapter;
	// Channel favorite folders from FavorChaDBManager, reloaded each time showAddDialog runs and
	// read by FavChaListAdapter.
	private List<ChaFavorNameInfo> chafavorlist;
	private FavorChaDBManager favorChaDBManager;
	private SelectFavorite selectFavorite;
	// Device favorite folders from FavorDevDBManager, reloaded each time showAddDevDialog runs.
	private List<DevFavorNameInfo> devfavorlist;
	// Device folder last picked in the device-favorite dialog; set to the first folder each time
	// the dialog is built.
	private DevFavorNameInfo devfavornameinfo;
	private LoginDBManager ldb;

	// djLsh of a device to log in again from scratch. requestDevicesState reads it once before
	// starting the threads, and every DeviceThread sets it back to null when it ends, so a value
	// set here affects only the next refresh.
	private static String m_djLsh = null;

	public static String getM_djLsh() {
		return m_djLsh;
	}

	public static void setM_djLsh(String strDjLsh) {
		m_djLsh = strDjLsh;
	}

	// Log tag for the login and channel-connect messages.
	private final String VSSMOBILE = "VssMobile";
	private Zlvss m_zlvss = null;
	// True while requestDevicesState is working on its background thread. The delete menu option
	// checks it and shows a warning instead, because DeviceThreads write the device table during
	// that time.
	private boolean m_isRefreshing = false;
	// 设备类型
	private final String ZL_DEVICE_TYPE_LAN = "0";
	// Compared with getIsP2P to choose the detail text of a group row: "0" shows the IP address,
	// "1" the uuid and "2" the domain.
	private final String ZL_DEVICE_TYPE_P2P = "1";
	private final String ZL_DEVICE_TYPE_DO = "2";

	private final int P2PSERVER_STATUS_ONLINE = 1;
	// Status codes compared with return_p2pserver_status; requestDevicesState acts only on the
	// offline value.
	private final int P2PSERVER_STATUS_OFFLINE = 2;
	private final int P2PSERVER_STATUS_CONNECTING = 3;

	// Map keys for each menu row given to MenuAdapter: the label string and the drawable resource
	// id.
	private final String OPTION_NAME = "option_name";
	private final String OPTION_PIC = "option_pic";

	private Context m_context = null;
	// One listener serves all three bottom buttons and tells them apart by view id.
	private OnBottomClickListener m_onBottomClickListener = null;

	private View m_rootView = null;
	private View m_addFavorView = null;
	private View m_addDevView = null;
	private View m_playView = null;

	private PullToRefreshExpandableListView m_pullToRefreshExpandableListView = null;
	private ExpandableListViewAdapter m_expandableListViewAdapter = null;
	// Group data, one DeviceInfo per group, indexed by group position. It is replaced from the
	// database by refreshHandler and after a delete.
	private List<DeviceInfo> m_devicesList = null;
	// Selected channels as (device, 1-based channel) pairs. Child clicks cap it at 16, and it is
	// passed as a Serializable extra to RealPlayerActivity.
	private List<DevCart> m_devCartsList = null;

	// Overlay menu inflated once and added on top of the root view by OnGroupMoreClickListener. It
	// is removed after a menu choice or a tap on the overlay.
	private View m_menuView = null;
	// Group position of the device whose "more" button was pressed last; every menu action indexes
	// m_devicesList with it.
	private int m_menuIndex = 0;
	private ListView m_menuListView = null;
	private List<Map<String, Object>> m_menuArrayList = null;

	// The root layout is added before initDevicesListLayout because that method finds its views
	// inside m_rootView. The instance is then registered with Common.
	public DevicesListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_context = context;
		m_rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_home_deviceslist, null);
		addView(m_rootView);
		initDevicesListLayout();

		Common.getInstance().setDevicesListLayout(DevicesListLayout.this);
	}

	/**
	 * 
	 * @Title: reloadDevicesListView 
	 * @Description: 刷新设备列表
	 */
	public void reloadDevicesListView() {
		// Only redraws from the current m_devicesList and does not reread the database;
		// refreshHandler does that.
		m_expandableListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * 
	 * @Title: initDevicesListLayout 
	 * @Description:  初始化  设备 列表 项 
	 */
	public void initDevicesListLayout() {
		// Views and listeners are set up before the list is read. The device state update runs
		// before getDeviceInfoList so the first list shown already reflects it. The manual
		// pull-to-refresh comes last, once the adapter and refresh listener it uses are in place.
		m_zlvss = Zlvss.getInstance();
		ldb = LoginDBManager.getInstance(m_context);//数据库管理类
		m_onBottomClickListener = new OnBottomClickListener();
		m_devCartsList = new ArrayList<DevCart>();
		m_menuView = LayoutInflater.from(m_context).inflate(
				R.layout.layout_home_deviceslist_menu, null);
		m_pullToRefreshExpandableListView = (PullToRefreshExpandableListView) m_rootView
				.findViewById(R.id.home_devslist_refreshview);
		m_menuListView = (ListView) m_menuView
				.findViewById(R.id.home_devslist_menu_listview);
		// An alpha of 255 makes the menu background fully opaque.
		m_menuListView.getBackground().setAlpha(255);

		m_addFavorView = m_rootView
				.findViewById(R.id.home_devslist_bottomlayout01);
		m_addDevView = m_rootView
				.findViewById(R.id.home_devslist_bottomlayout02);
		m_playView = m_rootView
				.findViewById(R.id.home_devslist_bottomlayout03);

		m_addFavorView.setOnClickListener(m_onBottomClickListener);
		m_addDevView.setOnClickListener(m_onBottomClickListener);
		m_playView.setOnClickListener(m_onBottomClickListener);

		m_pullToRefreshExpandableListView
				.setOnRefreshListener(new OnPullableRefreshListener());
		// First load of both folder lists; the dialogs reload them before use.
		chafavorlist = FavorChaDBManager.getInstance(m_context)
				.getChaFavorNameInfoList();
		devfavorlist = FavorDevDBManager.getInstance(m_context)
				.getDevFavorNameInfoList();
		// 初始化状态
		DeviceInfoDBManager.updateDeviceState(-1, 0);
		m_devicesList = DeviceInfoDBManager.getDeviceInfoList();
		initDevicesListView();
		m_pullToRefreshExpandableListView.pullToRefreshManually();
	}
/**
 * 
 * @Title: initDevicesListView
 * @Description: 设备tab界面 设备列表 初始化
 */
	public void initDevicesListView() {
		// A new adapter is made on each call. Removing the group indicator hides the default
		// expand arrow, so only the custom icons show.
		m_expandableListViewAdapter = new ExpandableListViewAdapter();
		m_pullToRefreshExpandableListView
				.setAdapter(m_expandableListViewAdapter);

		m_pullToRefreshExpandableListView
				.setOnChildClickListener(new OnClickDevicesChildListListener());
		m_pullToRefreshExpandableListView.setGroupIndicator(null);
	}
	
	// Rebuilds the nine menu rows on every opening. Their order must match the cases in
	// OnClickMenuListListener: 0 play, 1 cancel, 2 modify, 3 delete, 4 favorite, 5 push, 6
	// multiview, 7 remote, 8 setting.
	public void initMenuListView(int index) {
		m_menuArrayList = new ArrayList<Map<String, Object>>();

		String value01 = m_context.getResources().getString(
				R.string.home_options_play);
		Map<String, Object> optionMap01 = new HashMap<String, Object>();
		optionMap01.put(OPTION_NAME, value01);
		optionMap01.put(OPTION_PIC, R.drawable.home_option_play);

		String value02 = m_context.getResources().getString(
				R.string.home_options_cancel);
		Map<String, Object> optionMap02 = new HashMap<String, Object>();
		optionMap02.put(OPTION_NAME, value02);
		optionMap02.put(OPTION_PIC, R.drawable.home_option_cancel);

		String value03 = m_context.getResources().getString(
				R.string.home_options_modify);
		Map<String, Object> optionMap03 = new HashMap<String, Object>();
		optionMap03.put(OPTION_NAME, value03);
		optionMap03.put(OPTION_PIC, R.drawable.home_option_modify);

		String value04 = m_context.getResources().getString(
				R.string.home_options_delete);
		Map<String, Object> optionMap04 = new HashMap<String, Object>();
		optionMap04.put(OPTION_NAME, value04);
		optionMap04.put(OPTION_PIC, R.drawable.home_option_delete);

		String value05 = m_context.getResources().getString(
				R.string.home_options_favor);
		Map<String, Object> optionMap05 = new HashMap<String, Object>();
		optionMap05.put(OPTION_NAME, value05);
		optionMap05.put(OPTION_PIC, R.drawable.home_option_favor);

		String value06 = m_context.getResources().getString(
				R.string.menu_push_open);
		Map<String, Object> optionMap06 = new HashMap<String, Object>();
		optionMap06.put(OPTION_NAME, value06);
		optionMap06.put(OPTION_PIC, R.drawable.home_option_push);

		String value07 = m_context.getResources().getString(
				R.string.home_options_multiview);
		Map<String, Object> optionMap07 = new HashMap<String, Object>();
		optionMap07.put(OPTION_NAME, value07);
		optionMap07.put(OPTION_PIC, R.drawable.home_option_multiview);

		String value08 = m_context.getResources().getString(
				R.string.home_options_remote);
		Map<String, Object> optionMap08 = new HashMap<String, Object>();
		optionMap08.put(OPTION_NAME, value08);
		optionMap08.put(OPTION_PIC, R.drawable.home_option_remote);

		String value09 = m_context.getResources().getString(
				R.string.home_options_setting);
		Map<String, Object> optionMap09 = new HashMap<String, Object>();
		optionMap09.put(OPTION_NAME, value09);
		optionMap09.put(OPTION_PIC, R.drawable.home_option_setting);

		// The list position of each row is the value OnClickMenuListListener switches on, so
		// reordering these lines changes what each row does.
		m_menuArrayList.add(optionMap01);
		m_menuArrayList.add(optionMap02);
		m_menuArrayList.add(optionMap03);
		m_menuArrayList.add(optionMap04);
		m_menuArrayList.add(optionMap05);
		m_menuArrayList.add(optionMap06);
		m_menuArrayList.add(optionMap07);
		m_menuArrayList.add(optionMap08);
		m_menuArrayList.add(optionMap09);

		MenuAdapter adapter = new MenuAdapter(m_menuArrayList, m_context, 5);
		m_menuListView.setAdapter(adapter);
		m_menuListView
				.setOnItemClickListener(new OnClickMenuListListener());
	}

	// Public entry for other layouts to start the same refresh as a user pull.
	public void pullToRefreshListView() {
		m_pullToRefreshExpandableListView.pullToRefreshManually();
	}

	// Runs on the thread started by onRefresh and blocks it, never the UI thread. If the p2p
	// server reports offline, it tries one reconnect. It then reads the device table fresh and
	// starts one DeviceThread per row, with the latch count equal to the row count, and waits
	// until every thread has counted down. An empty table skips straight to the UI refresh. If the
	// wait is interrupted, the refresh is posted anyway.
	private void requestDevicesState() {
		m_isRefreshing = true;

		// 检测p2pserver
		if ((m_zlvss.return_p2pserver_status() == P2PSERVER_STATUS_OFFLINE)) {
			// The toast is sent through toastHandle because Toast cannot be shown from this
			// background thread.
			if (m_zlvss.p2pserver_reconnect() == 0) {// 返回0时提示连接服务器失败
				toastHandle.sendEmptyMessage(0);
			}
		}

		List<DeviceInfo> devicesList = DeviceInfoDBManager.getDeviceInfoList();

		if (devicesList.size() > 0) {
			CountDownLatch latch = new CountDownLatch(devicesList.size());// 创建一个CountDownLatch对象，并指定对象的数量（创建的线程数量）
			// Read once so that all threads compare against the same value, even though each
			// thread clears m_djLsh when it finishes.
			String djLsh = getM_djLsh();
			for (int i = 0; i < devicesList.size(); i++) {
				DeviceInfo devInfo = devicesList.get(i);
				DeviceThread thread = new DeviceThread(latch, devInfo,
						djLsh);
				thread.start();
			}

			try {
				latch.await();// 使用该方法（注意要抓取异常），当前线程需要暂停，直到CountDownLatch中的计数器为0
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// refreshHandler was created on the thread that built this layout, so the reload runs on
		// the UI thread. The busy flag is cleared after posting, which lets deletes through again.
		refreshHandler.sendEmptyMessageDelayed(0, 0);
		m_isRefreshing = false;
	}

	// Groups are devices and children are their channels, built from m_devicesList and
	// m_devCartsList on each call. Ids are plain positions.
	@SuppressLint("InflateParams")
	private class ExpandableListViewAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return m_devicesList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The channel count is stored as a string. "0" gives no children, and a non-numeric
			// value throws NumberFormatException from parseInt.
			String channelNum = m_devicesList.get(groupPosition).getnChnNum();

			return Integer.parseInt(channelNum);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return m_devicesList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the position itself; getChildView builds each child from the group's device
			// and this position.
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			// A new row is inflated on every call.
			View contentView = LayoutInflater.from(m_context).inflate(
					R.layout.layout_home_deviceslist_cell, null);

			DeviceInfo deviceInfo = m_devicesList.get(groupPosition);

			// A device counts as selected when any of its channels is in the selection. For
			// example, if the selection holds device "7" channel 3, the group row for device "7"
			// gets a selected icon.
			boolean isSelected = false;
			for (int p = 0; p < m_devCartsList.size(); p++) {
				DevCart _devCart = m_devCartsList.get(p);

				if (_devCart.getDeviceInfo().getDjLsh()
						.equals(deviceInfo.getDjLsh())) {
					isSelected = true;
				}
			}

			ImageView imgDevImage = (ImageView) contentView
					.findViewById(R.id.home_devslist_cell_img);
			// Online "1" with exactly one channel uses the ipc icons, and more channels use the
			// dvr icons. The selected variant is shown only for online devices. For example, an
			// online, unselected 4-channel device shows home_dvr_online, and any offline device
			// shows an offline icon whether or not it is selected.
			if (deviceInfo.getOnline().equals("1")) {
				if (Integer.parseInt(deviceInfo.getnChnNum()) == 1) {
					if (isSelected) {
						imgDevImage
								.setImageResource(R.drawable.home_ipc_online_selected);
					} else {
						imgDevImage
								.setImageResource(R.drawable.home_ipc_online);
					}
				} else {
					if (isSelected) {
						imgDevImage
								.setImageResource(R.drawable.home_dvr_online_selected);
					} else {
						imgDevImage
								.setImageResource(R.drawable.home_dvr_online);
					}
				}

			} else {// 不在线
				if (Integer.parseInt(deviceInfo.getnChnNum()) == 1) {
					imgDevImage.setImageResource(R.drawable.home_ipc_offline);
				} else {
					imgDevImage.setImageResource(R.drawable.home_dvr_offline);
				}
			}

			TextView tvDevName = (TextView) contentView
					.findViewById(R.id.home_devslist_cell_txtlabel);
			TextView tvDetailName = (TextView) contentView
					.findViewById(R.id.home_devslist_cell_detaillabel);

			tvDevName.setText(deviceInfo.getDevname());

			// 按设备类型显示IP地址、序列号或域名
			if (deviceInfo.getIsP2P().equals(ZL_DEVICE_TYPE_LAN)) {
				tvDetailName.setText(deviceInfo.getIpaddr());
			} else if (deviceInfo.getIsP2P().equals(ZL_DEVICE_TYPE_P2P)) {
				tvDetailName.setText(deviceInfo.getUuid());
			} else if (deviceInfo.getIsP2P().equals(ZL_DEVICE_TYPE_DO)) {
				tvDetailName.setText(deviceInfo.getDomain());
			}

			View btnMore = contentView
					.findViewById(R.id.home_devslist_cell_morelayout);
			// The tag carries the group position to OnGroupMoreClickListener, which stores it in
			// m_menuIndex.
			btnMore.setTag(groupPosition);
			btnMore.setOnClickListener(new OnGroupMoreClickListener());

			return contentView;
		}

		/**
		 * Child position 0 is channel 1. The DevCart built here is used only to find the thumbnail
		 * and to test selection, and is not added anywhere.
		 */
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			DevCart devCart = new DevCart();
			devCart.setDeviceInfo(m_devicesList.get(groupPosition));
			devCart.setChannelNum(childPosition + 1);

			View contentView = LayoutInflater.from(m_context).inflate(
					R.layout.layout_home_deviceslist_channels_cell, null);

			TextView tvChName = (TextView) contentView
					.findViewById(R.id.home_devslist_channel_cell_txtlabel);
			tvChName.setText(m_context.getString(R.string.home_chn) + " "
					+ (childPosition + 1));

			// The thumbnail path comes from the device's djLsh, parsed as an int, and the 1-based
			// channel. The image is decoded only when the file exists; otherwise the layout's
			// default image stays.
			String path = ThumbnailsManager.getThumbnailpath(
					Integer.valueOf(devCart.getDeviceInfo().getDjLsh()),
					devCart.getChannelNum());
			File mfile = new File(path);
			if (mfile.exists()) {
				Bitmap bmp = BitmapFactory.decodeFile(path);
				ImageView leftView = (ImageView) contentView
						.findViewById(R.id.home_devslist_channel_cell_img);
				leftView.setImageBitmap(bmp);
			}
			// A channel is checked only when both djLsh and channel number match an entry in the
			// selection.
			boolean isSelected = false;
			for (int i = 0; i < m_devCartsList.size(); i++) {
				DevCart _devCart = m_devCartsList.get(i);
				if (_devCart.getDeviceInfo().getDjLsh()
						.equals(devCart.getDeviceInfo().getDjLsh())
						&& devCart.getChannelNum() == _devCart.getChannelNum()) {
					isSelected = true;
				}
			}

			if (isSelected) {
				ImageView img = (ImageView) contentView
						.findViewById(R.id.home_devslist_channel_cell_select_img);
				img.setImageResource(R.drawable.home_channel_checked);
			} else {
				ImageView img = (ImageView) contentView
						.findViewById(R.id.home_devslist_channel_cell_select_img);
				img.setImageResource(R.drawable.home_channel_unchecked);
			}

			return contentView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}
	}

	class OnBottomClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// The folder dialog needs a non-empty selection. show() returns at once, so the reload
			// right after runs before the user picks a folder; the dialog's OK handler refreshes
			// the favorite views again.
			case R.id.home_devslist_bottomlayout01:// 添加到收藏

				if (m_devCartsList.size() > 0) {

					showAddDialog();

					Common.getInstance().getFavoriteLayout()
							.reloadFavoritechaLayout();
				} else {
					Toast.makeText(m_context, R.string.home_select_chn,
							Toast.LENGTH_SHORT).show();
				}

				break;
			// Started through MainActivity.instance with request code 0, so the result goes to
			// MainActivity rather than to this layout.
			case R.id.home_devslist_bottomlayout02:// 添加
				Intent intent = new Intent();
				intent.setClass(m_context, AddDeviceActivity.class);
				MainActivity.instance.startActivityForResult(intent, 0);

				break;
			// The live selection list is sent as the player's device list. One history row is then
			// written per selected channel, all with the same timestamp string. For example, 3
			// ticked channels give 3 rows stamped with the same second.
			case R.id.home_devslist_bottomlayout03:// 多画面

				if (m_devCartsList.size() > 0) {
					Intent intent01 = new Intent();
					intent01.setClass(m_context, RealPlayerActivity.class);
					intent01.putExtra("RealPlayer_devices",
							(Serializable) m_devCartsList);

					m_context.startActivity(intent01);

					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String time = formatter.format(curDate);

					for (DevCart devCart : m_devCartsList) {
						HistoryInfo historyInfo = new HistoryInfo();
						historyInfo.setDevID(Integer.valueOf(devCart
								.getDeviceInfo().getDjLsh()));
						historyInfo.setChnNum(devCart.getChannelNum());
						historyInfo.setTime(time);
						HistoryInfoDBManager.addHistoryInfo(historyInfo);
					}

					Common.getInstance().getHistoryLayout()
							.reloadHistoryLayout();
				} else {
					Toast.makeText(m_context, R.string.home_select_chn,
							Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
			}
		}
	}

	// 通道连接线程
	private class ChannelThread extends Thread {
		/**
		 * Connects the video of one channel of an already logged-in device. Several of these run
		 * at once, one per channel, and none is waited on.
		 */
		private int devID = 0;
		private DeviceInfo devInfo = null;
		private int chnNum = 0;

		ChannelThread(int devID, DeviceInfo devInfo, int chnNum) {
			this.devID = devID;
			this.devInfo = devInfo;
			this.chnNum = chnNum;
		}

		@Override
		public void run() {
			// A state of 0 leaves the channel alone, and any other value triggers a connect. A
			// result above 0 is success; otherwise the half-made connection is torn down.
			int state = m_zlvss.devmanager_isConnectVideoToDevice(devID,
					chnNum);
			if (state != 0) {
				int chn_state = m_zlvss.devmanager_connectVideoToDevice_devID(
						devID, chnNum);
				if (chn_state > 0) {
					Log.d(VSSMOBILE, "设备 " + devInfo.getDevname() + " 通道 " + chnNum
							+ " 通道连接成功");
				} else {
					m_zlvss.devmanager_disconnectVideoFromDevice_devID(devID,
							chnNum);
				}
			}
		}
	}

	// 设备参数测试
	private class DeviceThread extends Thread {
		/**
		 * The latch is shared with requestDevicesState, and dev_djLsh is the snapshot of m_djLsh
		 * taken before the threads started.
		 */
		CountDownLatch latch = null;
		DeviceInfo devInfo = null;
		String dev_djLsh = null;

		DeviceThread(CountDownLatch latch, DeviceInfo devInfo, String dev_djLsh) {
			this.latch = latch;
			this.devInfo = devInfo;
			this.dev_djLsh = dev_djLsh;
		}

		/**
		 * When this device's djLsh matches the snapshot, its sub connection is dropped, it is
		 * logged out, deleted and recreated, and then logged in. Afterwards, a devID of 0 or less
		 * means the device was never created here, so it is created and logged in. Otherwise its
		 * main connection is checked and re-logged in when reported as state 2. Each login path
		 * writes the online flag and channel count back with updateItem.
		 */
		@Override
		public void run() {

			// 获得 设备id
			int devID = m_zlvss.devmanager_get_devID_fromDeviceInfo(devInfo);

			
			// 如果设置页面 修改成功 则 刷新
			// 重新登陆 m_djLsh setm_djLsh()

			LogUtil.d("jhk", "m_menuIndex = " + m_menuIndex);

			// 拿到djlsh 后 判断djlsh是否相同
			if (devInfo.getDjLsh().equals(dev_djLsh)) {
				// 重新登陆
				// 1、断开订阅

				m_zlvss.devmanager_disconnectSubFromDevice_devID(devID);
				// 2、列表刷新 状态改变
				devInfo.setOnline("0");
				// 3、注销
				m_zlvss.devmanager_logoutFromDevice_devID(devID);

				// Deleting before createDevice makes the device get a fresh devID with the current
				// DeviceInfo settings.
				m_zlvss.devmanager_deleteDevice_devID(devID);
				// 4、新建 后登陆
				devID = m_zlvss.devmanager_createDevice_deviceInfo(devInfo);
				Log.d(VSSMOBILE, devInfo.getDevname() + " 开始登录, devID = "
						+ devID);
				int login_state = m_zlvss.devmanager_loginToDevice_devID(devID,
						0);// login_state 大于0 登录成功
				Log.d(VSSMOBILE, devInfo.getDevname() + " 登录结束 = "
						+ login_state + ", devID = " + devID);
				if (login_state > 0) {// 登录成功
					Log.d(VSSMOBILE, devInfo.getDevname() + " 登录成功");
					int main_state = m_zlvss
							.devmanager_isConnectMainToDevice(devID);

					devInfo.setOnline("1");
					// 设置服务器通道个数
					if (Integer.valueOf(devInfo.getnChnNum()) <= 0) {
						// A positive login result also serves as the channel count when none is
						// stored. For example, a stored "0" and a login result of 8 become "8".
						devInfo.setnChnNum(String.valueOf(login_state));
					}
					// Channel threads start only after the sub connection succeeds. A failure
					// rolls back with disconnect, offline and logout.
					int state = m_zlvss.devmanager_connectSubToDevice_devID(devID);
					if (state > 0) {
						for (int i = 0; i < Integer.valueOf(devInfo.getnChnNum()); i++) {
							ChannelThread thread = new ChannelThread(devID,
									devInfo, i + 1);
							thread.start();
						}
					} else {
						m_zlvss.devmanager_disconnectSubFromDevice_devID(devID);
						devInfo.setOnline("0");
						m_zlvss.devmanager_logoutFromDevice_devID(devID);
					}

				} else {
					devInfo.setOnline("0");
					m_zlvss.devmanager_logoutFromDevice_devID(devID);
				}

				DeviceInfoDBManager.updateItem(devInfo);

			}

			// After the re-login path, devID holds the recreated id, so a successful recreate
			// falls to the else branch and is checked once more in the same pass.
			if (devID <= 0) {// 未登录，尝试登录，并判断是否在线
				devID = m_zlvss.devmanager_createDevice_deviceInfo(devInfo);
				Log.d(VSSMOBILE, devInfo.getDevname() + " 开始登录, devID = "
						+ devID);

				int login_state = m_zlvss.devmanager_loginToDevice_devID(devID,
						0);
				Log.d(VSSMOBILE, devInfo.getDevname() + " 登录结束 = "
						+ login_state + ", devID = " + devID);
				// 要确保登陆后获得通道个数
				if (login_state > 0) {// 登录成功
					Log.d(VSSMOBILE, devInfo.getDevname() + " 登录成功");
					/*
					 * 登录成功 建立连接 写数据库状态为1 在线 刷新
					 */
					devInfo.setOnline("1");
					// 设置服务器通道个数
					if (Integer.valueOf(devInfo.getnChnNum()) <= 0) {
						// Same rule as in the re-login path: the login result fills in a stored
						// channel count of 0 or less.
						devInfo.setnChnNum(String.valueOf(login_state));
					}
					int state = m_zlvss
							.devmanager_connectSubToDevice_devID(devID);
					// 每个通道一个连接线程
					if (state > 0) {
						for (int i = 0; i < Integer.valueOf(devInfo
								.getnChnNum()); i++) {
							ChannelThread thread = new ChannelThread(devID,
									devInfo, i + 1);
							thread.start();
						}
					} else {
						// 建立连接失败
						m_zlvss.devmanager_disconnectSubFromDevice_devID(devID);
						devInfo.setOnline("0");
						m_zlvss.devmanager_logoutFromDevice_devID(devID);
					}

				} else {
					devInfo.setOnline("0");
					m_zlvss.devmanager_logoutFromDevice_devID(devID);
				}

				DeviceInfoDBManager.updateItem(devInfo);
				Log.d(VSSMOBILE, "设备 " + devInfo.getDevname() + " 状态测试完毕");
			} else {
				int login_state = m_zlvss
						.devmanager_isConnectMainToDevice(devID);
				// State 1 leads to a live test of the main connection. The device table state is
				// then written by djLsh: 1 if connected, 0 after a logout.
				if (login_state == 1) {
					// 登陆过
					boolean is_connected = m_zlvss
							.devmanager_test_mainIsConnected(devID);
					if (is_connected) {
						DeviceInfoDBManager.updateDeviceState(
								Integer.valueOf(devInfo.getDjLsh()), 1);
					} else {
						// 意外断线
						Log.d(VSSMOBILE, "设备 " + devInfo.getDevname() + " 意外断线");

						m_zlvss.devmanager_logoutFromDevice_devID(devID);
						DeviceInfoDBManager.updateDeviceState(
								Integer.valueOf(devInfo.getDjLsh()), 0);
					}
				}

				/*
				 * 重新登陆 建立连接 或数据库状态为1 在线 刷新
				 */
				login_state = m_zlvss.devmanager_isConnectMainToDevice(devID);
				// The state is read again because the check above may have logged the device out.
				// Only state 2 leads to a new login here.
				if (login_state == 2) {// 已退出，重新登录
					Log.d(VSSMOBILE, "设备 " + devInfo.getDevname()
							+ " , 重新登录, devID = " + devID);
					login_state = m_zlvss.devmanager_loginToDevice_devID(devID,
							0);
					Log.d(VSSMOBILE, "设备 " + devInfo.getDevname()
							+ " , 重新登录结束 = " + login_state + ", devID = "
							+ devID);

					// 要确保登陆后获得通道个数
					if (login_state > 0) {// 登录成功
						Log.d(VSSMOBILE, "设备 " + devInfo.getDevname()
								+ " , 重新登录成功");
						/*
						 * 登录成功 建立连接 写数据库状态为1 在线 刷新
						 */
						devInfo.setOnline("1");
						// 设置服务器通道个数
						if (Integer.valueOf(devInfo.getnChnNum()) <= 0) {
							devInfo.setnChnNum(String.valueOf(login_state));
						}
						int state = m_zlvss
								.devmanager_connectSubToDevice_devID(devID);

						// 每个通道一个连接线程
						if (state > 0) {
							for (int i = 0; i < Integer.valueOf(devInfo
									.getnChnNum()); i++) {
								ChannelThread thread = new ChannelThread(devID,
										devInfo, i + 1);
								thread.start();
							}
						} else {
							// 建立连接失败
							m_zlvss.devmanager_disconnectSubFromDevice_devID(devID);
							devInfo.setOnline("0");
							m_zlvss.devmanager_logoutFromDevice_devID(devID);
						}

					} else {
						devInfo.setOnline("0");
						m_zlvss.devmanager_logoutFromDevice_devID(devID);
					}

					DeviceInfoDBManager.updateItem(devInfo);
					Log.d(VSSMOBILE, "设备 " + devInfo.getDevname() + " 状态测试完毕");

				}

			}
			// 倒数一次
			latch.countDown();
			// countDown must be reached for requestDevicesState to stop waiting. Channel threads
			// started above are not part of the latch, so the list may refresh before their
			// channels connect.
			m_djLsh = null;
		}
	}

	// Lists channel folder names from chafavorlist; a new row is inflated for every position.
	class FavChaListAdapter extends BaseAdapter {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = null;
			if (convertView == null) {
				tv = new TextView(m_context);
			}
			// Rows are inflated with MainActivity.instance as the context rather than m_context.
			View item = View.inflate(MainActivity.instance,
					R.layout.addfavchalistdialog, null);
			TextView favornametv = ((TextView) item
					.findViewById(R.id.home_addfavorchalist_lv));
			favornametv.setText(chafavorlist.get(position).getFavorname());
			return item;
		}

		@Override
		public int getCount() {
			System.out.println(" zhujiemian通道列表数" + chafavorlist.size());
			return chafavorlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
	}

	/**
	 * 
	 * @Title: addToFavorite
	 * @Description: 将设备通道添加到各自选中的设备收藏夹
	 * @param devCartsList
	 */
	private void addToFavorite(List<DevCart> devCartsList) {
		// Each cart's djLsh is parsed as an int device id. A channel is added to favorite group 1
		// only if no row there already has the same device, channel and folder id. For example,
		// adding channels 1-4 of device 5 to folder 2 when channel 2 is already there adds 3 rows.
		int dev_id = 0;
		int chnNum = 0;
		int scjid = 0;
		for (DevCart devCart : devCartsList) {
			dev_id = Integer.valueOf(devCart.getDeviceInfo().getDjLsh());
			System.out.println("选中的设备ID=" + dev_id);
			chnNum = devCart.getChannelNum();
			scjid = devCart.getScj_id();

			System.out.println("选中的设备的通道=" + chnNum);
			System.out.println("选中的设备的收藏夹=" + scjid);

			// 要判断 在某收藏夹中 该通道是否已经存在
			boolean isExist = false;
			// Reread for each cart, so a duplicate inside the same list is also skipped once its
			// first copy has been added.
			List<FavorChnListInfo> favorlist = FavoriteDBManager
					.getChnListFromFavoriteGroup(1);
			for (FavorChnListInfo favorChnListInfo : favorlist) {
				if (favorChnListInfo.getDev_id() == dev_id
						&& favorChnListInfo.getSelectChnNum() == chnNum
						&& favorChnListInfo.getScj_id() == scjid) {
					isExist = true;
				}
			}

			if (isExist == false) {
				FavoriteDBManager.addChnToFavoriteGroup(1, dev_id, chnNum, scjid);
			}
		}
		// Shown once after the loop, even when every channel was already present.
		Toast.makeText(m_context, R.string.alertMsg30, Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 
	 * @Title: addToFavoriteCha
	 * @Description: 将设备通道标识添加到选中的指定的通道收藏夹
	 * @param devCartsList
	 * @param scj_id
	 */
	private void addToFavoriteCha(List<DevCart> devCartsList, int scj_id) {
		// The duplicate check here ignores the folder id, so a device channel already in any
		// folder of group 1 is skipped. For each channel not yet present, the folder dialog is
		// opened and the row is added at once with the scj_id passed in.
		int dev_id = 0;
		int chnNum = 0;
		for (DevCart devCart : devCartsList) {
			dev_id = Integer.valueOf(devCart.getDeviceInfo().getDjLsh());
			chnNum = devCart.getChannelNum();

			System.out.println("选中的设备通道=" + chnNum);

			// 要判断 在某收藏夹中 该通道是否已经存在
			boolean isExist = false;
			List<FavorChnListInfo> favorlist = FavoriteDBManager
					.getChnListFromFavoriteGroup(1);
			for (FavorChnListInfo favorChnListInfo : favorlist) {
				if (favorChnListInfo.getDev_id() == dev_id
						&& favorChnListInfo.getSelectChnNum() == chnNum) {
					isExist = true;
				}
			}

			if (isExist == false) {
				showAddDialog();// 弹出收藏夹选择对话框

				FavoriteDBManager.addChnToFavoriteGroup(1, dev_id, chnNum,
						scj_id);
			}
		}
	}

	// Toggles one channel in the selection. A match on djLsh and channel removes it. Otherwise it
	// is added while fewer than 16 are selected. Returning true consumes the click.
	class OnClickDevicesChildListListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			DevCart devCart = new DevCart();
			devCart.setDeviceInfo(m_devicesList.get(groupPosition));
			devCart.setChannelNum(childPosition + 1);
			boolean isSelected = false;
			int select_index = -1;
			for (int i = 0; i < m_devCartsList.size(); i++) {
				DevCart _devCart = m_devCartsList.get(i);
				if (_devCart.getDeviceInfo().getDjLsh()
						.equals(devCart.getDeviceInfo().getDjLsh())
						&& devCart.getChannelNum() == _devCart.getChannelNum()) {
					isSelected = true;
					select_index = i;
				}
			}

			if (isSelected) {
				m_devCartsList.remove(select_index);
			} else {
				// With 16 selected, tapping a 17th channel only shows alertMsg23 and leaves the
				// list unchanged.
				if (m_devCartsList.size() >= 16) {
					Toast.makeText(m_context, R.string.alertMsg23,
							Toast.LENGTH_SHORT).show();
				} else {
					m_devCartsList.add(devCart);
				}
			}

			m_expandableListViewAdapter.notifyDataSetChanged();

			return true;
		}
	}

	// Opens the device menu over the list for the group whose position is in the button's tag.
	class OnGroupMoreClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			m_menuIndex = Integer.parseInt(v.getTag().toString());
			LogUtil.d("jhk", "m_menuIndex 2= " + m_menuIndex);
			initMenuListView(m_menuIndex);
			// The menu is the last child added to this FrameLayout, so it draws on top of the
			// list.
			addView(m_menuView);

			m_menuListView.getBackground().setAlpha(255);

			m_menuView.setOnClickListener(new OnMenuClickListener());
		}
	}

	// Runs the menu action on the device at m_menuIndex. The menu is closed after any position,
	// including 5, which has no case.
	class OnClickMenuListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			switch (position) {
			case 0:// 播放
			{
				// Play replaces the whole selection with this device's channels, capped at 16. A
				// 32-channel device gives channels 1-16, and a 4-channel device gives 1-4. A
				// stored count of 0 leaves the selection empty, which shows the select-channel
				// toast.
				m_devCartsList.clear();

				DeviceInfo deviceInfo = m_devicesList.get(m_menuIndex);
				int nChannelCount = 0;
				if (Integer.parseInt(deviceInfo.getnChnNum()) > 16) {
					nChannelCount = 16;
				} else {
					nChannelCount = Integer.parseInt(deviceInfo.getnChnNum());
				}
				for (int i = 0; i < nChannelCount; i++) {
					DevCart devCart = new DevCart();
					devCart.setChannelNum(i + 1);
					devCart.setDeviceInfo(deviceInfo);

					m_devCartsList.add(devCart);
				}

				m_expandableListViewAdapter.notifyDataSetChanged();

				if (m_devCartsList.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(m_context, RealPlayerActivity.class);
					intent.putExtra("RealPlayer_devices",
							(Serializable) m_devCartsList);

					m_context.startActivity(intent);

					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					String time = formatter.format(curDate);

					for (DevCart _devCart : m_devCartsList) {
						HistoryInfo historyInfo = new HistoryInfo();
						historyInfo.setDevID(Integer.valueOf(_devCart
								.getDeviceInfo().getDjLsh()));
						historyInfo.setChnNum(_devCart.getChannelNum());
						historyInfo.setTime(time);
						HistoryInfoDBManager.addHistoryInfo(historyInfo);
					}

					Common.getInstance().getHistoryLayout()
							.reloadHistoryLayout();
				} else {
					Toast.makeText(m_context, R.string.home_select_chn,
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			// Clears the selection for every device, not only the one whose menu is open.
			case 1:// 取消播放
			{
				m_devCartsList.clear();
				m_expandableListViewAdapter.notifyDataSetChanged();
			}
				break;
			case 2:// 修改
			{

				Intent intent = new Intent();
				intent.setClass(m_context, ModifyDeviceActivity.class);
				intent.putExtra("ModifyDeviceInfo",
						(Serializable) m_devicesList.get(m_menuIndex));
				m_context.startActivity(intent);
			}
				break;
			case 3:// 删除
				// Blocked while a refresh is running, since DeviceThreads are then writing device
				// rows.
				if (m_isRefreshing) {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							m_context);

					alert.setTitle(R.string.alertTitle);
					alert.setMessage(R.string.alertMsg44);
					alert.setPositiveButton(R.string.alertOK,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					alert.show();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(
							m_context);

					alert.setTitle(R.string.alertTitle);
					alert.setMessage(R.string.alertMsg3);
					alert.setPositiveButton(R.string.alertOK,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Confirmed delete: the saved serial in Constants is cleared
									// if it matches this device. The device row and its favorite
									// channel rows are removed by djLsh, and the selection keeps
									// only carts whose device still exists. The list and the
									// history and favorite views are then reloaded.
									DeviceInfo devInfo = m_devicesList
											.get(m_menuIndex);
									
									// 删除的设备序列号与当前记录的相同时清空
									String devicesn = devInfo.getUuid();
									if(devicesn.equals(Constants.devicesn)){
										Constants.devicesn = "";
									}
								
									// 删除 数据库中 收藏的里面的 设备
									String djLsh = devInfo.getDjLsh();			
									DeviceInfoDBManager.deleteItem(Integer
											.valueOf(djLsh));//设备表
									FavoriteChannelInfoDBManager.deleteItem(Integer.valueOf(devInfo.getDjLsh()));//收藏通道表
							
									List<DevCart> devCartsList = new ArrayList<DevCart>();
									DeviceInfo _devInfo;
									for (DevCart devCart : m_devCartsList) {
										// 查询数据库，设备编号大于0说明设备仍存在
										_devInfo = DeviceInfoDBManager
												.getItem(Integer.valueOf(devCart
														.getDeviceInfo()
														.getDjLsh()));
										// Relies on getItem returning a DeviceInfo whose djLsh is
										// above 0 only for a row that still exists.
										if (Integer.valueOf(_devInfo.getDjLsh()) > 0) {

											devCartsList.add(devCart);// 保留仍存在的设备通道
										}

									}
									// Replaced with a new list, so the deleted device's channels
									// drop out of the selection.
									m_devCartsList = devCartsList;

									m_devicesList = DeviceInfoDBManager.getDeviceInfoList();
									m_expandableListViewAdapter.notifyDataSetChanged();
									Common.getInstance().getHistoryLayout()
											.reloadHistoryLayout();

									Common.getInstance().getFavoriteLayout().reloadFavorListView();
									Common.getInstance().getFavoriteLayout().reloadFavoritechaLayout();
								}
							});
					alert.setNegativeButton(R.string.alertCancel,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							});

					alert.show();
				}
				break;
			case 4:// 收藏
			{
				showAddDevDialog();// fav设备对话框
			}
				break;
			// Position 6 opens ZeroPlayerActivity and position 7 opens RemotePlayerActivity, each
			// with the menu device as a Serializable extra.
			case 6: {
				Intent intent = new Intent();
				intent.setClass(m_context, ZeroPlayerActivity.class);
				intent.putExtra("ZeroDeviceInfo",
						(Serializable) m_devicesList.get(m_menuIndex));
				m_context.startActivity(intent);
			}
				break;
			case 7: {
				Intent intent = new Intent();
				intent.setClass(m_context, RemotePlayerActivity.class);
				intent.putExtra("RemoteDeviceInfo",
						(Serializable) m_devicesList.get(m_menuIndex));
				m_context.startActivity(intent);
			}
				break;
			case 8:// 设置
			{
				// Settings open only when the stored online flag is "1"; otherwise a not-online
				// toast is shown.
				if(m_devicesList.get(m_menuIndex).getOnline().equals("1")){
					Intent intent = new Intent();
					intent.setClass(m_context, MyDeviceSettingActivity.class);
					intent.putExtra("SettingDeviceInfo",
							(Serializable) m_devicesList.get(m_menuIndex));
					m_context.startActivity(intent);
				}else{
					Toast.makeText(m_context, getResources().getString(R.string.toast_not_online), Toast.LENGTH_SHORT).show();
				}
				
			}
				break;
			default:

				break;
			}

			// Runs after every position, so the overlay never stays open after a choice.
			removeView(m_menuView);
		}
	}

	// Builds a single-choice dialog of device favorite folders. OK saves every channel of the menu
	// device into the folder whose id is held in SelectFavorite. The neutral button opens the
	// favorite layout's add-folder dialog.
	protected void showAddDevDialog() {
		devfavorlist = FavorDevDBManager.getInstance(m_context)
				.getDevFavorNameInfoList();
		final String[] favorite = new String[devfavorlist.size()];

		// With no folders, the dialog still opens with an empty choice list, and OK only shows
		// alertMsg52.
		if (devfavorlist.size() == 0) {

		} else {
			for (int i = 0; i < devfavorlist.size(); i++) {
				favorite[i] = devfavorlist.get(i).getFavorname();
			}

			// The first folder is preselected, matching the dialog's initial check index of 0, and
			// its id is saved through SelectFavorite before the dialog shows.
			devfavornameinfo = devfavorlist.get(0);
			int favorid = devfavornameinfo.getId();
			System.out.println("favorid+" + favorid);
			selectFavorite = SelectFavorite.getInstance(m_context);
			selectFavorite
					.setdevFavorName(MainActivity.instance.getString(R.string.home_favdev_default));// 初始化选中的是默认收藏夹
			selectFavorite.setDevFavorId(favorid);
			selectFavorite.flush();// 立刻更新

			// When the first folder's record has id 1, its display label is swapped for the
			// localized default name.
			int id = FavorDevDBManager.getInstance(m_context)
					.find(devfavorlist.get(0).getFavorname()).getId();
			if (1 == id) {
				favorite[0] = m_context.getString(R.string.home_favdev_default);
			}

		}

		// Reread so the OK handler sees the current folder count.
		devfavorlist = FavorDevDBManager.getInstance(m_context)
				.getDevFavorNameInfoList();

		AlertDialog.Builder alert = new AlertDialog.Builder(
				MainActivity.instance);
		alert.setTitle(R.string.alertMsg53);
		alert.setIcon(android.R.drawable.ic_dialog_info);

		// A tap looks the folder up by its display name and saves its id at once.
		alert.setSingleChoiceItems(favorite, 0,
				new DialogInterface.OnClickListener() {
					// 在对话框中选中一个收藏夹
					@Override
					public void onClick(DialogInterface dialog, int which) {
						devfavornameinfo = FavorDevDBManager.getInstance(
								m_context).find(favorite[which]);

						selectFavorite.setDevFavorId(devfavornameinfo.getId());
						selectFavorite.flush();// 立刻更新

					}
				});

		alert.setPositiveButton(R.string.alertOK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// devfavorlist is reread before show(), so it holds the folder count as of
						// opening.
						if (0 == devfavorlist.size()) {
							Toast.makeText(m_context, R.string.alertMsg52,
									Toast.LENGTH_SHORT).show();

						} else {

							List<DevCart> selectedList = new ArrayList<DevCart>();
							DeviceInfo devInfo = m_devicesList.get(m_menuIndex);

							// One cart per channel, 1-based, all tagged with the chosen folder id.
							// For example, a 4-channel device gives carts for channels 1-4.
							for (int i = 0; i < Integer.valueOf(devInfo
									.getnChnNum()); i++) {
								DevCart devCart = new DevCart();
								devCart.setDeviceInfo(devInfo);
								devCart.setChannelNum(i + 1);
								devCart.setScj_id(selectFavorite
										.getDevFavorId());// 选中的收藏夹序号
								selectedList.add(devCart);

							}

							addToFavorite(selectedList);

							// 刷新收藏界面
							Common.getInstance().getFavoriteLayout()
									.reloadFavorListView();
							Common.getInstance().getFavoriteLayout()
									.reloadFavorChaListView();
						}
					}
				});
		// 在主界面 添加收藏夹
		alert.setNeutralButton(R.string.home_favordevice_addfavorite,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the favorite layout's add-folder dialog for the device-folder
						// list.
						Common.getInstance().getFavoriteLayout()
								.homeShowAddDialog(
										R.id.home_devfavorlist_bottomlayout02);

					}
				});

		alert.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {

				try {
					// Sets the private mShowing field declared on the dialog's superclass to true
					// through reflection. Any exception, such as the field not existing, is
					// printed and ignored.
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为true
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		alert.show();

	}

	// Builds the single-choice dialog of channel favorite folders for the current selection. The
	// first folder's id is saved through SelectFavorite before it shows. OK writes one
	// FavorChaInfo row per selected channel with the chosen folder id.
	protected void showAddDialog() {
		chafavorlist = FavorChaDBManager.getInstance(m_context)
				.getChaFavorNameInfoList();
		final String[] favorite = new String[chafavorlist.size()];

		if (chafavorlist.size() == 0) {

		} else {
			for (int i = 0; i < chafavorlist.size(); i++) {
				favorite[i] = chafavorlist.get(i).getFavorname();
			}
			// The first folder is looked up by name to get the id for the initial choice at index
			// 0.
			String favorname = favorite[0];

			ChaFavorNameInfo chaFavorNameInfo = FavorChaDBManager.getInstance(
					m_context).find(favorname);
			int id = chaFavorNameInfo.getId();

			selectFavorite = SelectFavorite.getInstance(m_context);
			selectFavorite.setChaFavorId(id);// 初始化选中的是第一个收藏夹
			selectFavorite.flush();// 立刻更新

			// 设置 名称
			int _id = FavorDevDBManager.getInstance(m_context)
					.find(chafavorlist.get(0).getFavorname()).getId();
			// This check looks the first channel folder's name up in the device-folder table, and
			// shows the localized default label when that record's id is 1.
			if (1 == _id) {
				favorite[0] = m_context.getString(R.string.home_favdev_default);
			}
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(
				MainActivity.instance);
		alert.setTitle(R.string.alertMsg53);
		alert.setIcon(android.R.drawable.ic_dialog_info);

		alert.setSingleChoiceItems(favorite, 0,
				new DialogInterface.OnClickListener() {
					// 在对话框中选中一个收藏夹
					@Override
					public void onClick(DialogInterface dialog, int which) {

						String favorname = favorite[which];

						ChaFavorNameInfo chaFavorNameInfo = FavorChaDBManager
								.getInstance(m_context).find(favorname);
						int id = chaFavorNameInfo.getId();
						System.out.println("从数据库查询出来的收藏夹id" + id);

						selectFavorite = SelectFavorite.getInstance(m_context);
						selectFavorite.setChaFavorId(id);// 保存选中的收藏夹
						selectFavorite.flush();// 立刻更新

					}
				});

		alert.setPositiveButton(R.string.alertOK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// chafavorlist was reloaded when the dialog was built, so an empty folder
						// list is reported here.
						if (0 == chafavorlist.size()) {
							Toast.makeText(m_context, R.string.alertMsg52,
									Toast.LENGTH_SHORT).show();

						} else {

							int scjid = selectFavorite.getChaFavorId();// 对话框中选中的收藏夹
							System.out.println("通道对话框中选中的收藏夹序号=" + scjid);

							// An empty selection shows the select-channel toast, and then the
							// success toast below is shown as well.
							if (m_devCartsList.size() > 0) {

								for (DevCart devCart : m_devCartsList) {
									FavorChaInfo favorChaInfo = new FavorChaInfo();
									favorChaInfo.setDevID(Integer
											.valueOf(devCart.getDeviceInfo()
													.getDjLsh()));
									favorChaInfo.setChnNum(devCart
											.getChannelNum());
									favorChaInfo.setScjid(scjid);
									FavoriteChannelInfoDBManager
											.addFavoriteChannelInfo(
													favorChaInfo, scjid);// 保存到通道收藏夹表

								}

								// 刷新收藏界面
								Common.getInstance().getFavoriteLayout()
										.reloadFavorChaListView();
								Common.getInstance().getFavoriteLayout()
										.reloadFavoriteChannellistView();
							} else {
								Toast.makeText(m_context, R.string.home_select_chn,
										Toast.LENGTH_SHORT).show();
							}

							// Shown whenever at least one folder exists, whether or not any rows
							// were written.
							Toast.makeText(m_context, R.string.alertMsg30,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		// 在主界面 添加收藏夹
		alert.setNeutralButton(R.string.home_favordevice_addfavorite,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Common.getInstance()
								.getFavoriteLayout()
								.homeShowAddDialog(
										R.id.home_chafavorlist_bottomlayout02);

					}
				});

		alert.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int i) {

				try {
					Field field = dialog.getClass().getSuperclass()
							.getDeclaredField("mShowing");
					field.setAccessible(true);
					// 将mShowing变量设为true
					field.set(dialog, true);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Cancel sets the stored channel folder id back to 0.
				selectFavorite = SelectFavorite.getInstance(m_context);
				selectFavorite.setChaFavorId(0);// 重置选中的收藏夹
				selectFavorite.flush();// 立刻更新

			}
		});
		alert.show();

	}

	// Starts the device refresh on a new thread. When the stored token is empty, it also starts a
	// separate login thread first. The two threads are not ordered, so the device refresh does not
	// wait for the token.
	public class OnPullableRefreshListener implements
			PullToRefreshExpandableListView.OnRefreshListener {

		@Override
		public void onRefresh() {

			// 如果token为空则手动登录一次
			if (Constants.token.equals("")) {
				// A null account skips the login. On a reply with state 0, the token from the JSON
				// reply is stored in Constants; a JSON error leaves the token empty until the next
				// refresh.
				final String[] account = ldb.getAccount(1);

				if (account != null) {
					// HttpCenter.login runs off the UI thread because it makes a network call.
					new Thread() {
						@Override
						public void run() {
							String result = HttpCenter.login(account[0],
									account[1]);
							// 解析结果
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								int state = jsonObject.getInt("state");
								if (state == 0) {
									Constants.token = jsonObject
											.getString("token");
								}
							} catch (JSONException e) {
							}

						}
					}.start();

				}
			}

			// requestDevicesState blocks on its latch, so it gets its own thread.
			new Thread() {
				@Override
				public void run() {
					requestDevicesState();
				}
			}.start();
		}
	}

	// Created on the thread that builds the layout, so background threads can show the
	// server-failure toast through it.
	private Handler toastHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(m_context, R.string.network_failToServer,
					Toast.LENGTH_SHORT).show();
		}
	};

	// 更新设备的UI界面
	private Handler refreshHandler = new Handler() {
		// Rereads the table the DeviceThreads wrote, redraws, and ends the pull animation. It then
		// reloads the history and favorite layouts so their device states match.
		@Override
		public void handleMessage(Message msg) {
			m_devicesList = DeviceInfoDBManager.getDeviceInfoList();
			m_expandableListViewAdapter.notifyDataSetChanged();
			m_pullToRefreshExpandableListView.onRefreshComplete();

			Common.getInstance().getHistoryLayout().reloadHistoryLayout();
			Common.getInstance().getFavoriteLayout().reloadFavorListView();
			Common.getInstance().getFavoriteLayout().reloadFavoritechaLayout();
		}
	};

	// A tap on the overlay outside the menu rows closes the menu without an action.
	class OnMenuClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			removeView(m_menuView);
		}

	}
}
