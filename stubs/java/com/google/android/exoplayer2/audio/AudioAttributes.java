/* Stand-in for ExoPlayer 2 (not served here): a small player with the members this app calls. */
package com.google.android.exoplayer2.audio;

public final class AudioAttributes {
    public static final AudioAttributes DEFAULT = new Builder().build();
    public final int usage;

    private AudioAttributes(int usage) {
        this.usage = usage;
    }

    public static final class Builder {
        private int usage = com.google.android.exoplayer2.C.USAGE_MEDIA;

        public Builder setUsage(int usage) {
            this.usage = usage;
            return this;
        }

        public AudioAttributes build() {
            return new AudioAttributes(usage);
        }
    }
}
