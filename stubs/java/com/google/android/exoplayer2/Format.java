/*
 * Stand-in for ExoPlayer 2 (not served by Maven Central): the size of the video being played.
 */
package com.google.android.exoplayer2;

public final class Format {
    public final int width;
    public final int height;

    public Format(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
