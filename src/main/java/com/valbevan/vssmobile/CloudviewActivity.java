/*
 * Full-screen login form that also opens the registration screen. Login runs on a worker thread,
 * which parses the JSON reply into a state and a token and posts both to a Handler on the main
 * thread. On state 0 the handler saves the credentials, stores the token in Constants, sets the
 * default view to 0, closes ViewSelectActivity and this screen, and opens MainActivity; other
 * states show toasts. A registration that returns result code 1 brings up a success alert here.
 */
package com.valbevan.vssmobile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudviewActivity extends ActionBarActivity {
	public static final String TAG = "CloudviewActivity";
	private LoginDBManager ldb;
	/**
	 * Must equal the result code CloudregisterActivity sets on success, since onActivityResult
	 * compares against it.
	 */
	private static final int REGISTER = 1;
	private EditText editLoginname;
	private EditText editPassword;
	private Button btnLogin;
	private Button btnRegister;
	private String loginname = "";
	private String password = "";
	private Profile profile;
	private Dialog dialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_cloudview);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		profile = Profile.getInstance(this);
		ldb = LoginDBManager.getInstance(this);
		editLoginname = (EditText) findViewById(R.id.loginname_activity_cloudview);
		editPassword = (EditText) findViewById(R.id.password_activity_cloudview);
		btnLogin = (Button) findViewById(R.id.login_activity_cloudview);
		btnRegister = (Button) findViewById(R.id.register_activity_cloudview);
		dialog = FLAlertView.createDialog(this, R.string.sync_logining);

		btnLogin.setOnClickListener(onClick);
		btnRegister.setOnClickListener(onClick);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; request code 0 and the Intent are ignored, and code 2 from
		// an abandoned registration falls to default.
		switch (resultCode) {
		case REGISTER:
			FLAlertView.showAlertDialog(this,
					R.string.sync_register_success);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}



	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.login_activity_cloudview:
				loginname = editLoginname.getText().toString();
				password = editPassword.getText().toString();
				// An empty name or password stops here with a toast and sends no request.
				if (loginname.equals("") || password.equals("")) {
					Toast.makeText(CloudviewActivity.this,
							R.string.sync_username_null, Toast.LENGTH_SHORT)
							.show();
				} else {
					dialog.show();
					new Thread() {
						@Override
						public void run() {
							String result = HttpCenter.login(loginname,
									password);
							try {
								JSONObject jsonObject = new JSONObject(result);
								// token is read before state, so a reply without a token throws
								// and shows the server-error toast even when state is present.
								String token = jsonObject.getString("token");
								int state = jsonObject.getInt("state");
								Message msg = new Message();
								msg.what = state;
								msg.obj = token;
								handler.sendMessage(msg);
							} catch (JSONException e) {
								e.printStackTrace();
								// 1 is handled as a server error
								handler.sendEmptyMessage(1);
							}
						}
					}.start();
				}

				break;

			case R.id.register_activity_cloudview:
				Intent intent = new Intent(CloudviewActivity.this,
						CloudregisterActivity.class);
				startActivityForResult(intent, 0);
				break;
			default:
				break;
			}
		}
	};

	// msg.what carries the login state, msg.obj the session token
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Dismissed for every message, including unlisted states, which then show nothing.
			dialog.dismiss();
			switch (msg.what) {
			case 0:
				// Credentials are saved only after a successful login; the token goes into a
				// static field, not the database.
				ldb.updateAccount(loginname, password);
				String token = (String) msg.obj;
				Constants.token = token;
				profile.setDefaultView(0);
				profile.flush();
				// Assumes ViewSelectActivity.instance is set; a null here would throw before
				// MainActivity starts.
				ViewSelectActivity.instance.finish();
				Intent intent = new Intent(CloudviewActivity.this,
						MainActivity.class);
				// MainActivity receives an int extra keyed by this screen's name.
				intent.putExtra("CloudviewActivity", 0);
				startActivity(intent);
				finish();
				break;
			case 1:
				Toast.makeText(CloudviewActivity.this,
						R.string.network_error_server, Toast.LENGTH_SHORT)
						.show();
				break;
			case -1:
				Toast.makeText(CloudviewActivity.this,
						R.string.sync_password_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case -2:
				Toast.makeText(CloudviewActivity.this,
						R.string.sync_loginname_error, Toast.LENGTH_SHORT)
						.show();
				break;
			case -3:
				Toast.makeText(CloudviewActivity.this,
						R.string.sync_unknown_error, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}

	};
}
