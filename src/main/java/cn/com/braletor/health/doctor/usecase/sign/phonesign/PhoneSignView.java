package cn.com.braletor.health.doctor.usecase.sign.phonesign;

import android.content.DialogInterface;
import android.support.annotation.Nullable;

import java.io.File;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.view.base.BaseView;

/**
 * Phone signing: the package, the call's audio recording and its playback.
 */
public interface PhoneSignView extends BaseView {

    void requestPermissions(BaseActivity.OnPermissionRequestListener listener, String... permissions);

    void showConfirmDialog(String title, int descResId, DialogInterface.OnClickListener cancelListener,
                           DialogInterface.OnClickListener negativeListener);

    void showRecordingDialog();

    void dismissRecordingDialog();

    void confirmOverwriteAudioRecord(DialogInterface.OnClickListener negativeListener);

    void showAgeNotSuitable(byte minAge, byte maxAge);

    void showGenderNotSuitable(byte sex);

    void showStartRecordButton();

    void showStopRecordButton();

    void showPlaybackStarted(int currentPosition, int duration);

    void showPlaybackPaused();

    void resetPlaybackUi();

    void showRecordFile(@Nullable File file);

    void showSpkg(@Nullable Spkg spkg);
}
