/* Stand-in for ExoPlayer 2 (not served here): a small player with the members this app calls. */
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {
    public static final AudioAttributes DEFAULT = new Builder().build();

    private AudioAttributes() {
    }

    public static final class Builder {
        public Builder setUsage(int usage) {
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes();
        }
    }
}
