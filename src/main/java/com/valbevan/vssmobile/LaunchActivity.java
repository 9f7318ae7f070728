/*
 * Shows the launch screen and, when its start button is tapped, opens the view-selection screen
 * and closes itself.
 */
package com.valbevan.vssmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.valbevan.obamobile.R;

/**
 * 引导界面：新版本第一次运行时显示，之后进入视图选择
 */
public class LaunchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar has to be removed before setContentView, because Android rejects window
		// feature requests once content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_launch);
		findViewById(R.id.btn_start_activity_launch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LaunchActivity.this, ViewSelectActivity.class));
				// Finishing here takes the launch screen off the back stack, so Back from view
				// selection does not return to it.
				finish();
			}
		});
	}
}
