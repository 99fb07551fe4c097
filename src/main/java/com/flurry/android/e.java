/*
 * Runnable that calls FlurryAgent.access$500 with its agent and context only while q_2 is false,
 * then always calls access$600 with its flag too.
 */
package com.flurry.android;

import android.content.Context;

final class e implements Runnable {

    private FlurryAgent c;
    private Context a;
    private boolean b;

    e(FlurryAgent agent1, Context context1, boolean flag) {
        c = agent1;
        a = context1;
        b = flag;
    }

    @Override
    public final void run() {
        if(!c.q_2)
            FlurryAgent.access$500(c, a);
        FlurryAgent.access$600(c, a, b);
    }
}
