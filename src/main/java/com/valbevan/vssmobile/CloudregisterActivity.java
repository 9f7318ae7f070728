/*
 * Full-screen form that collects a login name, password, confirmation and email, checks them
 * locally, and sends a registration request off the main thread. The worker parses the server's
 * JSON reply and posts its integer state to a Handler. The Handler closes the progress dialog and
 * then either finishes with a result code for the caller or shows a toast. Leaving by the back key
 * or the home arrow reports a different result code.
 */
package com.valbevan.vssmobile;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.entity.RegisterUser;
import com.valbevan.vssmobile.http.HttpCenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudregisterActivity extends ActionBarActivity {
	/**
	 * Result codes read by the caller's onActivityResult; CloudviewActivity treats 1 as a
	 * completed registration and ignores 2.
	 */
	private static final int REGISTER = 1;
	private static final int UNREGISTER = 2;
	private LoginDBManager ldb;
	private EditText editUsername;
	private EditText editPassword;
	private EditText editConfirm;
	private EditText editEmail;
	private Button btnRegister;

	private String username;
	private String password;
	private String con_password;
	private String email;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cloudregister);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		ldb = LoginDBManager.getInstance(this);

		editUsername = (EditText) findViewById(R.id.edittext_loginname_activity_cloudregister);
		editPassword = (EditText) findViewById(R.id.edittext_password_activity_cloudregister);
		editConfirm = (EditText) findViewById(R.id.edittext_confirm_password_activity_cloudregister);
		editEmail = (EditText) findViewById(R.id.edittext_email_activity_cloudregister);
		btnRegister = (Button) findViewById(R.id.btn_register_activity_cloudregister);
		dialog = FLAlertView.createDialog(CloudregisterActivity.this,
				R.string.sync_registering);

		btnRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				username = editUsername.getText().toString();
				password = editPassword.getText().toString();
				con_password = editConfirm.getText().toString();
				email = editEmail.getText().toString();
				// Checks run in order and only the first failure is reported, so an empty password
				// together with a blank email shows only the empty-name toast.
				if (username.equals("") || password.equals("")) {
					Toast.makeText(CloudregisterActivity.this,
							R.string.sync_username_null, Toast.LENGTH_SHORT)
							.show();
				} else if (con_password.equals("")) {
					Toast.makeText(CloudregisterActivity.this,
							R.string.sync_confirm_password_null,
							Toast.LENGTH_SHORT).show();
				} else if (email.equals("")) {
					Toast.makeText(CloudregisterActivity.this,
							R.string.sync_email_null, Toast.LENGTH_SHORT)
							.show();
				} else if (!password.equals(con_password)) {
					Toast.makeText(CloudregisterActivity.this,
							R.string.sync_password_donot_match,
							Toast.LENGTH_SHORT).show();
				} else if (!isEmail(email)) {
					Toast.makeText(CloudregisterActivity.this,
							R.string.toast_email_error, Toast.LENGTH_SHORT)
							.show();
				} else {
					// The dialog is closed in handleMessage once the worker posts a state.
					dialog.show();
					final RegisterUser registerUser = new RegisterUser();
					registerUser.setEmail(email);
					registerUser.setLoginname(username);
					registerUser.setPassword(password);
					registerUser.setCaptcha("KAPTCHA_SESSION_KEY");
					// Network I/O runs off the main thread; only the parsed state crosses back,
					// through handler.
					new Thread() {
						public void run() {
							String result = HttpCenter
									.registerUser(registerUser);

							try {
								// A reply that is not JSON or has no int state throws
								// JSONException and is reported as state 1.
								JSONObject jsonObject = new JSONObject(result);
								int state = jsonObject.getInt("state");
								handler.sendEmptyMessage(state);
							} catch (JSONException e) {
								e.printStackTrace();
								// 1 is handled as a server error
								handler.sendEmptyMessage(1);
							}
						}
					}.start();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The result is set before finish so the caller receives 2.
			setResult(UNREGISTER);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(UNREGISTER);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// msg.what carries the state returned by the server
	private Handler handler = new Handler() {

		// Runs on the main thread because the Handler binds to the looper of the thread that
		// builds the activity, so the dialog and toasts can be touched here.
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			// Unlisted states such as 3 fall to default, so the dialog closes with no message and
			// the screen stays open.
			switch (msg.what) {
			case 0:
				setResult(REGISTER);
				finish();
				break;
			case 1:
				Toast.makeText(CloudregisterActivity.this,
						R.string.network_error_server, Toast.LENGTH_SHORT)
						.show();
				break;
			case -1:
				Toast.makeText(CloudregisterActivity.this,
						R.string.sync_username_exist, Toast.LENGTH_SHORT)
						.show();
				break;
			case -2:
				Toast.makeText(CloudregisterActivity.this,
						R.string.sync_verify_failed, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}

	};

	public boolean isEmail(String email) {
		String regex = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
}
