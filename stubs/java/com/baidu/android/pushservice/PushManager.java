// Stand-in for the Baidu Cloud Push SDK (com.baidu.android.pushservice), which no registry serves.
// startWork binds the app through the SDK's bind manager (e.d), whose result e.i reports to the app's
// PushMessageReceiver as a bind broadcast.
package com.baidu.android.pushservice;

import android.content.Context;

import com.baidu.android.pushservice.e.d;

public class PushManager {

    /** Binds this app to the push service; the result reaches the app's receiver's onBind. */
    public static void startWork(Context context, int loginType, String apiKey) {
        new d(context.getApplicationContext(), apiKey).bind();
    }
}
