// Stand-in for the Baidu Cloud Push SDK's receiver base class: it hands the SDK's broadcasts to the
// callbacks that the app overrides.
package com.baidu.android.pushservice;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE = "com.baidu.android.pushservice.action.RECEIVE";
    public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
    public static final String ACTION_CLICK = "com.baidu.android.pushservice.action.notification.CLICK";
    public static final String ACTION_ARRIVED = "com.baidu.android.pushservice.action.notification.ARRIVED";
    /** Extras of a RECEIVE broadcast: the request's method, its error code and its JSON response. */
    public static final String EXTRA_METHOD = "method";
    public static final String EXTRA_ERROR = "error_msg";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_MESSAGE = "message_string";
    public static final String EXTRA_TITLE = "notification_title";
    public static final String EXTRA_DESCRIPTION = "notification_content";
    public static final String EXTRA_CUSTOM = "extra_extra_custom_content";

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String custom = intent.getStringExtra(EXTRA_CUSTOM);
        if (ACTION_MESSAGE.equals(action)) {
            onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), custom);
        } else if (ACTION_CLICK.equals(action)) {
            onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION), custom);
        } else if (ACTION_ARRIVED.equals(action)) {
            onNotificationArrived(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION), custom);
        } else if (ACTION_RECEIVE.equals(action)) {
            receive(context, intent.getStringExtra(EXTRA_METHOD), intent.getIntExtra(EXTRA_ERROR, 0),
                    intent.getStringExtra(EXTRA_CONTENT));
        }
    }

    private void receive(Context context, String method, int errorCode, String content) {
        JSONObject json;
        try {
            json = new JSONObject(content == null ? "{}" : content);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        String requestId = json.optString("request_id");
        JSONObject params = json.optJSONObject("response_params");
        if (params == null) {
            params = new JSONObject();
        }
        if ("method_bind".equals(method)) {
            onBind(context, errorCode, params.optString("appid"), params.optString("user_id"),
                    params.optString("channel_id"), requestId);
        } else if ("method_unbind".equals(method)) {
            onUnbind(context, errorCode, requestId);
        } else if ("method_set_tags".equals(method) || "method_del_tags".equals(method)) {
            List<String> success = new ArrayList<String>();
            List<String> fail = new ArrayList<String>();
            JSONArray details = params.optJSONArray("details");
            for (int i = 0; details != null && i < details.length(); i++) {
                JSONObject d = details.optJSONObject(i);
                (d.optInt("result") == 0 ? success : fail).add(d.optString("tag"));
            }
            if ("method_set_tags".equals(method)) {
                onSetTags(context, errorCode, success, fail, requestId);
            } else {
                onDelTags(context, errorCode, success, fail, requestId);
            }
        } else if ("method_list_tags".equals(method)) {
            List<String> tags = new ArrayList<String>();
            JSONArray names = params.optJSONArray("tags");
            for (int i = 0; names != null && i < names.length(); i++) {
                tags.add(names.optString(i));
            }
            onListTags(context, errorCode, tags, requestId);
        }
    }
}
