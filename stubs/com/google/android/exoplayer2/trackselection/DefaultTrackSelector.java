/** Stand-in for ExoPlayer's track selector: there are no tracks to pick. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector() {
    }
}
