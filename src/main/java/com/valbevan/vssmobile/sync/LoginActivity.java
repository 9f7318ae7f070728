/*
 * Logs a user in against the server and opens the logged-in screen on success. The login call runs
 * on a worker thread, which parses the JSON reply and posts its "state" and "token" to a
 * main-thread Handler. On state 0 the Handler stores the credentials, sets Constants.token and the
 * default view, then opens LogoutActivity with tag 0 and closes this screen. The static instance
 * field is set only while RegisterActivity is opened from here, so that screen can close this one
 * after a successful registration.
 */
package com.valbevan.vssmobile.sync;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.UINavigationBar;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Non-null only between tapping register and this activity resuming or being destroyed;
	 * RegisterActivity calls finish on it.
	 */
	public static LoginActivity instance = null;
	private EditText editLoginname, editPassword;
	private Button btnLogin, btnRegister;
	private Dialog dialog;
	private UINavigationBar navigationBar;
	private LoginDBManager ldb;
	private Profile profile;
	/**
	 * Kept as fields so the Handler can save the exact values that were sent once the server
	 * accepts them.
	 */
	private String loginname = "", password = "";

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_activity_login:// 注册
				instance = LoginActivity.this;
				Intent intent = new Intent(LoginActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				break;
			case R.id.login_activity_login:// 登录
				loginname = editLoginname.getText().toString();
				password = editPassword.getText().toString();
				// Both fields must be non-empty; otherwise a toast is shown and no request is
				// made.
				if (loginname.equals("") || password.equals("")) {
					Toast.makeText(LoginActivity.this,
							R.string.sync_username_null, Toast.LENGTH_SHORT)
							.show();
				} else {
					dialog.show();
					// The network call runs off the main thread; only the Handler touches views.
					new Thread() {

						@Override
						public void run() {
							String result = HttpCenter.login(loginname,
									password);
							try {
								JSONObject jsonObject = new JSONObject(result);
								String token = jsonObject.getString("token");
								int state = jsonObject.getInt("state");
								Message msg = new Message();
								msg.what = state;
								msg.obj = token;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(1);
							}

						}

					}.start();
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Created on the main thread, so messages from the worker are handled there; 0 is success, 1 a
	 * server or parse error, -1 wrong password, -2 wrong login name, -3 unknown error, and any
	 * other code just closes the dialog.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Dismissed before the switch so the progress dialog closes for every code, including
			// unknown ones.
			dialog.dismiss();
			switch (msg.what) {
			case 0:
				// Saved so LogoutActivity can show the login name.
				ldb.updateAccount(loginname, password);
				String token = (String) msg.obj;
				Constants.token = token;
				
				/**设置默认视图*/
				profile.setDefaultView(0);
				profile.flush();
				
				// Tag 0 makes LogoutActivity show the login-success toast.
				Intent intent = new Intent(LoginActivity.this,
						LogoutActivity.class);
				intent.putExtra("tag", 0);// 0:成功登录
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(LoginActivity.this,
						getResources().getString(R.string.network_error_server),
						Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(LoginActivity.this,
						getResources().getString(R.string.sync_password_error),
						Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(LoginActivity.this,
						getResources().getString(R.string.sync_loginname_error),
						Toast.LENGTH_SHORT).show();
				break;
			case -3:
				Toast.makeText(LoginActivity.this,
						getResources()
								.getString(R.string.sync_unknown_error),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		profile=Profile.getInstance(this);
		ldb = LoginDBManager.getInstance(LoginActivity.this);
		navigationBar = (UINavigationBar) findViewById(R.id.navigation_activity_login);
		editLoginname = (EditText) findViewById(R.id.loginname_activity_login);
		editPassword = (EditText) findViewById(R.id.password_activity_login);
		btnLogin = (Button) findViewById(R.id.login_activity_login);
		btnRegister = (Button) findViewById(R.id.register_activity_login);
		dialog = FLAlertView.createDialog(LoginActivity.this,
				R.string.sync_logining);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Going back also asks the home fragment to switch its layout before this screen
				// closes.
				Common.getInstance().getHomeFragment().switchLayout();

				finish();

			}
		});

		btnLogin.setOnClickListener(onClick);
		btnRegister.setOnClickListener(onClick);

		// Tag 1 is sent by LogoutActivity after logout; a missing extra reads as 0 and shows
		// nothing.
		int tag = getIntent().getIntExtra("tag", 0);
		if (tag == 1) {// 注销后执行
			Toast.makeText(LoginActivity.this,
					getResources().getString(R.string.sync_logout_success),
					Toast.LENGTH_SHORT).show();
		}

	}

	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing on resume means instance is non-null only while RegisterActivity is in front.
		instance = null;
	}

}
