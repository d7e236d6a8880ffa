/** Stand-in for the ad SDK's interstitial listener. */
package com.zjsoft.baseadlib.a.b;

import android.content.Context;

public abstract class b_2 extends AdListener {
    /** The interstitial loaded. */
    public abstract void a(Context context);

    /** The interstitial was closed. */
    public abstract void b(Context context);
}
