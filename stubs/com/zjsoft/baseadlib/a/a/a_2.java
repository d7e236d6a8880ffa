/** Stand-in for the ad SDK's banner: no ad ever loads, no network, so the listener is never called. */
package com.zjsoft.baseadlib.a.a;

import android.app.Activity;

import com.zjsoft.baseadlib.a.d;

public class a_2 {
    private d requests;
    private boolean paused;

    public a_2(Activity activity, d requests) {
        this.requests = requests;
    }

    /** Resume. */
    public void a() {
        paused = false;
    }

    /** Pause. */
    public void b() {
        paused = true;
    }

    /** Destroy: lets go of the requests and their listener. */
    public void a(Activity activity) {
        requests = null;
        paused = true;
    }
}
