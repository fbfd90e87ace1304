/*
 * Lets the user pick photos of the front and back of a certificate, previews them, and sends both
 * files to the presenter when submitted. Each photo file gets a fixed file name the first time its
 * picker is opened, and that same file is then reused. The picker's result callback only refreshes
 * the preview, so submit checks the files on disk rather than any flag. The two file paths are
 * saved in the instance state and read back when the view state is restored, so the previews come
 * back after recreation. When the view is destroyed, the presenter is detached before the files
 * are deleted.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.presenter.CertificationAuthPresenter;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.CertificationAuthView;

import java.io.File;

/**
 * Implements CertificationAuthView, so the presenter calls back into showAuthSuccess once a
 * submission succeeds.
 */
public class CertificationAuthFragment extends BaseFragment implements CertificationAuthView {

    @BindView(R.id.positiveIv)
    ImageView positiveIv;

    @BindView(R.id.nagtiveIv)
    ImageView nagtiveIv;

    @BindView(R.id.submitBtn)
    Button submitBtn;

    @BindView(R.id.selectCrtcardFrontLayout)
    FrameLayout selectCrtcardFrontLayout;

    @BindView(R.id.selectCrtcardBackLayout)
    FrameLayout selectCrtcardBackLayout;

    private CertificationAuthPresenter presenter;

    /**
     * Both stay null until the matching picker is opened or a saved state is restored, so every
     * reader either null-checks them or goes through FileUtil.isNonEmptyFile.
     */
    protected File frontPhotoFile;
    protected File backPhotoFile;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_certification_auth;
    }

    @Override
    protected void onCreateViewInit(View view) {
        // Sizes both picker frames from the large picture size's aspect ratio before any image is
        // loaded into them.
        resizeHeight(GlobalConfig.PictureSize.pictureSizeLarge.getAspectRatio(), selectCrtcardFrontLayout, selectCrtcardBackLayout);

        presenter = new CertificationAuthPresenter();
        // The presenter must be attached here because onDestroyView calls presenter.onDestroyView
        // without a null check.
        presenter.addView(this);
    }

    @Override
    public void onDestroyView() {
        // The presenter is detached first, then the photo files are deleted unless the activity is
        // being recreated for a configuration change, then the base teardown runs. The fields keep
        // their paths, so a later pick reuses the same file names.
        presenter.onDestroyView();
        if (!mActivity.isChangingConfigurations()) {
            FileUtil.deleteFileWithMedia(mActivity, frontPhotoFile, true);
            FileUtil.deleteFileWithMedia(mActivity, backPhotoFile, true);
        }
        super.onDestroyView();
    }

    @Override
    public void showAuthSuccess() {
        // A successful submission closes this screen the same way as the back key.
        mActivity.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones read in onViewStateRestored. A null field is stored as
        // null, and it reads back as null.
        outState.putSerializable("crtCardFrontPhotoFile", frontPhotoFile);
        outState.putSerializable("crtCardBackPhotoFile", backPhotoFile);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A null bundle means a fresh start, so the fields are left as they are.
        if (savedInstanceState != null) {
            frontPhotoFile = (File) savedInstanceState.getSerializable("crtCardFrontPhotoFile");
            backPhotoFile = (File) savedInstanceState.getSerializable("crtCardBackPhotoFile");

            // A preview is only reloaded when the restored file exists with content. A path saved
            // before the picker wrote anything shows no preview.
            if (FileUtil.isNonEmptyFile(frontPhotoFile)) {
                ImageLoadUtil.loadImage(positiveIv, frontPhotoFile.getPath());

            }

            if (FileUtil.isNonEmptyFile(backPhotoFile)) {
                ImageLoadUtil.loadImage(nagtiveIv, backPhotoFile.getPath());
            }
        }
    }

    @OnClick(R.id.selectCrtcardFrontLayout)
    protected void pickFirstPicture() {
        Tools.hideSoftInput(mActivity);
        // The file name is only assigned on the first pick, so repeated picks overwrite the same
        // file instead of creating new ones.
        if (frontPhotoFile == null) {
            frontPhotoFile = FileManager.getImageFile("image_certification_auth_1.jpg");
        }

        // The picker is given the absolute path to write into. The lambda then loads whatever path
        // the picker reports into the front preview.
        GetPictureFragment.showPickerWithSize(mActivity,
                GlobalConfig.PictureSize.pictureSizeWide, 3, frontPhotoFile.getAbsolutePath(),
                true, false, false, (path, info) -> {
                    ImageLoadUtil.loadImage(positiveIv, path);
                });
    }

    @OnClick(R.id.selectCrtcardBackLayout)
    protected void pickSecondPicture() {
        Tools.hideSoftInput(mActivity);
        if (backPhotoFile == null) {
            backPhotoFile = FileManager.getImageFile("image_certification_auth_2.jpg");
        }

        GetPictureFragment.showPickerWithSize(mActivity,
                GlobalConfig.PictureSize.pictureSizeWide, 3, backPhotoFile.getAbsolutePath(),
                true, false, false, (path, info) -> {
                    ImageLoadUtil.loadImage(nagtiveIv, path);
                });
    }

    @OnClick(R.id.submitBtn)
    protected void submit() {
        Tools.hideSoftInput(mActivity);
        // The front photo is checked first, so when both are missing only the front-image error is
        // shown.
        if (!FileUtil.isNonEmptyFile(frontPhotoFile)) {
            Toast.makeText( mActivity,
                    mActivity.getResources().getString(R.string.error_select_work_front_image), Toast.LENGTH_LONG).show();
            return;
        }

        if (!FileUtil.isNonEmptyFile(backPhotoFile)) {
            Toast.makeText( mActivity,
                    mActivity.getResources().getString(R.string.error_select_work_back_image), Toast.LENGTH_LONG).show();
            return;
        }

        // Both files are known to be non-empty at this point.
        presenter.submitCertification(frontPhotoFile, backPhotoFile, null, true);
    }
}
