/** Stand-in for ExoPlayer's load control: nothing is buffered. */
package com.google.android.exoplayer2;

public class DefaultLoadControl {
    public DefaultLoadControl() {
    }
}
