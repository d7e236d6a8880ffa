/** Stand-in for ExoPlayer's extractors factory: no container is ever read. */
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory {
    public DefaultExtractorsFactory() {
    }
}
