/*
 * Collects a real-name identity check. The user picks front and back photos of an ID card, the
 * name and ID-number fields can be filled from data returned with the front photo, and submit
 * hands both fields and both photo files to a RealNameAuthPresenter. The two photo File fields are
 * shared by the pickers, submit, the saved-state methods and onDestroyView. Each picker creates
 * its file on first use, and submit proceeds only when both files pass FileUtil.isNonEmptyFile.
 * The presenter is created in onCreateViewInit, so that must run before submit, and the fragment
 * leaves the screen through onAuthSucceeded.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.presenter.RealNameAuthPresenter;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.RealNameAuthView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

import java.io.File;

public class RealNameAuthFragment extends BaseFragment implements RealNameAuthView {

    @BindView(R.id.inputUserNameEdt)
    MyEditText     nameEt;
    @BindView(R.id.inputIcNumEdt)
    MyEditText     idCardEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    @BindView(R.id.positiveIv)
    ImageView frontPictureIv;
    @BindView(R.id.nagtiveIv)
    ImageView backgroundPictureIv;
    @BindView(R.id.selectIdcardFrontLayout)
    FrameLayout selectIdcardFrontLayout;
    @BindView(R.id.selectIdcardBackLayout)
    FrameLayout selectIdcardBackLayout;

    /**
     * Photo target files stay null until the matching picker is first opened, then are reused for
     * every later pick of that side; being File objects, they are Serializable and can be stored
     * in the saved-state Bundle.
     */
    protected File idCardFrontPhotoFile;
    protected File idCardBackPhotoFile;

    /**
     * Created in onCreateViewInit and released in onDestroyView; submit and onDestroyView both
     * dereference it without a null check.
     */
    private RealNameAuthPresenter presenter;

    /**
     * 将身份证中解析到的姓名和身份证号显示在表单上
     */
    private void fillUserInfo(String name, String idCardNo) {
        if(!TextUtils.isEmpty(name)) {
            nameEt.setText(name);
        }
        if(!TextUtils.isEmpty(idCardNo)) {
            idCardEt.setText(idCardNo);
            // The number is still written into the field when validation fails, so the user can
            // correct it in place; only a toast and a focus change mark the problem.
            if(!new IdcardValidator().isValidIdCard(idCardNo)) {
                showToast(R.string.exception_wrong_id_card_No);
                idCardEt.requestFocus();
            }
        }
    }

    @Override
    public void onAuthSucceeded() {
        // Leaves by way of the activity's back handling rather than finishing the activity
        // directly.
        mActivity.onBackPressed();
    }

    @Override
    public void showAuthError(String message) {} // the presenter's observer has shown the message

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_realname_auth;
    }

    @Override
    protected void onCreateViewInit(View root) {
        // Both picker frames are sized from the same wide picture size that the pickers are given,
        // so each preview area follows that aspect ratio.
        resizeHeight(GlobalConfig.PictureSize.pictureSizeWide.getAspectRatio(),
                selectIdcardFrontLayout, selectIdcardBackLayout);

        presenter = new RealNameAuthPresenter();
        // Registering this fragment lets the presenter call back into onAuthSucceeded and
        // showAuthError.
        presenter.addView(this);
    }

    @Override
    public void onDestroyView() {
        // The photo files are removed before the presenter detaches, unless the activity is being
        // recreated for a configuration change. A later restore loads only files that still exist
        // with content.
        if(!mActivity.isChangingConfigurations()) {
            FileUtil.deleteFileWithMedia(mActivity, idCardFrontPhotoFile, true);
            FileUtil.deleteFileWithMedia(mActivity, idCardBackPhotoFile, true);
        }
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onViewStateRestored; either value may be null if
        // its picker was never opened.
        outState.putSerializable("idCardFrontPhotoFile", idCardFrontPhotoFile);
        outState.putSerializable("idCardBackPhotoFile", idCardBackPhotoFile);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // On first creation there is no saved state, and the file fields keep their current
        // values.
        if(savedInstanceState != null) {
            idCardFrontPhotoFile = (File) savedInstanceState.getSerializable("idCardFrontPhotoFile");
            idCardBackPhotoFile = (File) savedInstanceState.getSerializable("idCardBackPhotoFile");

            // A file that is missing or empty is skipped, so its ImageView keeps whatever it
            // showed before.
            if(FileUtil.isNonEmptyFile(idCardFrontPhotoFile)) {
                ImageLoadUtil.loadImage(frontPictureIv, idCardFrontPhotoFile.getPath());
            }
            if(FileUtil.isNonEmptyFile(idCardBackPhotoFile)) {
                ImageLoadUtil.loadImage(backgroundPictureIv, idCardBackPhotoFile.getPath());
            }
        }
    }

    @OnClick(R.id.selectIdcardBackLayout)
    protected void pickBackPicture() {
        Tools.hideSoftKeyboard(mActivity);

        // Every pick of the back side targets this one path, which is kept until the view is
        // destroyed.
        if(idCardBackPhotoFile == null) {
            idCardBackPhotoFile = FileManager.getFile("image_realname_auth_idcard_back.jpg");
        }

        // The back picker passes false as the second boolean, where the front picker passes true,
        // and its callback ignores idCardInfo.
        GetPictureFragment.showPickerWithSize(
                mActivity,
                GlobalConfig.PictureSize.pictureSizeWide,
                3,
                idCardBackPhotoFile.getAbsolutePath(),
                true,
                false,
                false,
                (bitmap, idCardInfo) ->
                        ImageLoadUtil.loadImage(backgroundPictureIv, bitmap));
    }

    @OnClick(R.id.selectIdcardFrontLayout)
    protected void pickFrontPicture() {
        Tools.hideSoftKeyboard(mActivity);

        if(idCardFrontPhotoFile == null) {
            idCardFrontPhotoFile = FileManager.getFile("image_realname_auth_idcard_front.jpg");
        }

        GetPictureFragment.showPickerWithSize(
                mActivity,
                GlobalConfig.PictureSize.pictureSizeWide,
                3,
                idCardFrontPhotoFile.getAbsolutePath(),
                true,
                true,
                false,
                (bitmap, idCardInfo) -> {
                    ImageLoadUtil.loadImage(frontPictureIv, bitmap);
                    // idCardInfo may be null; the form then keeps whatever the user typed.
                    if(idCardInfo != null) {
                        fillUserInfo(idCardInfo.name, idCardInfo.idNumber);
                    }
                });
    }

    @OnClick(R.id.submitBtn)
    protected void submit() {
        Tools.hideSoftKeyboard(mActivity);
        // Photos are checked before the text fields, so a missing photo is reported first even
        // when the name or number is also invalid.
        if(!FileUtil.isNonEmptyFile(idCardFrontPhotoFile)) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_select_ic_front_image), Toast.LENGTH_LONG).show();
            return;
        }
        if(!FileUtil.isNonEmptyFile(idCardBackPhotoFile)) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_select_ic_back_image), Toast.LENGTH_LONG).show();
            return;
        }
        try {
            // getValidatedString throws InputException for the first invalid field before the
            // presenter is reached; the name is read and checked before the ID number.
            presenter.submitAuth(PreferenceUtil.getLatestUserId(),
                    nameEt.getValidatedString(),
                    idCardEt.getValidatedString(),
                    idCardFrontPhotoFile,
                    idCardBackPhotoFile,
                    true);
        } catch (MyEditText.InputException e) {
            // The exception carries the offending field, and that field takes focus.
            e.view.requestFocus();
        }
    }
}
