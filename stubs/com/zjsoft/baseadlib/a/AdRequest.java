/** Stand-in for the ad SDK's per-network ad config: one element of the config JSON array. */
package com.zjsoft.baseadlib.a;

public class AdRequest {
    public AdRequest(int kind, String config) {
    }
}
