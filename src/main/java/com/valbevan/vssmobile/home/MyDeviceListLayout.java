/*
 * Shows the user's registered devices as an expandable list with one group per device and one
 * child per video channel, and lets the user pick up to 16 channels to play. A pull-to-refresh
 * logs in again on a worker thread and then runs requestDevicesState. That method reconciles the
 * server's device list with the local P2P table, looks up channel counts, and logs in to each
 * device through the Zlvss singleton. The adapter's list is replaced only by the Handlers, which
 * run on the thread that built this view. Selected channels are kept in m_devCartsList, which the
 * adapter reads to draw checked and selected icons. A per-device pop-up menu is added as an
 * overlay child of this FrameLayout and removed after each choice.
 */
package com.valbevan.vssmobile.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.adapter.MenuAdapter;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.PullToRefreshExpandableListView;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.entity.RegisterDevice;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.playview.RemotePlayerActivity;
import com.valbevan.vssmobile.playview.ZeroPlayerActivity;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.DensityUtil;
import com.valbevan.vssmobile.utils.Profile;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root view of the device list, built once in the constructor and registered with Common so other
 * screens can reach it.
 */
@SuppressLint("InflateParams")
public class MyDeviceListLayout extends FrameLayout {
	
	private final String VSSMOBILE		 		= "VssMobile";
	private final String tag = "jhk";
	
	/*---------------libzlvss初始化参数---------------*/
	private Zlvss m_zlvss						= null;
	
	/*---------------网络状态---------------*/
	private boolean m_isRefreshing				= false;

	/**
	 * Values of DeviceInfo.getIsP2P() that pick the detail label in getGroupView: IP address, UUID
	 * or domain.
	 */
	private final String ZL_DEVICE_TYPE_LAN		= "0";
	private final String ZL_DEVICE_TYPE_P2P		= "1";
	private final String ZL_DEVICE_TYPE_DO		= "2";
	/**
	 * Status codes compared with m_zlvss.return_p2pserver_status(); only the offline value
	 * triggers a reconnect in requestDevicesState.
	 */
	private final int P2PSERVER_STATUS_ONLINE	= 1;
	private final int P2PSERVER_STATUS_OFFLINE	= 2;
	private final int P2PSERVER_STATUS_CONNECTING = 3;
	/**
	 * Keys of each menu entry map that MenuAdapter reads for the option's label and icon resource.
	 */
	private final String OPTION_NAME			= "option_name";
	private final String OPTION_PIC				= "option_pic";
	
	private Context m_context					= null;
	private OnBottomClickListener m_onBottomClickListener	= null;

	/*---------------我的设备列表页面---------------*/
	private View m_rootView						= null;					/* 根布局  */
	private View m_addFavorView                 = null;      
	private View m_addDevView					= null;					/* 底部添加p2p设备布局 */
	private View m_playView						= null;					/* 底部播放按钮布局 */
	private PullToRefreshExpandableListView m_pullToRefreshExpandableListView	
												= null;					/* 下拉刷新ExpandableListView */
	private ExpandableListViewAdapter m_expandableListViewAdapter
												= null;					/* ExpandableListView适配器 */
	/**
	 * Replaced in initDevicesListLayout and in the Handlers; group positions, m_menuIndex and the
	 * button tags all index into this list, so it must not change between drawing a row and
	 * handling its click.
	 */
	private List<DeviceInfo> m_devicesList		= null;					/* ExpandableListView数据源 */
	/**
	 * Each DevCart pairs a DeviceInfo with a 1-based channel number; selection is matched by DjLsh
	 * plus channel number, and the list is capped at 16 entries.
	 */
	private List<DevCart> m_devCartsList		= null;					/* 选择列表 */
	
	/*---------------弹出菜单相关页面---------------*/
	private View m_menuView						= null;					/* 根布局 */
	/**
	 * Set from the tag of the tapped "more" button, which holds the group position, before the
	 * menu is built.
	 */
	private int m_menuIndex						= 0;					/* ExpandableListView Group 索引 */
	private ListView m_menuListView				= null;					/* 弹出菜单列表 */
	private List<Map<String, Object>> m_menuArrayList
												= null;					/* 弹出菜单数据源 */
	
	/*---------------设备从网络端获取---------------*/
	private List<DeviceInfo> p2pDeviceList		= new ArrayList<DeviceInfo>();
	/**
	 * Latest device list from the server, overwritten on every refresh by the worker thread.
	 */
	private List<DeviceInfo> deviceList			= null;
	/**
	 * Filled concurrently by the ChannelNumThread workers under a lock on this list, then written
	 * to the P2P table in one batch.
	 */
	private List<DeviceInfo> m_deviceList		= new ArrayList<DeviceInfo>();
	
	private Profile profile;
	/**
	 * Read once from Profile; 0 selects the registration id and push type 1, any other value
	 * selects the BdPushToken and push type 2.
	 */
	private int ISBDPUSH;
	private PushDBManager pdb;
	
	private Dialog pushDialog;
	private Dialog unregisterDialog;
	/**
	 * Push flag of the device whose menu was opened last, read by pushHandler when the reply
	 * arrives; 0 means push is on.
	 */
	private int isOpen;
	
	private LoginDBManager ldb;
	private P2PDBManger p2pdb;		// 手动添加P2P设备数据源
	
	/*---------------Handler---------------*/
	/* 网络连接提示 */
	private Handler toastHandle 				= new Handler(){
		// Posted from the refresh worker when the reconnect call returns 0, so the toast is shown
		// on the Handler's thread.
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(m_context, R.string.network_failToServer, Toast.LENGTH_SHORT).show();
		}
	};
	
	/* 刷新数据源及ExpandableListView */
	private Handler refreshHandler				= new Handler(){
		// Runs after requestDevicesState has filled the database, so the adapter reads a fresh
		// list here and the pull-to-refresh spinner stops.
		@Override
		public void handleMessage( final Message msg) {
			// 获取p2p设备列表
			m_devicesList = p2pdb.getP2PDeviceList();
			m_expandableListViewAdapter.notifyDataSetChanged();
			/* 刷新结束 */
			m_pullToRefreshExpandableListView.onRefreshComplete();
		}
	};
	
	/* 删除数据源 */
	private Handler deleteHandler				= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what carries the status from HttpCenter.deleteDevice; only 0 counts as a success.
			if (msg.what == 0) {
				DeviceInfo devInfo = (DeviceInfo)msg.obj;
				// 从手动添加P2P设备表中删除本地数据源
				p2pdb.deleteDevice( Integer.valueOf(devInfo.getDjLsh()) );
				// 从推送表中删除本地数据源
				pdb.deleteDevice(devInfo.getUuid());
				
				// 重新获取设备列表
				m_devicesList = p2pdb.getP2PDeviceList();
				// 查找选择列表，如果其中含有被删除的P2P设备，则将其通道也从中删除
				List<DevCart> devCartsList = new ArrayList<DevCart>();
				// Drops every selected channel whose device no longer exists in the P2P table, so
				// a deleted device cannot still be played from the selection.
				for( DevCart devCart : m_devCartsList ) {
					DeviceInfo _devInfo = p2pdb.getDevice( Integer.valueOf(devCart.getDeviceInfo().getDjLsh()));
					if ( _devInfo != null ) {
						devCartsList.add( devCart );
					}
				}
				m_devCartsList = devCartsList;
				m_devicesList = p2pdb.getP2PDeviceList();
				
				// 刷新p2p设备列表
				m_expandableListViewAdapter.notifyDataSetChanged();
			} else {
				Toast.makeText(m_context, getResources().getString(R.string.toast_delete_failed), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/* 开启或者取消推送 */
	private Handler pushHandler =new Handler(){
		// The dialog was shown before the request started, so it is dismissed first whatever the
		// outcome.
		public void handleMessage(Message msg) {
			pushDialog.dismiss();
			// On success the stored flag is flipped: a device that was off (isOpen 1) is stored as
			// 0 (on), and the other way round.
			if(msg.what == 0){
				String devicesn = (String) msg.obj;
				
				if(isOpen == 1){	
					Toast.makeText(m_context, 
							getResources().getString(R.string.push_open_success), 
							Toast.LENGTH_SHORT).show();
					pdb.updatePush(devicesn,0);
				}else{	
					Toast.makeText(m_context, 
							getResources().getString(R.string.push_close_success), 
							Toast.LENGTH_SHORT).show();
					pdb.updatePush(devicesn,1);
				}
			}else{
				if(isOpen == 1){
					Toast.makeText(m_context, 
							getResources().getString(R.string.push_open_fail), 
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(m_context, 
							getResources().getString(R.string.push_close_fail), 
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	/**
	 * Second step of deleting a device with push on: after the server confirms the unregister, the
	 * device itself is deleted on a new thread and the result goes to deleteHandler.
	 */
	private Handler unregisterHandler = new Handler() {
		public void handleMessage(Message msg) {
			unregisterDialog.dismiss();
			if (msg.what == 0 ) {
				final DeviceInfo devInfo = (DeviceInfo) msg.obj;
				// Clears the app-wide device serial if it belongs to the device being deleted.
				if (devInfo.getUuid().equals(Constants.devicesn) ) {
					Constants.devicesn = "";
				}
				new Thread() {
					public void run() {
						int state = HttpCenter.deleteDevice(Constants.token, devInfo.getUuid());

						Message message = new Message();
						message.what = state;
						message.obj = devInfo;
						deleteHandler.sendMessage(message);

					}
				}.start();
			} else {
				Toast.makeText(m_context, getResources().getString(R.string.push_close_fail), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/*---------------构造函数---------------*/
	public MyDeviceListLayout(Context context, AttributeSet attrs) {
		// The layout is inflated with no parent and then added, so it fills this FrameLayout.
		super(context, attrs);
		
		m_context		= context;
		m_rootView		= LayoutInflater.from(context).inflate(R.layout.mydevicelistlayout, null);
		
		addView(m_rootView);
		
		// All views and listeners must exist before this view is published to Common, because
		// other code reaches the list through that reference.
		initDevicesListLayout();
		
		Common.getInstance().setMyDeviceListLayout(this);
	}
	
	/*---------------刷新设备列表视图---------------*/
	public void reloadDevicesListView() {
		m_expandableListViewAdapter.notifyDataSetChanged();
	}
	
	/*---------------初始化我的设备列表-----------------*/
	public void initDevicesListLayout() {
		// Database managers, Zlvss and Profile are shared singletons that this layout does not
		// create or own.
		m_zlvss									= Zlvss.getInstance();
		pdb 									= PushDBManager.getInstance(m_context);
		ldb 									= LoginDBManager.getInstance(m_context);
		p2pdb 									= P2PDBManger.getInstance(m_context);
		m_onBottomClickListener 				= new OnBottomClickListener();
		m_devCartsList 							= new ArrayList<DevCart>();
		profile 								= Profile.getInstance(m_context);
		ISBDPUSH								= profile.getIsBdPush();
		
		LinearLayout linearLayout 				= (LinearLayout) m_rootView.findViewById(R.id.layout_linear_mydevicelist);
		DisplayMetrics dm 						= Common.getInstance().getDisplayMetrics();
		// The list area is the screen height minus 220 dp; for example a 1920 px screen at density
		// 3 gives 1920 - 660 = 1260 px.
		int height 								= dm.heightPixels - DensityUtil.dip2px(m_context, 220F);
		
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));
	
		// The menu view is inflated once and reused; it is attached and detached as an overlay
		// each time a group's "more" button is tapped.
		m_menuView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_deviceslist_menu, null);
		m_pullToRefreshExpandableListView 		= (PullToRefreshExpandableListView) m_rootView.findViewById(R.id.myhome_devslist_refreshview);
		m_menuListView							= (ListView) m_menuView.findViewById(R.id.home_devslist_menu_listview);
		m_menuListView.getBackground().setAlpha(255);
		
		m_addDevView 							= m_rootView.findViewById(R.id.myhome_devslist_bottomlayout02);
		m_playView 								= m_rootView.findViewById(R.id.myhome_devslist_bottomlayout03);
		m_addDevView.setOnClickListener(m_onBottomClickListener);
		m_playView.setOnClickListener(m_onBottomClickListener);
		
		// Pulling the list down calls OnPullableRefreshListener.onRefresh.
		m_pullToRefreshExpandableListView.setOnRefreshListener(new OnPullableRefreshListener());

		// Starts empty, so the list shows no groups until the first refresh finishes.
		m_devicesList 							= new ArrayList<DeviceInfo>();
		initDevicesListView();
	}
	
	/*---------初始化设备列表ListView------------*/
	public void initDevicesListView() {
		// The adapter reads the fields m_devicesList and m_devCartsList directly, so replacing
		// those fields and calling notifyDataSetChanged is enough to redraw.
		m_expandableListViewAdapter 			= new ExpandableListViewAdapter();
		m_pullToRefreshExpandableListView.setAdapter(m_expandableListViewAdapter);
		m_pullToRefreshExpandableListView.setOnChildClickListener(new OnClickDevicesChildListListener());
		m_pullToRefreshExpandableListView.setGroupIndicator(null);
	}
	
	/*---------------初始化数据源---------------*/
	public void initMenuListView(int index) {
		// Builds nine menu entries for the device at index; their order must match the position
		// cases in OnClickMenuListListener.
		m_menuArrayList = new ArrayList<Map<String,Object>>();
		
		DeviceInfo devInfo = m_devicesList.get(index);
		String uuid = devInfo.getUuid();
		// pdb.getPush returns 0 when push is on for this UUID; the result is stored in the field
		// so the menu click and pushHandler use the same value.
		isOpen = pdb.getPush(uuid);
		boolean isPushOpen;
		if(isOpen == 0){
			isPushOpen = true;
		}else{
			isPushOpen = false;
		}
		// The dialog text is chosen now from the current flag: "close" when push is on, "open"
		// when it is off.
		pushDialog = createDialog(isPushOpen);
		
		HashMap<String, Object> optionMap01 		= new HashMap<String, Object>();
		optionMap01.put(OPTION_NAME, m_context.getResources().getString(R.string.home_options_play));
		optionMap01.put(OPTION_PIC, R.drawable.home_option_play);
		HashMap<String, Object> optionMap02 		= new HashMap<String, Object>();
		optionMap02.put(OPTION_NAME, m_context.getResources().getString(R.string.home_options_cancel));
		optionMap02.put(OPTION_PIC, R.drawable.home_option_cancel);
		HashMap<String, Object> optionMap03 		= new HashMap<String, Object>();
		optionMap03.put(OPTION_NAME, m_context.getResources().getString(R.string.home_options_modify));
		optionMap03.put(OPTION_PIC, R.drawable.home_option_modify);
		HashMap<String, Object> optionMap04 		= new HashMap<String, Object>();
		optionMap04.put(OPTION_NAME, m_context.getResources().getString(R.string.home_options_delete));
		optionMap04.put(OPTION_PIC, R.drawable.home_option_delete);
		HashMap<String, Object> optionMap05 		= new HashMap<String, Object>();
		optionMap05.put(OPTION_NAME, m_context.getResources().getString(R.string.home_options_favor));
		optionMap05.put(OPTION_PIC, R.drawable.home_option_favor);
		HashMap<String, Object> optionMap06 		= new HashMap<String, Object>();
		// Entry 6 offers the opposite of the current state: "close" when isOpen is 0, otherwise
		// "open".
		if(isOpen == 0){
			optionMap06.put(OPTION_NAME, m_context.getResources().getString(R.string.menu_push_close));
		}else{
			optionMap06.put(OPTION_NAME, m_context.getResources().getString(R.string.menu_push_open));
		}
		optionMap06.put(OPTION_PIC, R.drawable.home_option_push);
		HashMap<String, Object> optionMap07 		= new HashMap<String, Object>();
		optionMap07.put(OPTION_NAME, m_context.getResources().getString(R.string.home_options_multiview));
		optionMap07.put(OPTION_PIC, R.drawable.home_option_multiview);
		HashMap<String, Object> optionMap08 		= new HashMap<String, Object>();
		optionMap08.put(OPTION_NAME, m_context.getResources().getString(R.string.home_options_remote));
		optionMap08.put(OPTION_PIC, R.drawable.home_option_remote);
		HashMap<String, Object> optionMap09 		= new HashMap<String, Object>();
		optionMap09.put(OPTION_NAME, m_context.getResources().getString(R.string.home_options_setting));
		optionMap09.put(OPTION_PIC, R.drawable.home_option_setting);
		m_menuArrayList.add(optionMap01);
		m_menuArrayList.add(optionMap02);
		m_menuArrayList.add(optionMap03);
		m_menuArrayList.add(optionMap04);
		m_menuArrayList.add(optionMap05);
		m_menuArrayList.add(optionMap06);
		m_menuArrayList.add(optionMap07);
		m_menuArrayList.add(optionMap08);
		m_menuArrayList.add(optionMap09);
		
		MenuAdapter adapter = new MenuAdapter(m_menuArrayList, m_context,4);
		m_menuListView.setAdapter(adapter);
		m_menuListView.setOnItemClickListener(new OnClickMenuListListener());
	}
	
	/*---------------手动刷新状态---------------*/
	public void pullToRefreshListView() { // 自定义下拉
		m_pullToRefreshExpandableListView.pullToRefreshManually();
	}
	
	/*-------------------刷新设备列表----------------------*/
	private void requestDevicesState() {
		// Read by the delete option, which refuses to delete while this flag is set.
		this.m_isRefreshing												= true;
		// 如果P2P服务连接状态为断开时，主动进行重连
		int state 														= m_zlvss.return_p2pserver_status();
		if (state == P2PSERVER_STATUS_OFFLINE) {
			if (0 == m_zlvss.p2pserver_reconnect() ) {
				toastHandle.sendEmptyMessage(0); 
			}
		}
		
		// 获得当前在服务器端注册的设备列表
		if(ISBDPUSH == 0){
			// The server list is fetched with the push id picked by ISBDPUSH; it is iterated
			// below, so the code assumes a non-null list.
			deviceList = HttpCenter.getUserDeviceList(Constants.token, profile.getRegistrationId());
		}else{
			deviceList = HttpCenter.getUserDeviceList(Constants.token, profile.getBdPushToken());	
			Log.d(tag, "device list requested with BdPushToken");
		}
		// Logs only the push state of each server device.
		for(DeviceInfo deviceinfo : deviceList){
			int pushType = deviceinfo.getPushstate();
			Log.d(tag, pushType + "111");
		}
		p2pDeviceList 							= p2pdb.getP2PDeviceList();
		// 删除数据库中在服务器端已经被删除的P2P设备
		for( int i=0; i<p2pDeviceList.size(); i++) {
			DeviceInfo p2pDevice 				= p2pDeviceList.get(i);
			boolean isIn 						= false;
			for( int j=0; j<deviceList.size(); j++) {
				DeviceInfo device 				= deviceList.get(j);
				if (p2pDevice.getUuid().equals( device.getUuid() )) {
					isIn 						= true;
					break;
				}
			}
			if (!isIn) {
				p2pdb.deleteDeviceByUUID(p2pDevice.getUuid());
			} 
		}
		p2pDeviceList = null;
		// Re-read so that the matching below sees the table after those deletions.
		p2pDeviceList 							= p2pdb.getP2PDeviceList();
		
		// 为数据库中不存在的P2P设备添加本地数据
		List<DeviceInfo> listDevice 			= new ArrayList<DeviceInfo>();
		// Collects server devices that are not yet stored locally.
		for( int i=0; i<deviceList.size(); i++) {
			DeviceInfo device 					= deviceList.get(i);
			boolean isIn 						= false;
			for( int j=0; j<p2pDeviceList.size(); j++) {
				DeviceInfo p2pDevice 			= p2pDeviceList.get(j);
				if (device.getUuid().equals( p2pDevice.getUuid() )) {
					isIn 						= true;
					break;
				}
			}
			if (!isIn) {
				listDevice.add( device );
			} 
		}
		// Stored devices whose channel count is still "0" are queried again for their channel
		// count.
		for (DeviceInfo deviceInfo : p2pDeviceList) {
			if (deviceInfo.getnChnNum().equals("0")) {
				listDevice.add(deviceInfo);
			}
		}
		// Cleared before the workers start because they add to it while this thread waits on the
		// latch.
		m_deviceList.clear();
		if (listDevice.size() > 0) {
			// One latch count per device; each ChannelNumThread counts down once, so await returns
			// after every lookup has finished.
			CountDownLatch latch 						= new  CountDownLatch(listDevice.size());
			
			for( int i=0; i<listDevice.size(); i++ ) {
				DeviceInfo deviceInfo  					= listDevice.get(i);
				ChannelNumThread channelNumThread 		= new ChannelNumThread(latch, deviceInfo);
				channelNumThread.start();
			}
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Every collected device is saved, including those whose count came back as "0", which
			// are picked up again on the next refresh.
			p2pdb.insertDeviceList( m_deviceList );
		} 
		// 刷新线程使用自己的列表，适配器的列表只在UI线程（refreshHandler）中更换
		List<DeviceInfo> devicesList 					= p2pdb.getP2PDeviceList();
		// One DeviceThread per stored device logs in or checks the connection and writes the
		// online state to the table; await blocks until every thread has counted down.
		if ( devicesList.size() > 0 ) {
			CountDownLatch latch = new  CountDownLatch(devicesList.size());
			
			for( int i=0; i<devicesList.size(); i++ ) {
				DeviceInfo devInfo 				= devicesList.get(i);
				DeviceThread th 				= new DeviceThread(latch, devInfo);
				th.start();
			}
			
			try {
				latch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Posted with no delay so that the list swap and the end of the spinner happen on the
		// Handler's thread and not on this worker.
		refreshHandler.sendEmptyMessageDelayed(0, 0);
		// Cleared only after every step above has run, so deletion stays blocked for the whole
		// refresh.
		this.m_isRefreshing												= false;
	}
	
	/*--------------推送dialog------------------*/
	private Dialog createDialog(boolean isOpenPush){
		// Builds a progress-style dialog whose text says push is being closed when isOpenPush is
		// true, or opened when it is false.
		LayoutInflater inflater =  LayoutInflater.from(m_context);
		View view = inflater.inflate(R.layout.remind_dialog, null);
		TextView textView = (TextView) view.findViewById(R.id.text_remind_dialog);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.dialog_layout);
		
		if(isOpenPush){
			textView.setText(getResources().getString(R.string.dialog_push_close));
		}else{
			textView.setText(getResources().getString(R.string.dialog_push_open));
		}
		
		// Only the inner layout found by id is set as the content, filling the dialog.
		Dialog dialog = new Dialog(m_context, R.style.loading_dialog);	
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));

		return dialog;
	}
	
	/**
	 * Asks Zlvss for a device's channel count and records it in the DeviceInfo before the device
	 * is added to the shared m_deviceList.
	 */
	private class ChannelNumThread extends Thread {
		private CountDownLatch latch;
		private DeviceInfo deviceInfo;
		
		public ChannelNumThread( CountDownLatch latch, DeviceInfo deviceInfo) {
			this.latch = latch;
			this.deviceInfo = deviceInfo;
		}
		@Override
		public void run() {
			// A positive return is taken as the channel count; anything else is stored as "0",
			// which makes the next refresh query the device again.
			int channelNum = m_zlvss.devmanager_addDevice_deviceInfo( this.deviceInfo, 0);
			if ( channelNum > 0) {
				deviceInfo.setnChnNum(channelNum + "");
				synchronized (m_deviceList) {
					m_deviceList.add( deviceInfo );
				}
			} else {
				deviceInfo.setnChnNum("0");
				synchronized (m_deviceList) {
					m_deviceList.add( deviceInfo );
				}
			}
			// Counts down after the add, so the waiting thread sees every device in m_deviceList.
			latch.countDown();
		}
	}
	
	/**
	 * Opens the video link for one 1-based channel of a logged-in device; nothing waits for these
	 * threads, so they may still run after the refresh has posted.
	 */
	private class ChannelThread extends Thread {
		private int devID = 0;
		private DeviceInfo devInfo = null;
		private int chnNum = 0;
		ChannelThread( int devID, DeviceInfo devInfo, int chnNum ) {
			this.devID = devID;
			this.devInfo = devInfo;
			this.chnNum = chnNum;
		}
		@Override
		public void run() {
			// A non-zero result from the check leads to a connect attempt; a failed connect is
			// followed by a disconnect of that channel.
			int state = m_zlvss.devmanager_isConnectVideoToDevice( devID, chnNum );
			if (state != 0 ) {
				int chn_state = m_zlvss.devmanager_connectVideoToDevice_devID(devID, chnNum);
				if (chn_state > 0) {
					Log.d(VSSMOBILE, "设备 " + devInfo.getDevname() + " 通道 " + chnNum + " 通道连接成功" );
				} else {
					m_zlvss.devmanager_disconnectVideoFromDevice_devID(devID, chnNum);
				} 
			}
		}
	}
	
	/**
	 * Brings one stored device into a known state in Zlvss and writes its online flag to the P2P
	 * table, then counts down the shared latch.
	 */
	private class DeviceThread extends Thread {
		CountDownLatch latch = null;
		DeviceInfo devInfo = null;
		
		DeviceThread( CountDownLatch latch, DeviceInfo devInfo ) {
			this.latch = latch;
			this.devInfo = devInfo;
		}
		
		@Override
		public void run() {
			// A devID of 0 or less means Zlvss has no device for this DeviceInfo yet, so one is
			// created and logged in.
			int devID = m_zlvss.devmanager_get_devID_fromDeviceInfo( devInfo );
			if( devID <= 0 ) {
				devID = m_zlvss.devmanager_createDevice_deviceInfo(devInfo);
				Log.d(VSSMOBILE, devInfo.getDevname() + " 开始登录, devID = " + devID );
				int login_state = m_zlvss.devmanager_loginToDevice_devID(devID, 0);
				Log.d(VSSMOBILE, devInfo.getDevname() + " 登录结束 = " + login_state + ", devID = " + devID );
				// A positive login result means online; the same value is used as the channel
				// count when none is stored, for example a login result of 4 with nChnNum "0"
				// gives 4 channels.
				if (login_state > 0) {
					Log.d(VSSMOBILE, devInfo.getDevname() + " 登录成功");
					devInfo.setOnline("1");
					if (Integer.valueOf(devInfo.getnChnNum()) <= 0 ) {
						devInfo.setnChnNum( String.valueOf(login_state) );
					}
					// The sub connection must succeed before any channel thread starts; on failure
					// the device is disconnected, logged out and marked offline.
					int state = m_zlvss.devmanager_connectSubToDevice_devID(devID);
					if (state > 0) {
						// Starts one ChannelThread per channel, numbered from 1 to the channel
						// count.
						for( int i=0; i<Integer.valueOf(devInfo.getnChnNum()); i++ ) {
							ChannelThread thread = new ChannelThread( devID, devInfo, i+1 );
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
				// Persists the online flag and channel count that were set above.
				p2pdb.updateOnline(devInfo);
				Log.d(VSSMOBILE, "设备 " + devInfo.getDevname() + " 状态测试完毕");
			} else {
				// For a known device, state 1 is checked with a live test; a failed test logs out
				// and stores offline.
				int login_state = m_zlvss.devmanager_isConnectMainToDevice(devID);
				
				if (login_state == 1) {
					if( m_zlvss.devmanager_test_mainIsConnected(devID) ) {
						p2pdb.updateOnlineByDjlsh( Integer.valueOf(devInfo.getDjLsh()),1);
					} else {
						Log.d(VSSMOBILE, "设备 " + devInfo.getDevname() + " 意外断线");
						m_zlvss.devmanager_logoutFromDevice_devID(devID);
						p2pdb.updateOnlineByDjlsh( Integer.valueOf(devInfo.getDjLsh()),0);
					}
				}
				// Read again because the logout above can change the state; a value of 2 leads to
				// the same login and channel sequence as for a new device.
				login_state = m_zlvss.devmanager_isConnectMainToDevice(devID);
				if (login_state == 2 ) {
					Log.d(VSSMOBILE, "设备 " + devInfo.getDevname()  + " , 重新登录, devID = " + devID);
					login_state = m_zlvss.devmanager_loginToDevice_devID(devID, 0);
					Log.d(VSSMOBILE, "设备 " + devInfo.getDevname()  + " , 重新登录结束 = " + login_state + ", devID = " + devID );
					if (login_state > 0) {
						Log.d(VSSMOBILE, "设备 " + devInfo.getDevname() + " , 重新登录成功");
						devInfo.setOnline("1");
						if (Integer.valueOf(devInfo.getnChnNum()) <= 0 ) {
							devInfo.setnChnNum( String.valueOf(login_state) );
						}
						int state = m_zlvss.devmanager_connectSubToDevice_devID(devID);
						if (state > 0) {
							for( int i=0; i<Integer.valueOf(devInfo.getnChnNum()); i++ ) {
								ChannelThread thread = new ChannelThread( devID, devInfo, i+1 );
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
					p2pdb.updateOnline(devInfo);
					Log.d(VSSMOBILE, "设备 " + devInfo.getDevname() + " 状态测试完毕");
				}
			}
			// Reached on every path, so requestDevicesState's await cannot wait for a device
			// forever unless the Zlvss calls block.
			latch.countDown();
		}
	}
	
	/**
	 * Draws the devices as groups and their channels as children straight from m_devicesList and
	 * m_devCartsList; a new row view is inflated on every call.
	 */
	@SuppressLint("InflateParams")
	private class ExpandableListViewAdapter extends BaseExpandableListAdapter{

		@Override
		public int getGroupCount() {
			return m_devicesList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The stored channel count string is the child count, so "0" shows a device with no
			// channels and a non-numeric value throws.
			String channelNum 						= m_devicesList.get(groupPosition).getnChnNum();
			return Integer.parseInt(channelNum);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return m_devicesList.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Children carry no data object; getChildView and the click listener build the DevCart
			// from the two positions.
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
			// The cell is inflated fresh rather than reusing convertView, so no state is carried
			// over between rows.
			View contentView 						= LayoutInflater.from(m_context).inflate(R.layout.layout_home_deviceslist_cell, null);
			DeviceInfo deviceInfo 					= m_devicesList.get(groupPosition);
			
			boolean isSelected = false;
			// A device counts as selected if any of its channels is in the selection.
			for (int i = 0; i< m_devCartsList.size(); i++) {
				DevCart _devCart = m_devCartsList.get(i);
				if (_devCart.getDeviceInfo().getDjLsh().equals(deviceInfo.getDjLsh()) ) {
					isSelected = true;
				}
			}
			
			ImageView imgDevImage 					= (ImageView) contentView.findViewById(R.id.home_devslist_cell_img);
			// Online devices with exactly one channel get the single-camera icon and others the
			// recorder icon, each with a selected variant; offline devices have no selected
			// variant.
			if (deviceInfo.getOnline().equals("1")) {
				if (Integer.parseInt(deviceInfo.getnChnNum()) == 1) {
					if (isSelected) {
						imgDevImage.setImageResource(R.drawable.home_ipc_online_selected);
					} else {
						imgDevImage.setImageResource(R.drawable.home_ipc_online);
					}
					
				} else {
					if (isSelected) {
						imgDevImage.setImageResource(R.drawable.home_dvr_online_selected);
					} else {
						imgDevImage.setImageResource(R.drawable.home_dvr_online);
					}
				}
			} else {
				if (Integer.parseInt(deviceInfo.getnChnNum()) == 1) {
					imgDevImage.setImageResource(R.drawable.home_ipc_offline);
				} else {
					imgDevImage.setImageResource(R.drawable.home_dvr_offline);
				}
			}
			
			TextView tvDevName 						= (TextView) contentView.findViewById(R.id.home_devslist_cell_txtlabel);
			TextView tvDetailName 					= (TextView) contentView.findViewById(R.id.home_devslist_cell_detaillabel);
			
			tvDevName.setText(deviceInfo.getDevname());
			// The detail line depends on the connection type; any value other than the three
			// constants leaves it empty.
			if (deviceInfo.getIsP2P().equals(ZL_DEVICE_TYPE_LAN)) {
				tvDetailName.setText(deviceInfo.getIpaddr());
			} else if (deviceInfo.getIsP2P().equals(ZL_DEVICE_TYPE_P2P)) {
				tvDetailName.setText(deviceInfo.getUuid());
			} else if (deviceInfo.getIsP2P().equals(ZL_DEVICE_TYPE_DO)) {
				tvDetailName.setText(deviceInfo.getDomain());
			}
			View btnMore 							= contentView.findViewById(R.id.home_devslist_cell_morelayout);
			// The group position rides on the button's tag so OnGroupMoreClickListener knows which
			// device the menu is for.
			btnMore.setTag(groupPosition);
			btnMore.setOnClickListener(new OnGroupMoreClickListener());
			
			return contentView;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// Channels are 1-based in DevCart, so child 0 is channel 1.
			DevCart devCart 						= new DevCart();
			devCart.setDeviceInfo(m_devicesList.get(groupPosition));
			devCart.setChannelNum(childPosition + 1);
			
			View contentView 						= LayoutInflater.from(m_context).inflate(R.layout.layout_home_deviceslist_channels_cell, null);
			
			TextView tvChName 						= (TextView) contentView.findViewById(R.id.home_devslist_channel_cell_txtlabel);
			tvChName.setText( m_context.getString(R.string.home_chn) + " " + (childPosition+1) );
			
			// The channel's thumbnail, keyed by device UUID and channel number, is shown only when
			// its file exists; otherwise the layout's default image stays.
			String path                             = ThumbnailsManager.getThumbnailpath(devCart.getDeviceInfo().getUuid(), devCart.getChannelNum());
			File mfile                                   = new File(path);
			 if (mfile.exists()) {
				 Bitmap bmp                        = BitmapFactory.decodeFile(path);
	                ImageView leftView               = (ImageView) contentView.findViewById(R.id.home_devslist_channel_cell_img);
	               leftView.setImageBitmap(bmp);
			 }
		 
			
			 boolean isSelected = false;
			 for (int i = 0; i< m_devCartsList.size(); i++) {
					DevCart _devCart = m_devCartsList.get(i);
					// The match uses DjLsh and channel number, the same key as the click listener
					// uses, so the check mark follows the selection.
					if (_devCart.getDeviceInfo().getDjLsh().equals( devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum() ) {
						isSelected = true;
					}
			 }
			 if (isSelected) {
				 ( (ImageView) contentView.findViewById(R.id.home_devslist_channel_cell_select_img) ).setImageResource( R.drawable.home_channel_checked);
			 } else {
				 ( (ImageView) contentView.findViewById(R.id.home_devslist_channel_cell_select_img) ).setImageResource( R.drawable.home_channel_unchecked);
			 }
			return contentView;
		}
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
	}
	
	/**
	 * Handles the two bottom buttons: add a P2P device, or play the selected channels.
	 */
	class OnBottomClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.myhome_devslist_bottomlayout02:
				// Adding a device needs a login token; an empty token only shows a toast.
				if(Constants.token.equals("")){	
					Toast.makeText(m_context,
							getResources().getString(R.string.sync_login_first),
							Toast.LENGTH_SHORT).show();
					
				}else {	
					Intent intent = new Intent();
					intent.setClass(m_context, AddP2PDeviceActivity.class);
					// Started from MainActivity with request code 2, so the result goes to that
					// activity.
					MainActivity.instance.startActivityForResult(intent,2);
				}
				break;
			case R.id.myhome_devslist_bottomlayout03:
				
				// The whole selection list is passed as one Serializable extra to the live player.
				if ( m_devCartsList.size() > 0 ) {
					Intent intent = new Intent();
					intent.setClass(m_context, RealPlayerActivity.class);
					intent.putExtra("RealPlayer_devices", (Serializable)m_devCartsList);
					m_context.startActivity(intent);
				} else {
					Toast.makeText( m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Starts a refresh only when a stored account exists; otherwise the spinner is stopped at
	 * once.
	 */
	public class OnPullableRefreshListener implements PullToRefreshExpandableListView.OnRefreshListener {
		
		public void onRefresh() {
			// getAccount(1) returns the stored account as a string array whose first two entries
			// are passed to HttpCenter.login.
			final String[] account = ldb.getAccount(1);
			if (account != null) {
				ldb.updateP2PState(1, "1");
				new Thread() {
					public void run() {
						// Network work runs on a new thread; requestDevicesState blocks on
						// latches, so it must not run on the UI thread.
						String result = HttpCenter.login(account[0], account[1]);

	                    try {
							JSONObject jsonObject = new JSONObject(result);
							int state = jsonObject.getInt("state");
							// Only a state of 0 replaces the global token; on failure or a JSON
							// error the old token is kept and the refresh still goes on.
							if (state == 0) {
								Constants.token = jsonObject.getString("token");
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
	                    requestDevicesState(); 
					}
				}.start();
			} else {
				m_pullToRefreshExpandableListView.onRefreshComplete();
			} 
		}
	}

	/**
	 * Handles a tap on the menu entry at position, acting on the device at m_menuIndex; after any
	 * case that breaks, the menu overlay is removed.
	 */
	class OnClickMenuListListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			switch (position) {
			case 0:
				// Play replaces the selection with the device's first channels, up to 16; for
				// example a count of "32" gives channels 1 to 16 and "4" gives 1 to 4.
				m_devCartsList.clear();
				DeviceInfo deviceInfo = m_devicesList.get(m_menuIndex);
				int nChannelCount = 0;
				if (Integer.parseInt(deviceInfo.getnChnNum()) > 16) {
					nChannelCount = 16;
				} else {
					nChannelCount = Integer.parseInt(deviceInfo.getnChnNum());
				}
				for (int i=0; i<nChannelCount; i++ ) {
					DevCart devCart = new DevCart();
					devCart.setChannelNum(i+1);
					devCart.setDeviceInfo(deviceInfo);
					m_devCartsList.add( devCart );
				}
				m_expandableListViewAdapter.notifyDataSetChanged();
				if ( m_devCartsList.size() > 0 ) {
					Intent intent = new Intent();
					intent.setClass(m_context, RealPlayerActivity.class);
					intent.putExtra("RealPlayer_devices", (Serializable)m_devCartsList);
					m_context.startActivity(intent);
					
					// Every channel started now is logged in the history with the same timestamp,
					// then the history screen is reloaded.
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");       
					Date curDate = new Date(System.currentTimeMillis());  
					String time = formatter.format(curDate);    
					for(DevCart _devCart : m_devCartsList){
						HistoryInfo historyInfo = new HistoryInfo();
						historyInfo.setDevID(Integer.valueOf(_devCart.getDeviceInfo().getDjLsh()));
						historyInfo.setChnNum(_devCart.getChannelNum());
						historyInfo.setTime(time);
						HistoryInfoDBManager.addHistoryInfo(historyInfo);
					}	
					Common.getInstance().getHistoryLayout().reloadHistoryLayout();
				} else {
					Toast.makeText( m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
				}
				break;
			case 1:
				// Clears the whole selection, not just this device's channels.
				m_devCartsList.clear();
				m_expandableListViewAdapter.notifyDataSetChanged();
				break;
			case 2:
				Intent intent = new Intent();
				intent.setClass( m_context, ModifyDeviceActivity.class );
				intent.putExtra("ModifyDeviceInfo", (Serializable) m_devicesList.get(m_menuIndex));
				m_context.startActivity(intent);
				break;
			case 3:
				// Deletion is refused while a refresh runs, because the refresh rewrites the same
				// table and list.
				if( m_isRefreshing ) {
					AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
					alert.setTitle(R.string.alertTitle);
					alert.setMessage(R.string.alertMsg44);
					alert.setPositiveButton(R.string.alertOK,	new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){}});
					alert.show();
				} else {
					AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
					alert.setTitle(R.string.alertTitle);
					alert.setMessage(R.string.alertMsg3);
					alert.setPositiveButton(R.string.alertOK,	new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int whichButton){
							final DeviceInfo devInfo = m_devicesList.get(m_menuIndex);
							final String devicesn = devInfo.getUuid();
							// The push flag is read again at confirmation; 0 (push on) means the
							// device is first unregistered from push before it is deleted.
							int isOpen = pdb.getPush(devicesn);
							if(isOpen == 0){
								unregisterDialog = createDialog(true);
								unregisterDialog.show();
								final List<String> devicesnlist = new ArrayList<String>();
								devicesnlist.add(devicesn);
								final RegisterDevice device = new RegisterDevice();
								device.setToken(Constants.token);
								// Push type and token follow ISBDPUSH: registration id with type
								// 1, or BdPushToken with type 2.
								if(ISBDPUSH == 0){
									device.setPushtoken(profile.getRegistrationId());
									device.setPushtype(1);
								}else{
									device.setPushtoken(profile.getBdPushToken());	
									device.setPushtype(2);
								}
								new Thread(){
									public void run(){
										int state = HttpCenter.registerOrNotDevice(device, 
												devicesnlist, 
												"mobiledevice.unregisterEx");
										Message msg = new Message();
										msg.what = state;
										msg.obj = devInfo;
										unregisterHandler.sendMessage(msg);
									}
								}.start();
							}else{
								// With push off the device is deleted straight away, and the
								// global serial is cleared first if it belongs to this device.
								if (devicesn.equals(Constants.devicesn) ) {
									Constants.devicesn = "";
								}
								new Thread(){
									public void run(){
										int state = HttpCenter.deleteDevice(Constants.token, devInfo.getUuid());
										Message msg = new Message();
										msg.what = state;
										msg.obj = devInfo;
										deleteHandler.sendMessage(msg);

									}
								}.start();
							}
						}});
					alert.setNegativeButton(R.string.alertCancel,	new DialogInterface.OnClickListener(){public void onClick(DialogInterface dialog, int whichButton){}});
					alert.show();
				}
				break;
			case 5:
				// Push changes need a login token, a UUID and a push token; the early returns skip
				// the removeView at the end, so the menu stays open.
				if(Constants.token.equals("")){	
					Toast.makeText(m_context,
							getResources().getString(R.string.sync_login_first),
							Toast.LENGTH_SHORT).show();
					return;
				}else { 
					final String pushtoken;
					if(ISBDPUSH == 0){
						pushtoken = profile.getRegistrationId();
					}else{
						pushtoken = profile.getBdPushToken();
					}
					System.out.println("pushtoken = " + pushtoken);
					final DeviceInfo devInfo = m_devicesList.get(m_menuIndex);
					final String uuid = devInfo.getUuid();
					// An empty UUID means the device cannot take push, so a toast asks for a P2P
					// device.
					if(uuid.equals("")){
					Toast.makeText(m_context, 
							getResources().getString(R.string.toast_select_p2p), 
							Toast.LENGTH_SHORT).show();
					return;
					}
					if(!pushtoken.equals("")){
						final List<String> devicesnlist = new ArrayList<String>();
						devicesnlist.add(uuid);
						final RegisterDevice device = new RegisterDevice();
						device.setToken(Constants.token);
						device.setPushtoken(pushtoken);
						if(ISBDPUSH == 0){
							device.setPushtype(1);
						}else{
							device.setPushtype(2);
						}
						
						// Shown here and dismissed in pushHandler when the server reply arrives.
						pushDialog.show();
						
						// isOpen 1 (push off) sends a register request, any other value an
						// unregister request; pushHandler then flips the stored flag on success.
						if(isOpen == 1){
							new Thread(){
								public void run(){
									int state = HttpCenter.registerOrNotDevice(device, 
											devicesnlist, 
											"mobiledevice.registerEx");
									System.out.println(state);
									Message msg = new Message();
									msg.what = state;
									msg.obj = uuid;
									pushHandler.sendMessage(msg);
								}
							}.start();
						}else{
							new Thread(){
								public void run(){
									int state = HttpCenter.registerOrNotDevice(device, 
											devicesnlist, 
											"mobiledevice.unregisterEx");
									System.out.println(state);
									Message msg = new Message();
									msg.what = state;
									msg.obj = uuid;
									pushHandler.sendMessage(msg);
								}
							}.start();
						}	
					}else{
						Toast.makeText(m_context, 
								getResources().getString(R.string.network_error), 
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 6:
				Intent intent1 = new Intent();
				intent1.setClass(m_context, ZeroPlayerActivity.class);
				// The zero-channel player and the remote player each receive the whole DeviceInfo
				// as a Serializable extra.
				intent1.putExtra("ZeroDeviceInfo", (Serializable)m_devicesList.get(m_menuIndex));
				m_context.startActivity(intent1);
				break;
			case 7:
				Intent intent2 = new Intent();
				intent2.setClass(m_context, RemotePlayerActivity.class);
				intent2.putExtra("RemoteDeviceInfo", (Serializable)m_devicesList.get(m_menuIndex));
				m_context.startActivity(intent2);
				break;
			case 8:
				DeviceInfo deviceInfo2 = m_devicesList.get(m_menuIndex);
				// Settings open only for a device whose online flag is "1"; otherwise a toast is
				// shown.
				if (!deviceInfo2.getOnline().equals("1")) {
					Toast.makeText(m_context, getResources().getString(R.string.toast_not_online), Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent3 = new Intent();
				intent3.setClass(m_context, MyDeviceSettingActivity.class);
				intent3.putExtra("SettingDeviceInfo", (Serializable)m_devicesList.get(m_menuIndex));
				m_context.startActivity(intent3);
				break;
			default:
				break;
			}
			
			// The overlay is detached after every case that breaks out of the switch.
			removeView(m_menuView);
		}
	}
	
	/**
	 * Opens the per-device menu for the group whose "more" button was tapped.
	 */
	class OnGroupMoreClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// The tag was set to the group position in getGroupView.
			m_menuIndex 							= Integer.parseInt(v.getTag().toString());
			initMenuListView(m_menuIndex);
			// The menu is added as the top child of this FrameLayout, so it covers the list until
			// removed.
			addView(m_menuView);
			m_menuListView.getBackground().setAlpha(255);
			m_menuView.setOnClickListener(new OnMenuClickListener());
		}
	}
	
	/**
	 * A tap on the menu's background removes the overlay without choosing an option.
	 */
	class OnMenuClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			removeView(m_menuView);
		}
	}
	
	/**
	 * Toggles one channel in the selection when a child row is tapped.
	 */
	class OnClickDevicesChildListListener implements ExpandableListView.OnChildClickListener {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			DevCart devCart 						= new DevCart();
			devCart.setDeviceInfo(m_devicesList.get(groupPosition));
			devCart.setChannelNum(childPosition + 1);
			boolean isSelected = false;
			int select_index = -1;
			// Finds the entry with the same DjLsh and channel number; if one is found it is
			// removed, otherwise the new channel is added.
			for (int i = 0; i< m_devCartsList.size(); i++) {
				DevCart _devCart = m_devCartsList.get(i);
				if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum() ) {
					isSelected = true;
					select_index = i;
				}
			}
			if (isSelected) {
				m_devCartsList.remove(select_index);
			} else {
				// New selections stop at 16 channels; the 17th tap only shows a toast.
				if ( m_devCartsList.size() >= 16 ) {
					Toast.makeText( m_context, R.string.alertMsg23, Toast.LENGTH_SHORT).show();
				} else {
					m_devCartsList.add(devCart);
				}
			}
			
			m_expandableListViewAdapter.notifyDataSetChanged();
			// Returning true marks the click as handled.
			return true;
		}
	}
}
