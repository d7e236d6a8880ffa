/** Stand-in for the ad SDK's per-network ad config: one element of the config JSON array. */
package com.zjsoft.baseadlib.a;

public class AdRequest {
    private final int kind;
    private final String config;

    public AdRequest(int kind, String config) {
        this.kind = kind;
        this.config = config;
    }

    @Override
    public String toString() {
        return kind + ":" + config;
    }
}
