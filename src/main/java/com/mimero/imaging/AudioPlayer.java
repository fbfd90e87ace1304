/*
 * Plays 16-bit PCM from incoming packets through one shared AudioTrack. playFrame and playSamples
 * rebuild the track when a packet's sample rate differs from the current one. They then hand the
 * packet bytes to a background WriteTask, which calls processBytes to decode and boost the samples
 * and, at rates under 4000 Hz, to interpolate extra stereo frames so the track can run faster.
 * writeSamples holds output back until more than 4000 shorts are gathered, then streams directly.
 * setEnabled and stopTrack share the playing flag.
 */
package com.mimero.imaging;

import android.media.AudioTrack;
import android.os.AsyncTask;
import android.util.Log;

public class AudioPlayer {
    protected static AudioPlayer sInstance = new AudioPlayer();
    protected boolean playing = false;
    protected AudioTrack track;
    protected int bufferSize;
    protected int sampleRate;
    protected short[] pcmBuffer = new short[16384];
    protected int bufferFill = 0;
    protected boolean bufferPrimed = false;
    /**
     * Number of output frames made from each input frame; processBytes passes samples through
     * unchanged when it is 1.
     */
    protected int channelMultiplier = 1;
    private boolean muted = false;
    /**
     * Kept across calls, so interpolation at the start of a packet begins from the previous
     * packet's final frame.
     */
    private int lastLeft = 0, lastRight = 0;

    protected AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        return sInstance;
    }

    /**
     * Does nothing if a track exists or the rate is not positive. Below 4000 Hz the multiplier
     * doubles until rate times multiplier reaches 4000: 1000 Hz gives 4 and a 4000 Hz track, and
     * 3000 Hz gives 2 and a 6000 Hz track. Rates above 192000 are capped at 192000.
     */
    protected synchronized void initTrack(int sampleRateHz) {
        if (sampleRateHz > 0 && track == null) {
            this.sampleRate = sampleRateHz;
            channelMultiplier = 1;
            if (sampleRateHz < 4000) {
                while (this.sampleRate * channelMultiplier < 4000) {
                    channelMultiplier *= 2;
                }
                this.bufferSize = this.sampleRate * channelMultiplier;
            } else if (sampleRateHz > 192000) {
                this.bufferSize = 192000;
            } else {
                this.bufferSize = sampleRateHz;
            }
            Log.d("AAA", "multiCopy: " + channelMultiplier);
            // The playback-rate argument is bufferSize, so the track runs at the multiplied or
            // capped rate rather than always at the packet's rate.
            track = new AudioTrack(3, this.bufferSize, 12, 2, this.bufferSize, 1);
            AudioTrack audioTrack = track;
            if (audioTrack != null) {
                audioTrack.play();
            }
        }
    }

    /**
     * Ignored unless enabled. After a rate change a side thread mutes writeSamples for one second,
     * so samples arriving around the switch are dropped, not buffered.
     */
    public void playFrame(BdPacket packet) {
        if (playing) {
            int sampleRate = packet.audio.sampleRate;
            if (sampleRate != this.sampleRate || track == null) {
                stopTrack();
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        AudioPlayer.this.muted = true;
                        try {
                            Thread.sleep(1000L);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AudioPlayer.this.muted = false;
                    }
                }.start();
                Log.d("AAA", "audioSampleRate: " + sampleRate);
                initTrack(sampleRate);
            }
            WriteTask writeTask = new WriteTask();
            writeTask.setData(packet.audio.pcmData);
            writeTask.execute(new Integer[]{0});
        }
    }

    /**
     * Same as playFrame but with no mute after the track is rebuilt.
     */
    public void playSamples(final PwFrame packet) {
        if (playing) {
            int sampleRate = packet.audio.sampleRate;
            if (sampleRate != this.sampleRate || track == null) {
                stopTrack();
                Log.d("AAA", "audioSampleRate: " + sampleRate);
                initTrack(sampleRate);
            }
            WriteTask writeTask = new WriteTask();
            writeTask.setData(packet.audio.pcmData);
            writeTask.execute(new Integer[]{0});
        }
    }

    /**
     * stopTrack runs before playing is cleared because it does nothing once playing is false.
     */
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            stopTrack();
        }
        playing = enabled;
    }

    /**
     * Each byte pair is a little-endian signed sample, doubled and clamped to ±32767: bytes
     * 0x00,0x40 give 16384, which doubles to 32768 and clamps to 32767. It is synchronized with
     * initTrack and stopTrack, so decoding and writing can't overlap a track swap.
     */
    protected synchronized void processBytes(byte[] bytes) {
        int sampleCount = bytes.length / 2;
        short[] samples = new short[sampleCount];
        for (int i = 0; i < samples.length; i++) {
            int low = bytes[i * 2] & 255;
            int high = (bytes[(i * 2) + 1] & 255) << 8;
            short sample = (short) (low + high);
            int val = sample * 2;
            if (val > 32767) {
                val = 32767;
            } else if (val < -32767) {
                val = -32767;
            }
            samples[i] = (short) val;
        }
        if (channelMultiplier <= 1) {
            writeSamples(samples);
        } else {
            // Interpolates extra samples between frames to reach the upsampled rate
            int evenCount = (sampleCount / 2) * 2;
            // A trailing odd sample is dropped, and each left/right pair becomes channelMultiplier
            // pairs.
            short[] multiSamples = new short[channelMultiplier * evenCount];
            if (channelMultiplier == 2) {
                for (int i = 0; i < (evenCount / 2); i++) {
                    int idx = i * 2;
                    short ch1 = samples[idx];
                    short ch2 = samples[idx + 1];
                    // Writes the midpoint from the previous frame, then the frame itself: previous
                    // left 0 and new left 100 give 50, 100.
                    multiSamples[channelMultiplier * idx] = (short) ((ch1 + lastLeft) >> 1);
                    multiSamples[(idx * channelMultiplier) + 1] = (short) ((ch2 + lastRight) >> 1);
                    multiSamples[(idx * channelMultiplier) + 2] = (short) ch1;
                    multiSamples[(idx * channelMultiplier) + 3] = (short) ch2;
                    lastLeft = ch1;
                    lastRight = ch2;
                }
            } else if (channelMultiplier == 4) {
                for (int i = 0; i < (evenCount / 2); i++) {
                    int idx = i * 2;
                    short ch1 = samples[idx];
                    short ch2 = samples[idx + 1];
                    int avg1 = (ch1 + lastLeft) >> 1;
                    int avg2 = (ch2 + lastRight) >> 1;
                    // Splits the gap into quarter steps: previous left 0 and new left 100 give
                    // avg1 50, then 25, 50, 75, 100.
                    multiSamples[channelMultiplier * idx] = (short) ((avg1 + lastLeft) >> 1);
                    multiSamples[(channelMultiplier * idx) + 1] = (short) ((avg2 + lastRight) >> 1);
                    multiSamples[(channelMultiplier * idx) + 2] = (short) avg1;
                    multiSamples[(channelMultiplier * idx) + 3] = (short) avg2;
                    multiSamples[(channelMultiplier * idx) + 4] = (short) ((avg1 + ch1) >> 1);
                    multiSamples[(channelMultiplier * idx) + 5] = (short) ((avg2 + ch2) >> 1);
                    multiSamples[(channelMultiplier * idx) + 6] = (short) ch1;
                    multiSamples[(idx * channelMultiplier) + 7] = (short) ch2;
                    lastLeft = ch1;
                    lastRight = ch2;
                }
            } else {
                assert false;
            }
            writeSamples(multiSamples);
        }
    }

    /**
     * Samples arriving while muted or with no track are discarded. Until priming is done they are
     * appended to pcmBuffer; once it holds more than 4000 shorts the whole block is written, and
     * later calls write straight to the track.
     */
    protected void writeSamples(short[] samples) {
        if (!this.muted) {
            AudioTrack at = this.track;
            if (at != null) {
                if (!this.bufferPrimed) {
                    System.arraycopy(samples, 0, this.pcmBuffer, this.bufferFill, samples.length);
                    int i = this.bufferFill;
                    this.bufferFill = i + samples.length;
                    if (this.bufferFill > 4000) {
                        this.bufferPrimed = true;
                        this.track.write(this.pcmBuffer, 0, this.bufferFill);
                        return;
                    }
                    return;
                }
                int written = at.write(samples, 0, samples.length);
                Log.d("AAA", "WR Length: " + samples.length + "->" + written);
            }
        }
    }

    public synchronized void stopTrack() {
        if (playing) {
            // Reset so the next track starts priming from an empty pcmBuffer.
            this.bufferPrimed = false;
            this.bufferFill = 0;
            if (this.track != null) {
                this.track.stop();
                this.track.release();
                this.track = null;
            }
        }
    }

    private class WriteTask extends AsyncTask {
        private byte[] data = null;

        protected Integer runWrite(Integer... params) {
            AudioPlayer.this.processBytes(this.data);
            return 0;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        @Override
        protected Object doInBackground(Object[] x0) {
            // The Integer[] given to execute arrives as the varargs array itself, so this cast
            // succeeds; its value is unused.
            return runWrite((Integer[])x0);
        }
    }
}
