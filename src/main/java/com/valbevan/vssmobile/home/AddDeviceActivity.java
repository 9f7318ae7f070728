/*
 * Android screen that adds a device in one of three forms: P2P by an 8-character UUID, LAN by IP
 * and port, or domain and port. It checks the entry locally, then has Zlvss verify it on a
 * background thread before saving it. onCreate wires the views and prefills a name from the newest
 * stored record. The right navigation button calls verifyAddDevice, which builds a DeviceInfo from
 * the form chosen by m_deviceType, rejects empty fields and duplicates, and starts the worker. The
 * worker's status code goes through addDeviceHandler on the main thread, which shows an alert or
 * stores the device and finishes. m_IsVerifyAddDevice blocks re-entry, and a QR scan can fill the
 * P2P fields.
 */
package com.valbevan.vssmobile.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.zbar.lib.CaptureActivity;

import java.util.Iterator;

public class AddDeviceActivity extends Activity {
	
	/**
	 * These type codes are stored in DeviceInfo as strings through setIsP2P, while m_deviceType
	 * holds the same values parsed to int, so both uses must change together.
	 */
	private static final  String ZL_DEVICE_TYPE_LAN  = "0";
	private static final  String ZL_DEVICE_TYPE_P2P  = "1";
	private static final  String ZL_DEVICE_TYPE_DO   = "2";
	
	// 母线模块
	private Zlvss m_zlvss = null;
	private ClickOnListener                  m_clickOnListener = null;
	private SwitchTypeClickOnListener  m_switchtypeClickOnListener = null;
	
	//导航栏
	private UINavigationBar m_navigationBar = null;
	
	//隐藏键盘
	private View m_hideView = null;
	
	//设备类型
	private int m_deviceType = -1;
	
	//等待框
	ProgressDialog m_dialog = null;
	
	//添加p2p设备信息
	private View m_p2pView =  null;
	private View              m_p2pToIpView = null;
	private View              m_p2pToDomainView = null;
	private EditText   m_p2pDevNameEditText = null;
	private EditText   m_p2pDevUUIDEditText = null;
	private EditText   m_p2pPasswdEditText    = null;
	private ImageButton m_scan2codeButton = null;
	
	//添加ip设备信息
	private View            m_ipView = null;
	private View            m_ipToP2pView = null;
	private View            m_ipToDomainView = null;
	private EditText m_ipDevNameEditText = null;
	private EditText m_ipIpaddrEditText = null;
	private EditText m_ipPortEditText   = null;
	private EditText m_ipUserNameEditText  = null;
	private EditText m_ipPasswdEditText = null;
	
	//添加域名设备信息
	private View             m_domainView = null;
	private View              m_domainToP2pView = null;
	private View              m_domainToIpView = null;
	private EditText    m_doDevNameEditText = null;
	private EditText    m_doDomainEditText = null;
	private EditText    m_doPortEditText   = null;
	private EditText    m_doUserNameEditText   = null;
	private EditText    m_doPasswdEditText  = null;
	
	/**
	 * Device that passed the local checks; the worker thread sends it to Zlvss and the handler
	 * saves it, both after verifyAddDevice has returned.
	 */
	DeviceInfo m_addDeviceInfo = null;
	
	/**
	 * Set when verifyAddDevice starts and cleared on every early return and at the top of the
	 * handler, so taps while a check is pending are ignored.
	 */
	private boolean                    m_IsVerifyAddDevice = false;
	/**
	 * Checked and set inside the worker thread, so a second worker that starts while one is
	 * running skips the addDevice call.
	 */
	private boolean                    isRunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//获取母线实例
		m_zlvss = Zlvss.getInstance();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.activity_adddevice);
		
		m_clickOnListener = new ClickOnListener();
		m_switchtypeClickOnListener = new SwitchTypeClickOnListener();
		
		// P2P is the starting type, so verifyAddDevice reads the P2P fields until a switch link is
		// tapped.
		m_deviceType = Integer.valueOf(ZL_DEVICE_TYPE_P2P);
		
		m_navigationBar = (UINavigationBar) findViewById(R.id.navigation_adddevice);
		
		//隐藏视图
		m_hideView = findViewById(R.id.home_adddevice_hide_layout);
		
		//添加p2p设备信息
		m_p2pView = findViewById(R.id.home_adddeivce_p2p_layout);
		m_p2pToIpView     = findViewById(R.id.home_adddevice_p2ptoip);
		m_p2pToDomainView = findViewById(R.id.home_adddevice_p2ptodomain);
		m_p2pDevNameEditText  = (EditText) findViewById(R.id.home_adddevice_p2p_devname);
		m_p2pDevUUIDEditText  = (EditText) findViewById(R.id.home_adddevice_p2p_devuuid);
		m_p2pPasswdEditText     = (EditText) findViewById(R.id.home_adddevice_p2p_passwd);
		m_scan2codeButton  = (ImageButton) findViewById(R.id.home_adddevice_p2p_2code);
		
		//添加ip设备信息
		m_ipView = findViewById(R.id.home_adddeivce_ip_layout);
		m_ipToP2pView = findViewById(R.id.home_adddevice_iptop2p);
		m_ipToDomainView  = findViewById(R.id.home_adddevice_iptodomain);
		m_ipDevNameEditText  = (EditText) findViewById(R.id.home_adddevice_ip_devname);
		m_ipIpaddrEditText    = (EditText) findViewById(R.id.home_adddevice_ip_ipaddr);
		m_ipPortEditText         = (EditText) findViewById(R.id.home_adddevice_ip_port);
		m_ipUserNameEditText  = (EditText) findViewById(R.id.home_adddevice_ip_username);
		m_ipPasswdEditText    = (EditText) findViewById(R.id.home_adddevice_ip_passwd);
		
		//添加域名设备信息
		m_domainView = findViewById(R.id.home_adddevice_domain_layout);
		m_domainToP2pView = findViewById(R.id.home_adddevice_domaintop2p);
		m_domainToIpView  = findViewById(R.id.home_adddevice_domaintoip);
		m_doDevNameEditText   = (EditText) findViewById(R.id.home_adddevice_domain_devname);
		m_doDomainEditText    = (EditText) findViewById(R.id.home_adddevice_domain_domain);
		m_doPortEditText          = (EditText) findViewById(R.id.home_adddevice_domain_port);
		m_doUserNameEditText  = (EditText) findViewById(R.id.home_adddevice_domain_username);
		m_doPasswdEditText     = (EditText) findViewById(R.id.home_adddevice_domain_passwd);
		
		// Both buttons share one listener class that dispatches on each button's tag, not on its
		// id.
		m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
		m_navigationBar.getBtn_right().setOnClickListener(new NavigationClickListener());
		m_hideView.setOnClickListener(m_clickOnListener);
		m_scan2codeButton.setOnClickListener(m_clickOnListener);
		
		m_p2pToIpView.setOnClickListener(m_switchtypeClickOnListener);
		m_p2pToDomainView.setOnClickListener(m_switchtypeClickOnListener);
		m_ipToP2pView.setOnClickListener(m_switchtypeClickOnListener);
		m_ipToDomainView.setOnClickListener(m_switchtypeClickOnListener);
		m_domainToP2pView.setOnClickListener(m_switchtypeClickOnListener);
		m_domainToIpView.setOnClickListener(m_switchtypeClickOnListener);
		
		//设置设备名称
		DeviceInfo devInfo = DeviceInfoDBManager.getRecentItem();
		String devname = null;
		if ( 0==Integer.valueOf(devInfo.getDjLsh()).intValue() ) {
			devname = "Device 01";
		} else {
			devname = String.format("Device %02d", Integer.valueOf(devInfo.getDjLsh()).intValue()+1);
		}
		m_p2pDevNameEditText.setText(devname);
		m_ipDevNameEditText.setText(devname);
		m_doDevNameEditText.setText(devname);
		
		//设置缺省用户名和端口
		m_ipUserNameEditText.setText("admin");
		m_doUserNameEditText.setText("admin");
		m_ipPortEditText.setText("8000");
		m_doPortEditText.setText("8000");
	}

	/**
	 * Request code 1 comes from the scan button; the scanner puts the decoded text in the "result"
	 * extra.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1: {
				if (resultCode == RESULT_OK) {
					String str = data.getExtras().getString("result"); 
					
					//解析字符串 例如： @VSS;;uid:XXXXXXXX;;pwd:XXXX
					String[] infos = parsecode(str);
					// parsecode returns either null or exactly two strings, so the length test
					// only catches the null case in practice.
					if ( null==infos || infos.length<2 ) {
						Toast toast = Toast.makeText(this, R.string.codeError, Toast.LENGTH_LONG);
						toast.setMargin(0f, 0.07f);
						toast.show();
						return;
					}
					
					m_p2pDevUUIDEditText.setText(infos[0]);
					m_p2pPasswdEditText.setText(infos[1]);
				}
				break;
			}
		}
	}
	
	//验证添加设备
	private void verifyAddDevice() {
		if ( m_IsVerifyAddDevice ) {
			return;
		}
		m_IsVerifyAddDevice = true;
		
		DeviceInfo devInfo = null;
		DeviceInfo _devInfo = null;
		
		Iterator<DeviceInfo> iterator = null;
		
		//判断设备名称是否为空
		if ( m_deviceType == Integer.valueOf(ZL_DEVICE_TYPE_P2P).intValue() ) {
			if ( m_p2pDevNameEditText.getText().toString().equals("") ||
					m_p2pDevUUIDEditText.getText().toString().equals("") ) {
				Toast.makeText(this, R.string.alertMsg2, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}
			
			//判断设备UUID是否为8位
			if ( m_p2pDevUUIDEditText.getText().toString().length() != 8 ) {
				Toast.makeText(this, R.string.alertMsg49, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}
			if ( m_p2pDevUUIDEditText.getText().toString().indexOf(" ") != -1 ) {
				Toast.makeText(this, R.string.alertMsg50, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}
			
			devInfo = new DeviceInfo();
			
			devInfo.setIsP2P(ZL_DEVICE_TYPE_P2P);
			devInfo.setDevname(m_p2pDevNameEditText.getText().toString());
			devInfo.setUuid(m_p2pDevUUIDEditText.getText().toString());
			// The P2P form has no user name field, so a fixed user name is stored.
			devInfo.setUserName("genius");
			devInfo.setPasswd(m_p2pPasswdEditText.getText().toString());
			
			InputMethodManager m = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	        m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else if ( m_deviceType == Integer.valueOf(ZL_DEVICE_TYPE_LAN).intValue() ) {
			if ( m_ipDevNameEditText.getText().toString().equals("") ||
					m_ipIpaddrEditText.getText().toString().equals("") ) {
				Toast.makeText(this, R.string.alertMsg2, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}
			
			devInfo = new DeviceInfo();
			
			devInfo.setIsP2P(ZL_DEVICE_TYPE_LAN);
			devInfo.setDevname(m_ipDevNameEditText.getText().toString());
			devInfo.setIpaddr(m_ipIpaddrEditText.getText().toString());
			devInfo.setnPort(m_ipPortEditText.getText().toString());
			devInfo.setUserName(m_ipUserNameEditText.getText().toString());
			devInfo.setPasswd(m_ipPasswdEditText.getText().toString());
			
			InputMethodManager m = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	        m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else if ( m_deviceType == Integer.valueOf(ZL_DEVICE_TYPE_DO).intValue() ) {
			if ( m_doDevNameEditText.getText().toString().equals("") ||
					m_doDomainEditText.getText().toString().equals("") ) {
				Toast.makeText(this, R.string.alertMsg2, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}
			
			devInfo = new DeviceInfo();
			
			devInfo.setIsP2P(ZL_DEVICE_TYPE_DO);
			devInfo.setDevname(m_doDevNameEditText.getText().toString());
			devInfo.setDomain(m_doDomainEditText.getText().toString());
			devInfo.setnPort(m_doPortEditText.getText().toString());
			devInfo.setUserName(m_doUserNameEditText.getText().toString());
			devInfo.setPasswd(m_doPasswdEditText.getText().toString());
			
			InputMethodManager m = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	        m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		//判断是否已经添加设备
		iterator =  DeviceInfoDBManager.getDeviceInfoList().iterator();
		while ( iterator.hasNext() ) {
			_devInfo = iterator.next();
			
			if ( _devInfo.getDevname().equals(devInfo.getDevname()) ) {
				Toast.makeText(this, R.string.addDev_alertMsg1, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}
			if (    (    _devInfo.getUuid().equals(devInfo.getUuid()) && !devInfo.getUuid().equals("")  )  ||
					(   (_devInfo.getIpaddr().equals(devInfo.getIpaddr()) && devInfo.getnPort().equals(_devInfo.getnPort())) 
							&&  !devInfo.getIpaddr().equals("") )  ||
					(   (_devInfo.getDomain().equals(devInfo.getDomain()) && devInfo.getnPort().equals(_devInfo.getnPort()) )
							&& !devInfo.getDomain().equals(""))      ) {
				Toast.makeText(this, R.string.addDev_alertMsg2, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}
		}

		m_addDeviceInfo = devInfo;
		
		// The dialog stays up until addDeviceHandler dismisses it, whatever the result code.
		m_dialog = ProgressDialog.show(AddDeviceActivity.this, 
				getResources().getString(R.string.HUDTitle),
				getResources().getString(R.string.HUDMsg1));
		// Network verification runs off the UI thread; its result returns through the handler so
		// that dialogs and the database change happen on the main thread.
		new Thread() {
			public void run() {
				if ( false==isRunning ) {
					isRunning = true;
					
					//设备验证
					int state = m_zlvss.devmanager_addDevice_deviceInfo(m_addDeviceInfo, 0);
					Log.d("VssMobile", "设备验证成功");
					
					// sendEmptyMessage carries the status as msg.what.
					addDeviceHandler.sendEmptyMessage(state);
					
					isRunning = false;
				}
			}
		}.start();
	}
	
	/**
	 * Clears the re-entry flag and dismisses the dialog before looking at the code, so every
	 * result unlocks the form. That includes 0 and unlisted negatives such as -13 or -25, which
	 * show no message at all.
	 */
	private Handler addDeviceHandler = new Handler() {
		public void handleMessage(Message msg) {
			m_IsVerifyAddDevice = false;
			
			m_dialog.dismiss();
			
			int state = msg.what;
			// Covers -11 through -1 inclusive; these, -12 and -32 all show the same alertMsg5
			// text.
			if ( state>=-11 && state<0 ) {
				Log.d("VssMobile", "网络连接失败");
				showAlertDialog(R.string.alertMsg5);
				return;
			}
			
			if ( state == -12 ) {
				Log.d("VssMobile", "登录超时");
				showAlertDialog(R.string.alertMsg5);
				return;
			}
			
			if ( state == -21 ) {
				Log.d("VssMobile", "密码错误");
				showAlertDialog(R.string.alertMsg14);
				return;
			}
			
			if ( state == -22 ) {
				Log.d("VssMobile", "设备锁定");
				showAlertDialog(R.string.alertMsg15);
				return;
			}
			
			if ( state == -23 ) {
				Log.d("VssMobile", "账号不存在");
				showAlertDialog(R.string.alertMsg36);
				return;
			}
			
			if ( state == -24 ) {
				Log.d("VssMobile", "账号已登录");
				showAlertDialog(R.string.alertMsg37);
				return;
			}
			
			if ( state == -32 ) {
				Log.d("VssMobile", "验证失败");
				showAlertDialog(R.string.alertMsg5);
				return;
			}
			
			// For example, a state of 4 stores the device as online "1" with nChnNum "4",
			// refreshes the shared device list and returns result code 1 to the caller.
			if ( state > 0 ) {
				if ( null != m_addDeviceInfo ) {
					m_addDeviceInfo.setOnline("1");
					m_addDeviceInfo.setnChnNum(String.valueOf(state));
					
					DeviceInfoDBManager.addItem(m_addDeviceInfo);
					
					Common.getInstance().getDevicesListLayout().pullToRefreshListView();
					
					setResult(1);
					finish();
				}
				return;
			}
		}
	};
	
	public static String[] parsecode(String coderesult) {
		String[] data = null;
		
		String[] infos = null;
		String[] uuid = null;
		String[] pwd = null;
		
		infos = coderesult.split(";;");
		if ( infos.length < 3 ) {
			return data;
		}
		
		uuid = infos[1].split(":");
		pwd = infos[2].split(":");
		
		if ( uuid.length < 2 ||
				pwd.length < 0 ) {
			return data;
		}
		
		data = new String[2];
		
		data[0] = uuid[1];
		
		if ( pwd.length > 1 ) {
			data[1] = pwd[1];
		} else {
			data[1] = "";
		}
		
		return data;
	}
	
	/**
	 * The OK button only closes the dialog; the form stays as it was so the user can correct it.
	 */
	private void showAlertDialog(int messageId) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.alertTitle);

		alert.setMessage(messageId);
		alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}

	/**
	 * Reads the clicked button's tag as an int: 1 closes the screen, 2 runs verifyAddDevice, and
	 * any other value is ignored.
	 */
	private class NavigationClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (Integer.parseInt(v.getTag().toString())) {
				
				case 1: {
					finish();
					break;
				}
				
				case 2: {
					verifyAddDevice();
					break;
				}
			}
		}
		
	}
	
	/**
	 * Tapping the background area hides the keyboard; the scan button opens CaptureActivity with
	 * request code 1, which onActivityResult matches.
	 */
	private class ClickOnListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.home_adddevice_hide_layout:
				InputMethodManager m = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		        m.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			
			case R.id.home_adddevice_p2p_2code:
				Intent intent = new Intent();  
				intent.setClass(AddDeviceActivity.this, CaptureActivity.class);  
				// CLEAR_TOP brings an existing CaptureActivity in this task forward and removes
				// the activities above it, instead of stacking a second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   
				startActivityForResult(intent, 1);
				break;
			}
		}

	}
	
	/**
	 * Shows exactly one of the three forms and sets m_deviceType to match; each form's two links
	 * lead to the other two types. INVISIBLE hides the other forms but keeps their layout space.
	 */
	private class SwitchTypeClickOnListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if ( v.getId()==R.id.home_adddevice_iptop2p ||
					v.getId()==R.id.home_adddevice_domaintop2p ) {
				m_p2pView.setVisibility(View.VISIBLE);
				m_ipView.setVisibility(View.INVISIBLE);
				m_domainView.setVisibility(View.INVISIBLE);
				
				m_deviceType = Integer.valueOf(ZL_DEVICE_TYPE_P2P);
			} else if ( v.getId()==R.id.home_adddevice_p2ptoip ||
					v.getId()==R.id.home_adddevice_domaintoip ) {
				m_p2pView.setVisibility(View.INVISIBLE);
				m_ipView.setVisibility(View.VISIBLE);
				m_domainView.setVisibility(View.INVISIBLE);
				
				m_deviceType = Integer.valueOf(ZL_DEVICE_TYPE_LAN);
			} else if ( v.getId()==R.id.home_adddevice_p2ptodomain ||
					v.getId()==R.id.home_adddevice_iptodomain ) {
				m_p2pView.setVisibility(View.INVISIBLE);
				m_ipView.setVisibility(View.INVISIBLE);
				m_domainView.setVisibility(View.VISIBLE);
				
				m_deviceType = Integer.valueOf(ZL_DEVICE_TYPE_DO);
			}
		}

	}

}
