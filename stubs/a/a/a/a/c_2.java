/** Stand-in for the crash-reporting SDK's starter: keeps the kits, sends nothing. */
package a.a.a.a;

import android.content.Context;

public final class c_2 {
    private static volatile i[] kits = new i[0];

    private c_2() {
    }

    /** Start: keeps the kits. */
    public static void a(Context context, i... kits) {
        c_2.kits = kits == null ? new i[0] : kits.clone();
    }
}
