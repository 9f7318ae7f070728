/*
 * Lets the user edit a saved device whose DeviceInfo arrives in the launching intent under
 * "ModifyDeviceInfo", showing one of three forms (P2P, LAN/IP or domain) chosen by its getIsP2P()
 * value and filling it from that object. The right navigation button runs verifyModifyDevice,
 * which checks the required fields, writes the edits back into the same DeviceInfo, shows a
 * progress dialog and calls Zlvss devmanager_addDevice_deviceInfo on a worker thread. The result
 * code comes back to modifyDeviceHandler on the UI thread, which maps error codes to alerts or, on
 * success, saves the device to the P2P database and then either sends it to the server through
 * HttpCenter (closing only once updateHandler sees 0) or updates the local table and closes at
 * once. m_IsVerifyAddDevice blocks repeated taps until validation fails or the handler runs.
 */
package com.valbevan.vssmobile.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.valbevan.vssmobile.utils.Constants;

public class ModifyDeviceActivity extends Activity {

	/**
	 * getIsP2P() values that choose the form; onCreate compares them as strings, while
	 * verifyModifyDevice compares them as ints through m_deviceType.
	 */
	private static final String ZL_DEVICE_TYPE_LAN = "0";
	private static final String ZL_DEVICE_TYPE_P2P = "1";
	private static final String ZL_DEVICE_TYPE_DO = "2";
	
	// Zlvss C库接口
	private Zlvss m_zlvss = null;

	/**
	 * Shared by the background layout only; its onClick acts on the id
	 * home_modifydevice_hide_layout.
	 */
	private ClickOnListener m_clickOnListener = null;
	
	// 要修改的设备信息
	private DeviceInfo m_modifyDevInfo = null;
	
	// 导航条
	private UINavigationBar m_navigationBar = null;
	/**
	 * Tapping this layout outside the fields hides the soft keyboard.
	 */
	private View m_hideView = null;
	
	// 设备的类别 P2P/本地(IP)
	private int m_deviceType = -1;
	
	// 设备的流水号
	private String m_djLsh = null;
	
	/**
	 * Shown while the worker thread verifies the device; modifyDeviceHandler dismisses it first on
	 * every result.
	 */
	ProgressDialog m_dialog = null;
	
	private View m_p2pView = null;
	private EditText m_p2pDevNameEditText = null;
	private EditText m_p2pDevUUIDEditText = null;
	private EditText m_p2pPasswdEditText = null;
	
	private View m_ipView = null;
	private EditText m_ipDevNameEditText = null;
	private EditText m_ipIpaddrEditText = null;
	private EditText m_ipPortEditText = null;
	private EditText m_ipUserNameEditText = null;
	private EditText m_ipPasswdEditText = null;
	
	private View m_domainView = null;
	private EditText m_doDevNameEditText = null;
	private EditText m_doDomainEditText = null;
	private EditText m_doPortEditText = null;
	private EditText m_doUserNameEditText = null;
	private EditText m_doPasswdEditText = null;
	
	// 是否验证添加
	private boolean m_IsVerifyAddDevice = false;
	
	private P2PDBManger p2pdb;
	/**
	 * ldb.getP2PState(1) decides whether a successful edit is sent to the server or only written
	 * to the local device table.
	 */
	private LoginDBManager ldb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		m_zlvss = Zlvss.getInstance();
		
		// 去掉应用程序标题栏.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// 设置布局
		setContentView(R.layout.activity_modifydevice);
		
		p2pdb = P2PDBManger.getInstance(this);
		ldb = LoginDBManager.getInstance(this);
		
		m_clickOnListener = new ClickOnListener();
		
		// 获取要修改的设备信息
		m_modifyDevInfo = (DeviceInfo)getIntent().getExtras().get("ModifyDeviceInfo");
		
		// Kept so a local save can pass it to DevicesListLayout.setM_djLsh before the list
		// refreshes.
		m_djLsh = m_modifyDevInfo.getDjLsh();
		// 设备的类别 P2P/本地(IP)
		m_deviceType = Integer.parseInt(m_modifyDevInfo.getIsP2P());
		
		// 导航条
		m_navigationBar = (UINavigationBar)findViewById(R.id.navigation_modifydevice);
		m_hideView = findViewById(R.id.home_modifydevice_hide_layout);
		
		// 根据接入方式不同显示不同布局
		m_p2pView = findViewById(R.id.home_modifydevice_p2p_layout);
		m_p2pDevNameEditText = (EditText)findViewById(R.id.home_modifydevice_p2p_devname);
		m_p2pDevUUIDEditText = (EditText)findViewById(R.id.home_modifydevice_p2p_devuuid);
		m_p2pPasswdEditText = (EditText)findViewById(R.id.home_modifydevice_p2p_passwd);
		
		m_ipView = findViewById(R.id.home_modifydevice_ip_layout);
		m_ipDevNameEditText = (EditText)findViewById(R.id.home_modifydevice_ip_devname);
		m_ipIpaddrEditText = (EditText)findViewById(R.id.home_modifydevice_ip_ipaddr);
		m_ipPortEditText = (EditText)findViewById(R.id.home_modifydevice_ip_port);
		m_ipUserNameEditText = (EditText)findViewById(R.id.home_modifydevice_ip_username);
		m_ipPasswdEditText = (EditText)findViewById(R.id.home_modifydevice_ip_passwd);
		
		m_domainView = findViewById(R.id.home_modifydevice_domain_layout);
		m_doDevNameEditText = (EditText)findViewById(R.id.home_modifydevice_domain_devname);
		m_doDomainEditText = (EditText)findViewById(R.id.home_modifydevice_domain_domain);
		m_doPortEditText = (EditText)findViewById(R.id.home_modifydevice_domain_port);
		m_doUserNameEditText = (EditText)findViewById(R.id.home_modifydevice_domain_username);
		m_doPasswdEditText = (EditText)findViewById(R.id.home_modifydevice_domain_passwd);
		
		// Both buttons share one listener class, which tells them apart by view tag, not by id.
		m_navigationBar.getBtn_left().setOnClickListener( new NavigationClickListener() );
		m_navigationBar.getBtn_right().setOnClickListener( new NavigationClickListener() );

		m_hideView.setOnClickListener(m_clickOnListener);
		
		// Only the matching form is made visible; the other two are INVISIBLE, so they still take
		// layout space but show nothing.
		if (m_modifyDevInfo.getIsP2P().equals(ZL_DEVICE_TYPE_P2P))
		{
			m_p2pView.setVisibility(View.VISIBLE);
			m_ipView.setVisibility(View.INVISIBLE);
			m_domainView.setVisibility(View.INVISIBLE);
			
			m_p2pDevNameEditText.setText(m_modifyDevInfo.getDevname());
			m_p2pDevUUIDEditText.setText(m_modifyDevInfo.getUuid());
			m_p2pPasswdEditText.setText(m_modifyDevInfo.getPasswd());
		}
		else if (m_modifyDevInfo.getIsP2P().equals(ZL_DEVICE_TYPE_LAN))
		{
			m_p2pView.setVisibility(View.INVISIBLE);
			m_ipView.setVisibility(View.VISIBLE);
			m_domainView.setVisibility(View.INVISIBLE);
			
			m_ipDevNameEditText.setText(m_modifyDevInfo.getDevname());
			m_ipIpaddrEditText.setText(m_modifyDevInfo.getIpaddr());
			// The port is kept as a String, so it goes into the field with no conversion.
			m_ipPortEditText.setText(m_modifyDevInfo.getnPort());
			m_ipUserNameEditText.setText(m_modifyDevInfo.getUserName());
			m_ipPasswdEditText.setText(m_modifyDevInfo.getPasswd());
		}
		else if (m_modifyDevInfo.getIsP2P().equals(ZL_DEVICE_TYPE_DO))
		{
			m_p2pView.setVisibility(View.INVISIBLE);
			m_ipView.setVisibility(View.INVISIBLE);
			m_domainView.setVisibility(View.VISIBLE);
			
			m_doDevNameEditText.setText(m_modifyDevInfo.getDevname());
			m_doDomainEditText.setText(m_modifyDevInfo.getDomain());
			m_doPortEditText.setText(m_modifyDevInfo.getnPort());
			m_doUserNameEditText.setText(m_modifyDevInfo.getUserName());
			m_doPasswdEditText.setText(m_modifyDevInfo.getPasswd());
		}
	}
	
	//导航栏单击事件处理
	/**
		1 左边按钮
		2 右边按钮
	*/		
	private class NavigationClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{		
			// The tag must be text holding an integer: 1 closes the screen unsaved, 2 starts the
			// save, and any other number is ignored.
			switch(Integer.parseInt(v.getTag().toString()))
			{
				case 1:
					ModifyDeviceActivity.this.finish();
					break;
				case 2:
					verifyModifyDevice();
					break;
			}
		}
	}
		
	private class ClickOnListener implements View.OnClickListener {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_modifydevice_hide_layout:
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			}
		}
	}
		
	/**
	 * 验证修改设备信息
	 */
	private void verifyModifyDevice()
	{
		// 验证是否重复点击修改
	
		if (!m_IsVerifyAddDevice)
		{
			// The flag is set before any work, so a second tap while the dialog or thread is
			// pending returns at once; each validation failure and modifyDeviceHandler set it back
			// to false.
			m_IsVerifyAddDevice = true;
		}
		else
		{
			return ;
		}
		
		// devInfo is the same object as m_modifyDevInfo, so the setters below change the device
		// from the intent directly.
		DeviceInfo devInfo = m_modifyDevInfo;
		// The constant is parsed back to an int for comparison, e.g. "1" becomes 1 for the P2P
		// form.
		if (m_deviceType == Integer.valueOf(ZL_DEVICE_TYPE_P2P).intValue())
		{
			// P2P接入方式
			
			// 判断是否为空
			if (
					m_p2pDevNameEditText.getText().toString().equals("") ||
					m_p2pDevUUIDEditText.getText().toString().equals("")
					)
			{
				// Name and UUID are required here; the password may be empty.
				Toast.makeText(this, R.string.alertMsg2, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}
			
			// Only the name and password are copied back; the UUID field is not read.
			devInfo.setDevname(m_p2pDevNameEditText.getText().toString());
			devInfo.setPasswd(m_p2pPasswdEditText.getText().toString());
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

		}
		else if (m_deviceType == Integer.valueOf(ZL_DEVICE_TYPE_LAN).intValue())
		{
			// 局域网(IP)接入方式
			
			// 判断是否为空
			if (
					m_ipDevNameEditText.getText().toString().equals("") ||
					m_ipIpaddrEditText.getText().toString().equals("")
					)
			{
				Toast.makeText(this, R.string.alertMsg2, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}

		
			// 加入新设备信息
			devInfo.setDevname(m_ipDevNameEditText.getText().toString());
			// Port, user name and password may be empty; only the name and IP address are
			// required.
			devInfo.setIpaddr(m_ipIpaddrEditText.getText().toString());
			devInfo.setnPort(m_ipPortEditText.getText().toString());
			devInfo.setUserName(m_ipUserNameEditText.getText().toString());
			devInfo.setPasswd(m_ipPasswdEditText.getText().toString());
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		else if (m_deviceType == Integer.valueOf(ZL_DEVICE_TYPE_DO).intValue())
		{
			// 域名接入方式
						
			// 判断是否为空
			if (
					m_doDevNameEditText.getText().toString().equals("") ||
					m_doDomainEditText.getText().toString().equals("")
					)
			{
				Toast.makeText(this, R.string.alertMsg2, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return;
			}

		
			// 加入新设备信息
			devInfo.setDevname(m_doDevNameEditText.getText().toString());
			// Domain mode copies the same fields as IP mode, with the domain in place of the IP
			// address.
			devInfo.setDomain(m_doDomainEditText.getText().toString());
			devInfo.setnPort(m_doPortEditText.getText().toString());
			devInfo.setUserName(m_doUserNameEditText.getText().toString());
			devInfo.setPasswd(m_doPasswdEditText.getText().toString());
			
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		m_modifyDevInfo = devInfo;
		
		// The dialog stays up until modifyDeviceHandler dismisses it when the worker thread posts
		// its result.
		m_dialog = ProgressDialog.show(this,
				getResources().getString(R.string.HUDTitle),
				getResources().getString(R.string.HUDMsg1));
		
		// The native verification runs off the UI thread, and its int result travels back as the
		// message's what value.
		new Thread() {

			@Override
			public void run() {
				// A second guard: if an earlier verification thread is still running, this thread
				// makes no call and posts nothing.
				if (!isRunning)
				{
					isRunning = true;
					// 验证添加
					int state = m_zlvss.devmanager_addDevice_deviceInfo(m_modifyDevInfo, 0);
					Log.d("VssMobile", "设备验证成功");
					modifyDeviceHandler.sendEmptyMessage(state);
					isRunning = false;
				}
			}
		}.start();
	}
	
	private boolean isRunning = false;
	/**
	 * Built as a field while the activity is created on the main thread, so handleMessage runs on
	 * the UI thread and may touch dialogs and views.
	 */
	private Handler modifyDeviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_dialog.dismiss();
			m_IsVerifyAddDevice = false;
			// Codes map to alerts this way: -1 to -11, -12 and -32 show alertMsg5; -21 shows
			// alertMsg14; -22 alertMsg15; -23 alertMsg36; -24 alertMsg37. Zero and other negatives
			// such as -13 show nothing, but the flag is already reset, so the user can tap again.
			if (msg.what >= -11 && msg.what < 0)
			{
				Log.d("VssMobile", "网络连接失败");
				showAlertDialog(R.string.alertMsg5);
			}
			else if (msg.what == -12)
			{
				Log.d("VssMobile", "登录超时");
				showAlertDialog(R.string.alertMsg5);
			}
			else if (msg.what == -21)
			{
				Log.d("VssMobile", "密码错误");
				showAlertDialog(R.string.alertMsg14);
			}
			else if (msg.what == -22)
			{
				Log.d("VssMobile", "设备锁定");
				showAlertDialog(R.string.alertMsg15);
			}
			else if (msg.what == -23)
			{
				Log.d("VssMobile", "账号不存在");
				showAlertDialog(R.string.alertMsg36);
			}
			else if (msg.what == -24)
			{
				Log.d("VssMobile", "账号已登录");
				showAlertDialog(R.string.alertMsg37);
			}
			else if (msg.what == -32)
			{
				Log.d("VssMobile", "验证失败");
				showAlertDialog(R.string.alertMsg5);
			}
			else if (msg.what > 0)
			{
				// On success the device is marked online and written to the P2P database first, on
				// both branches below.
				if (m_modifyDevInfo != null) {
					// 在线状态改为1
					m_modifyDevInfo.setOnline("1");
					P2PDBManger.getInstance(getApplicationContext()).updateDeviceName(m_modifyDevInfo);
					// A stored P2P state of "1" chooses the server path; any other value saves
					// locally and closes at once.
					if(ldb.getP2PState(1).equals("1")){
						// 等服务器的结果：成功才关闭（updateHandler），失败留在本页可以重试
						final int channelCount=msg.what;
						new Thread() {
							@Override
							public void run() {
								// The third argument depends on the result: 1 sends 2 and any
								// other positive value sends 1, e.g. a result of 4 sends 1.
								if(channelCount==1){
									int updatestate = HttpCenter.updateDevice(Constants.token, m_modifyDevInfo, 2);
									updateHandler.sendEmptyMessage(updatestate);	
								}else{
									int updatestate = HttpCenter.updateDevice(Constants.token, m_modifyDevInfo, 1);
									updateHandler.sendEmptyMessage(updatestate);	
								}
									
								
								
							}
						}.start();
						
						
					}else{
						// The local path updates the device table, hands the serial number to the
						// list, refreshes it and closes without waiting on the network.
						DeviceInfoDBManager.updateItem(m_modifyDevInfo);
						// 修改成功后更新设备列表
						DevicesListLayout.setM_djLsh(m_djLsh);
						Common.getInstance().getDevicesListLayout().pullToRefreshListView();
						Common.getInstance().getDevicesListLayout();
						finish();
					}
				}
			}
		}
	};
	/**
	 * Receives HttpCenter.updateDevice's result on the UI thread; 0 refreshes the my-device list
	 * and closes, and any other code shows a toast and keeps the form open for another try.
	 */
	private Handler updateHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

				Common.getInstance().getMyDeviceListLayout().pullToRefreshListView();
				finish();

			} else {


				Toast.makeText(ModifyDeviceActivity.this, ModifyDeviceActivity.this.getResources().getString(R.string.toast_save_failed), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * AlertDialog对话框
	 * @param resourceId
	 */
	private void showAlertDialog(int resourceId)
	{
		// A simple alert whose OK button only closes it; the form stays as it was.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		 
        alert.setTitle(R.string.alertTitle);
        alert.setMessage(resourceId);

        alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
	 
            }
        });
        alert.show();
	}
}
