/*
 * Shows and saves the app settings screen: four on/off toggles for audio, remote vibration,
 * sub-stream and saving to the local album, plus a default-view toggle. onCreate loads a
 * SettingInfo from SettingDBManager and checks the matching toggles. One shared listener stores
 * each change: the four flags are written back through SettingDBManager.updateItem, while the
 * default view goes to Profile. The default-view toggle is usable only while Constants.token is
 * non-empty, meaning a user is logged in.
 */
package com.valbevan.vssmobile.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;

/**
 * 设置页面，提供对遥控震动，本地相册存储，音频，默认视图等功能的控制
 */
public class SettingActivity extends Activity {
	private UINavigationBar m_navigationBar = null; // 导航条
	ToggleButton m_audioToggle = null; // 是否启用音频开关
	ToggleButton m_vibratorToggle = null;// 遥控是否震动开关
	ToggleButton m_streamToggle = null; // 码流开关
	ToggleButton m_albumToggle = null;// 是否保存到本地相册开关
	ToggleButton defaultViewToggle = null;// 默认视图开关

	SettingInfo m_setInfo = null; // 设置信息管理类
	/**
	 * Default view as stored in Profile: 0 when its toggle is checked, 1 when unchecked; it is not
	 * kept in SettingInfo.
	 */
	int defaultView; // 默认视图
	/**
	 * The flag fields use 1 for on and 0 for off, as stored in SettingInfo.
	 */
	int m_isOpenAudio;// 是否启用音频
	int m_isRemoteShake; // 遥控是否震动
	int m_isSubStream; // 是否二码流
	int m_isSaveToAlbum;// 是否保存到本地相册
	int m_isOpenAlram;// 是否启用报警通知
	int m_isOpenAlarmAudio;// 是否启用报警消息
	private Profile profile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		profile = Profile.getInstance(this);
		m_navigationBar = (UINavigationBar) findViewById(R.id.navigation_setting);
		m_audioToggle = (ToggleButton) findViewById(R.id.setting_toggle_audio);
		m_vibratorToggle = (ToggleButton) findViewById(R.id.setting_toggle_vibrator);
		m_streamToggle = (ToggleButton) findViewById(R.id.setting_toggle_stream);
		m_albumToggle = (ToggleButton) findViewById(R.id.setting_toggle_album);
		defaultViewToggle = (ToggleButton) findViewById(R.id.setting_toggle_view);
		m_navigationBar.getBtn_left().setOnClickListener(
				new NavigationClickListener());
		// One listener serves all five toggles and tells them apart by view id.
		OnToggleCheckedChangeListener listener = new OnToggleCheckedChangeListener();
		m_audioToggle.setOnCheckedChangeListener(listener);
		m_vibratorToggle.setOnCheckedChangeListener(listener);
		m_streamToggle.setOnCheckedChangeListener(listener);
		m_albumToggle.setOnCheckedChangeListener(listener);
		defaultViewToggle.setOnCheckedChangeListener(listener);

		// Must be loaded before the setChecked calls below: the listeners are already attached,
		// and a setChecked that changes state fires onCheckedChanged, which writes into m_setInfo.
		m_setInfo = SettingDBManager.getItem();
		m_isOpenAlram = m_setInfo.getAlarmContent();
		m_isOpenAudio = m_setInfo.getMonitorAudio();
		m_isOpenAlarmAudio = m_setInfo.getAlarmAudio();
		m_isRemoteShake = m_setInfo.getRemote();
		m_isSubStream = m_setInfo.getStream();
		m_isSaveToAlbum = m_setInfo.getSaveAlbum();

		// An empty token means no one is logged in, so the default-view toggle is disabled and
		// keeps its layout state; a stored value other than 0 or 1, such as -1 after logout, also
		// leaves it untouched.
		if (Constants.token.equals("")) {
			defaultViewToggle.setEnabled(false);
		} else {
			if (profile.getDefaultView() == 0) {
				defaultViewToggle.setChecked(true);
			} else if (profile.getDefaultView() == 1) {
				defaultViewToggle.setChecked(false);

			}
		}
		// Only a value of 1 checks a toggle; the listener this fires just writes the freshly
		// loaded values back unchanged.
		if (m_isOpenAudio == 1) {
			m_audioToggle.setChecked(true);
		}
		if (m_isRemoteShake == 1) {
			m_vibratorToggle.setChecked(true);
		}
		if (m_isSubStream == 1) {
			m_streamToggle.setChecked(true);
		}
		if (m_isSaveToAlbum == 1) {
			m_albumToggle.setChecked(true);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the home fragment switch its layout once settings close, however the screen is
		// left.
		Common.getInstance().getHomeFragment().switchLayout();
	}

	/**
	 * ToggleButton 状态改变监听器
	 * 
	 */
	class OnToggleCheckedChangeListener implements
			ToggleButton.OnCheckedChangeListener {

		/**
		 * Updates the field for the toggle that changed, then copies all four flags into m_setInfo
		 * and saves the whole record, so untouched flags are written again with their current
		 * values; a default-view change is flushed to Profile and still triggers that database
		 * save.
		 */
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.setting_toggle_audio:
				if (isChecked) {
					m_isOpenAudio = 1;
				} else {
					m_isOpenAudio = 0;
				}
				break;
			case R.id.setting_toggle_vibrator:
				if (isChecked) {
					m_isRemoteShake = 1;
				} else {
					m_isRemoteShake = 0;
				}
				break;
			case R.id.setting_toggle_stream:
				if (isChecked) {
					m_isSubStream = 1;
				} else {
					m_isSubStream = 0;
				}
				break;
			case R.id.setting_toggle_album:
				if (isChecked) {
					m_isSaveToAlbum = 1;
				} else {
					m_isSaveToAlbum = 0;
				}
				break;
			case R.id.setting_toggle_view:
				if (isChecked) {
					defaultView = 0;
				} else {
					defaultView = 1;
				}
				profile.setDefaultView(defaultView);
				profile.flush();
				break;
			}
			// 保存更改
			m_setInfo.setMonitorAudio(m_isOpenAudio);
			m_setInfo.setRemote(m_isRemoteShake);
			m_setInfo.setStream(m_isSubStream);
			m_setInfo.setSaveAlbum(m_isSaveToAlbum);

			SettingDBManager.updateItem(m_setInfo);

		}

	}

	/**
	 * 导航条左侧按钮监听器
	 */
	private class NavigationClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The nav bar's left button carries its id in its tag; only tag 1 closes the screen,
			// any other number is ignored.
			switch (Integer.parseInt(v.getTag().toString())) {
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	}
}
