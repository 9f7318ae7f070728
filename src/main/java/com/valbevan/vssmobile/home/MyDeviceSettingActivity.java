/*
 * Shows and edits one device's settings: audio per channel, mobile push, four cloud-storage flags
 * per channel, and a clock sync. onCreate resolves a device ID on a background thread and then
 * starts five queries at once through the Zlvss singleton. The device's replies arrive through the
 * DevConfigListener callbacks, which fill the byte arrays and post to Handlers that set the
 * switches on the UI thread. Each switch edits the arrays at the index chosen in its spinner, and
 * the right navigation button sends audio, push and cloud settings back in three parallel threads.
 * Both batches poll the shared isFinished flags and then post message 1 or 2 to queryHandler.
 */
package com.valbevan.vssmobile.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.SwitchButton;
import com.valbevan.vssmobile.entity.DeviceAudioConfig;
import com.valbevan.vssmobile.entity.DeviceCloudStorageConfig;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.DevicePushConfig;
import com.valbevan.vssmobile.libzlvss.DevConfigListener;
import com.valbevan.vssmobile.libzlvss.Zlvss;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MyDeviceSettingActivity extends Activity implements
		DevConfigListener{

	private UINavigationBar navigationBar;
	/**
	 * Chooses which channel the audio switch edits; it shares the channelList adapter with the
	 * cloud spinner.
	 */
	private Spinner audioChannelSpinner;	
	private Spinner cloudChannelSpinner;	

	private SwitchButton audioSwitch;
	private SwitchButton pushSwitch;
	private SwitchButton localSwitch;
	private SwitchButton detectionSwitch;
	private SwitchButton loseSwitch;
	private SwitchButton coverSwitch;
	
	/**
	 * Tapping it writes the phone's current local time to the device.
	 */
	private TextView tv_time;		
	
	private boolean isLoseOn;	
	private boolean isCoverOn;	
	private boolean isDetectionOn;	
	/**
	 * Set by the push switch and sent on save; unlike audio and cloud settings, it is one flag for
	 * the whole device rather than per channel.
	 */
	private boolean isPushOpen;	
	private boolean isLocalPushOpen;	
	private boolean isAudioOn;	
	/**
	 * Spinner position, which is the channel number minus one; used as the index into the audio
	 * arrays.
	 */
	private int audioChannelIndex = 0;  
	/**
	 * Spinner position of the cloud channel; used as the index into the four cloud arrays.
	 */
	private int cloudChannelIndex = 0;  
	
	/**
	 * Stays -1 until the worker in onCreate, or the time-sync click, looks it up from devInfo.
	 */
	private int devID = -1;	
	private Zlvss zlvss = Zlvss.getInstance();	
	private DeviceInfo devInfo;
	
	/**
	 * Return codes of the five queries; queryHandler counts a value above zero as success.
	 */
	private int sysResult, devResult, streamResult, pushResult, cloudResult;
	/**
	 * Return codes of the three saves, checked the same way when message 2 arrives.
	 */
	private int audioUpdate, pushUpdate, cloudUpdate;	

	/**
	 * Per-channel flags, with 1 meaning on and 0 meaning off, indexed by spinner position;
	 * onCreate allocates 32 entries, and the config callbacks later replace the arrays with the
	 * device's own.
	 */
	private byte[] MainAudioEnable;	
	private byte[] AssiAudioEnable;	
	private byte[] MetionCloudStorage;
	private byte[] LostCloudStorage;
	private byte[] OcclusionCloudStorage;
	private byte[] LocalCloudStorage;
	/**
	 * true where both the main and the assistant audio byte of a channel are 1; it sets the audio
	 * switch when a channel is picked.
	 */
	private boolean[] isAudioOpened;
	
	/**
	 * Starts at 32 and is overwritten by devConfig_didReceivedAudioInCaps; channels numbered above
	 * it get an unchecked, disabled audio switch.
	 */
	private int audioNum = 32;//count of Audio
	
	private ArrayAdapter<Integer> adapter;
	/**
	 * Channel numbers start at 1, so spinner position p shows channel p+1.
	 */
	private List<Integer> channelList;
	/**
	 * Completion flags for the parallel workers: slots 0-4 during a query and slots 0-2 during a
	 * save.
	 */
	private boolean[] isFinished; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_devicesettinglayout);
		// The launching intent is expected to carry a DeviceInfo under this key.
		devInfo = (DeviceInfo)(getIntent().getExtras().get("SettingDeviceInfo"));
		zlvss.setDevConfigListener(MyDeviceSettingActivity.this);
		isFinished = new boolean[5];
		isAudioOpened = new boolean[32];
		MainAudioEnable = new byte[32];
		AssiAudioEnable = new byte[32];
		MetionCloudStorage = new byte[32];
		LostCloudStorage = new byte[32];
		OcclusionCloudStorage = new byte[32];
		LocalCloudStorage = new byte[32];
		// true builds the dialog with the query text, false the one with the upload text.
		queryDialog = createDialog(true);
		uploadDialog = createDialog(false);
		initViews();
		
		// A channel count of 4 gives the list 1, 2, 3, 4.
		int channelNum = Integer.valueOf(devInfo.getnChnNum());
		channelList = new ArrayList<Integer>();
		for (int i=1; i<=channelNum; i++){
			channelList.add(Integer.valueOf(i));
		}
		// One adapter serves both spinners because they list the same channels.
		adapter = new ArrayAdapter<Integer>(this,R.layout.item_channel_list,R.id.num_item_channel_list,channelList);
		audioChannelSpinner.setAdapter(adapter);
		cloudChannelSpinner.setAdapter(adapter);
		// Shown before the worker starts; queryHandler dismisses it on message 1.
		queryDialog.show();
		Thread thread = new Thread(){
			public void run() {
				// The ID lookup runs alone and first because every query below needs devID.
				devID = zlvss.devmanager_get_devID_fromDeviceInfo(devInfo);
				// The five queries then run in threads of their own. Each stores its return code
				// and sets its isFinished slot, while the device data itself comes back through
				// the listener callbacks.
				new Thread(){
					public void run() {
						sysResult = zlvss.deviceSetting_searchSystemAttributeFromDevice_devID(devID);
						isFinished[0] = true;
					};
				}.start();
				new Thread(){
					public void run() {
						devResult = zlvss.deviceSetting_searchDeviceAbilityFromDevice_devID(devID);
						isFinished[1] = true;
					};
				}.start();
				new Thread(){
					public void run() {
						streamResult = zlvss.deviceSetting_searchCaptureConfigFromDevice_devID(devID);
						isFinished[2] = true;				
					};
				}.start();							
				new Thread(){
					public void run() {					
						pushResult = zlvss.deviceSetting_searchMobilePushConfigFromDevice_devID(devID);
						isFinished[3] = true;					
					};
				}.start();
				new Thread(){
					public void run() {					
						cloudResult = zlvss.deviceSetting_searchCloudStorageConfigFromDevice_devID(devID);
						isFinished[4] = true;					
					};
				}.start();
				
				// Waits in 100 ms steps until all five slots are true, so the query dialog stays
				// up until the slowest query returns.
				while(!(isFinished[0]&& isFinished[1] && isFinished[2] && isFinished[3] && isFinished[4])){
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();	
					}
				}
				// Message 1 tells queryHandler that the query batch has ended.
				queryHandler.sendEmptyMessage(1);
			};
		};
		thread.start();

		//spinner 1
		audioChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Kept so that onCheckListener writes to the chosen channel.
				audioChannelIndex = position;
				// Compares the channel number, not the position: with audioNum 2, channel 3 at
				// position 2 gets an unchecked, disabled switch.
				if (channelList.get(position)>audioNum){
					audioSwitch.setChecked(false);
					audioSwitch.setEnabled(false);
				}else{
					audioSwitch.setChecked(isAudioOpened[position]);
					audioSwitch.setEnabled(true);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		//spinner 2		
		cloudChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Stored so that later cloud switch changes write to this channel's slot in the
				// four arrays.
				cloudChannelIndex = position;
				// A byte of 1 shows as on; any other value shows as off.
				localSwitch.setChecked(LocalCloudStorage[position]==1?true:false);
				detectionSwitch.setChecked(MetionCloudStorage[position]==1?true:false);
				loseSwitch.setChecked(LostCloudStorage[position]==1?true:false);
				coverSwitch.setChecked(OcclusionCloudStorage[position]==1?true:false);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		audioSwitch.setOnCheckedChangeListener(onCheckListener);
		pushSwitch.setOnCheckedChangeListener(onCheckListener);
		localSwitch.setOnCheckedChangeListener(onCheckListener);
		detectionSwitch.setOnCheckedChangeListener(onCheckListener);
		loseSwitch.setOnCheckedChangeListener(onCheckListener);
		coverSwitch.setOnCheckedChangeListener(onCheckListener);
	}
	/**
	 * Binds the views by ID and wires the time-sync click and both navigation buttons.
	 */
	private void initViews(){
		navigationBar = (UINavigationBar) findViewById(R.id.navigation_activity_devicesetting);
		audioChannelSpinner = (Spinner) findViewById(R.id.spinner1_activity_devicesetting);
		cloudChannelSpinner = (Spinner) findViewById(R.id.spinner2_activity_devicesetting);
		audioSwitch = (SwitchButton) findViewById(R.id.switchbutton_audio_activity_devicesetting);
		pushSwitch = (SwitchButton) findViewById(R.id.switchbutton_push_activity_devicesetting);
		localSwitch = (SwitchButton) findViewById(R.id.switchbutton_localpush_activity_devicesetting);
		detectionSwitch = (SwitchButton) findViewById(R.id.switchbutton_detection_activity_devicesetting);
		loseSwitch = (SwitchButton) findViewById(R.id.switchbutton_lose_activity_devicesetting);
		coverSwitch = (SwitchButton) findViewById(R.id.switchbutton_cover_activity_devicesetting);
		
		
		tv_time = (TextView) findViewById(R.id.time_activity_devicesetting);
		tv_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// Year Y is sent as Y-2000, and the month is shifted by one because Calendar
				// numbers months from 0.
				final int year = c.get(Calendar.YEAR)-2000;
				final int month = c.get(Calendar.MONTH)+1;
				final int day = c.get(Calendar.DAY_OF_MONTH);
				final int hour = c.get(Calendar.HOUR_OF_DAY);
				final int minute = c.get(Calendar.MINUTE);
				final int second = c.get(Calendar.SECOND);
				// 设备调用会阻塞，不在UI线程中进行
				new Thread(){
					public void run() {
						// Repeats the lookup when the click comes before onCreate's worker has set
						// devID.
						if (devID ==-1){
							devID = zlvss.devmanager_get_devID_fromDeviceInfo(devInfo);
						}
						// Each field is narrowed to char for the call; a result above zero counts
						// as a successful sync.
						final int result = zlvss.deviceSetting_updateDeviceDate(devID, (char)year, (char)month, (char)day, (char)hour, (char)minute, (char)second);
						// The result toast is posted back to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								if (result >0){
									Toast.makeText(MyDeviceSettingActivity.this, R.string.deviceset_synchronize_success, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(MyDeviceSettingActivity.this, R.string.deviceset_synchronize_failed, Toast.LENGTH_SHORT).show();
								}
							}
						});
					};
				}.start();
			}
		});
		navigationBar.getBtn_left().setOnClickListener(navigationClick);
		navigationBar.getBtn_right().setOnClickListener(navigationClick);
	}


	/**
	 * Runs on the UI thread that created it: message 1 ends a query batch and message 2 ends a
	 * save batch.
	 */
	private Handler queryHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {			
			// All five flags are reset so that the next batch starts polling from false.
			for (int i=0; i<5; i++){
				isFinished[i] = false;
			}
			switch (msg.what) {
			case 1:
				queryDialog.dismiss();
				// One toast covers all five queries; it reports success only if every return code
				// is above zero.
				if (sysResult>0&&devResult>0&&streamResult>0&&pushResult>0&&cloudResult>0){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_query_success), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_query_failed), Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				uploadDialog.dismiss();
				// pushUpdate is set to 1 when push was skipped, so a device without push can still
				// report success.
				if (audioUpdate>0&&pushUpdate>0&&cloudUpdate>0){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_save_success), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_save_failed), Toast.LENGTH_SHORT).show();
				}
				break;
			}
		};
	};
	/**
	 * Built in onCreate, shown when a batch starts, and dismissed by queryHandler.
	 */
	private Dialog queryDialog;
	private Dialog uploadDialog;

	
	/**
	 * Posted after the device reports its audio input count; with fewer than one input, the audio
	 * switch is disabled.
	 */
	private Handler audioHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (audioNum<1)
				audioSwitch.setEnabled(false);
		}
	};

	
	/**
	 * what 1 enables the push switch and any other value disables it; the enabled state later
	 * decides whether save sends push settings.
	 */
	private Handler pushabilityHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1){
				pushSwitch.setEnabled(true);
			}else{
				pushSwitch.setEnabled(false);
			}
		}
	};
	
	/**
	 * what 1 checks the push switch and any other value unchecks it, mirroring the device's push
	 * flag.
	 */
	private Handler pushEnableHandler = new Handler(){		
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1){
				pushSwitch.setChecked(true);				
			}else{
				pushSwitch.setChecked(false);				
			}
		}
	};
	
	/**
	 * Reflects channel 1's audio state, the channel the audio spinner starts on.
	 */
	private Handler audioEnableHandler = new Handler(){		
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1){
				audioSwitch.setChecked(true);				
			}else{
				audioSwitch.setChecked(false);				
			}
		}
	};
	
	/**
	 * Only turns switches on, and only from the first channel, which is the spinner's starting
	 * position; any other value leaves a switch unchanged.
	 */
	private Handler cloudHandler = new Handler(){		
		public void handleMessage(android.os.Message msg) {
			if (LocalCloudStorage[0] == 1)
				localSwitch.setChecked(true);
			if (MetionCloudStorage[0] == 1)
				detectionSwitch.setChecked(true);
			if (LostCloudStorage[0] == 1)
				loseSwitch.setChecked(true);
			if (OcclusionCloudStorage[0] == 1)
				coverSwitch.setChecked(true);
			
		}
	};
	/**
	 * The tag text is parsed as an int: tag 1 closes the screen and tag 2 saves.
	 */
	private View.OnClickListener navigationClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = Integer.valueOf(v.getTag().toString());
			switch (index) {
			case 1:
				MyDeviceSettingActivity.this.finish();
				break;
			case 2:
				// The outer thread starts the three saves and waits for them, keeping the waiting
				// off the UI thread.
				uploadDialog.show();
				new Thread(){
					public void run() {
						new Thread(){
							public void run() {								
								// Sends the audio bytes for every channel in one config, not only
								// for the selected channel.
								DeviceAudioConfig audioConfig = new DeviceAudioConfig(MainAudioEnable,AssiAudioEnable);
								audioUpdate = zlvss.deviceSetting_updateCaptureConfigFromDevice_devID(devID, audioConfig);
								System.out.println("audioUpdate==>"+audioUpdate);
								isFinished[0] = true;								
							};
						}.start();
						// Push is sent only when pushabilityHandler has enabled the switch, that
						// is, when the device reported push ability.
						if (pushSwitch.isEnabled()){
							new Thread(){
								public void run() {					
									pushUpdate = zlvss.deviceSetting_updateMobilePushConfigFromDevice_devID(devID, isPushOpen);
									System.out.println("pushUpdate==>"+pushUpdate);
									isFinished[1] = true;
								};
							}.start();
							
						}else{
							// 设备不支持推送：不更新推送，也不算保存失败
							pushUpdate = 1;
							isFinished[1] = true;
						}
						
						new Thread() {
							public void run() {
								// All four cloud arrays go out together in one config.
								DeviceCloudStorageConfig cloudStorageConfig = new DeviceCloudStorageConfig(MetionCloudStorage, LostCloudStorage, OcclusionCloudStorage, LocalCloudStorage);
								cloudUpdate = zlvss.deviceSetting_updateCloudStorageConfigFromDevice_devID(devID,cloudStorageConfig);
								System.out.println("cloudUpdate==>"+cloudUpdate);
								isFinished[2] = true;
							};
						}.start();
						
						// Uses the same 100 ms poll as the query, over slots 0-2 only.
						while(!(isFinished[0] && isFinished[1] && isFinished[2])){
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
						}
						// Message 2 makes queryHandler close the upload dialog and report the
						// save.
						queryHandler.sendEmptyMessage(2);
					};
				}.start();
				break;
			}
		}

	};

	/**
	 * Audio and the four cloud switches write 1 or 0 at their spinner's index, while the push
	 * switch sets one flag.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.switchbutton_audio_activity_devicesetting:
				// Audio on means both the main and the assistant stream, so the two arrays are set
				// together.
				isAudioOpened[audioChannelIndex] = isChecked;
				if (isChecked){
					MainAudioEnable[audioChannelIndex] = 1;
					AssiAudioEnable[audioChannelIndex] = 1;
				}else{
					MainAudioEnable[audioChannelIndex] = 0;
					AssiAudioEnable[audioChannelIndex] = 0;
				}
				break;
			case R.id.switchbutton_push_activity_devicesetting:
				isPushOpen = isChecked;
				break;
			case R.id.switchbutton_localpush_activity_devicesetting:
				if (isChecked){
					LocalCloudStorage[cloudChannelIndex] = 1;
				}else{
					LocalCloudStorage[cloudChannelIndex] = 0;
				}
				break;
			case R.id.switchbutton_detection_activity_devicesetting:
				if (isChecked){
					MetionCloudStorage[cloudChannelIndex] = 1;
				}else{
					MetionCloudStorage[cloudChannelIndex] = 0;
				}
				break;
			case R.id.switchbutton_lose_activity_devicesetting:
				if (isChecked){
					LostCloudStorage[cloudChannelIndex] = 1;
				}else{
					LostCloudStorage[cloudChannelIndex] = 0;
				}
				break;
			case R.id.switchbutton_cover_activity_devicesetting:
				if (isChecked){
					OcclusionCloudStorage[cloudChannelIndex] = 1;
				}else{
					OcclusionCloudStorage[cloudChannelIndex] = 0;
				}
				break;
			}
		}
	};

	
	/**
	 * Callbacks whose data this screen does not show are left empty.
	 */
	@Override
	public void devConfig_didReceivedDeviceVersion(int devID, byte[] version) {
		
	}

	@Override
	public void devConfig_didReceivedBuildDate(int devID, byte[] date) {
		
	}

	@Override
	public void devConfig_didReceivedAudioInCaps(int devID, int num) {
		// The switch change goes through audioHandler so that it runs on the thread that created
		// the handler.
		audioNum = num;
		audioHandler.sendEmptyMessage(1);
	}

	@Override
	public void devConfig_didReceivedExternAlarmAbility(int devID,
			boolean ability) {
		
	}

	@Override
	public void devConfig_didReceivedSubAbility(int devID, boolean ability) {
		
	}

	@Override
	public void devConfig_didReceivedMobilePushAbility(int devID,
			boolean ability) {
		// The ability is turned into what 1 or 0 for pushabilityHandler.
		if(ability){
			pushabilityHandler.sendEmptyMessage(1);
		}else{
			pushabilityHandler.sendEmptyMessage(0);
		}
		System.out.println(ability);		
	}

	@Override
	public void devConfig_didReceivedZeroAbility(int devID, boolean ability) {
		
	}

	@Override
	public void devConfig_didReceivedDeviceBaseConfig(int devID,DeviceAudioConfig config) {
		// Replaces the arrays allocated in onCreate with the device's, so later switch edits go
		// into these arrays and are sent back on save.
		MainAudioEnable = config.getMainAudioEnable();
		AssiAudioEnable = config.getAssiAudioEnable();
		// Reads 32 entries from each array. A channel counts as open only when both bytes are 1,
		// and this loop never sets a flag back to false.
		for(int i=0; i<32; i++){
			if (MainAudioEnable[i]==1 && AssiAudioEnable[i]==1){
				isAudioOpened[i] = true;
			}
		}
		// Only channel 1 is shown, matching the spinner's starting position.
		if (isAudioOpened[0]){
			audioEnableHandler.sendEmptyMessage(1);
		}else{
			audioEnableHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void devConfig_didReceivedMobilePushEnable(int devID, boolean enable) {
		if(enable){
			pushEnableHandler.sendEmptyMessage(1);
		}else{
			pushEnableHandler.sendEmptyMessage(0);
		}
	}

	@Override
	public void devConfig_didReceivedCloudStorageConfig(int devID,DeviceCloudStorageConfig config) {
		// Like the audio arrays, these replace the allocated ones and are what save sends back.
		MetionCloudStorage = config.getMetionCloudStorage();
		LostCloudStorage = config.getLostCloudStorage();
		OcclusionCloudStorage = config.getOcclusionCloudStorage();
		LocalCloudStorage = config.getLocalCloudStorage();
		cloudHandler.sendEmptyMessage(1);
	}

	@Override
	public void devConfig_didReceivedMotionEventPushEnable(int devID,
			DevicePushConfig config) {
		
	}

	@Override
	public void devConfig_didReceivedLostEventPushEnable(int devID,
			DevicePushConfig config) {
		
	}

	@Override
	public void devConfig_didReceivedOcclusionEventPushEnable(int devID,
			DevicePushConfig config) {
		
	}

	@Override
	public void devConfig_didReceivedLocalEventPushEnable(int devID,
			DevicePushConfig config) {
		
	}
	/**
	 * Builds a loading dialog from remind_dialog: isDown true sets the query text and false sets
	 * the upload text. The inner dialog_layout fills the dialog.
	 */
	private Dialog createDialog(boolean isDown){
		View view = LayoutInflater.from(this).inflate(R.layout.remind_dialog, null);
		TextView textView = (TextView)view.findViewById(R.id.text_remind_dialog);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.dialog_layout);
		if (isDown){
			textView.setText(R.string.deviceset_query);
		}else{
			textView.setText(R.string.deviceset_upload);
		}
		Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	}
	

}
