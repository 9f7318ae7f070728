/*
 * Handles cloud push broadcasts. A received message marks the app as having unread events for a
 * device. It then either tells the main screen by broadcast or, when the app is in the background,
 * posts a system notification. A registration broadcast stores the push registration id in the
 * profile. After either action, every extra is appended to one log line.
 */
package com.valbevan.vssmobile.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valbevan.obamobile.R;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.utils.Profile;

/**
 * 接收推送消息的广播
 */
public class ExternalReceiver extends BroadcastReceiver {
	private String message = "";
	private Profile profile;
	/**
	 * Static, so ids keep increasing across broadcasts for the life of the process; each
	 * notification and its pending intent get a distinct id, so later notifications do not replace
	 * earlier ones.
	 */
	private static int notificationId = 0;
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Bundle extras = intent.getExtras();
			PushDBManager pdb = PushDBManager.getInstance(context);
			profile = Profile.getInstance(context);
			String action = intent.getAction();
			String deviceSN = null;

			if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
				// message received

				String mediakey = extras.getString("mediakey");

				if(mediakey == null){
					return;
				}

				// The device serial is the first 8 characters of mediakey.
				deviceSN = mediakey.substring(0, 8);
				int status = pdb.getPush(deviceSN);
				// A stored push status of 1 for this device drops the message before anything is
				// recorded.
				if(status == 1){
					return;
				}

				profile.setHasUnread(true);
				profile.setDevicesn(deviceSN);
				// The profile is flushed before notifying, so whatever handles the broadcast or
				// notification reads the new unread flag and serial.
				profile.flush();

				// While the main screen is in the foreground, an in-app broadcast replaces the
				// system notification.
				if(!MainActivity.inBackGround){
					sendToMain(context);
				}
				else{
					postNotification(context, extras.getString("title"), deviceSN);
				}

			} else if (action.equals("com.google.android.c2dm.intent.REGISTRATION")) {
				// registration id
				Profile profile = Profile.getInstance(context);
				String registerId = extras.getString("registration_id");
				profile.setRegistrationId(registerId);
				profile.flush();
			}

			// Runs for any action that carries extras, including actions neither branch handled.
			for (String key : extras.keySet()) {
				// the registration id is a secret and is kept out of the log
				String value = key.equals("registration_id") ? "***" : extras.getString(key);
				message += key + "=" + value;
			}
			
			Log.e("MESSAGE", message);
		}
	}
	

	private void sendToMain(Context context)
	{
		Intent intent = new Intent();
		// MainActivity.TAG is used as the action, so the broadcast can be matched by that class's
		// constant.
		intent.setAction(MainActivity.TAG);
		context.sendBroadcast(intent);
	}
	
	private void postNotification(Context context, String title, String devicesn)
    {
		PowerManager pm  = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakelock = pm.newWakeLock(
						PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE|PowerManager.SCREEN_BRIGHT_WAKE_LOCK,context.getPackageName());
		// Acquiring this lock and releasing it at once turns the screen on; ON_AFTER_RELEASE keeps
		// the screen lit briefly after the release.
		wakelock.acquire();
		wakelock.release();
		
        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intentAction = new Intent(context, MainActivity.class);
		// The action and devicesn extra carry the device serial into MainActivity when the
		// notification is tapped.
		intentAction.setAction("notification");
		intentAction.putExtra("devicesn", devicesn);
		// 每条通知各自的请求码，点击时打开的是这条通知的设备
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intentAction,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		Notification notification = new NotificationCompat.Builder(context)
	    .setSmallIcon(R.drawable.ic_launcher)
	    .setContentTitle(title)
	    .setContentText("")
	    .setContentIntent(pendingIntent)
        .setWhen(System.currentTimeMillis())
        .setAutoCancel(true)
	    .getNotification();

		// Post-increment gives this notification the same id as its request code above, then
		// advances the counter for the next one.
		nManager.notify(notificationId++, notification);
    }
}
