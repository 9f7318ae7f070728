/*
 * Checks reachability with b.a_4 and logs a warning if the check fails. Otherwise it calls
 * p.access$2700 with a_4 and clears b.c_3.
 */
package com.baidu.android.pushservice.f;

class q
    implements Runnable
{

    q(p sender, boolean forceSend)
    {
        b = sender;
        a_4 = forceSend;
    }

    @Override
    public void run()
    {
        boolean result = com.baidu.frontia.base.b.a.b(b.a_4);
        if(!result)
        {
            com.baidu.frontia.base.a.a.a.d("Statistics-BaseSender", "Network is not reachable!");
        } else
        {
            p.access$2700(b, a_4);
            // Left unchanged when the reachability check fails.
            b.c_3 = false;
        }
    }

    final p b;
    final boolean a_4;
}
