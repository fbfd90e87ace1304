/*
 * Plays a Ringtone on the alarm stream and sets the device's alarm stream volume itself instead of
 * a per-player gain. Each play stops the previous ringtone and looks up a new one for the
 * configured URI. When a ringtone is found, the stream volume is changed and then the ringtone
 * plays; when none is found, play returns false. The default config is the bundled alarm sound at
 * full volume, which raises the alarm stream to its maximum.
 */
package cn.com.braletor.health.doctor.util.alert;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthState;
import cn.com.braletor.health.doctor.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;

//语音警报器
public class VoiceAlerter implements IAlerter<VoiceAlerter.Config> {

    protected Map<HealthState, Config> configByState = new HashMap<>();
    protected Ringtone ringtone;
    protected final static int streamType = AudioManager.STREAM_ALARM;
    protected Context context;
    protected AudioManager audioManager;

    private final Config defaultConfig;

    public VoiceAlerter(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        this.context = context.getApplicationContext();
        defaultConfig = new Config(PhoneUtil.getRawResourceUri(this.context, R.raw.ringtone_alarm_default), 1);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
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
        if (ringtone != null) {
            stop();
        }
        // getRingtone can return null, for example for a URI it cannot open, so the result is
        // checked before use.
        ringtone = RingtoneManager.getRingtone(context, config.ringtoneUri);
        if (ringtone != null) {
            setVolume(config.volume);
            // The stream type is set before play so the sound uses the alarm volume that was just
            // changed.
            ringtone.setStreamType(streamType);
            ringtone.play();
        }
        return ringtone != null;
    }

    protected void setVolume(float volume) {
        // Scales the stream's maximum index by the fraction; with a maximum of 7 and volume 0.5,
        // 3.5 rounds to 4.
        int targetVolume = Math.round(audioManager.getStreamMaxVolume(streamType) * volume);
        // Flag 0 changes the volume without showing volume UI. The change is device-wide, and
        // nothing in this class puts the old level back after stop.
        audioManager.setStreamVolume(streamType, targetVolume, 0);
    }

    @Override
    public boolean isPlaying() {
        if (ringtone != null) {
            return ringtone.isPlaying();
        } else {
            return false;
        }
    }

    @Override
    public void stop() {
        if (ringtone != null) {
            // The ringtone reference is kept after stop, so isPlaying asks the stopped ringtone
            // for its state.
            ringtone.stop();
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
