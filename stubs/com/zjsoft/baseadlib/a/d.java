/** Stand-in for the ad SDK's request list: the ad configs to try, plus the listener for the result. */
package com.zjsoft.baseadlib.a;

import java.util.ArrayList;

import com.zjsoft.baseadlib.a.b.AdListener;

public class d extends ArrayList<AdRequest> {
    private static final long serialVersionUID = 1L;

    // Kept for the ad built from this list. No ad ever loads, so it is never called.
    private final transient AdListener listener;

    public d(AdListener listener) {
        this.listener = listener;
    }
}
