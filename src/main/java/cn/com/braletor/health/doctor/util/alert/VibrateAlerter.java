/*
 * Drives the system Vibrator with a repeating off/on pattern. The constructor throws
 * ExceptionNoVibratorFound when the service is missing or the hardware has no vibrator. Because of
 * that check, every instance holds a usable Vibrator. play repeats a 1 s pause and a 1 s buzz
 * until stop cancels it. The vibrating flag is changed only by play and stop and is never read
 * back from the system.
 */
package cn.com.braletor.health.doctor.util.alert;

import android.content.Context;
import android.os.Vibrator;

import cn.com.braletor.health.doctor.R;

public class VibrateAlerter implements IAlerter<VibrateAlerter.Config> {

    /**
     * Default timing: a 1 s interval and a 1 s duration, both in seconds.
     */
    private final Config config = new Config(1, 1);

    protected Vibrator vibrator;

    private boolean vibrating = false;

    public VibrateAlerter(Context context) throws ExceptionNoVibratorFound {
        vibrator = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            throw new ExceptionNoVibratorFound(context.getString(R.string.exception_no_vibrator_found));
        }
    }

    @Override
    public AlertType getType() {
        return AlertType.VIBRATION;
    }

    @Override
    public boolean play() {
        return playWithConfig(config);
    }

    @Override
    public boolean playWithConfig(Config config) {
        if (config == null) {
            return false;
        }

        // Seconds become milliseconds, e.g. 0.25 s rounds to 250 ms and 1.5 s to 1500 ms.
        int interval = Math.round(config.vibrateInterval * 1000);
        int duration = Math.round(config.vibrateDuration * 1000);

        // A Vibrator pattern starts with an off delay, so the first entry is the pause and the
        // second the buzz.
        long pattern[] = { interval, duration};

        // Repeat index 0 loops the whole pattern from its start until cancel is called.
        vibrator.vibrate(pattern, 0);
        vibrating = true;
        return true;
    }

    @Override
    public boolean isPlaying() {
        // Reflects only play and stop calls on this object, not the Vibrator's actual state.
        return vibrating;
    }

    @Override
    public void stop() {
        vibrator.cancel();
        vibrating = false;
    }

    public static class Config {

        //振动间隔  秒
        private float vibrateInterval;
        //振动时长  秒
        private float vibrateDuration;

        public Config(float vibrateInterval, float vibrateDuration) {
            this.vibrateInterval = vibrateInterval;
            this.vibrateDuration = vibrateDuration;
        }

        public float getVibrateDuration() {
            return vibrateDuration;
        }

        public float getVibrateInterval() {
            return vibrateInterval;
        }

        public void setVibrateDuration(float vibrateDuration) {
            this.vibrateDuration = vibrateDuration;
        }

        public void setVibrateInterval(float vibrateInterval) {
            this.vibrateInterval = vibrateInterval;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "vibrateDuration=" + vibrateDuration +
                    ", vibrateInterval=" + vibrateInterval +
                    '}';
        }
    }

    public static class ExceptionNoVibratorFound extends Exception {

        public ExceptionNoVibratorFound() {
        }

        public ExceptionNoVibratorFound(String message) {
            super(message);
        }

        public ExceptionNoVibratorFound(String message, Throwable cause) {
            super(message, cause);
        }

        public ExceptionNoVibratorFound(Throwable cause) {
            super(cause);
        }
    }
}
