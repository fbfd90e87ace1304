package cn.com.braletor.health.doctor.view.customize.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.util.MyVoiceRecorder;

/**
 * The voice panel of the chat: hold the button to record, let go to send; sliding off the
 * button cancels.
 */
public class VoiceChatToolView extends LinearLayout {

    public interface OnVoiceRecordListener {
        void onRecordStart();

        void onRecordFinished(String voicePath, long timeMS);

        void onCancel();
    }

    private final TextView holdButton;
    private MyVoiceRecorder recorder;
    private OnVoiceRecordListener listener;
    private long startTime;

    public VoiceChatToolView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public VoiceChatToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        holdButton = new TextView(context);
        holdButton.setText(R.string.chat_voice_hold_to_talk);
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        holdButton.setPadding(padding, padding, padding, padding);
        addView(holdButton);
        holdButton.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startRecord();
                    return true;
                case MotionEvent.ACTION_UP:
                    boolean inside = event.getX() >= 0 && event.getY() >= 0 && event.getX() <= v.getWidth() && event.getY() <= v.getHeight();
                    if (inside) {
                        stopRecord();
                    } else {
                        cancelRecord();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    cancelRecord();
                    return true;
                default:
                    return true;
            }
        });
    }

    public void setOnVoiceRecordListener(OnVoiceRecordListener listener) {
        this.listener = listener;
    }

    private void startRecord() {
        if (recorder == null) {
            recorder = new MyVoiceRecorder(getContext());
        }
        // each recording is a message of its own, in a file of its own
        recorder.setFilePath(FileManager.newFilePath(MyVoiceRecorder.getAudioFormat()));
        if (recorder.start()) {
            startTime = SystemClock.elapsedRealtime();
            holdButton.setText(R.string.chat_voice_release_to_send);
            if (listener != null) {
                listener.onRecordStart();
            }
        }
    }

    /** Ends the recording and hands it to the listener. */
    public void stopRecord() {
        if (recorder == null || !recorder.isRecording()) {
            return;
        }
        recorder.stop();
        holdButton.setText(R.string.chat_voice_hold_to_talk);
        if (listener != null) {
            listener.onRecordFinished(recorder.getFilePath(), SystemClock.elapsedRealtime() - startTime);
        }
    }

    private void cancelRecord() {
        if (recorder != null && recorder.isRecording()) {
            recorder.stop();
        }
        holdButton.setText(R.string.chat_voice_hold_to_talk);
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
