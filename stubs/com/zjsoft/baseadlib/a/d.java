/** Stand-in for the ad SDK's request list: the ad configs to try. No ad ever loads, so the listener is never called. */
package com.zjsoft.baseadlib.a;

import java.util.ArrayList;

import com.zjsoft.baseadlib.a.b.AdListener;

public class d extends ArrayList<AdRequest> {
    private static final long serialVersionUID = 1L;

    public d(AdListener listener) {
    }
}
