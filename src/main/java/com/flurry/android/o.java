/*
 * Runnable that passes the agent and context held by its c to access$900.
 */
package com.flurry.android;

final class o implements Runnable {

    private c a;

    o(c initrunnable) {
        a = initrunnable;
    }

    @Override
    public final void run() {
        FlurryAgent.access$900(a.b, a.a);
    }
}
