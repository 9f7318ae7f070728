/*
 * Handles push-service callbacks. On bind it stores a "channelId|userId" token in Profile. On
 * notification arrival or click it sets the unread flag, takes the device serial from the
 * custom-content field "mediakey" (text before the first underscore) and broadcasts to
 * MainActivity. A click also sets the click flag and starts MainActivity with that serial. The tag
 * and unbind callbacks only log. The profile field is shared state, and updateContent reads it, so
 * it has to be assigned before that call.
 */
package com.valbevan.vssmobile.bdpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.utils.Profile;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度云推送消息处理receiver。
 */
public class MyPushMessageReceiver extends PushMessageReceiver {
	/**
	 * TAG to Log
	 */
	public static final String TAG = MyPushMessageReceiver.class
			.getSimpleName();
	/**
	 * Log tag used by most messages; onBind and onUnbind also log under TAG.
	 */
	private String tag = "jhk";
	/**
	 * Set by each callback that uses it; updateContent reads it without fetching it again.
	 */
	private Profile profile = null;

	/**
	 * 绑定请求的结果回调，成功时保存channel id和user id组成的pushtoken。
	 * 
	 * @param context
	 *            BroadcastReceiver的执行Context
	 * @param errorCode
	 *            绑定接口返回值，0 - 成功
	 * @param appid
	 *            应用id
	 * @param userId
	 *            应用user id
	 * @param channelId
	 *            应用channel id
	 * @param requestId
	 *            向服务端发起的请求id
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		String responseString = "onBind errorCode=" + errorCode + " appid="
				+ appid + " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId;
		// Built before errorCode is checked, but stored only when the bind succeeded (errorCode
		// 0).
		String bdpushtoken = channelId+"|"+userId;
		Log.d(TAG, responseString);
		if (errorCode == 0) {
			profile = Profile.getInstance(context);
			profile.setBdPushToken(bdpushtoken);
			profile.flush();
			Log.d(tag, "百度云绑定成功获取返回的userid和channelid= pushtoken  ===" + profile.getBdPushToken());

		}

	}

	/**
	 * 接收透传消息的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息
	 * @param customContentString
	 *            自定义内容,为空或者json字符串
	 */
	@Override
	public void onMessage(Context context, String message,
			String customContentString) {
	}

	/**
	 * 接收通知点击的函数。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容，为空或者json字符串
	 */
	@Override
	public void onNotificationClicked(Context context, String title,
			String description, String customContentString) {
		Log.d(tag, "接收通知点击的函数  " + ":标题：" + title + "\" description=\"" + description
				+ "\" customContent=" + customContentString);

		// The unread flag is set before any parsing, so a click with empty or malformed custom
		// content still marks the message unread.
		profile = Profile.getInstance(context);
		profile.setHasUnread(true);
		profile.flush();
		Log.d(tag, "收到新消息!!新消息标签已设置");
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String mediakey = customJson.getString("mediakey");
				// The regex "[_]" matches a literal underscore: mediakey "ABC_12" gives "ABC".
				// With no underscore, the whole key is kept. A missing "mediakey" throws
				// JSONException, which is caught, leaving the stored serial and click flag as they
				// were.
				String[] devicesnid = mediakey.split("[_]");
				profile.setDevicesn(devicesnid[0]);
				profile.setISCLICK(true);
				profile.flush();
				Log.d(tag, "获取报警消息的设备序号，保存到profile中" + devicesnid[0]);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Uses the MainActivity.TAG_UnRead action, unlike the arrival callback, which uses
		// MainActivity.TAG.
		sendToMain(context.getApplicationContext(), MainActivity.TAG_UnRead);
		// Called after the profile is assigned above; if parsing failed, the extra carries
		// whatever serial the profile already held.
		updateContent(context);

	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onSetTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		// The tag callbacks only log their outcome and change no state.
		String responseString = "onSetTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(tag, responseString);

	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onDelTags(Context context, int errorCode,
			List<String> sucessTags, List<String> failTags, String requestId) {
		String responseString = "onDelTags errorCode=" + errorCode
				+ " sucessTags=" + sucessTags + " failTags=" + failTags
				+ " requestId=" + requestId;
		Log.d(tag, responseString);

	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示列举tag成功；非0表示失败。
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags,
			String requestId) {
		String responseString = "onListTags errorCode=" + errorCode + " tags="
				+ tags;
		Log.d(tag, responseString);

	}

	/**
	 * PushManager.stopWork() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码。0表示从云推送解绑定成功；非0表示失败。
	 * @param requestId
	 *            分配给对云推送的请求的id
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		String responseString = "onUnbind errorCode=" + errorCode
				+ " requestId = " + requestId;
		Log.d(TAG, responseString);

		if (errorCode == 0) {
			Log.d(tag, "解绑成功");
		}

	}

	@Override
	public void onNotificationArrived(Context context, String title,
			String description, String customContentString) {
		String notifyString = "onNotificationArrived  title=\"" + title
				+ "\" description=\"" + description + "\" customContent="
				+ customContentString;
		Log.d(tag, notifyString);

		System.out.println("接收通知到达的函数   customContentString   ====" + customContentString);
		profile = Profile.getInstance(context);
		profile.setHasUnread(true);
		profile.flush();
		Log.d(tag, "新消息标签已设置");
		// Same parsing as the click callback, but the click flag is not set here, so only a
		// clicked notification sets it.
		if (!TextUtils.isEmpty(customContentString)) {
			JSONObject customJson = null;
			try {
				customJson = new JSONObject(customContentString);
				String mediakey = customJson.getString("mediakey");
				String[] devicesnid = mediakey.split("[_]");
				profile.setDevicesn(devicesnid[0]);
				profile.flush();
				Log.d(tag, "获取报警消息的设备序号①，保存到profile中" + devicesnid[0]);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sendToMain(context);

	}

	private void sendToMain(Context context) {
		// Sends the default arrival broadcast, with MainActivity.TAG as the action.
		sendToMain(context, MainActivity.TAG);

	}

	private void sendToMain(Context context, String strTag) {

		Intent intent = new Intent();
		// The tag goes both into the action, which decides which receivers get it, and into the
		// "strTag" extra, so a receiver can read which kind it got.
		intent.setAction(strTag);
		intent.putExtra("strTag", strTag);
		Log.d(tag, "广播类型==" + strTag);
		context.sendBroadcast(intent);

	}

	private void updateContent(Context context) {
		Intent intent = new Intent();
		intent.putExtra("devicesn", profile.getDevicesn());
		intent.setClass(context.getApplicationContext(), MainActivity.class);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context, not from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.getApplicationContext().startActivity(intent);
	}

}
