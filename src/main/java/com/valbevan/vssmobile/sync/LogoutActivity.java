/*
 * Shows the logged-in account and offers push setup and logout. onCreate reads the saved login
 * name from LoginDBManager record 1 and shows a toast chosen by the "tag" extra from the screen
 * that opened it. Logout asks for confirmation first; confirming clears the token, deletes record
 * 1, sets the default view to -1 and returns to LoginActivity with tag 1.
 */
package com.valbevan.vssmobile.sync;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.push.PushSetupActivity;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;

public class LogoutActivity extends Activity {

	private UINavigationBar navigationBar;
	private TextView tvAccount, tvLogout;
	private RelativeLayout layoutPush;
	private LoginDBManager ldb;
	private Profile profile;

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.push_setup_activity_logout:
				Intent intent = new Intent(LogoutActivity.this,
						PushSetupActivity.class);
				startActivity(intent);
				break;
			case R.id.tv_logout_activity_logout:
				showDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a confirm dialog; cancel only closes it, and the logout steps run only from the OK
	 * button.
	 */
	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				LogoutActivity.this);
		dialog.setTitle(R.string.alertTitle);
		dialog.setNegativeButton(R.string.alertCancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// The token is cleared and the account deleted before LoginActivity starts, so that screen
		// and SettingActivity see the logged-out state.
		dialog.setPositiveButton(R.string.alertOK,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Constants.token = "";// 清空token
						ldb.deleteAccount(1);// 退出登录，清空SQLITE存储用户名和密码

						/**注销后，设置默认视图为-1*/
						profile.setDefaultView(-1);
						profile.flush();
						
						
						// 当APP返回LoginActivity时，提示注销成功
						Intent intent = new Intent(LogoutActivity.this,
								LoginActivity.class);
						intent.putExtra("tag", 1);// 1:注销成功
						startActivity(intent);
						finish();
					}
				});
		dialog.setMessage(R.string.sync_message);
		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_logout);
		ldb = LoginDBManager.getInstance(LogoutActivity.this);
		profile = Profile.getInstance(this);

		// Record 1 is the same one deleteAccount removes on logout; index 0 holds the login name.
		String[] account = ldb.getAccount(1);
		tvAccount = (TextView) findViewById(R.id.tv_loginname_activity_logout);
		tvAccount.setText(getResources().getString(R.string.sync_loginname)
				+ ": " + account[0]);

		navigationBar = (UINavigationBar) findViewById(R.id.navigation_activity_logout);
		layoutPush = (RelativeLayout) findViewById(R.id.push_setup_activity_logout);
		tvLogout = (TextView) findViewById(R.id.tv_logout_activity_logout);

		navigationBar.getBtn_left().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Going back also asks the home fragment to switch its layout before this
						// screen closes.
						Common.getInstance().getHomeFragment().switchLayout();

						finish();

					}
				});

		tvLogout.setOnClickListener(onClick);
		layoutPush.setOnClickListener(onClick);

		// LoginActivity sends 0 and RegisterActivity sends 1; a missing extra reads as 0, so the
		// login-success toast shows.
		int tag = getIntent().getIntExtra("tag", 0);
		if (tag == 0) {// 成功登录
			Toast.makeText(LogoutActivity.this,
					getResources().getString(R.string.sync_login_success),
					Toast.LENGTH_SHORT).show();
		} else if (tag == 1) {// 成功注册
			Toast.makeText(LogoutActivity.this,
					getResources().getString(R.string.sync_register_success),
					Toast.LENGTH_SHORT).show();
		}

	}
}
