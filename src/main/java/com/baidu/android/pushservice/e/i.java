/*
 * On status 0 it calls e.d and the db helper when a_4 is set, or e.a otherwise. Then, if d_3
 * exists, it builds a response with d.access$2800 and passes it to d_3.d or d_3.b, chosen by the
 * same flag.
 */
package com.baidu.android.pushservice.e;

import java.util.HashMap;

// Reports the result of a bind or unbind request to the registered callback
class i
    implements l
{

    i(d manager, boolean bind, String uid, String cid, a callback)
    {
        e = manager;
        a_4 = bind;
        b = uid;
        c = cid;
        d_3 = callback;
    }

    @Override
    public void a(int statusCode, HashMap<String, String> map)
    {
        String msg = null;
        // Any non-zero status skips both update branches and takes msg from the map's error_msg
        // entry; with 0, msg stays null.
        if(statusCode == 0)
            if(a_4)
            {
                e.d(b, c);
                com.baidu.android.pushservice.db.a.a().a(b, c);
            } else
            {
                e.a(null, c, false);
            }
        else
            msg = map.get("error_msg");
        if(d_3 != null)
        {
            String response = d.access$2800(e, statusCode, null, c, b, null, msg, -1);
            if(a_4)
                d_3.d(statusCode, response);
            else
                d_3.b(statusCode, response);
        }
    }

    final d e;
    final boolean a_4;
    final String b;
    final String c;
    final a d_3;
}
