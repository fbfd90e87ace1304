/*
 * Wraps one lazily created MediaPlayer that plays audio from the path or URL given to setUrl.
 * start or startPlayback builds or resets the player, sets the source and prepares it either
 * synchronously or asynchronously; pause, stop and release then move it through its states. The
 * paused and preparing flags hold state that MediaPlayer does not expose, so startPlayback resumes
 * after a pause instead of reloading, and stop can cancel an asynchronous prepare. Completion and
 * error callbacks are passed to one OnPlayListener after internal cleanup.
 */
package cn.com.braletor.health.doctor.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class MyVoicePlayer {

    private MediaPlayer mediaPlayer;
    private String url;

    private OnPlayListener listener;
    /**
     * True from a successful pause until the next start, stop or release; startPlayback reads it
     * to resume rather than reload the source.
     */
    private boolean paused = false;
    /**
     * Set while an asynchronous prepare is pending; the prepared callback starts playback only if
     * it is still set, so a stop during preparation keeps the later start from happening.
     */
    private boolean preparing = false;

    private Context context;

    public MyVoicePlayer(Context context) {
        this.context = context;
    }

    /**
     * Creates the player and its listeners on first use, or resets an existing one to the idle
     * state so setDataSource is accepted again; either way it then applies the music stream, full
     * volume and no looping.
     */
    private void initPlayer() throws IllegalStateException {

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // stop runs before the listener is told, so isPaused is already false when onComplete
            // fires.
            mediaPlayer.setOnCompletionListener((mp) -> {
                stop();
                if (listener != null) {
                    listener.onComplete();
                }
            });

            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                // Each listed code shows a toast; every error, including those in the default
                // branch, is then reported through onError.
                switch (what) {
                    case -110:
                        ToastUtil.showToast(context, "音频读取超时");
                        break;
                    case -1004:
                        ToastUtil.showToast(context, "音频读取失败");
                        break;
                    case -1007:
                        ToastUtil.showToast(context, "音频文件已损坏");
                        break;
                    case -1010:
                        ToastUtil.showToast(context, "音频格式不支持");
                        break;
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        ToastUtil.showToast(context, "无法播放，发生未知错误");
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        ToastUtil.showToast(context, "音频播放失败");
                        // Only this case releases the player, so the next start builds a new
                        // MediaPlayer.
                        release();
                        break;
                    case 200:
                        ToastUtil.showToast(context, "音频播放失败");
                        break;
                    default:
                        break;
                }
                if (listener != null) {
                    listener.onError();
                }
                // Returning false tells MediaPlayer the error was not handled, which makes it call
                // the completion listener too, so onComplete can follow onError.
                return false;
            });

            mediaPlayer.setOnInfoListener((mp, what, extra) -> false);
        } else {
            mediaPlayer.reset();
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setVolume(1, 1);
        mediaPlayer.setLooping(false);
    }

    public String getUrl() {
        return url;
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    public MyVoicePlayer.OnPlayListener getListener() {
        return listener;
    }

    public int getPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void pause() {
        if (isPlaying()) {
            try {
                mediaPlayer.pause();
                paused = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            paused = false;
            mediaPlayer = null;
        }
    }

    /**
     * Position is in milliseconds; the call does nothing before the first start or after release.
     */
    public void seekTo(final int mesc) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(mesc);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setListener(MyVoicePlayer.OnPlayListener listener) {
        this.listener = listener;
    }

    public boolean start() {
        return startPlayback(true);
    }

    /**
     * With sync true it prepares and starts on the calling thread, blocking until the source is
     * ready; with false it prepares in the background and starts from the prepared callback.
     * Returns true if already playing, false for an empty URL or when setup throws, and resumes
     * the existing player after a pause.
     */
    public boolean startPlayback(boolean sync) {
        if (isPlaying()) {
            return true;
        }

        boolean ret;
        try {
            if (!isPaused()) {
                if (TextUtils.isEmpty(this.url)) {
                    Timber.e("input file path must be set before start()");
                    return false;
                }

                initPlayer();
                mediaPlayer.setDataSource(this.url);

                // Set before prepareAsync so the prepared callback, which can fire any time
                // afterwards, sees the flag.
                preparing = !sync;
                if (sync) {
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } else {
                    mediaPlayer.setOnPreparedListener((mp) -> {
                        if (preparing) {
                            preparing = false;
                            mp.start();
                        }
                    });
                    mediaPlayer.prepareAsync();
                }
            } else {
                // Resume path: the player is still prepared and paused at its old position.
                mediaPlayer.start();
            }
            // In async mode this runs before playback begins, so true means preparation was
            // started, not that audio is playing.
            paused = false;
            ret = true;
        } catch (IOException | RuntimeException e) {
            ret = false;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * A pending asynchronous prepare is cancelled with reset, and clearing preparing keeps the
     * prepared callback from starting playback. Otherwise nothing happens unless playing or
     * paused. A stopped player needs a new prepare, which the next start gets through initPlayer.
     */
    public void stop() {
        if (preparing) {
            preparing = false;
            if (mediaPlayer != null) {
                mediaPlayer.reset();
            }
            return;
        }
        if (!isPlaying() && !isPaused()) {
            return;
        }
        paused = false;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnPlayListener {
        void onComplete();

        void onError();
    }
}
