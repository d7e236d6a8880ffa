/** Stand-in for the ad SDK's banner listener. */
package com.zjsoft.baseadlib.a.b;

import android.content.Context;
import android.view.View;

public abstract class a_2 extends AdListener {
    /** The banner loaded; view is the banner to show. */
    public abstract void a(Context context, View view);
}
