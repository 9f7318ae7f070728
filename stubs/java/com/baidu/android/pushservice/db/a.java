// Stand-in for the Baidu Cloud Push SDK's store of bound user and channel ids.
package com.baidu.android.pushservice.db;

import java.util.HashMap;
import java.util.Map;

public class a {
    private static final a INSTANCE = new a();
    private final Map<String, String> channels = new HashMap<String, String>();

    public static a a() {
        return INSTANCE;
    }

    public synchronized void a(String uid, String cid) {
        channels.put(uid, cid);
    }
}
