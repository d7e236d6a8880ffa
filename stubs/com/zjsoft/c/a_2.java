/** Stand-in for the ad SDK's "ads allowed" switch: keeps the flag it is given. */
package com.zjsoft.c;

public class a_2 {
    private static volatile a_3 flag;

    public static void a(a_3 flag) {
        a_2.flag = flag;
    }

    /** Answers whether ads are allowed. */
    public interface a_3 {
        boolean a();
    }
}
