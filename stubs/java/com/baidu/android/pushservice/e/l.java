// Stand-in for the Baidu Cloud Push SDK: the listener of a bind or unbind request's result.
package com.baidu.android.pushservice.e;

import java.util.HashMap;

interface l {
    void a(int statusCode, HashMap<String, String> map);
}
