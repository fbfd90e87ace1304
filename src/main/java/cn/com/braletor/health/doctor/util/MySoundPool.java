/*
 * Plays short bundled sound effects through a lazily created SoundPool, gated by the sound-effect
 * preference and held by the single enum instance. Type constants map to raw resources; each is
 * loaded on its first play and its pool id cached for later calls.
 */
package cn.com.braletor.health.doctor.util;

import android.media.AudioManager;
import android.media.SoundPool;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public enum MySoundPool {

    INSTANCE;

    private       boolean            soundEnabled;
    /**
     * Both audio-record types map to the same resource; a type missing here makes get return null,
     * which throws NullPointerException when unboxed in load.
     */
    private       Map<Integer, Integer> soundResIds   = new HashMap<>();
    private       SoundPool             soundPool;
    private       Map<Integer, Integer> loadedSoundIds = new HashMap<>();

    {
        soundResIds.put(Type.AUDIO_RECORD_DEFAULT, R.raw.page_chat_audio_record);
        soundResIds.put(Type.AUDIO_RECORD, R.raw.page_chat_audio_record);
        soundResIds.put(Type.DEVICE_CONNECTED, R.raw.device_connected);
        soundResIds.put(Type.ECG_LEAD_OFF, R.raw.ecg_lead_off);
    }

    /**
     * Updates the field and persists the choice; playSoundWithParams re-reads the preference
     * anyway.
     */
    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
        PreferenceUtil.edit()
                .setEnableSoundEffect(soundEnabled)
                .apply2();
    }

    public boolean isSoundEnabled() {
        return soundEnabled;
    }

    /**
     * Takes a Type constant, played at half volume on both channels, priority 0, no loop, normal
     * rate.
     */
    public void playSound(int soundId) {
        playSoundWithParams(soundId, 0.5f, 0.5f, 0, 0, 1.0f);
    }

    public void playSoundWithParams(int soundType,
                                    float leftVolume,
                                    float rightVolume,
                                    int priority,
                                    int loop,
                                    float rate) {

        // Re-read on every call, so a preference change made elsewhere applies to the next sound.
        this.soundEnabled = PreferenceUtil.isEnableSoundEffect();

        if (!this.soundEnabled) {
            return;
        }

        if (null == soundPool) {
            // At most 15 simultaneous streams on the system stream.
            soundPool = new SoundPool(15, AudioManager.STREAM_SYSTEM, 0);
        }

        Integer soundId = loadedSoundIds.get(soundType);

        if (null == soundId) {
            // 首次加载时在加载完成后播放
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
                if (status == 0) {
                    soundPool.play(sampleId, leftVolume, rightVolume, priority, loop, rate);
                }
            });
            soundId = soundPool.load(PiPiApplicationProxy.getInstance().getApplication(), soundResIds.get(soundType), 1);
            loadedSoundIds.put(soundType, soundId);
        }

        soundPool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
    }

    public interface Type {
        int AUDIO_RECORD_DEFAULT = 0;
        int AUDIO_RECORD         = 1;
        int DEVICE_CONNECTED     = 2;
        int ECG_LEAD_OFF         = 3;
    }
}
