// Stand-in for the Baidu Cloud Push SDK: the callback that receives a bind (d) or unbind (b) response.
package com.baidu.android.pushservice.e;

interface a {
    void d(int statusCode, String response);

    void b(int statusCode, String response);
}
