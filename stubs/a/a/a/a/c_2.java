/** Stand-in for the crash-reporting SDK's starter: sends nothing. */
package a.a.a.a;

import android.content.Context;

public final class c_2 {
    private c_2() {
    }

    /** Start. */
    public static void a(Context context, i... kits) {
    }
}
