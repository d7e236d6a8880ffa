/** Stand-in for ExoPlayer's ConcatenatingMediaSource: the playlist, one window per child source. */
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {
    private final List<MediaSource> sources = new ArrayList<MediaSource>();
    private Listener listener;

    /** Told by the playlist when a source is removed, so a player on it can keep its window valid. */
    public interface Listener {
        void onSourceRemoved(int index, int size);
    }

    public ConcatenatingMediaSource() {
    }

    public void addMediaSource(MediaSource mediaSource) {
        if (mediaSource == null) {
            throw new NullPointerException("mediaSource");
        }
        sources.add(mediaSource);
    }

    public void removeMediaSource(int index) {
        sources.remove(index);
        if (listener != null) {
            listener.onSourceRemoved(index, sources.size());
        }
    }

    public int getSize() {
        return sources.size();
    }

    /** Set by the player that plays this playlist; null to detach. */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
