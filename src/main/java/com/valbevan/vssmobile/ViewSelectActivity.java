/*
 * Lets the user choose between a cloud view and a local view. Choosing cloud opens
 * CloudviewActivity and leaves this screen on the back stack. Choosing local records default view
 * 1 in the Profile, flushes it, opens MainActivity and finishes this screen.
 */
package com.valbevan.vssmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.utils.Profile;

/**
 * 
 * CLassName: ViewSelectActivity
 * 
 * Description:视图选择
 * 
 */
public class ViewSelectActivity extends Activity {
	// 云中视图布局
	private LinearLayout layout_cloud;
	// 本地视图布局
	private LinearLayout layout_local;
	// 配置文件操作类
	private Profile profile;
	/**
	 * Set to the current activity at the end of onCreate and never cleared here; being public
	 * static, it can be reached from outside the class.
	 */
	public static ViewSelectActivity instance = null;
	
	// 点击事件监听器
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// 云中视图
			case R.id.layout_cloud_activity_viewselect:
				intent = new Intent(ViewSelectActivity.this,CloudviewActivity.class);
				startActivity(intent);
				break;
			// 本地视图
			case R.id.layout_local_activity_viewselect:
				// 将本地视图的设置保存在profile文件中
				profile.setDefaultView(1);
				// The choice is flushed before MainActivity starts, and finish() then removes this
				// screen so Back does not return to it.
				profile.flush();
				intent = new Intent(ViewSelectActivity.this,MainActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewselect);
		layout_cloud = (LinearLayout) findViewById(R.id.layout_cloud_activity_viewselect);
		layout_local = (LinearLayout) findViewById(R.id.layout_local_activity_viewselect);
		
		profile = Profile.getInstance(this);
		
		// 为各个视图按钮设置监听器
		layout_cloud.setOnClickListener(onClick);
		layout_local.setOnClickListener(onClick);
		instance = this;
	}
}
