/*
 * Registers a new account and, on success, logs the user straight in. The register button checks
 * the inputs on the main thread, then sends a RegisterUser from a worker thread and posts the JSON
 * reply's "state" and "token" to a main-thread Handler. On state 0 the Handler sets
 * Constants.token, saves the credentials, closes the LoginActivity this screen was opened from
 * through its static instance, and opens LogoutActivity with tag 1.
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
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.entity.RegisterUser;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.Constants;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	private UINavigationBar navigationBar;
	private EditText editUsername, editPassword, editConfirm, editEmail;
	private Button btnRegister;
	/**
	 * Kept as fields so the Handler saves the same username and password that were sent.
	 */
	private String username, password, con_password, email;
	private Dialog dialog;
	private LoginDBManager ldb;

	/**
	 * Runs on the main thread; 0 is success, -1 username taken, -2 captcha check failed, 1 a
	 * server or parse error, and other codes only close the dialog.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// Closes the progress dialog before acting on any code.
			dialog.dismiss();
			switch (msg.what) {
			case 0:// 注册成功
				String token = (String) msg.obj;
				Constants.token = token;
				// Stored so LogoutActivity can show the new login name.
				ldb.updateAccount(username, password);

				// LoginActivity sets instance just before starting this screen and clears it only
				// on resume or destroy, so it still points at the paused login screen here.
				LoginActivity.instance.finish();// 登录界面

				Intent intent = new Intent(RegisterActivity.this,
						LogoutActivity.class);
				// Tag 1 makes LogoutActivity show the register-success toast.
				intent.putExtra("tag", 1);// 1:注册成功
				startActivity(intent);
				finish();

				break;
			case -1:// 用户名存在
				Toast.makeText(
						RegisterActivity.this,
						getResources().getString(R.string.sync_username_exist),
						Toast.LENGTH_SHORT).show();
				break;
			case -2:// 验证码错误
				Toast.makeText(
						RegisterActivity.this,
						getResources().getString(R.string.sync_verify_failed),
						Toast.LENGTH_SHORT).show();
				break;
			case 1:// 错误
				Toast.makeText(
						RegisterActivity.this,
						getResources().getString(R.string.network_error_server),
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

		setContentView(R.layout.activity_register);
		ldb = LoginDBManager.getInstance(RegisterActivity.this);
		navigationBar = (UINavigationBar) findViewById(R.id.navigation_activity_register);
		editUsername = (EditText) findViewById(R.id.edittext_loginname_activity_register);
		editPassword = (EditText) findViewById(R.id.edittext_password_activity_register);
		editConfirm = (EditText) findViewById(R.id.edittext_confirm_password_activity_register);
		editEmail = (EditText) findViewById(R.id.edittext_email_activity_register);
		btnRegister = (Button) findViewById(R.id.btn_register_activity_register);

		dialog = FLAlertView.createDialog(RegisterActivity.this,
				R.string.sync_registering);

		navigationBar.getBtn_left().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = editUsername.getText().toString();
				password = editPassword.getText().toString();
				con_password = editConfirm.getText().toString();
				email = editEmail.getText().toString();

				// Checks run in order and the first failure shows its toast and sends nothing:
				// empty username or password, empty confirmation, empty email, passwords differ,
				// then email format.
				if (username.equals("") || password.equals("")) {
					Toast.makeText(
							RegisterActivity.this,
							getResources().getString(R.string.sync_username_null),
							Toast.LENGTH_SHORT).show();
				} else if (con_password.equals("")) {
					Toast.makeText(
							RegisterActivity.this,
							getResources().getString(R.string.sync_confirm_password_null),
							Toast.LENGTH_SHORT).show();
				} else if (email.equals("")) {
					Toast.makeText(
							RegisterActivity.this,
							getResources().getString(R.string.sync_email_null),
							Toast.LENGTH_SHORT).show();
				}

				else if (!password.equals(con_password)) {
					Toast.makeText(
							RegisterActivity.this,
							getResources().getString(R.string.sync_password_donot_match),
							Toast.LENGTH_SHORT).show();
				}

				else if (!isEmail(email)) {
					Toast.makeText(
							RegisterActivity.this,
							getResources().getString(R.string.toast_email_error),
							Toast.LENGTH_SHORT).show();
				} else {
					dialog.show();

					// Declared final so the worker thread below can read it.
					final RegisterUser registerUser = new RegisterUser();
					registerUser.setEmail(email);
					registerUser.setLoginname(username);
					registerUser.setPassword(password);
					registerUser.setCaptcha("KAPTCHA_SESSION_KEY");

					// The request runs off the main thread; results reach the UI only through the
					// Handler.
					new Thread() {

						@Override
						public void run() {
							String result = HttpCenter.registerUser(registerUser);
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
			}
		});

	}

	public boolean isEmail(String email) {

		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

}
