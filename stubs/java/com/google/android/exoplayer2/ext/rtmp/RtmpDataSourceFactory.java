/* Stand-in for ExoPlayer 2 (not served here): a small player with the members this app calls. */
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** An RTMP stream is readable when a connection to its host and port (1935 by default) opens; it has no end. */
public final class RtmpDataSourceFactory implements DataSource.Factory {
    @Override
    public DataSource createDataSource() {
        return uri -> {
            if (!"rtmp".equals(uri.getScheme()) || uri.getHost() == null) {
                throw new IOException("Not an rtmp url: " + uri);
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), 8000);
            }
            return -1;
        };
    }
}
