/*
 * Records AAC audio into a file through one MediaRecorder that is created on the first start and
 * reset on later ones. The output path comes from FileManager at construction and can be replaced
 * with setFilePath before start; maxDuration must also be set before start, since initRecorder
 * applies it on every start. isRecording is true from a successful start until a successful stop
 * or a release, and recorder error and info events are passed to one OnRecordListener.
 */
package cn.com.braletor.health.doctor.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.manager.FileManager;

import java.io.File;
import java.io.IOException;

public class MyVoiceRecorder {

    private static final String AUDIO_FORMAT = "aac";

    private MediaRecorder recorder;
    /**
     * Passed to MediaRecorder.setMaxDuration in milliseconds; it stays 0 unless set, and
     * MediaRecorder treats zero as no limit.
     */
    private int maxDuration;
    private String filePath;
    private boolean isRecording = false;
    private Context context;

    private OnRecordListener listener;

    public MyVoiceRecorder(Context context) {

        this.context = context;
        filePath = FileManager.newFilePath(getAudioFormat());
    }

    /**
     * Source, output format and encoder are set in the order MediaRecorder requires, and start
     * then sets the output file before prepare. reset brings a reused recorder back to its initial
     * state so these setters are accepted again.
     */
    private void initRecorder() throws IllegalStateException {
        if (recorder == null) {
            recorder = new MediaRecorder();
            recorder.setOnErrorListener((mr, what, extra) -> {
                switch (what) {
                    // release sets recorder to null and isRecording to false, so the next start
                    // creates a new MediaRecorder.
                    case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
                        release();
                        // falls through to report the error
                    case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN:
                        if (listener != null) {
                            listener.onError();
                        }
                        ToastUtil.showToastRes(context, R.string.exception_voice_record_error);
                        break;
                    default:
                        break;
                }
            });
            recorder.setOnInfoListener((mr, what, extra) -> {
                switch (what) {
                    case MediaRecorder.MEDIA_RECORDER_INFO_UNKNOWN:
                        if (listener != null) {
                            listener.onError();
                        }
                        ToastUtil.showToastRes(context, R.string.exception_voice_record_error);
                        break;
                    // Code 800 is passed on as onMaxDurationReached; isRecording is left unchanged
                    // here.
                    case 800:
                        if (listener != null) {
                            listener.onMaxDurationReached();
                        }
                        break;
                    default:
                        break;
                }
            });
        } else {
            recorder.reset();
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setMaxDuration(maxDuration);
        recorder.setAudioChannels(2);
    }

    public static String getAudioFormat() {
        return AUDIO_FORMAT;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public OnRecordListener getListener() {
        return listener;
    }

    public File getFile() {
        return new File(filePath);
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            isRecording = false;
            recorder = null;
        }
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public void setListener(MyVoiceRecorder.OnRecordListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty path is ignored and the previous path is kept.
     */
    public void setFilePath(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            this.filePath = filePath;
        }
    }

    /**
     * Returns true without restarting when already recording. The output file is created before
     * the recorder is configured; a failure in setup, prepare or start shows a toast, returns
     * false and leaves isRecording false.
     */
    public boolean start() {
        if (isRecording) {
            return true;
        }

        File file = new File(filePath);
        FileUtil.createFile(file, false);

        boolean ret;
        try {
            initRecorder();

            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();

            ret = isRecording = true;
        } catch (RuntimeException e) {
            ret = false;
            e.printStackTrace();
            ToastUtil.showToastRes(context, R.string.exception_voice_record_error);
        } catch (IOException e) {
            ret = false;
            e.printStackTrace();
            ToastUtil.showToastRes(context, R.string.exception_voice_record_error);
        }
        return ret;
    }

    /**
     * Only a successful MediaRecorder.stop clears isRecording; if stop throws, the flag stays true
     * and the recorder is kept, and release is what clears both.
     */
    public void stop() {
        if (!isRecording) {
            return;
        }
        if (recorder != null) {
            try {
                recorder.stop();
                isRecording = false;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnRecordListener {
        void onMaxDurationReached();

        void onError();
    }
}
