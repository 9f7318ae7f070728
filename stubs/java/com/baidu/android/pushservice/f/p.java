// Stand-in for the Baidu Cloud Push SDK's statistics sender (run by f.q when the network is reachable).
package com.baidu.android.pushservice.f;

import android.content.Context;
import android.util.Log;

class p {
    Context a_4;
    boolean c_3;

    static void access$2700(p sender, boolean forceSend) {
        Log.d("Statistics-BaseSender", "send statistics, force=" + forceSend);
    }
}
