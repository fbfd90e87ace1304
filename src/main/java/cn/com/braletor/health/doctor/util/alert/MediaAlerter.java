/*
 * Plays a looping sound through MediaPlayer on the alarm stream. Each play stops and releases any
 * previous player, creates a fresh one, loads the configured URI and starts it. stop releases the
 * player and clears the field, so the next play starts from nothing. The default config is the
 * bundled alarm ringtone at half volume.
 */
package cn.com.braletor.health.doctor.util.alert;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.PhoneUtil;

import java.io.IOException;

public class MediaAlerter implements IAlerter<MediaAlerter.Config> {

    protected final static int streamType = AudioManager.STREAM_ALARM;

    protected MediaPlayer player;
    protected Context context;
    protected boolean looping = true;

    private final Config defaultConfig;

    public MediaAlerter(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        this.context = context.getApplicationContext();
        // 0.5 is MediaPlayer's per-channel gain, a fraction of the current stream volume, not of
        // the device maximum.
        defaultConfig = new Config(PhoneUtil.getRawResourceUri(this.context, R.raw.ringtone_alarm_default), 0.5f);
    }

    private void initPlayer() {
        if (player == null) {
            player = new MediaPlayer();
            // Stream type has to be set before prepare, which is why it is applied when the player
            // is created.
            player.setAudioStreamType(streamType);
            player.setLooping(looping);
        }
    }

    @Override
    public AlertType getType() {
        return AlertType.VOICE;
    }

    @Override
    public boolean play() {
        return playWithConfig(defaultConfig);
    }

    @Override
    public boolean playWithConfig(Config config) {
        if (config == null) {
            return false;
        }
        // Stopping first releases the old player, so a new one is built below; a MediaPlayer
        // accepts setDataSource only in its idle state, which a fresh instance is in.
        stop();
        if (player == null) {
            initPlayer();
        }
        try {
            player.setDataSource(context, config.getRingtoneUri());
            player.prepare();
            setVolume(config.getVolume());
            player.start();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void setVolume(float volume) {
        player.setVolume(volume, volume);
    }

    @Override
    public boolean isPlaying() {
        return (player != null) && player.isPlaying();
    }

    @Override
    public void stop() {
        if (player != null) {
            // release frees the native resources, and nulling the field makes isPlaying return
            // false and makes the next play call initPlayer.
            player.stop();
            player.release();
            player = null;
        }
    }

    public static class Config {

        private Uri ringtoneUri;

        private float volume;

        public Config(Uri ringtoneUri, float volume) {
            this.ringtoneUri = ringtoneUri;
            this.volume = volume;
        }

        public Uri getRingtoneUri() {
            return ringtoneUri;
        }

        public float getVolume() {
            return volume;
        }

        public void setRingtoneUri(Uri ringtoneUri) {
            this.ringtoneUri = ringtoneUri;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "ringtoneUri=" + ringtoneUri +
                    ", volume=" + volume +
                    '}';
        }
    }
}
