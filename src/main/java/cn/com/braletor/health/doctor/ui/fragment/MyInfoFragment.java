/*
 * Shows the signed-in doctor's profile and lets the user edit it. On view creation, a presenter is
 * made and asked to reload the user. The result comes back through showMyInfo into updateUserInfo,
 * which fills every row and caches the user. Most edit handlers first refuse in offline mode.
 * Avatar, birthday and gender changes go through the presenter. A job-title change only updates
 * the cached user and its row. Nickname and address edits open separate activities. The temporary
 * avatar file is deleted when the view is destroyed.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.MyInfoPresenter;
import cn.com.braletor.health.doctor.storage.bean.JobType;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.EditAddressActivity;
import cn.com.braletor.health.doctor.ui.activity.EditNickNameActivity;
import cn.com.braletor.health.doctor.ui.activity.MyAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.MyInfoView;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyInfoFragment extends BaseFragment implements MyInfoView {

    @BindView(R.id.avatarLayout)
    RelativeLayout avatarLayout;

    @BindView(R.id.mAvatarIv)
    ImageView mAvatarIv;

    @BindView(R.id.nickNameLayout)
    OptionsItemLayout nickNameLayout;

    @BindView(R.id.genderLayout)
    OptionsItemLayout genderLayout;

    @BindView(R.id.emailLayout)
    OptionsItemLayout emailLayout;

    @BindView(R.id.addressLayout)
    OptionsItemLayout addressLayout;

    @BindView(R.id.myAuthLayout)
    RelativeLayout myAuthLayout;

    @BindView(R.id.jobTitle)
    OptionsItemLayout jobTitle;

    @BindView(R.id.realNameAuthTagIv)
    ImageView realNameAuthTagIv;

    @BindView(R.id.workAuthTagIv)
    ImageView workAuthTagIv;

    @BindView(R.id.certificationAuthTagIv)
    ImageView certificationAuthTagIv;

    @BindView(R.id.jwAccountIv)
    TextView jwAccountIv;

    @BindView(R.id.birthdayLayout)
    OptionsItemLayout birthdayLayout;

    private MyInfoPresenter presenter;

    /**
     * Created on the first avatar edit and reused afterwards. The picker writes to this path, and
     * the upload reads from it.
     */
    private File avatarFile;
    /**
     * The gender and birthday the user picked locally. Once set, they win over the values in later
     * user updates.
     */
    private Byte gender;
    private Date birthday;

    /**
     * Stays null until the presenter delivers a user. The birthday, gender and job-title handlers
     * return early while it is null.
     */
    private User user;

    @Override
    protected void onCreateViewInit(View view) {

        presenter = new MyInfoPresenter();
        presenter.addView(this);

        presenter.reloadUserInfo();

        jobTitle.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_my_info;
    }

    @Override
    public void onDestroyView() {
        // Removes the temporary avatar file before the presenter detaches.
        FileUtil.deleteFileWithMedia(mActivity, avatarFile, true);
        presenter.onDestroyView();
        super.onDestroyView();
    }

    protected void updateUserInfo(User data) {
        this.user = data;
        // With no user, every row is blanked and the gender and birthday rows stop taking clicks.
        // This keeps their editors from opening without data.
        if (data == null) {

            ImageLoadUtil.loadCircleImage(mAvatarIv, null);
            nickNameLayout.setValue(null);
            this.gender = null;
            genderLayout.setValue(null);
            this.birthday = null;
            birthdayLayout.setValue(null);
            emailLayout.setValue(null);

            birthdayLayout.setClickable(false);
            genderLayout.setClickable(false);
            addressLayout.setValue(null);
            addressLayout.setValue("");

            realNameAuthTagIv.setEnabled(false);
            workAuthTagIv.setEnabled(false);
            certificationAuthTagIv.setEnabled(false);
            jwAccountIv.setEnabled(false);

            jobTitle.setValue("点击选择");

        } else {

            ImageLoadUtil.loadCircleImage(mAvatarIv, data.getIconUrl());
            nickNameLayout.setValue(data.getNickname());

            // The value picked locally is kept. For example, after choosing the second option,
            // gender is 2, and a later reload carrying a different gender leaves the field at 2.
            // The row text still comes from data.
            this.gender = this.gender == null ? data.getGender() : this.gender;
            genderLayout.setValue(data.getGenderString(mActivity));

            // The birthday follows the same rule. It is shown as yyyy-MM-dd in the default locale,
            // or blank when neither the local value nor the user has one.
            this.birthday = this.birthday == null ? data.getBirthDay() : this.birthday;
            if (birthday != null) {
                birthdayLayout.setValue(new SimpleDateFormat("yyyy-MM-dd",
                        Locale.getDefault()).format(this.birthday));
            } else {
                birthdayLayout.setValue(null);
            }

            emailLayout.setValue(data.getEmail());
            addressLayout.setValue(data.getWorkAddress());

            birthdayLayout.setClickable(true);
            genderLayout.setClickable(true);

            realNameAuthTagIv.setEnabled(data.isRealNameAuthed());
            workAuthTagIv.setEnabled(data.isWorkAuthed());
            certificationAuthTagIv.setEnabled(data.isCertificationAuthed());
            // The indicator is enabled only when the flag equals exactly 1.
            jwAccountIv.setEnabled(data.getIsBindPhis() == 1 ? true : false);

            jobTitle.setValue(data.getJobTypeString(getContext()));

        }
    }

    @OnClick(R.id.editAddress)
    protected void editAddress() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        ActivityNavigator.startActivity(mActivity, EditAddressActivity.class);
    }

    @OnClick(R.id.editAvatar)
    protected void editAvatar() {

        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        // The file comes from FileManager once, so later edits overwrite the same path.
        if (this.avatarFile == null) {
            this.avatarFile = FileManager.getFile("avatar.jpg");
        }
        // Cropping is turned off on devices that DeviceUtils flags.
        boolean enableCrop = !DeviceUtils.isCropDisabled();
        GetPictureFragment.showPickerWithSize(mActivity,
                GlobalConfig.PictureSize.pictureSizeSquare,
                3, avatarFile.getAbsolutePath(),
                true, false, enableCrop, (uri, paths) -> {
                    // The callback ignores uri and paths and uploads avatarFile directly. It sends
                    // the user id stored in preferences along with the cached user.
                    presenter.uploadAvatar(PreferenceUtil.getLatestUserId(), avatarFile, user, true);
                });
    }

    @OnClick(R.id.birthdayLayout)
    protected void editBirthday() {

        // The checks run in order: a missing user returns silently, a real-name-authenticated user
        // gets a toast, and only then is offline mode checked.
        if (user == null) {
            return;
        }
        if (user.isRealNameAuthed()) {
            ToastUtil.showToast(mActivity, "您已通过实名认证，不能修改生日哦");
            return;
        }

        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        // Opens a date-only picker. The choice is stored in birthday before the presenter call, so
        // the next updateUserInfo keeps showing it.
        DataTimePicker.builder().setSelectListener(new DataTimePicker.OnSelectDataTimeListener() {
            @Override
            public void onSelect(PopupWindow popupWindow, Date date) {
                birthday = date;
                presenter.updateProfile(birthday, user, true);
                popupWindow.dismiss();
            }
        }).setHideTime(true).show(getActivity());
    }

    @OnClick(R.id.genderLayout)
    protected void editGender() {

        if (user == null) {
            return;
        }
        if (user.isRealNameAuthed()) {
            ToastUtil.showToast(mActivity, "您已通过实名认证，不能修改性别哦");
            return;
        }

        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        // -1 leaves both options unselected when the user is neither male nor female. Index 0 is
        // preselected for male and index 1 for female.
        int selectIndex = -1;
        if (user != null) {
            if (user.isMale()) {
                selectIndex = 0;
            } else if (user.isFemale()) {
                selectIndex = 1;
            }
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("修改性别")
                .setSingleChoiceItems(new String[]{"男", "女"},
                        selectIndex,
                        (dialog, which) -> {
                            // The chosen index is shifted by one. Picking index 0 stores gender 1,
                            // and picking index 1 stores gender 2.
                            gender = Byte.valueOf((byte) (which + 1));
                            if (which == 0) {
                                presenter.updateSetting(gender, true, user);
                            } else if (which == 1) {
                                presenter.updateSetting(gender, true, user);
                            }
                            dialog.dismiss();
                        })
                .show();
    }

    @OnClick(R.id.nickNameLayout)
    protected void editNickName() {

        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        ActivityNavigator.startActivity(mActivity, EditNickNameActivity.class);
    }

    @OnClick(R.id.jobTitle)
    public void goToChangeJobTitle() {

        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        // Nothing happens until a user has loaded.
        if (user != null) {
            ActivityResultProxy.newInstance()
                    .setListener(new ActivityProxyListener() {
                        @Override
                        public void onResult(int resultCode, Intent data) {

                            if (data != null) {
                                // The "extra_data" key is shared with createIntent below. The result
                                // only changes the local user and the row text; no presenter call
                                // is made here.
                                JobType jobType = (JobType) data.getSerializableExtra("extra_data");
                                if (jobType != null) {
                                    // The parent becomes the job type and the type becomes the job
                                    // title. Both are narrowed to byte, so only their low 8 bits
                                    // are kept.
                                    user.setJobType((byte) jobType.getParent());
                                    user.setJobTitle((byte) jobType.getType());
                                    jobTitle.setValue(jobType.getName());
                                }
                            }
                        }

                        @Override
                        public Intent createIntent() {
                            Bundle bundle = new Bundle();
                            // The whole cached user goes to the job-type screen under the same key
                            // that the result handler reads.
                            bundle.putSerializable("extra_data", user);
                            return ActivityResultProxy.createIntent(getActivity(), ChangeJobTypeFragment.class, bundle);
                        }
                    }).start(getActivity());
        }
    }

    @Override
    public void showMyInfo(User data) {
        // The presenter's result is routed into the common row-filling method.
        updateUserInfo(data);
    }




    @OnClick(R.id.myAuthLayout)
    protected void myAuth() {
        // Unlike the edit handlers, this opens in offline mode and without a loaded user.
        ActivityNavigator.startActivity(mActivity, MyAuthActivity.class);
    }
}
