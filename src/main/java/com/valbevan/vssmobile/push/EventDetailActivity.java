/*
 * Shows one pushed alarm event, filled entirely from intent extras: message, time, an optional
 * snapshot image and details that depend on the alarm type. The snapshot is read from the local
 * thumbnail cache when present. Otherwise it is downloaded from S3 on a background task and
 * written to the cache. For alarm type "260", a channel bitmask in the JSON alarm data is expanded
 * into per-channel flags for a list; for type "259", a disk number is shown. The delete button
 * removes the event record from DynamoDB off the main thread, then hides the detail layout.
 */
package com.valbevan.vssmobile.push;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.util.json.JSONException;
import com.amazonaws.util.json.JSONObject;
import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.adapter.ChannelAdapter;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.s3.DynamoDBManager;
import com.valbevan.vssmobile.s3.S3;

import java.io.File;

public class EventDetailActivity extends Activity {
	private UINavigationBar navigation;
	private TextView tv_msg;
	private TextView tv_time;
	private LinearLayout layout_diskNo;
	private TextView tv_diskNo;
	private String msg = "";
	private ListView lv;
	private ImageView iv;
	/**
	 * A non-empty url means the event has a snapshot; pic_local names its cached thumbnail file.
	 */
	private String url = "";
	private String devicesn = "";
	private String alarmtime = "";
	private String alarmdata = "";
	private String alarmtype = "";
	private String pic_local;
	private String time;
	private RelativeLayout layout;
	private LinearLayout share,hide,delete;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eventdetail);
		Intent intent = getIntent();
		msg = intent.getStringExtra("msg");
		time = intent.getStringExtra("time");
		url = intent.getStringExtra("url");
		pic_local = intent.getStringExtra("pic_local");
		devicesn = intent.getStringExtra("devicesn");
		alarmtime = intent.getStringExtra("alarmtime");
		alarmdata = intent.getStringExtra("alarmdata");
		alarmtype = intent.getStringExtra("alarmtype");
		navigation = (UINavigationBar)findViewById(R.id.navigation_activity_eventdetail);
		navigation.getBtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_msg = (TextView)findViewById(R.id.msg_activity_eventdetail);
		tv_time = (TextView)findViewById(R.id.time_activity_eventdetail);
		tv_time.setText(time);
		layout_diskNo = (LinearLayout)findViewById(R.id.layout_diskNo_activity_eventdetail);
		tv_diskNo = (TextView)findViewById(R.id.diskNo_activity_eventdetail);
		lv = (ListView)findViewById(R.id.lv_activity_eventdetail);
		iv = (ImageView)findViewById(R.id.iv_activity_eventdetail);
		layout = (RelativeLayout)findViewById(R.id.layout_activity_eventdetail);
		share = (LinearLayout)findViewById(R.id.share_activity_eventdetail);
		hide = (LinearLayout)findViewById(R.id.hide_activity_eventdetail);
		delete = (LinearLayout)findViewById(R.id.delete_activity_eventdetail);
		delete.setOnClickListener(onClick);
		hide.setOnClickListener(onClick);
		tv_msg.setText(msg);
		if(!url.equals("")){
			// The cache path is built from pic_local, not the url, so the same name is used for
			// this lookup and for saving after a download.
			String path = ThumbnailsManager.getThumbnailpath(pic_local);
			File f = new File(path);
			if(f.exists())
			{
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				iv.setImageBitmap(bitmap);
				iv.setVisibility(View.VISIBLE);
			}
			else
			{
				// The download runs off the main thread; a failed fetch is only logged and leaves
				// the image view unchanged.
				new AsyncTask<Void, Void, Bitmap>() {
                	@Override
                	protected Bitmap doInBackground(Void... voids) {
                		Bitmap bitmap = null;
                		try {
							bitmap = S3.getDataForObject(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
                		return bitmap;
                	}
                	@Override
                	protected void onPostExecute(Bitmap result) {
                		if (result != null) {
                			iv.setImageBitmap(result);
                			iv.setVisibility(View.VISIBLE);
                			// The image is cached only after a successful download, so the next
                			// opening of this event reads it from disk.
                			ThumbnailsManager.saveThumbnails(result, pic_local);
                		}
                	}
            	}.execute();
			}
		}
		if(alarmtype.equals("260")){
			// The channel count comes from the stored device record; an empty nChnNum is treated
			// as 4 channels.
			DeviceInfo dev = DeviceInfoDBManager.getItemByUUID(devicesn);
			int chanCount = Integer.valueOf(dev.getnChnNum().equals("")?"4":dev.getnChnNum());
			int[] video = new int[chanCount];
			try {
				JSONObject json = new JSONObject(alarmdata);
				JSONObject data = json.getJSONObject("data");
				int value = data.getInt("channelMask");
				// Bit i of channelMask becomes the flag for channel i; for example, a mask of 5 on
				// a 4-channel device gives 1, 0, 1, 0.
				for(int i=0; i<chanCount; i++){
					video[i] = ((value >> i) & 1);
				}
				ChannelAdapter adapter = new ChannelAdapter(EventDetailActivity.this, video);
				lv.setAdapter(adapter);
				lv.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else if(alarmtype.equals("259")){
			try {
				JSONObject json = new JSONObject(alarmdata);
				JSONObject data = json.getJSONObject("data");
				// Disk numbers arrive 0-based and are shown 1-based, so a diskNo of 0 is displayed
				// as 1.
				int diskNo = data.getInt("diskNo") + 1;
				tv_diskNo.setText(diskNo+"");
				layout_diskNo.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Shared listener for delete and hide, told apart by view id.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_activity_eventdetail:
				new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... params) {
						// The event record is keyed by its alarm time and device serial;
						// onPostExecute shows the toast and hides the layout once this call
						// returns.
						DynamoDBManager.deleteItem(alarmtime, devicesn);
						return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						Toast.makeText(EventDetailActivity.this,getResources().getString(R.string.toast_delete_success), Toast.LENGTH_SHORT).show();
						layout.setVisibility(View.GONE);
					}
				}.execute();
				break;

			case R.id.hide_activity_eventdetail:
				// Hide only closes this screen and leaves the stored event alone.
				finish();
				break;
			}
		}
	};
}
