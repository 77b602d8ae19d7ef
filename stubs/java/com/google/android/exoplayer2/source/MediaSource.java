/* Stand-in for ExoPlayer 2 (not served here): a small player with the members this app calls. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /** Opens the media; returns its length in bytes, or -1 for a live stream. */
    long open() throws IOException;
}
