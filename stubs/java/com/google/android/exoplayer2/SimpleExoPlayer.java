/*
 * Stand-in for ExoPlayer 2 (not served by Maven Central): the player, handing on to Android's
 * MediaPlayer. It keeps ExoPlayer's states (idle, buffering, ready, ended) and play-when-ready
 * flag, and reports to its AnalyticsListeners.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SimpleExoPlayer implements Player {

    private final Context context;
    private final List<AnalyticsListener> listeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int bufferedPercent;
    private Format videoFormat;
    private ExoPlaybackException playbackError;

    public SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    public void prepare(Uri uri) {
        releasePlayer();
        playbackError = null;
        videoFormat = null;
        bufferedPercent = 0;
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            setState(STATE_READY);
            if (playWhenReady) p.start();
        });
        mp.setOnCompletionListener(p -> setState(STATE_ENDED));
        mp.setOnBufferingUpdateListener((p, percent) -> bufferedPercent = percent);
        mp.setOnVideoSizeChangedListener((p, width, height) -> {
            videoFormat = new Format(width, height);
            for (AnalyticsListener l : copy()) l.onVideoSizeChanged(eventTime(), width, height, 0, 1f);
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (AnalyticsListener l : copy()) l.onRenderedFirstFrame(eventTime(), surface);
            }
            return false;
        });
        mp.setOnErrorListener((p, what, extra) -> {
            playbackError = new ExoPlaybackException("MediaPlayer error " + what + "/" + extra);
            for (AnalyticsListener l : copy()) l.onPlayerError(eventTime(), playbackError);
            setState(STATE_IDLE);
            return true;
        });
        if (surface != null) mp.setSurface(surface);
        try {
            mp.setDataSource(context, uri);
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            IOException error = e instanceof IOException ? (IOException) e : new IOException(e);
            for (AnalyticsListener l : copy()) {
                l.onLoadError(eventTime(), new MediaSourceEventListener.LoadEventInfo(uri), new MediaSourceEventListener.MediaLoadData(0), error, false);
            }
            playbackError = new ExoPlaybackException(error.toString());
            for (AnalyticsListener l : copy()) l.onPlayerError(eventTime(), playbackError);
            setState(STATE_IDLE);
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (mediaPlayer != null && playbackState == STATE_READY) {
            if (playWhenReady) mediaPlayer.start();
            else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        }
        for (AnalyticsListener l : copy()) l.onPlayerStateChanged(eventTime(), playWhenReady, playbackState);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    public Format getVideoFormat() {
        return videoFormat;
    }

    public long getDuration() {
        return prepared() ? mediaPlayer.getDuration() : 0L;
    }

    public long getCurrentPosition() {
        return prepared() ? mediaPlayer.getCurrentPosition() : 0L;
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getBufferedPosition() {
        return getDuration() * bufferedPercent / 100;
    }

    public void seekTo(long positionMs) {
        if (prepared()) mediaPlayer.seekTo((int) positionMs);
    }

    /** Back to the start; after the end, playback starts again. */
    public void seekToDefaultPosition() {
        if (!prepared()) return;
        mediaPlayer.seekTo(0);
        if (playbackState == STATE_ENDED) {
            setState(STATE_READY);
            if (playWhenReady) mediaPlayer.start();
        }
    }

    public void setVideoTextureView(TextureView textureView) {
        surface = textureView != null && textureView.getSurfaceTexture() != null ? new Surface(textureView.getSurfaceTexture()) : null;
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    public void clearVideoSurface() {
        surface = null;
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAnalyticsListener(AnalyticsListener listener) {
        listeners.remove(listener);
    }

    public void release() {
        releasePlayer();
        listeners.clear();
        surface = null;
        playbackState = STATE_IDLE;
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private boolean prepared() {
        return mediaPlayer != null && (playbackState == STATE_READY || playbackState == STATE_ENDED);
    }

    private void setState(int state) {
        playbackState = state;
        for (AnalyticsListener l : copy()) l.onPlayerStateChanged(eventTime(), playWhenReady, state);
    }

    private List<AnalyticsListener> copy() {
        return new ArrayList<>(listeners);
    }

    private AnalyticsListener.EventTime eventTime() {
        return new AnalyticsListener.EventTime(SystemClock.elapsedRealtime(), getCurrentPosition());
    }
}
