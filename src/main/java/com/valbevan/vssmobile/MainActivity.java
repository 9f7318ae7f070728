package com.valbevan.vssmobile;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.bdpush.Utils;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.DBManager;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.s3.AmazonClientManager;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.FileSizeUtil;
import com.valbevan.vssmobile.utils.Profile;

import java.io.IOException;

public class MainActivity extends FragmentActivity implements View.OnClickListener
{
	/**
	 * 首页按钮的父布局
	 */
	private LinearLayout m_tabLayout01 = null;
	/**
	 * 回放按钮的父布局
	 */
	private LinearLayout m_tabLayout02 = null;
	/**
	 * 事件按钮的父布局
	 */
	private LinearLayout m_tabLayout03 = null;
	/**
	 * 更多按钮的父布局
	 */
	private LinearLayout m_tabLayout04 = null;
	/**
	 * 界面Fragment管理对象
	 */
	FragmentManager m_fragmentManager = null;

	// fragment事务管理对象
	private FragmentTransaction fragmentTransaction;
	// fragment数组
	private Fragment[] mFragments;

	// bdpush
	public static String TAG = "MainActivity";
	public static String tag = "jhk";
	public static String TAG_UnRead = "MainActivity_UnRead";
	private MessageReceiver messageReceiver;
	public static boolean inBackGround = false;
	public static MainActivity instance;
	// 切换推送机制
	private int ISBDPUSH;// 0为GCM

	// GCM
	private GoogleCloudMessaging gcm;
	private Profile profile;
	public static AmazonClientManager clientManager = null;

	private LoginDBManager ldb;

	private Dialog eventDialog;

	/**
	 * Created on the thread that builds the activity, so the waiting thread's messages run on the
	 * UI thread, where the dialog and fragment may be touched.
	 */
	private Handler eventHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// Only the wait thread sends messages, and it starts after eventDialog is shown, so
			// the dialog is set here.
			eventDialog.dismiss();
			switch (msg.what)
			{
			case 0:
				break;
			case 1:
				Common.getInstance().getEventFragment().initLv();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gcm = GoogleCloudMessaging.getInstance(getBaseContext());
		clientManager = new AmazonClientManager();
		profile = Profile.getInstance(this);
		ISBDPUSH = profile.getIsBdPush();
		// Static, so it points at the most recently created MainActivity.
		instance = this;

		long total = FileSizeUtil.getTotalMemorySize(this);
		// Constants.width and height are only overwritten above this total; otherwise they keep
		// their prior values.
		if (total > 1000000000)
		{
			Constants.width = 1280;
			Constants.height = 720;
		}

		ldb = LoginDBManager.getInstance(this);
		// A state of "-1" is kept; any other value is reset to "0" on each start.
		if (!ldb.getP2PState(1).equals("-1"))
		{
			ldb.updateP2PState(1, "0");
		}

		// 把MainActivity的窗口尺寸，传递给Common类中保存
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Common.getInstance().setDisplayMetrics(dm);

		new MediaManager(MainActivity.this);
		new ThumbnailsManager(MainActivity.this);
		// 打开数据库文件
		DBManager dbManager = new DBManager(this);
		dbManager.openDatabase();
		dbManager.closeDatabase();
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 显示“登陆成功”的提示

		int tag = getIntent().getIntExtra("CloudviewActivity", -1);
		if (tag == 0)
		{
			FLAlertView.showAlertDialog(this, R.string.sync_login_success);
		}
		m_fragmentManager = getSupportFragmentManager();// 这里必须创建,否则找不到fragment

		mFragments = new Fragment[4];
		// The fragments come from the layout. setFragmentIndicator hides all four, so none of
		// these may be null.
		mFragments[0] = m_fragmentManager.findFragmentById(R.id.home_fragment);
		mFragments[1] = m_fragmentManager.findFragmentById(R.id.playback_fragment);
		mFragments[2] = m_fragmentManager.findFragmentById(R.id.event_fragment);
		mFragments[3] = m_fragmentManager.findFragmentById(R.id.more_fragment);

		// 初始化界面控件
		m_tabLayout01 = (LinearLayout) findViewById(R.id.main_tab_layout01);
		m_tabLayout02 = (LinearLayout) findViewById(R.id.main_tab_layout02);
		m_tabLayout03 = (LinearLayout) findViewById(R.id.main_tab_layout03);
		m_tabLayout04 = (LinearLayout) findViewById(R.id.main_tab_layout04);
		// 设置控件响应事件
		m_tabLayout01.setOnClickListener(this);
		m_tabLayout02.setOnClickListener(this);
		m_tabLayout03.setOnClickListener(this);
		m_tabLayout04.setOnClickListener(this);

		setFragmentIndicator(0);

		if (ISBDPUSH == 0)
		{

			// An empty stored id means not yet registered. On failure it stays empty, so the next
			// onCreate retries.
			if (profile.getRegistrationId().equals(""))
			{
				register();
			}
			else
			{
				System.out.println(profile.getRegistrationId());
			}
		}
		else
		{
			inBackGround = false;
			profile.setInbackground(inBackGround);
			profile.flush();

			PushManager.startWork(getApplicationContext(), 0, Utils.getMetaValue(this, "api_key"));

			Log.d(MainActivity.tag, Utils.getMetaValue(this, "api_key"));
		}
		String action = getIntent().getStringExtra("strTag");
		Log.d(MainActivity.tag, "action==" + action);
		// A notification tap sets both flags. ISCLICK is cleared at once, so onStart and the
		// receiver do not handle the same tap again.
		if (profile.getHasUnread() && profile.getISCLICK())
		{

			String devicesn = getIntent().getStringExtra("devicesn");
			Log.d(MainActivity.tag, "action==   " + devicesn);
			profile.setDevicesn(devicesn);
			profile.setISCLICK(false);
			profile.flush();

			setFragmentIndicator(2);
			if (ldb.getAccount(1) == null)
			{
				Toast.makeText(this, R.string.sync_login_first, Toast.LENGTH_SHORT).show();
			}
			else
			{
				eventDialog = FLAlertView.createDialog(this, R.string.sync_logining);
				eventDialog.show();

				// 等待事件页面和登录令牌就绪，最多约30秒
				new Thread()
				{
					public void run()
					{
						int count = 0;
						// Polls every 300 ms until the event page exists and a token is set. The
						// loop gives up once count passes 100, which is about 101 × 300 ms ≈ 30 s.
						// Message 0 then only dismisses the dialog, and message 1 also loads the
						// event list.
						while (Common.getInstance().getEventFragment() == null || Constants.token.equals(""))
						{
							try
							{
								Thread.sleep(300);
							}
							catch (InterruptedException e)
							{
								e.printStackTrace();
							}
							if (++count > 100)
							{
								break;
							}
						}

						if (count > 100)
						{
							eventHandler.sendEmptyMessage(0);
						}
						else
						{
							eventHandler.sendEmptyMessage(1);
						}
					}
				}.start();
			}

		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		inBackGround = false;
		profile.setInbackground(inBackGround);
		profile.flush();
		// messageReceiver is created in onStart, which always runs before onResume.
		Log.d(tag, "点击消息跳转action==" + messageReceiver.action);
		Log.d(tag, "inBackGround==" + inBackGround);

		if (profile.getHasUnread())
		{

			// The selected unread icon is only set while the event tab is showing.
			if (Constants.isEventShown)
			{
				((ImageButton) m_tabLayout03.findViewById(R.id.main_tab_btn03))
						.setImageResource(R.drawable.main_event_selected_unread);
			}
			Log.d(tag, "发送报警消息的设备序号" + profile.getDevicesn());
		}
		else
		{
			Log.d(tag, "事件中心没有选中");
			((ImageButton) m_tabLayout03.findViewById(R.id.main_tab_btn03))
					.setImageResource(R.drawable.main_event_default);
		}
	}

	@Override
	protected void onStart()
	{

		super.onStart();

		messageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MainActivity.TAG);
		filter.addAction(MainActivity.TAG_UnRead);
		registerReceiver(messageReceiver, filter);

		// The app was brought back by a notification tap. Show the event tab, then clear both
		// flags so this runs once.
		if (profile.getInbackground() && profile.getISCLICK())
		{
			System.out.println("abc main 286");
			Common.getInstance().getEventFragment().initLv();
			setFragmentIndicator(2);
			profile.setISCLICK(false);
			profile.setInbackground(false);
			profile.flush();
		}
	}

	@Override
	protected void onStop()
	{
		// Registered in onStart and unregistered here, so the pair stays balanced and tab icons
		// only change while visible.
		unregisterReceiver(messageReceiver);
		super.onStop();
		inBackGround = true;
		profile.setInbackground(inBackGround);
		profile.flush();
	}

	/**
	 * 重写返回键功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean eat = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			// 退出功能
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				Toast.makeText(MainActivity.this, getResources().getString(R.string.home_exit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
			else
			{
				finish();
				System.exit(0);
			}
			eat = true;
		}
		else
		{
			eat = super.onKeyDown(keyCode, event);
		}
		return eat;
	}

	long exitTime = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Dispatches on resultCode, not requestCode. 1 refreshes the device list, 2 refreshes
		// my-device list.
		switch (resultCode)
		{
		case 1:
			Common.getInstance().getDevicesListLayout().pullToRefreshListView();
			break;
		case 2:
			Common.getInstance().getMyDeviceListLayout().pullToRefreshListView();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.main_tab_layout01:
			setFragmentIndicator(0);
			Common.getInstance().getHomeFragment().switchLayout();
			break;
		case R.id.main_tab_layout02:
			Common.getInstance().getPlaybackFragment().initDeviceList();
			setFragmentIndicator(1);
			break;
		case R.id.main_tab_layout03:
			Common.getInstance().getEventFragment().initLv();
			setFragmentIndicator(2);
			break;
		case R.id.main_tab_layout04:
			setFragmentIndicator(3);
			break;
		default:
			break;
		}
	}

	/**
	 * which must be 0 to 3, matching mFragments and the four tabs. Any other value only resets the
	 * buttons, and its transaction is never committed, so fragment visibility is unchanged.
	 */
	private void setFragmentIndicator(int which)
	{
		// 取消所有按钮的高亮
		resetBtn();
		// The unread icon is set after resetBtn because resetBtn puts the default icon on the
		// event tab.
		if (profile.getHasUnread())
		{
			((ImageButton) m_tabLayout03.findViewById(R.id.main_tab_btn03))
					.setImageResource(R.drawable.main_event_default_unread);
		}
		// 开启事务
		fragmentTransaction = m_fragmentManager.beginTransaction().hide(mFragments[0]).hide(mFragments[1])
				.hide(mFragments[2]).hide(mFragments[3]);
		switch (which)
		{
		case 0:// 首页
			((ImageButton) m_tabLayout01.findViewById(R.id.main_tab_btn01))
					.setImageResource(R.drawable.main_home_selected);
			((TextView) m_tabLayout01.findViewById(R.id.main_tab_tv01)).setTextColor(Color.rgb(84, 150, 231));
			fragmentTransaction.show(mFragments[0]).commit();
			// isEventShown records whether the event tab is showing. onResume and the receiver
			// read it to choose the unread icon.
			Constants.isEventShown = false;
			break;
		case 1:// 回放
			((ImageButton) m_tabLayout02.findViewById(R.id.main_tab_btn02))
					.setImageResource(R.drawable.main_playback_selected);
			((TextView) m_tabLayout02.findViewById(R.id.main_tab_tv02)).setTextColor(Color.rgb(84, 150, 231));
			fragmentTransaction.show(mFragments[1]).commit();
			Constants.isEventShown = false;
			break;
		case 2:// 事件
		{
			if (profile.getHasUnread())
			{
				((ImageButton) m_tabLayout03.findViewById(R.id.main_tab_btn03))
						.setImageResource(R.drawable.main_event_selected_unread);
			}
			else
				((ImageButton) m_tabLayout03.findViewById(R.id.main_tab_btn03))
						.setImageResource(R.drawable.main_event_selected);
			((TextView) m_tabLayout03.findViewById(R.id.main_tab_tv03)).setTextColor(Color.rgb(84, 150, 231));
			fragmentTransaction.show(mFragments[2]).commit();
			Constants.isEventShown = true;
		}
			break;
		case 3:// 更多
			((ImageButton) m_tabLayout04.findViewById(R.id.main_tab_btn04)).setImageResource(R.drawable.main_more_selected);
			((TextView) m_tabLayout04.findViewById(R.id.main_tab_tv04)).setTextColor(Color.rgb(84, 150, 231));
			fragmentTransaction.show(mFragments[3]).commit();
			Constants.isEventShown = false;
			break;

		default:
			break;
		}

	}

	private void resetBtn()
	{
		((ImageButton) m_tabLayout01.findViewById(R.id.main_tab_btn01)).setImageResource(R.drawable.main_home_default);
		((TextView) m_tabLayout01.findViewById(R.id.main_tab_tv01)).setTextColor(Color.rgb(255, 255, 255));

		((ImageButton) m_tabLayout02.findViewById(R.id.main_tab_btn02))
				.setImageResource(R.drawable.main_playback_default);
		((TextView) m_tabLayout02.findViewById(R.id.main_tab_tv02)).setTextColor(Color.rgb(255, 255, 255));

		((ImageButton) m_tabLayout03.findViewById(R.id.main_tab_btn03)).setImageResource(R.drawable.main_event_default);
		((TextView) m_tabLayout03.findViewById(R.id.main_tab_tv03)).setTextColor(Color.rgb(255, 255, 255));

		((ImageButton) m_tabLayout04.findViewById(R.id.main_tab_btn04)).setImageResource(R.drawable.main_more_default);
		((TextView) m_tabLayout04.findViewById(R.id.main_tab_tv04)).setTextColor(Color.rgb(255, 255, 255));
	}

	/**
	 * gcm.register does network I/O, so it runs off the main thread. The id is persisted in
	 * profile.
	 */
	private void register()
	{
		// working on a background thread!
		new AsyncTask()
		{
			protected Object doInBackground(Object... params)
			{

				try
				{
					String registrationId = gcm.register(getString(R.string.project_number));
					Log.i("registrationId", registrationId);
					profile.setRegistrationId(registrationId);
					profile.flush();
					System.out.println("-jhk- 2222222222==" + profile.getRegistrationId());
				}
				catch (IOException e)
				{
					Log.i("Registration Error", e.getMessage());
				}
				return true;
			}
		}.execute(null, null, null);
	}

	// 提供BroadcastReceiver监听类

	private class MessageReceiver extends BroadcastReceiver
	{

		private String action;

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			Log.d(MainActivity.tag, " 接收到action==" + action + "------");
			// Only TAG and TAG_UnRead pass the filter, so action is one of these two.
			if (action.equals(MainActivity.TAG))
			{
				Log.d(MainActivity.tag, "收到推送消息广播，显示消息按钮" + Constants.isEventShown);
				if (Constants.isEventShown)
				{
					((ImageButton) m_tabLayout03.findViewById(R.id.main_tab_btn03))
							.setImageResource(R.drawable.main_event_selected_unread);
				}
				else
				{
					Log.d(MainActivity.tag, "事件中心页面没有在显示中");
					((ImageButton) m_tabLayout03.findViewById(R.id.main_tab_btn03))
							.setImageResource(R.drawable.main_event_default_unread);
				}
			}
			System.out.println("action " + action + " -ISCLICK- " + profile.getISCLICK());
			// Switches tabs only for a notification tap, then clears ISCLICK so the tap is handled
			// once.
			if (action.equals(MainActivity.TAG_UnRead) && profile.getISCLICK())
			{
				Log.d(MainActivity.tag, "通知点击跳转进来！！！");

				Common.getInstance().getEventFragment().initLv();
				setFragmentIndicator(2);
				profile.setISCLICK(false);
				profile.flush();
			}
		}
	}
}
