/** Stand-in for the ad SDK's "ads allowed" switch: no ad ever loads, so the flag is never asked. */
package com.zjsoft.c;

public class a_2 {
    public static void a(a_3 flag) {
    }

    /** Answers whether ads are allowed. */
    public interface a_3 {
        boolean a();
    }
}
