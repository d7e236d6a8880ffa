/** Stand-in for ExoPlayer's Player: the type PlayerView takes. */
package com.google.android.exoplayer2;

public interface Player {
}
