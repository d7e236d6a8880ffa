/** Stand-in for ExoPlayer's MediaSource: a playlist entry. */
package com.google.android.exoplayer2.source;

public interface MediaSource {
}
