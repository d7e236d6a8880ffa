/**
 * Stand-in for ExoPlayer's SimpleExoPlayer, as a renderer that decodes nothing: it keeps the
 * playlist and its window index.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class SimpleExoPlayer implements Player {
    private MediaSource source;
    private boolean released;
    private int windowIndex;

    // Keeps windowIndex on a valid window when the playlist loses a source.
    private final ConcatenatingMediaSource.Listener playlistListener = new ConcatenatingMediaSource.Listener() {
        @Override
        public void onSourceRemoved(int index, int size) {
            if (index < windowIndex) {
                windowIndex--;
            } else if (index == windowIndex) {
                // The next item now sits at this index; past the end, the new last one plays.
                windowIndex = Math.max(0, Math.min(windowIndex, size - 1));
            }
        }
    };

    SimpleExoPlayer() {
    }

    /** Takes source as the playlist and goes back to its first window. */
    public void prepare(MediaSource mediaSource) {
        if (released) {
            return;
        }
        detach();
        source = mediaSource;
        if (source instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) source).setListener(playlistListener);
        }
        windowIndex = 0;
    }

    public void seekTo(int windowIndex, long positionMs) {
        if (released) {
            return;
        }
        int count = windowCount();
        if (windowIndex < 0 || (count > 0 && windowIndex >= count)) {
            throw new IndexOutOfBoundsException("window " + windowIndex + " of " + count);
        }
        this.windowIndex = windowIndex;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
    }

    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** Stops playback; the playlist stays until prepared again. */
    public void stop() {
    }

    public void release() {
        detach();
        source = null;
        released = true;
    }

    private void detach() {
        if (source instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) source).setListener(null);
        }
    }

    private int windowCount() {
        if (source == null) {
            return 0;
        }
        if (source instanceof ConcatenatingMediaSource) {
            return ((ConcatenatingMediaSource) source).getSize();
        }
        return 1;
    }
}
