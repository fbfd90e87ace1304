package cn.com.braletor.health.doctor.usecase.sign.phonesign;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.IOException;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_SignContractByPhone;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.usecase.sign.ftfSign.Model;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardInfoExtractor;
import cn.com.braletor.health.doctor.util.Timber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Phone signing: the package, recording the call (or picking a recording), playing it back, and
 * the sign request with the recording (ApiBaseModel.signContractByPhone). Playback positions are in
 * seconds, as the view's seek bar counts them.
 */
public class PhoneSignPresenter extends BasePresenter<PhoneSignView> {
    private final Model model = new Model();

    private long spkgId;
    private Spkg spkg;
    @Nullable
    private File audioRecordFile;
    @Nullable
    private File recordingFile;
    @Nullable
    private MediaRecorder recorder;
    @Nullable
    private MediaPlayer player;
    private boolean playing;

    public void parseArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            spkgId = arguments.getLong("extra_spkg_id", spkgId);
        }
    }

    public void restoreInstanceState(@Nullable Bundle state) {
        if (state != null) {
            spkgId = state.getLong("spkgId", spkgId);
            audioRecordFile = (File) state.getSerializable("audioRecordFile");
        }
    }

    public void saveInstanceState(Bundle outState) {
        outState.putLong("spkgId", spkgId);
        outState.putSerializable("audioRecordFile", audioRecordFile);
    }

    public void onViewInit(Activity activity) {
        changeSpkg(spkgId);
        view.showRecordFile(audioRecordFile);
        view.showStartRecordButton();
    }

    /** An id of 0 or below loads the first package on the shelf. */
    public void changeSpkg(long spkgId) {
        model.loadSpkg(spkgId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false, result -> {
                    this.spkg = result;
                    this.spkgId = result.getId();
                    view.showSpkg(result);
                }));
    }

    public void toggleAudioRecord() {
        if (isRecording()) {
            stopRecord();
            return;
        }
        view.requestPermissions((granted, permissions) -> {
            if (granted) {
                view.confirmOverwriteAudioRecord((dialog, which) -> startRecord());
            } else {
                view.showConfirmDialog(null, R.string.usecase_description_record_audio_permission, null, null);
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void startRecord() {
        stopAudioPlay();
        File file = new File(FileManager.getTempRecordPath(), "sign_" + System.currentTimeMillis() + ".m4a");
        file.getParentFile().mkdirs();
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getPath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, null);
            mediaRecorder.release();
            view.showToast(R.string.usecase_audio_record_failed);
            return;
        }
        recorder = mediaRecorder;
        recordingFile = file;
        view.showRecordingDialog();
        view.showStopRecordButton();
    }

    public void stopRecord() {
        MediaRecorder mediaRecorder = recorder;
        recorder = null;
        if (mediaRecorder != null) {
            try {
                mediaRecorder.stop();
                audioRecordFile = recordingFile;
            } catch (RuntimeException e) {
                // stopped before any audio was written: the file holds nothing
                Timber.e(e, null);
            }
            mediaRecorder.release();
        }
        view.dismissRecordingDialog();
        view.showStartRecordButton();
        view.showRecordFile(audioRecordFile);
    }

    public boolean isRecording() {
        return recorder != null;
    }

    /** Copies the picked audio file next to the recordings, so it stays readable for the upload. */
    public void onPickAudioFileResult(Activity activity, int resultCode, @Nullable Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        stopAudioPlay();
        File file = new File(FileManager.getTempRecordPath(), "sign_" + System.currentTimeMillis() + ".audio");
        file.getParentFile().mkdirs();
        FileUtil.copyUriToFile(activity, data.getData(), file.getPath());
        audioRecordFile = file;
        view.showRecordFile(file);
    }

    public void startOrPauseAudioPlay() {
        if (playing) {
            pauseAudioPlay();
        } else if (player != null) {
            resumeAudioPlay();
        } else if (FileUtil.isNonEmptyFile(audioRecordFile)) {
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(audioRecordFile.getPath());
                mediaPlayer.prepare();
            } catch (IOException | RuntimeException e) {
                Timber.e(e, null);
                mediaPlayer.release();
                view.showToast(R.string.usecase_audio_play_failed);
                return;
            }
            mediaPlayer.setOnCompletionListener(mp -> stopAudioPlay());
            player = mediaPlayer;
            resumeAudioPlay();
        }
    }

    public void resumeAudioPlay() {
        if (player != null && !playing) {
            player.start();
            playing = true;
            view.showPlaybackStarted(player.getCurrentPosition() / 1000, player.getDuration() / 1000);
        }
    }

    public void pauseAudioPlay() {
        if (player != null && playing) {
            player.pause();
            playing = false;
            view.showPlaybackPaused();
        }
    }

    public void stopAudioPlay() {
        if (player != null) {
            player.release();
            player = null;
        }
        playing = false;
        view.resetPlaybackUi();
    }

    public void seekTo(int second) {
        if (player != null) {
            player.seekTo(second * 1000);
        }
    }

    public boolean isAudioPlaying() {
        return playing;
    }

    /** The package's age and gender limits are checked against the ID card first. */
    public void sign(String name, String phone, String idCard, String contactName, String contactPhone) {
        if (spkg != null) {
            IdcardInfoExtractor extractor = new IdcardInfoExtractor(idCard);
            if (extractor.isValid()) {
                int age = CalendarUtil.getAge(extractor.getBirthday());
                byte min = spkg.getLimitMinAge() == null ? 0 : spkg.getLimitMinAge();
                byte max = spkg.getLimitMaxAge() == null ? 0 : spkg.getLimitMaxAge();
                if ((min > 0 && age < min) || (max > 0 && age > max)) {
                    view.showAgeNotSuitable(min, max);
                    return;
                }
                Byte gender = spkg.getLimitGender();
                if (gender != null && gender > 0 && gender != extractor.getGender()) {
                    view.showGenderNotSuitable(gender);
                    return;
                }
            }
        }
        Request_SignContractByPhone request = new Request_SignContractByPhone();
        request.name = name;
        request.idCard = idCard;
        request.phoneNum = phone;
        request.contactName = contactName;
        request.contactPhone = contactPhone;
        request.spkgId = spkgId;
        request.audioRecordFile = audioRecordFile;
        model.signContractByPhone(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(true, result -> {
                    view.showToast(R.string.sign_success);
                    view.back();
                }));
    }

    @Nullable
    public File getAudioRecordFile() {
        return audioRecordFile;
    }

    public Spkg getSpkg() {
        return spkg;
    }

    public long getSpkgId() {
        return spkgId;
    }

    @Override
    public void onDestroyView() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        playing = false;
        super.onDestroyView();
    }
}
