// Stand-in for the Baidu Frontia base library: its logger.
package com.baidu.frontia.base.a.a;

import android.util.Log;

public class a {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
