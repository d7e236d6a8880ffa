/** Stand-in for the ad SDK's banner: no ad ever loads, no network, so the listener is never called. */
package com.zjsoft.baseadlib.a.a;

import android.app.Activity;

import com.zjsoft.baseadlib.a.d;

public class a_2 {
    public a_2(Activity activity, d requests) {
    }

    /** Resume. */
    public void a() {
    }

    /** Pause. */
    public void b() {
    }

    /** Destroy. */
    public void a(Activity activity) {
    }
}
