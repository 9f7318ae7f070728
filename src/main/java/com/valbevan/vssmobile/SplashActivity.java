/*
 * Shows a full-screen splash image and then decides which screen follows. If the installed
 * versionCode is higher than the one saved in default SharedPreferences, it opens LaunchActivity
 * at once and saves the new version. Otherwise, after a 2000 ms delay, it routes on the Profile
 * password flag and on whether LoginDBManager has account 1, to VerifyActivity, MainActivity or
 * ViewSelectActivity.
 */
package com.valbevan.vssmobile;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.utils.Profile;

public class SplashActivity extends Activity
{
	private Profile profile;
	LoginDBManager ldb;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before any content is attached to the window.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.splash);

		profile = Profile.getInstance(this);
		ldb = LoginDBManager.getInstance(this);

		switchModel();
	}

	/**
	 * Back presses are ignored, so the user cannot leave the splash before it routes.
	 */
	@Override
	public void onBackPressed()
	{
	}

	/**
	 * 判断第一次运行该app的新旧版本，新版本则进入引导界面，旧版本直接进入下一个界面
	 */
	private void switchModel()
	{
		PackageInfo info;
		try
		{
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			int nowVersion = info.versionCode;
			SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(this);
			// When no version is saved, the current one is the default, so a fresh install is not
			// treated as an upgrade; a saved 5 with an installed 6 opens LaunchActivity.
			int last = s.getInt("versionCode", nowVersion);
			if (nowVersion > last)
			{
				Intent intent = new Intent(SplashActivity.this, LaunchActivity.class);
				startActivity(intent);
				finish();
				// finish() does not stop this method, so the new version is still written.
				s.edit().putInt("versionCode", nowVersion).commit();
			}
			else
			{
				// 首次运行没有保存的版本号：记下当前版本，下次升级后才能进入引导界面
				if (!s.contains("versionCode"))
				{
					s.edit().putInt("versionCode", nowVersion).commit();
				}
				new Handler().postDelayed(new Runnable()
				{

					@Override
					public void run()
					{

						if (profile.getIsPasswordOn())
						{
							// With password on but no account 1, the default view is reset to -1
							// before verification.
							if (ldb.getAccount(1) == null)
							{
								profile.setDefaultView(-1);
								profile.flush();
							}
							Intent intent = new Intent(SplashActivity.this, VerifyActivity.class);
							startActivity(intent);
							finish();
						}
						else
						{
							if (ldb.getAccount(1) == null)
							{
								// A default view of 1 goes to MainActivity even without account 1;
								// any other value is reset to -1 and ViewSelectActivity is opened.
								if (profile.getDefaultView() == 1)
								{
									Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
									startActivity(mainIntent);
								}
								else
								{
									profile.setDefaultView(-1);
									profile.flush();
									Intent intent = new Intent(SplashActivity.this, ViewSelectActivity.class);
									startActivity(intent);
								}
								finish();

							}
							else
							{
								Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
								startActivity(mainIntent);
								finish();
							}
						}
					}
				}, 2000);
			}
		}

		catch (PackageManager.NameNotFoundException e)
		{
			// On a lookup failure only the stack trace is printed, and no next screen is started.
			e.printStackTrace();
		}
	}
}
