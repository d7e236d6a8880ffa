/** Stand-in for the ad SDK's interstitial: no ad ever loads, no network, so the listener is never called. */
package com.zjsoft.baseadlib.a.a;

import android.app.Activity;

import com.zjsoft.baseadlib.a.d;

public class b_2 {
    public b_2(Activity activity, d requests) {
    }

    /** Show: false, there is never a loaded ad to show. */
    public boolean a() {
        return false;
    }

    /** Ready: false, no ad ever loads. */
    public boolean b() {
        return false;
    }

    /** Destroy. */
    public void a(Activity activity) {
    }
}
