/*
 * Acts as a password gate. The typed text is compared with the password held by Profile. On a
 * match, the next screen depends on whether LoginDBManager returns an account for key 1. Back is
 * swallowed, so the screen can only be left through a correct entry.
 */
package com.valbevan.vssmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.utils.Profile;

/**
 * 密码锁：输入正确的密码后进入，有账号时进入主界面，否则进入视图选择
 */
public class VerifyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_verify);
		final EditText etPassword = (EditText) findViewById(R.id.password_activity_verify);
		findViewById(R.id.btn_ok_activity_verify).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = etPassword.getText().toString();
				// An empty entry is rejected before any comparison, and a mismatch shows a toast
				// and keeps the user on this screen.
				if (password.equals("") || !password.equals(Profile.getInstance(VerifyActivity.this).getPassword())) {
					Toast.makeText(VerifyActivity.this, R.string.verify_password_error, Toast.LENGTH_SHORT).show();
					return;
				}
				// A null account sends the user to view selection; any stored account goes
				// straight to the main screen.
				if (LoginDBManager.getInstance(VerifyActivity.this).getAccount(1) == null) {
					startActivity(new Intent(VerifyActivity.this, ViewSelectActivity.class));
				} else {
					startActivity(new Intent(VerifyActivity.this, MainActivity.class));
				}
				// The lock screen is finished so Back from the next screen cannot reopen it.
				finish();
			}
		});
	}

	/**
	 * The empty body replaces the default finish, so Back does nothing here.
	 */
	@Override
	public void onBackPressed() {
	}
}
