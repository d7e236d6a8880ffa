/** Stand-in for the ad SDK's listener base: what every ad listener is told. */
package com.zjsoft.baseadlib.a.b;

import android.content.Context;

public abstract class AdListener {
    /** The ad failed to load. */
    public abstract void a(Context context, com.zjsoft.baseadlib.a.b_2 error);

    /** The ad was clicked. */
    public abstract void c(Context context);
}
