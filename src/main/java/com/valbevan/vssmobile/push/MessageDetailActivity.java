/*
 * Shows one stored push message, with its time, its text, an optional picture and, depending on
 * the alarm type, either a per-channel list or a disk number. It also lets the user delete that
 * message from the message database. Every data field arrives as an extra on the launching intent.
 * The picture comes from the local thumbnail cache when the file exists; otherwise it is
 * downloaded from S3 in the background and then cached. All three exits (the navigation-bar back
 * button, the hide button and system back) return the same result, which carries the caller's list
 * position if the message was deleted and -1 otherwise.
 */
package com.valbevan.vssmobile.push;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.valbevan.vssmobile.db.MessageDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.s3.S3;

import java.io.File;

public class MessageDetailActivity extends Activity {
	
	private LinearLayout share;
	private LinearLayout hide;
	private LinearLayout delete;
	private ListView lv;
	private TextView tv_time;
	private LinearLayout layout_diskNo;
	private TextView tv_diskNo;
	private UINavigationBar navigation;
	private RelativeLayout layout;
	private TextView tv_msg;
	private ImageView iv;
	
	private MessageDBManager mdb;
	
	/**
	 * Row key of the message in the message database, used by deleteMsg; the "_id" extra must be a
	 * decimal integer string.
	 */
	private int _id;
	/**
	 * Index of this message in the caller's list, echoed back after a delete so the caller can
	 * remove that row.
	 */
	private int position;
	/**
	 * The picture is loaded only when this is nonzero.
	 */
	private int num;
	private String time;
	private String msg = "";
	private String pic_local = "";
	private String pic_internet = "";
	private String alarmdata;
	private String alarmtype;
	private String devicesn;
	
	/**
	 * Becomes true once delete is clicked and never resets, so any later exit reports the
	 * position.
	 */
	private boolean isDelete = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_eventdetail);
		
		mdb = MessageDBManager.getInstance(this);
		
		lv = (ListView) findViewById(R.id.lv_activity_eventdetail);
		tv_time = (TextView) findViewById(R.id.time_activity_eventdetail);
		layout_diskNo = (LinearLayout) findViewById(R.id.layout_diskNo_activity_eventdetail);
		tv_diskNo = (TextView) findViewById(R.id.diskNo_activity_eventdetail);
		navigation = (UINavigationBar) findViewById(R.id.navigation_activity_eventdetail);
		layout = (RelativeLayout) findViewById(R.id.layout_activity_eventdetail);
		tv_msg = (TextView) findViewById(R.id.msg_activity_eventdetail);
		iv = (ImageView) findViewById(R.id.iv_activity_eventdetail);
		share = (LinearLayout) findViewById(R.id.share_activity_eventdetail);
		hide = (LinearLayout) findViewById(R.id.hide_activity_eventdetail);
		delete = (LinearLayout) findViewById(R.id.delete_activity_eventdetail);
		
		share.setOnClickListener(onClick);
		hide.setOnClickListener(onClick);
		delete.setOnClickListener(onClick);
		
		navigation.getBtn_left().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				
				// Result rule shared by all exits: the position if deleted, -1 if not.
				if(isDelete)
				{
					intent.putExtra("position", position);
				}
				else
				{
					intent.putExtra("position", -1);
				}

				// The result code is 0 on every exit, so the caller tells the cases apart only by
				// the position extra.
				setResult(0, intent);
				finish();
			}
		});

		Intent intent = getIntent();
		msg = intent.getStringExtra("msg");
		time = intent.getStringExtra("time");
		_id = Integer.valueOf(intent.getStringExtra("_id"));
		pic_local = intent.getStringExtra("pic_local");
		pic_internet = intent.getStringExtra("pic_internet");
		position = intent.getIntExtra("position", -1);
		num = intent.getIntExtra("num", 0);
		alarmdata = intent.getStringExtra("alarmdata");
		alarmtype = intent.getStringExtra("alarmtype");
		devicesn = intent.getStringExtra("devicesn");
		
		tv_time.setText(time);
		tv_msg.setText(msg);
		
		if(num != 0)
		{
			// The cache file path is derived from pic_local, and the same key is used when a
			// downloaded picture is saved.
			String path = ThumbnailsManager.getThumbnailpath(pic_local);
			File file = new File(path);	
			if (file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				iv.setImageBitmap(bitmap);
				iv.setVisibility(View.VISIBLE);
				iv.setVisibility(View.VISIBLE);
			}
			else{
				// The download runs off the main thread. onPostExecute runs on the UI thread, so
				// the view is updated there.
				AsyncTask<Void , Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
	
					@Override
					protected Bitmap doInBackground(Void... params) {
						
						Bitmap bitmap = null;
						try {
							 bitmap = S3.getDataForObject(pic_internet);
						} catch (Exception e) {
							 e.printStackTrace();
						} 
						
						return bitmap;
					}
					
					protected void onPostExecute(Bitmap result) {
						
						// If the download fails, the result is null and the image stays hidden.
						if(result != null)
						{
							iv.setImageBitmap(result);
							// Caching the bitmap lets the next opening take the file branch above.
							ThumbnailsManager.saveThumbnails(result, pic_local);
							iv.setVisibility(View.VISIBLE);
						}
					};
				};
				
				task.execute();
			}
		}
		
		// Type 260 carries a channel bitmask in alarmdata, which is expanded into one flag per
		// channel of the device.
		if(alarmtype.equals("260"))
		{
			DeviceInfo device = DeviceInfoDBManager.getItemByUUID(devicesn);
			
			// The device stores its channel count as a string, and that count sets how many mask
			// bits are read.
			int chnNum = Integer.valueOf(device.getnChnNum());
			
			int[] bArray = new int[chnNum];
			
			try {
				JSONObject json = new JSONObject(alarmdata);
				int channelMask = json.getInt("channelMask");
				
				// one flag per channel, taken from the mask bits
				for(int i = 0; i < chnNum; i++)
				{
					// For example, chnNum 4 and channelMask 5 (binary 0101) give bArray [1, 0, 1,
					// 0].
					bArray[i] = (channelMask>>i)&1;
				}
				
				ChannelAdapter ca = new ChannelAdapter(this, bArray);
				lv.setAdapter(ca);
				lv.setVisibility(View.VISIBLE);
			} catch (com.amazonaws.util.json.JSONException e) {
				e.printStackTrace();
			}
		}
		else if(alarmtype.equals("259"))
		{
			try {
				JSONObject json = new JSONObject(alarmdata);
				// The stored disk number is zero-based and is shown one-based, so 0 displays as 1.
				int diskNo = json.getInt("diskNo") + 1;
				tv_diskNo.setText(diskNo + "");
				layout_diskNo.setVisibility(View.VISIBLE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	private OnClickListener onClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.hide_activity_eventdetail:
			{

				Intent intent = new Intent();
				
				if(isDelete)
				{
					intent.putExtra("position", position);
				}
				else
				{
					intent.putExtra("position", -1);
				}

				setResult(0, intent);
				finish();
			}
				break;
			case R.id.delete_activity_eventdetail:
				// Deleting removes the row, hides the content and stays on screen; the deletion
				// reaches the caller only through the position returned on exit.
				mdb.deleteMsg(_id);
				isDelete = true;
				layout.setVisibility(View.GONE);
				Toast.makeText(MessageDetailActivity.this, getResources().getString(R.string.toast_delete_success), Toast.LENGTH_SHORT).show();
				
				break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		
		Intent intent = new Intent();
		if(isDelete)
		{
			intent.putExtra("position", position);
		}
		else
		{
			intent.putExtra("position", -1);
		}

		setResult(0, intent);
		
		// setResult must come before this call, because super.onBackPressed finishes the activity.
		super.onBackPressed();
	}
	
}
