/*
 * Shows and edits the push notification settings: one switch turns push on or off, and a second
 * switch turns on a quiet-time window with begin and end times. On creation it picks the device
 * token from the profile, and if Constants.token is non-empty it downloads the saved config on a
 * background thread. The handler then fills the switches and time labels from that config. The
 * right navigation button uploads the current values on another thread. Both threads report back
 * through handler messages 0 to 3, which close the matching progress dialog and show a toast.
 */
package com.valbevan.vssmobile.push;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.SwitchButton;
import com.valbevan.vssmobile.entity.PushConfig;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.JSONHelper;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.TimeUtil;

/**
 * 推送设置界面
 * 
 */
public class PushSetupActivity extends Activity {
	private UINavigationBar navigation;
	private TextView textBegin,textEnd;
	/**
	 * Written by the download thread before it posts message 0 or 1; the handler parses it only
	 * for message 1.
	 */
	private String jsonString="";
	private SwitchButton pushSwitch,timeSwitch;
	private boolean isPushopen,isTimeopen;
	private LinearLayout layout_begin,layout_end;
	private Dialog dialogDown,dialogUp;
	/**
	 * Device token sent with both the download and the upload; which profile value it holds
	 * depends on ISBDPUSH.
	 */
	private String pushtoken="";
	/**
	 * Read once from the profile in onCreate: 0 selects the registration id, and any other value
	 * selects the Bd push token.
	 */
	private int ISBDPUSH;
	private Profile profile;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views. Codes: 0 is download failed, 1 is download succeeded, 2 is upload
	 * succeeded, 3 is upload failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 下载配置失败
				dialogDown.dismiss();
				Toast.makeText(
						PushSetupActivity.this,
						getResources().getString(R.string.push_download_fail), Toast.LENGTH_SHORT).show();
				break;
			case 1:// 下载配置成功
				dialogDown.dismiss();
				// Parsing runs here on the main thread; a null config is reported like a failed
				// download, and the views keep their layout defaults.
				PushConfig config = JSONHelper.parseDownLoadConfig(jsonString);
				if (config==null) {
					Toast.makeText(
							PushSetupActivity.this,
							getResources().getString(R.string.push_download_fail), Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(
						PushSetupActivity.this,
						getResources().getString(R.string.push_download_success), Toast.LENGTH_SHORT).show();
				textBegin.setText(config.getBsleeptime());
				textEnd.setText(config.getEsleeptime());
				pushSwitch.setChecked(config.getPushenable());
				timeSwitch.setChecked(config.getSleepenable());
				// Visibility is set directly from the switch just updated, so the rows match it
				// whether or not the change listener has fired.
				if (timeSwitch.isChecked()) {
					layout_begin.setVisibility(View.VISIBLE);
					layout_end.setVisibility(View.VISIBLE);
				} else {
					layout_begin.setVisibility(View.GONE);
					layout_end.setVisibility(View.GONE);
				}
				break;
			case 2:// 上传配置成功
				dialogUp.dismiss();
				Toast.makeText(
						PushSetupActivity.this,
						getResources().getString(R.string.push_upload_success), Toast.LENGTH_SHORT).show();
				break;
			case 3:// 上传配置失败
				dialogUp.dismiss();
				Toast.makeText(PushSetupActivity.this, 
						getResources().getString(R.string.push_upload_fail), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Wires views and listeners and resolves the device token. It starts the download only when
	 * the user is logged in (Constants.token non-empty); otherwise it only shows a toast.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除默认掉的标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pushsetup);

		navigation = (UINavigationBar) findViewById(R.id.navigation_activity_pushsetup);
		navigation.getBtn_left().setOnClickListener(navigationClick);
		navigation.getBtn_right().setOnClickListener(navigationClick);
		
		profile=Profile.getInstance(PushSetupActivity.this);
		ISBDPUSH=profile.getIsBdPush();
		layout_begin = (LinearLayout) findViewById(R.id.layout_begin_time);
		layout_end = (LinearLayout) findViewById(R.id.layout_end_time);
		// Created up front because the download may start below; the upload dialog is instead
		// built anew for each upload.
		dialogDown = createDialog(true);
		pushSwitch = (SwitchButton) findViewById(R.id.switchbutton_open_activity_pushsetup);
		timeSwitch = (SwitchButton) findViewById(R.id.switchbutton_time_activity_pushsetup);
		textBegin = (TextView) findViewById(R.id.tvbegin_activity_pushsetup);
		textEnd = (TextView) findViewById(R.id.tvend_activity_pushsetup);
		layout_begin.setOnClickListener(onClick);
		layout_end.setOnClickListener(onClick);
		if (ISBDPUSH==0)
			pushtoken = profile.getRegistrationId();
		else 
			pushtoken = profile.getBdPushToken();
		
		if (!Constants.token.equals("")) {
			dialogDown.show();
			// Copied into a final local so the anonymous thread can capture it.
			final String deviceToken=pushtoken;
			new Thread() {
				
				public void run() {
					// Network call kept off the main thread; an empty reply counts as failure and
					// maps to message 0.
					jsonString=HttpCenter.downLoadConfig(deviceToken, Constants.token);
					
					Log.e("jsonString", jsonString);
					if (jsonString.equals("")) {
						handler.sendEmptyMessage(0);
					}else {
						handler.sendEmptyMessage(1);
					}
				}
			}.start();
		} else {
			Toast.makeText(this, getResources().getString(R.string.sync_login_first), Toast.LENGTH_SHORT).show();
		}

		
		// Toggling the quiet-time switch shows or hides the begin and end rows.
		timeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							layout_begin.setVisibility(View.VISIBLE);
							layout_end.setVisibility(View.VISIBLE);
						} else {
							layout_begin.setVisibility(View.GONE);
							layout_end.setVisibility(View.GONE);
						}
					}
				});
	}
	

	/**
	 * 自定义对话框方法
	 * 
	 * @param isDown
	 *            正在下载
	 */
	private Dialog createDialog(boolean isDown) {
		View v = LayoutInflater.from(this).inflate(R.layout.remind_dialog, null);
		TextView textView = (TextView) v.findViewById(R.id.text_remind_dialog);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_layout);

		if (isDown) {
			textView.setText(getResources().getString(R.string.config_downloading));
		} else {
			textView.setText(getResources().getString(R.string.config_uploading));
		}
		Dialog dialog = new Dialog(this, R.style.loading_dialog);
		// The inner dialog_layout becomes the content and fills the dialog in both directions.
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	}

	/**
	 * Acts on the clicked view's tag read as an integer: 1 closes the screen, 2 uploads, and other
	 * values do nothing. A tag that is not numeric text makes Integer.valueOf throw.
	 */
	private OnClickListener navigationClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int tagId = Integer.valueOf(v.getTag().toString());
			switch (tagId) {
			case 1:
				finish();
				break;
			case 2:
				if (Constants.token.equals("")) {
					Toast.makeText(PushSetupActivity.this, getResources().getString(R.string.sync_login_first), Toast.LENGTH_SHORT).show();
				}else {
					// A fresh dialog for each upload; handler codes 2 and 3 dismiss whichever one
					// was built last.
					dialogUp = createDialog(false);
					dialogUp.show();
					String temp_bsleeptime = textBegin.getText().toString();
					String temp_esleeptime = textEnd.getText().toString();
					// The shown times pass through TimeUtil.transUTCHour before they are put into
					// the uploaded config.
					final String bsleeptime = TimeUtil.transUTCHour(temp_bsleeptime);
					final String esleeptime = TimeUtil.transUTCHour(temp_esleeptime);
					final boolean pushenable = pushSwitch.isChecked();
					final boolean sleepenable = timeSwitch.isChecked();
					final PushConfig config = new PushConfig();
					config.setBsleeptime(bsleeptime);
					config.setEsleeptime(esleeptime);
					config.setPushenable(pushenable);
					config.setSleepenable(sleepenable);
				
					// The token is read from the profile again at upload time, so a value stored
					// after onCreate is the one sent.
					if (ISBDPUSH==0)
						pushtoken = profile.getRegistrationId();
					else 
						pushtoken = profile.getBdPushToken();
					final String deviceToken=pushtoken;
					new Thread(){
						public void run() {
							// State 0 means success and posts message 2; any other value posts
							// message 3.
							int state=HttpCenter.upLoadConfig(deviceToken, Constants.token, config);
							//判断上传是否成功 
							if (state==0) {//上传成功
								handler.sendEmptyMessage(2);
							}else {//上传失败
								handler.sendEmptyMessage(3);
							}
							};
					}.start();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Handles taps on the two quiet-time rows, each opening a 24-hour picker seeded from the
	 * current label.
	 */
	private OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_begin_time:// 无打扰时间段开始时间
				// parseFromText yields hour and minute in slots 0 and 1, which seed the picker.
				int[] btime = TimeUtil.parseFromText(textBegin.getText().toString());
				TimePickerDialog beginTimePicker = new TimePickerDialog(
				PushSetupActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								// Zero-pads hour and minute and fixes seconds at 00, so 7:05
								// becomes "07:05:00".
								String hourStr = String.valueOf(hourOfDay);
								if (hourOfDay < 10)
									hourStr = "0" + hourStr;

								String minuteStr = String.valueOf(minute);
								if (minute < 10)
									minuteStr = "0" + minuteStr;

								String begintime = hourStr + ":" + minuteStr + ":" + "00";
								String endtime = textEnd.getText().toString();
								// 如果没设置结束时间，则最大值为23:59:59
								if (endtime.equals("00:00:00")) {
									// For example, begin 22:00:00 with end still 00:00:00 is
									// checked against 23:59:59, so any begin passes while no end
									// is set.
									endtime = "23:59:59";
								}
								boolean isOK = TimeUtil.compareTimeWithS(
										begintime, endtime);
								// A rejected choice leaves the label unchanged and only shows a
								// toast.
								if (isOK) {
									textBegin.setText(begintime);
								} else {
									Toast.makeText(
											PushSetupActivity.this,
											getResources().getString(R.string.start_before_end), Toast.LENGTH_SHORT).show();
								}
							}
						}, btime[0], btime[1], true);
				beginTimePicker.show();
				break;
			case R.id.layout_end_time:// 无打扰时间段结束时间
				int[] etime = TimeUtil.parseFromText(textEnd.getText().toString());
				TimePickerDialog endTimePicker = new TimePickerDialog(
				PushSetupActivity.this, new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
								String hourStr = String.valueOf(hourOfDay);
								if (hourOfDay < 10)
									hourStr = "0" + hourStr;

								String minuteStr = String.valueOf(minute);
								if (minute < 10)
									minuteStr = "0" + minuteStr;

								String endtime = hourStr + ":" + minuteStr + ":" + "00";
								// The current begin text is compared as it stands, with no
								// 00:00:00 substitution as the begin picker makes.
								boolean isOK = TimeUtil.compareTimeWithS(textBegin.getText().toString(), endtime);
								if (isOK) {
									textEnd.setText(endtime);
								} else {
									Toast.makeText(PushSetupActivity.this,
											getResources().getString(R.string.end_after_start), Toast.LENGTH_SHORT).show();
								}
							}
						}, etime[0], etime[1], true);
				endTimePicker.show();
				break;
			}
		}
	};

}
