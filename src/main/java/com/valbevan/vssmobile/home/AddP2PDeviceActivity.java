/*
 * Lets the user add a P2P device by typing or scanning a UUID and password, then registers it in
 * two stages. verifyAddDevice checks the form and the device list from P2PDBManger, then runs
 * Zlvss.devmanager_addDevice_deviceInfo on a worker thread, and the int result comes back through
 * addDeviceHandler on the UI thread. A positive result counts as a channel count and starts a
 * second worker that calls HttpCenter.addDevice, whose status reaches addHandler. That handler
 * returns result 2 and finishes on status 0. m_addDeviceInfo carries the device between these
 * stages, and m_IsVerifyAddDevice and isRunning keep attempts from overlapping.
 */
package com.valbevan.vssmobile.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.valbevan.vssmobile.utils.Constants;
import com.zbar.lib.CaptureActivity;

public class AddP2PDeviceActivity extends Activity {
	
	/**
	 * Passed to setIsP2P on every device built in verifyAddDevice.
	 */
	private static final String ZL_DEVICE_TYPE_P2P = "1";
	private P2PDBManger p2pdb;
	private DeviceInfo deviceInfo;
	private Button delete;
	private Button get;
	private Button getchannelNum;
	
	private Zlvss m_zlvss = null;
	private ClickOnListener m_clickOnListener = null;
	private UINavigationBar m_navigationBar = null;
	private View m_hideView = null;
	
	ProgressDialog m_dialog = null;
	
	private EditText m_p2pDevNameEditText = null;
	private EditText m_p2pDevUUIDEditText = null;
	private EditText m_p2pPasswdEditText = null;
	private ImageButton m_scan2codeButton = null;
	
	DeviceInfo m_addDeviceInfo = null;
	/**
	 * Set while verifyAddDevice validates, so a repeated tap on the confirm button returns at
	 * once; each early return, the thread hand-off and addDeviceHandler clear it again.
	 */
	private boolean m_IsVerifyAddDevice = false;
	/**
	 * Shared between worker threads: a thread that finds it set skips the native add call and
	 * posts no message.
	 */
	private boolean isRunning = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Zlvss的初始化
		m_zlvss = Zlvss.getInstance();
		p2pdb = P2PDBManger.getInstance(this);
		
		// Must come before setContentView, since Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addp2pdevice);
		
		m_clickOnListener = new ClickOnListener();
		m_navigationBar = (UINavigationBar)findViewById(R.id.navigation_addp2pdevice);
		m_hideView = findViewById(R.id.home_addp2pdevice_hide_layout);
		
		m_p2pDevNameEditText = (EditText)findViewById(R.id.home_addp2pdevice_p2p_devname);
		m_p2pDevUUIDEditText = (EditText)findViewById(R.id.home_addp2pdevice_p2p_devuuid);
		m_p2pPasswdEditText = (EditText)findViewById(R.id.home_addp2pdevice_p2p_passwd);
		m_scan2codeButton = (ImageButton)findViewById(R.id.home_addp2pdevice_p2p_2code);
		
		m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
		m_navigationBar.getBtn_right().setOnClickListener(new NavigationClickListener());
		m_hideView.setOnClickListener(m_clickOnListener);
		m_scan2codeButton.setOnClickListener(m_clickOnListener);
		String name;
		// Default name: -1 from getRecentDjlsh gives "Device 01", any other value n gives n+1
		// padded to at least two digits, e.g. 4 gives "Device 05" and 99 gives "Device 100".
		int djlsh =p2pdb.getRecentDjlsh();

		if(djlsh==-1) {
			name="Device 01";
		} else {
			name=String.format("Device %02d", djlsh+1);
		}
		m_p2pDevNameEditText.setText(name);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 1 is the scan started by ClickOnListener. A cancelled scan leaves the
		// fields as they are, and a result that parsecode rejects shows codeError instead of
		// filling them.
		switch (requestCode) {
		case 1:
			{
				String info;
				if (resultCode == RESULT_OK) {
					info = data.getExtras().getString("result");
				} else {
					break;
				}
				String[] infos = parsecode(info);
				if (infos==null || infos.length<2) {
					// 格式不对时提示
					Toast toast=Toast.makeText(this, R.string.codeError, Toast.LENGTH_LONG);
					toast.setMargin(0f, 0.07f);
					toast.show();
				} else {
					m_p2pDevUUIDEditText.setText(infos[0]);
					m_p2pPasswdEditText.setText(infos[1]);
				}
				break;
			}
		}
		
	}
	

	
	/**
	 * A tap on the background layout hides the soft keyboard. The scan button opens
	 * CaptureActivity with request code 1, which onActivityResult handles.
	 */
	private class ClickOnListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
			case R.id.home_addp2pdevice_hide_layout:
				{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			case R.id.home_addp2pdevice_p2p_2code:
				{
					Intent intent = new Intent();
					intent.setClass(AddP2PDeviceActivity.this, CaptureActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 1);
				}
				break;
			}
		}
	}
	
	private class NavigationClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Navigation buttons are told apart by their tag parsed as an integer: 1 closes the
			// screen, 2 starts verification, and other values do nothing.
			int index = Integer.parseInt(v.getTag().toString());
			switch(index)
			{
			case 1:
				AddP2PDeviceActivity.this.finish();
				break;
			case 2:
				verifyAddDevice();
				break;
			}
			
		}
	}
	
	/**
	 * Validates the form and rejects duplicates of stored devices. It then shows a progress dialog
	 * and hands the native add call to a background thread, so results arrive only through
	 * addDeviceHandler.
	 */
	private void verifyAddDevice()
	{
		
		if (!m_IsVerifyAddDevice) {
			m_IsVerifyAddDevice = true;	
		}
		else{
			return ;
		}
		
		if (m_p2pDevNameEditText.getText().toString().equals("") ||
			m_p2pDevUUIDEditText.getText().toString().equals("")) {
			Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg2, Toast.LENGTH_SHORT).show();
			m_IsVerifyAddDevice = false;
			return ;
		}
		// The UUID must be exactly eight characters with no space: "AB12CD34" passes, while "AB12
		// CD3" has length 8 but fails the space check with alertMsg50.
		if(m_p2pDevUUIDEditText.getText().toString().length()!=8){
			Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg49, Toast.LENGTH_SHORT).show();
			m_IsVerifyAddDevice = false;
			return ;
		}else if(m_p2pDevUUIDEditText.getText().toString().indexOf(" ")!=-1){
			Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg50, Toast.LENGTH_SHORT).show();
			m_IsVerifyAddDevice = false;
			return ;
		}
		DeviceInfo devInfo = new DeviceInfo();
		devInfo.setIsP2P(ZL_DEVICE_TYPE_P2P);
		devInfo.setDevname(m_p2pDevNameEditText.getText().toString());
		devInfo.setUuid(m_p2pDevUUIDEditText.getText().toString());
		devInfo.setPasswd(m_p2pPasswdEditText.getText().toString());
		devInfo.setUserName("genius");
		
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		
		
		// A stored device with the same name is rejected first. Otherwise a match on a non-empty
		// UUID, or on a non-empty IP address plus an equal port, counts as the same device.
		for(DeviceInfo _devInfo : p2pdb.getP2PDeviceList())
		{
			if (_devInfo.getDevname().equals(devInfo.getDevname())) {
				Toast.makeText(AddP2PDeviceActivity.this, R.string.addDev_alertMsg1, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return ;
			}
			if ((_devInfo.getUuid().equals(devInfo.getUuid()) && !devInfo.getUuid().equals("")) ||
				(_devInfo.getIpaddr().equals(devInfo.getIpaddr()) && devInfo.getnPort().equals(_devInfo.getnPort()) && !devInfo.getIpaddr().equals(""))) {
				Toast.makeText(AddP2PDeviceActivity.this, R.string.addDev_alertMsg2, Toast.LENGTH_SHORT).show();
				m_IsVerifyAddDevice = false;
				return ;
			}
		}
		
		// Kept in a field because addDeviceHandler and the second worker read the device after
		// this method has returned.
		m_addDeviceInfo = devInfo;
		m_dialog = ProgressDialog.show(AddP2PDeviceActivity.this, getResources().getString(R.string.HUDTitle),
				getResources().getString(R.string.HUDMsg1));
		// Cleared before the thread starts; the progress dialog stays up until addDeviceHandler
		// dismisses it.
		m_IsVerifyAddDevice = false;
		Thread thread =new Thread(){
			@Override
			public void run() {
				if(!isRunning)
				{
					isRunning =true;
					int state = m_zlvss.devmanager_addDevice_deviceInfo(m_addDeviceInfo, 0);
					Log.d("VssMobile","设备验证成功");
					// The native result code becomes msg.what, which addDeviceHandler reads on the
					// UI thread.
					addDeviceHandler.sendEmptyMessage(state);
					isRunning =false;
				}
			}
			
		};
		thread.start();
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may show
	 * dialogs. Codes -1 to -12 and -32 show alertMsg5, -21 to -24 each have their own alert, and
	 * positive values go on to server registration. Any other code only closes the progress
	 * dialog.
	 */
	private Handler addDeviceHandler = new Handler(){
		public void handleMessage(Message msg) {
			m_dialog.dismiss();
			m_IsVerifyAddDevice = false;
			int state = msg.what;
				if (state >= -11 && state < 0) {
					Log.d("VssMobile","网络连接失败");
					showAlertDialog(R.string.alertMsg5);
				} else if (state == -12) {
					Log.d("VssMobile","登录超时");
					showAlertDialog(R.string.alertMsg5);
				} else if (state == -21) {
					Log.d("VssMobile","密码错误");
					showAlertDialog(R.string.alertMsg14);
				} else if (state == -22) {
					Log.d("VssMobile","设备锁定");
					showAlertDialog(R.string.alertMsg15);
				} else if (state == -23) {
					Log.d("VssMobile","账号不存在");
					showAlertDialog(R.string.alertMsg36);
				} else if (state == -24) {
					Log.d("VssMobile","账号已登录");
					showAlertDialog(R.string.alertMsg37);
				}
				else if (state == -32) {
					Log.d("VssMobile","验证失败");
					showAlertDialog(R.string.alertMsg5);
				} else if (state > 0) {
					if (m_addDeviceInfo != null) {
						// A channel count of 1 registers with 2 as the last argument, and any
						// larger count with 1. The HTTP call runs off the UI thread and posts its
						// status to addHandler.
						final int channelCount =state;
						new Thread() {
							@Override
							public void run() {
								if (channelCount == 1) {
									final int statusCode = HttpCenter
											.addDevice(
													Constants.token,
													m_addDeviceInfo.getUuid(),
													m_addDeviceInfo
															.getDevname(),
													m_addDeviceInfo
															.getPasswd(), 2);
									addHandler.sendEmptyMessage(statusCode);

								} else {

									final int statusCode = HttpCenter
											.addDevice(
													Constants.token,
													m_addDeviceInfo.getUuid(),
													m_addDeviceInfo
															.getDevname(),
													m_addDeviceInfo
															.getPasswd(), 1);
									addHandler.sendEmptyMessage(statusCode);
								}
							}
						}.start();
					}
				}
		}};
	/**
	 * Status 0 returns result code 2 to the caller and closes the screen; any other status leaves
	 * the form open with a failure toast.
	 */
	private Handler addHandler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 0) {

				setResult(2);
				finish();
			} else {

				Toast.makeText(AddP2PDeviceActivity.this, "添加失败",
						Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	
	/**
	 * 根据captureActivity返回结果，先分割成UUID字符串，再进一步分割，
	 * 获得UUID，passwd的序列和密码
	 * @param coderesult
	 * @return  codeString数组，0表示UUID，1表示password
	 */
	public static String[] parsecode(String coderesult) {
		String []codeitems;
		String []codes;

		// Input must split on ";;" into at least three items; items 1 and 2 are then split on ":",
		// and the part after the first colon of each becomes the UUID and the password.
		// "A;;U:AB12CD34;;P:pw1" gives {"AB12CD34","pw1"}. "A;;U:AB12CD34;;P:" gives an empty
		// password, because split drops the trailing empty part. "A;;AB12CD34;;P:pw1" returns
		// null, since item 1 has no colon.
		codeitems=coderesult.split(";;");
		if(codeitems==null||codeitems.length<3) {
			return null;
		}
		String []uuids = codeitems[1].split(":");
		String []pwds=codeitems[2].split(":");
		if(uuids==null||uuids.length<2||pwds==null||pwds.length<0) {
			return null;
		}
		
		codes = new String[2];
		codes[0]=uuids[1];
		if (pwds.length>1) {
			codes[1]=pwds[1];
		} else {
			codes[1]="";
		}
		return codes;
	}
	/**
	 * Shows a titled alert with the given message; its OK button only dismisses it.
	 */
	private void showAlertDialog(int StringID)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(AddP2PDeviceActivity.this);
		alert.setTitle(R.string.alertTitle);
		alert.setMessage(StringID);
		alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}

}
