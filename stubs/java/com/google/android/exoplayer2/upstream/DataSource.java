/* Stand-in for ExoPlayer 2 (not served here): a small player with the members this app calls. */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {
    /** Reads the data at the uri; returns its length, or -1 for a live stream that has no end. */
    long open(Uri uri) throws IOException;

    interface Factory {
        DataSource createDataSource();
    }
}
