/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2 is not served by Maven Central): the error
 * the player reports when playback fails.
 */
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {

    public ExoPlaybackException(String message) {
        super(message);
    }
}
