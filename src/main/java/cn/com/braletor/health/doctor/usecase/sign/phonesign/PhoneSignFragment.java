/*
 * Drives the phone signing form. The user picks a service package, enters the signer's and
 * emergency contact's details, records or picks an audio file, plays it back and submits. The
 * fragment is the view side of a PhoneSignPresenter: it forwards clicks, results and lifecycle
 * events to the presenter and draws whatever state the presenter reports back. One main-thread
 * Handler runs two once-a-second tasks. One counts a recording up to a 90-second limit inside a
 * modal dialog, and the other advances the playback seek bar. Both are cancelled when the view is
 * destroyed.
 */
package cn.com.braletor.health.doctor.usecase.sign.phonesign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.ChooseSignServiceActivity;
import cn.com.braletor.health.doctor.ui.activity.SpkgSignAgreementActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.SystemAppCallUtil;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.view.customize.dialogs.SpkgDetailDialogFragment;

import java.io.File;
import java.util.Locale;

public class PhoneSignFragment extends BaseFragment implements PhoneSignView{
    @BindView(R.id.spkgHeaderView)
    SpkgHeaderView spkgHeaderView;
    @BindView(R.id.userNameEt)
    MyEditText userNameEt;
    @BindView(R.id.commonUseIv)
    ImageView commonUseIv;
    @BindView(R.id.phoneNoEt)
    MyEditText phoneNoEt;
    @BindView(R.id.idCardEt)
    MyEditText idCardEt;
    @BindView(R.id.emergencyContactNameEt)
    MyEditText emergencyContactNameEt;
    @BindView(R.id.emergencyContactPhoneNoEt)
    MyEditText emergencyContactPhoneNoEt;
    @BindView(R.id.recordFileTv)
    TextView recordFileTv;
    @BindView(R.id.playSeekBar)
    SeekBar playSeekBar;
    @BindView(R.id.playAudioIv)
    ImageView playAudioIv;
    @BindView(R.id.callPhoneTv)
    TextView callPhoneTv;
    @BindView(R.id.audioRecordTv)
    TextView audioRecordTv;
    @BindView(R.id.agreementCb)
    CheckBox agreementCb;
    @BindView(R.id.agreementTv)
    TextView agreementTv;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;

    /*
     * 录音等待界面
     */
    private Dialog recordDialog;
    /**
     * Views inside the recording dialog. They are found once, when the dialog is first built, and
     * RecordRunnable updates them on each tick.
     */
    private ProgressBar recordProgressBar;
    private TextView recordProgressView;
    private Button stopRecordButton;

    /**
     * Created in the constructor so it already exists when onCreate registers this fragment with
     * it.
     */
    private PhoneSignPresenter presenter;

    /**
     * Main-thread handler shared by the recording and playback ticks. Every task still pending on
     * it is dropped in onDestroyView.
     */
    private final Handler handler = new Handler();
    /*
     * 录音任务
     */
    private RecordRunnable recordRunnable = new RecordRunnable();
    /**
     * Set only when onPause actually paused playing audio. onResume then resumes playback in that
     * case alone and clears the flag.
     */
    private boolean resumeAudioOnResume = false; //恢复播放的开关

    /*
     * 播放任务
     */
    private PlayRunnable playRunnable = new PlayRunnable();

    public PhoneSignFragment() {
        presenter = new PhoneSignPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is attached before arguments and saved state reach the presenter. Saved state
        // is applied after the arguments have been parsed.
        presenter.addView(this);
        presenter.parseArguments(getArguments());
        presenter.restoreInstanceState(savedInstanceState);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_phone_sign_contract;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        spkgHeaderView.setAllowGuideToSpkgDetail(true);
        spkgHeaderView.setAllowGuideToCreateServicePkg(true);
        // Reaching the end of the bar stops playback, whether the change came from the user or
        // from PlayRunnable. Any other move seeks the presenter only when the user dragged the
        // thumb.
        playSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(progress >= seekBar.getMax()) {
                    presenter.stopAudioPlay();
                }else if(fromUser){
                    presenter.seekTo(progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });

        // Handed the host activity only after the header and seek bar are configured, so the
        // presenter works with fully set-up views.
        presenter.onViewInit(mActivity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.fragment_face_to_face_spkg_sign, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.changeSpkgItem) {
            // Request code 5 comes back to onActivityResult, where a positive package id switches
            // the presenter to that package.
            ActivityNavigator.startActivityForResult(this, ChooseSignServiceActivity.class, 5);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Playback is paused while the fragment is hidden, and the flag remembers that audio was
        // playing.
        if(presenter.isAudioPlaying()) {
            presenter.pauseAudioPlay();
            resumeAudioOnResume = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(resumeAudioOnResume){
            presenter.resumeAudioPlay();
            resumeAudioOnResume = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // Pending ticks are removed first, so neither runnable touches views or the presenter
        // after teardown.
        handler.removeCallbacksAndMessages(null);
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void requestPermissions(BaseActivity.OnPermissionRequestListener listener, String... permissions) {
        mActivity.checkAndRequestPermissions(listener, permissions);
    }

    @Override
    public void showConfirmDialog(String title, int descResId, DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener negativeListener) {
        // The description is resolved from its resource id, and both listeners are passed on, in
        // order, to the permission rationale dialog.
        DialogUtil.showPermissionRationale(mActivity, title, getString(descResId), cancelListener,negativeListener);
    }

    /**
     * 显示录音弹窗对话框
     */
    @Override
    public void showRecordingDialog() {
        // The dialog is built once and reused. Later calls only show it again and restart the
        // counter.
        if(recordDialog == null) {
            View layoutView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_voice_recording, null);
            TextView maxLengthTv = layoutView.findViewById(R.id.maxLengthTv);
            // The maximum length shown is the same 90 seconds at which RecordRunnable stops the
            // recording.
            maxLengthTv.setText(String.format(Locale.getDefault(), getString(R.string.format_second), 90));
            recordProgressBar = layoutView.findViewById(R.id.progressbar);
            recordProgressView = layoutView.findViewById(R.id.recordProgressTv);
            stopRecordButton = layoutView.findViewById(R.id.stopRecordBtn);

            stopRecordButton.setOnClickListener(v -> {
                // Zeroing the counter and removing the pending tick before the presenter is told
                // to stop keeps RecordRunnable from firing again.
                recordRunnable.elapsedSeconds = 0; //停止录音
                handler.removeCallbacks(recordRunnable);
                presenter.stopRecord();
            });

            // Not cancelable, so back presses and outside touches cannot close it;
            // dismissRecordingDialog does.
            recordDialog = new AlertDialog.Builder(mActivity)
                    .setCancelable(false)
                    .setView(layoutView)
                    .create();
        }
        recordDialog.show();
        // Each showing starts counting from zero, with the first tick one second later.
        recordRunnable.elapsedSeconds = 0;
        handler.postDelayed(recordRunnable, 1000L);
    }

    @Override
    public void confirmOverwriteAudioRecord(DialogInterface.OnClickListener negativeListener) {
        // An existing recording must be confirmed before it is replaced. With no recording, the
        // listener is called at once with a null dialog, as if the user had confirmed.
        if(presenter.getAudioRecordFile() != null) {
            new MyAlertDialog.Builder(mActivity)
                    .message(R.string.description_to_override_audio_record)
                    .negativeButton(R.string.cancel, null)
                    .positiveButton(R.string.confirm, negativeListener)
                    .showDialog();
        }else{
            negativeListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Override
    public void showAgeNotSuitable(byte minAge, byte maxAge) {
        String message = null;
        // A bound of zero or less counts as unset, and the format used depends on which bounds are
        // positive. For example, min 18 and max 0 selects the min-only format and fills in 18.
        if(minAge > 0 && maxAge > 0) {
            message = String.format(Locale.getDefault(), getString(R.string.format_description_spkg_age_not_suitable_1), minAge, maxAge);
        }else if(minAge > 0) {
            message = String.format(Locale.getDefault(), getString(R.string.format_description_spkg_age_not_suitable_2), minAge);
        }else if(maxAge > 0) {
            message = String.format(Locale.getDefault(), getString(R.string.format_description_spkg_age_not_suitable_3), maxAge);
        }
        showToast(message);
    }

    @Override
    public void showGenderNotSuitable(byte sex) {
        showToast(String.format(getString(R.string.format_description_spkg_gender_not_suitable), BaseUser.getGenderString(mActivity, sex)));
    }

    /**
     * 获取拨打电话时使用的电话号码
     * 优先使用输入框输入的电话号码, 当输入框电话号码为空时优先使用紧急联系人电话号码
     */
    public String getCallPhoneNumber() {
        String phoneNumber = null;
        // If a field fails validation, focus moves to that field and the value read so far is
        // returned. That value is null or empty, and callPhone treats it as no number.
        try {
            phoneNumber = phoneNoEt.getValidatedString();
            if (TextUtils.isEmpty(phoneNumber)) {
                phoneNumber = emergencyContactPhoneNoEt.getValidatedString();
                if (TextUtils.isEmpty(phoneNumber)) {
                    // When both numbers are empty, the user is told one is required and the empty
                    // value is returned.
                    showToast(R.string.description_must_provider_phone_or_emergency_user_info);
                    phoneNoEt.requestFocus();
                }
            }
        } catch (MyEditText.InputException e) {
            e.view.requestFocus();
        }
        return phoneNumber;
    }

    public boolean hasUnsavedInput() {
        // Reads raw text rather than validated values. Any typed character, or an attached audio
        // file, counts as unsaved work for onBackPressed.
        return !TextUtils.isEmpty(userNameEt.getString())||
                !TextUtils.isEmpty(phoneNoEt.getString())||
                !TextUtils.isEmpty(idCardEt.getString())||
                !TextUtils.isEmpty(emergencyContactNameEt.getString())||
                !TextUtils.isEmpty(emergencyContactPhoneNoEt.getString())||
                presenter.getAudioRecordFile() != null;
    }

    @Override
    public void showStartRecordButton() {
        audioRecordTv.setText(R.string.start_audio_record);
        audioRecordTv.setTextColor(getResources().getColorStateList(R.color.theme_color_blue_clickable));
    }

    @Override
    public void showPlaybackStarted(int currentPosition, int duration) {
        playAudioIv.setImageResource(R.drawable.ic_pause_circle);
        // The bar is scaled to the duration the presenter gives. PlayRunnable then adds one unit
        // per second on top of currentPosition.
        playSeekBar.setMax(duration);
        playSeekBar.setProgress(currentPosition);

        // Starts the once-a-second playback tick. showPlaybackPaused and resetPlaybackUi remove
        // it.
        handler.postDelayed(playRunnable, 1000L);
    }

    @Override
    public void showPlaybackPaused() {
        playAudioIv.setImageResource(R.drawable.ic_play_circle);

        handler.removeCallbacks(playRunnable);
    }

    @Override
    public void resetPlaybackUi() {
        playAudioIv.setImageResource(R.drawable.ic_play_circle);
        playSeekBar.setProgress(0);

        handler.removeCallbacks(playRunnable);
    }

    /**
     * 展示已选记录音频文件的基本信息
     */
    @Override
    public void showRecordFile(@Nullable File file) {
        // With no file, the play button and seek bar are disabled so they cannot act on missing
        // audio.
        if(file == null) {
            recordFileTv.setText(null);
            playAudioIv.setEnabled(false);
            playSeekBar.setEnabled(false);
        }else{
            recordFileTv.setTextColor(getResources().getColor(R.color.theme_color_blue));
            recordFileTv.setText(file.getName());
            playAudioIv.setEnabled(true);
            playSeekBar.setEnabled(true);
        }
    }

    @Override
    public void dismissRecordingDialog() {
        if(recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
    }

    @Override
    public void back() {
        // Calls the base back handling directly, skipping the unsaved-input prompt in this class's
        // onBackPressed.
        super.onBackPressed();
    }

    /*
     * 展示Spkg信息
     */
    @Override
    public void showSpkg(@Nullable Spkg spkg) {
        spkgHeaderView.setSpkg(spkg);
        if(spkg != null) {
            // For belong values 0 and 1, the header shows the name of the most recently stored
            // user. A loading error or a missing user leaves the name unset.
            if(spkg.getBelong() == 0 || spkg.getBelong() == 1) {
                UserStorage.getInstance()
                        .loadByKey(PreferenceUtil.getLatestUserId())
                        .doOnError(throwable -> spkgHeaderView.setBelongUserName(null, false))
                        .switchIfEmpty(maybeObserver -> spkgHeaderView.setBelongUserName(null, false))
                        .subscribe(user -> spkgHeaderView.setBelongUserName(user.getShowName(), true), throwable -> {});
            }
        }
    }

    @OnCheckedChanged(R.id.agreementCb)
    void OnCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Submitting is possible only while the agreement box is checked.
        confirmBtn.setEnabled(isChecked);
    }

    @OnClick(R.id.spkgHeaderView)
    void pickSpkg(){
        // Tapping the header opens package details only when a package is set.
        if(spkgHeaderView.getSpkg() != null) {
            SpkgDetailDialogFragment.show(mActivity, spkgHeaderView.getSpkg().getId());
        }
    }

    /**
     * 轮循播放任务
     */
    private class PlayRunnable implements Runnable {
        @Override
        public void run() {
            // Progress at or past the maximum ends playback. Otherwise the bar moves one step and
            // the tick reschedules itself only while the presenter still reports playback, so a
            // pause ends the loop.
            if(playSeekBar.getProgress() >= playSeekBar.getMax()) {
                presenter.stopAudioPlay();
            }else if(presenter.isAudioPlaying()){
                playSeekBar.setProgress(playSeekBar.getProgress() + 1);
                handler.postDelayed(this, 1000L);
            }
        }
    }

    /**
     * 轮循展示录音进度任务
     */
    private class RecordRunnable implements Runnable {
        private int elapsedSeconds = 0; //已用时的秒数

        @Override
        public void run() {
            // The count is increased before the check, so the 90th tick stops recording without
            // drawing progress. For example, tick 45 with a bar maximum of 100 draws round(45 / 90
            // * 100) = 50. If the presenter has stopped recording, the loop ends without
            // rescheduling.
            elapsedSeconds ++;
            if(elapsedSeconds >= 90) {
                presenter.stopRecord(); //录音结束
            }else if(presenter.isRecording()){
                recordProgressBar.setProgress(Math.round((float)elapsedSeconds / 90 * recordProgressBar.getMax()));
                recordProgressView.setText(String.format(Locale.getDefault(), "录音时长%d秒", elapsedSeconds));
                handler.postDelayed(this, 1000L);
            }
        }
    }

    @OnClick(R.id.recordFileTv)
    void pickRecordFile(){
        // Request code 10 returns the chosen audio to onActivityResult, which hands it to the
        // presenter.
        confirmOverwriteAudioRecord((dialogInterface, i) -> {
            SystemAppCallUtil.pickAudioFile(PhoneSignFragment.this, 10);
        });
    }

    @OnClick(R.id.playAudioIv)
    void startOrPauseAudioPlay(){
        presenter.startOrPauseAudioPlay();
    }

    @OnClick(R.id.questionIv)
    void question(){
        new MyAlertDialog.Builder(mActivity)
                .title(R.string.phone_audio_record_introduction)
                .message(R.string.description_phone_audio_record)
                .showDialog();
    }

    @OnClick(R.id.callPhoneTv)
    void callPhone(){
        String phoneNumber = getCallPhoneNumber();
        // An empty result means validation failed or no number was entered, and getCallPhoneNumber
        // has already given feedback.
        if(!TextUtils.isEmpty(phoneNumber)) {
            mActivity.callPhone(phoneNumber);
        }
    }

    @Override
    public void showStopRecordButton() {
        audioRecordTv.setText(R.string.stop_audio_record);
        audioRecordTv.setTextColor(getResources().getColorStateList(R.color.red_with_clickable_effect));
    }

    @OnClick(R.id.audioRecordTv)
    void audioRecord(){
        presenter.toggleAudioRecord();
    }

    @OnClick(R.id.agreementTv)
    void goToSeeAgreement(){
        // The agreement page opens only when the current package has non-empty agreement text.
        if(presenter.getSpkg() != null && !TextUtils.isEmpty(presenter.getSpkg().getAgreement())) {
            SpkgSignAgreementActivity.start(mActivity, presenter.getSpkg().getAgreement(), null);
        }
    }

    @OnClick(R.id.confirmBtn)
    void confirm() {
        // A package id of zero or less means no package is chosen.
        if(presenter.getSpkgId() <= 0) {
            showToast(R.string.please_pick_service_pkg);
            return;
        }

        final String userName;
        final String phoneNo;
        final String idCard;
        final String emergencyContactName;
        final String emergencyContactPhoneNo;

        // Fields are validated in this order. The first field that fails takes focus and aborts
        // the submission.
        try {
            userName = userNameEt.getValidatedString();
            idCard = idCardEt.getValidatedString();
            phoneNo = phoneNoEt.getValidatedString();
            emergencyContactName = emergencyContactNameEt.getValidatedString();
            emergencyContactPhoneNo = emergencyContactPhoneNoEt.getValidatedString();
        } catch (MyEditText.InputException e) {
            e.view.requestFocus();
            return;
        }

        // The emergency contact's name and phone must be given together or both left empty.
        if(!TextUtils.isEmpty(emergencyContactName) && TextUtils.isEmpty(emergencyContactPhoneNo)) {
            showToast(R.string.please_input_emergency_contacts_phone_no);
            emergencyContactPhoneNoEt.requestFocus();
            return;
        }

        if(TextUtils.isEmpty(emergencyContactName) && !TextUtils.isEmpty(emergencyContactPhoneNo)) {
            showToast(R.string.please_input_emergency_contacts_name);
            emergencyContactNameEt.requestFocus();
            return;
        }

        // At least one of the signer's phone and the emergency contact's phone is required.
        if(TextUtils.isEmpty(phoneNo)
                && TextUtils.isEmpty(emergencyContactPhoneNo)) {
            showToast(R.string.description_must_provider_phone_or_emergency_user_info);
            phoneNoEt.requestFocus();
            return;
        }

        // A non-empty recording or picked audio file is required before signing.
        if(!FileUtil.isNonEmptyFile(presenter.getAudioRecordFile())) {
            showToast(getString(R.string.please_upload_sign_audio_record_file));
            return;
        }

        presenter.sign(userName, phoneNo, idCard, emergencyContactName, emergencyContactPhoneNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 5: //选择服务包
                if(resultCode == Activity.RESULT_OK) {
                    long spkgId = intent.getLongExtra("extra_spkg_id", 0); //如果没有选择Spkg套餐, 那么spkgId=0
                    if(spkgId > 0){
                        presenter.changeSpkg(spkgId);
                    }
                }
                break;
            case 10: //选择录音文件
                // The result code is passed through unchecked, so the presenter decides how to
                // handle a cancelled pick.
                presenter.onPickAudioFileResult(mActivity, resultCode, intent);
                break;
            default:break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved input brings up a confirmation. Choosing abandon calls the base handler
        // directly, so the prompt is not shown again.
        if(hasUnsavedInput()) {
            new MyAlertDialog.Builder(mActivity)
                    .title(R.string.abandon_sign)
                    .message(R.string.description_to_abandon_sign)
                    .negativeButton(R.string.cancel, null)
                    .positiveButton(R.string.abandon, (dialogInterface, i) -> super.onBackPressed() )
                    .showDialog();
        }else{
            super.onBackPressed();
        }
    }
}
