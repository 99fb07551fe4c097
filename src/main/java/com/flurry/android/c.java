/*
 * Runnable that calls FlurryAgent.access$1000 and i() on the held agent, then posts an o carrying
 * itself on n after FlurryAgent.g unless its flag is set.
 */
package com.flurry.android;

import android.content.Context;

final class c implements Runnable {

    final FlurryAgent b;
    private boolean c;
    final Context a;
    
    c(FlurryAgent agent1, boolean flag, Context context1) {
        b = agent1;
        c = flag;
        a = context1;
    }

    @Override
    public final void run() {
        FlurryAgent.access$1000(b);
        b.i();
        if(!c)
            b.n.postDelayed(new o(this), FlurryAgent.g);
        if(FlurryAgent.l)
            b.U.b();
    }
}
