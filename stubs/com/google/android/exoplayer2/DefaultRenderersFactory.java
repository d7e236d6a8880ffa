/** Stand-in for ExoPlayer's renderers factory: there are no renderers, nothing is decoded. */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
