// Stand-in for the Baidu Cloud Push SDK's bind manager: it binds the app with its api key, keeps the
// bound user and channel ids, and sends the result to the app as a RECEIVE broadcast (method_bind).
package com.baidu.android.pushservice.e;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

public class d {
    private final Context context;
    private final String apiKey;
    private String userId;
    private String channelId;

    public d(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    /** Binds: an api key gives a user id and a channel id; none gives error 30602. */
    public void bind() {
        HashMap<String, String> map = new HashMap<String, String>();
        int status = 0;
        String uid = null;
        String cid = null;
        if (apiKey == null || apiKey.length() == 0) {
            status = 30602;
            map.put("error_msg", "api_key is empty");
        } else {
            // This stub makes the ids locally from name-based UUIDs, the user id from the api key
            // plus the package name and the channel id from the api key alone, so the same key and
            // package always give the same ids; the Baidu push service gets them from its server
            // when binding.
            uid = Long.toString(Math.abs(UUID.nameUUIDFromBytes((apiKey + context.getPackageName()).getBytes()).getMostSignificantBits()));
            cid = Long.toString(Math.abs(UUID.nameUUIDFromBytes(apiKey.getBytes()).getLeastSignificantBits()));
        }
        new i(this, true, uid, cid, new a() {
            public void d(int statusCode, String response) {
                send("method_bind", statusCode, response);
            }

            public void b(int statusCode, String response) {
                send("method_unbind", statusCode, response);
            }
        }).a(status, map);
    }

    void d(String uid, String cid) {
        userId = uid;
        channelId = cid;
    }

    void a(String uid, String cid, boolean bound) {
        if (!bound && cid != null && cid.equals(channelId)) {
            userId = null;
            channelId = null;
        }
    }

    static String access$2800(d manager, int statusCode, String appid, String cid, String uid, String tags, String msg,
            int requestId) {
        JSONObject json = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("appid", appid == null ? manager.apiKey : appid);
            params.put("channel_id", cid);
            params.put("user_id", uid);
            json.put("request_id", String.valueOf(requestId));
            json.put("response_params", params);
            if (msg != null) {
                json.put("error_msg", msg);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private void send(String method, int statusCode, String response) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_METHOD, method);
        intent.putExtra(PushMessageReceiver.EXTRA_ERROR, statusCode);
        intent.putExtra(PushMessageReceiver.EXTRA_CONTENT, response);
        context.sendBroadcast(intent);
    }
}
