/*
 * Collects photos of the front and back of a work card, shows each in its preview and submits both
 * to WorkAuthPresenter, going back once the presenter reports success. Tapping a frame opens the
 * picture picker with a target file for that side, and the chosen image is loaded into the
 * matching ImageView. The two File fields are saved in the instance state and restored along with
 * their previews. The files are deleted only when the fragment is destroyed without a
 * configuration change.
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
import cn.com.braletor.health.doctor.presenter.WorkAuthPresenter;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.view.WorkAuthView;

import java.io.File;

public class WorkAuthfragment extends BaseFragment implements WorkAuthView{
    /**
     * Null until the first pick for that side or a restore. The picker is given its absolute path.
     */
    protected File frontPhotoFile;
    protected File backPhotoFile;
    private WorkAuthPresenter presenter;

    @BindView(R.id.positiveIv)
    ImageView positiveIv;
    @BindView(R.id.nagtiveIv)
    ImageView nagtiveIv;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    @BindView(R.id.selectWorkcardFrontLayout)
    FrameLayout selectWorkcardFrontLayout;
    @BindView(R.id.selectWorkcardBackLayout)
    FrameLayout selectWorkcardBackLayout;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_work_auth;
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // Both frames take their height from the pictureSizeLarge aspect ratio before the
        // presenter is created.
        resizeHeight(GlobalConfig.PictureSize.pictureSizeLarge.getAspectRatio(), selectWorkcardFrontLayout, selectWorkcardBackLayout);
        presenter = new WorkAuthPresenter();
        presenter.addView(this);
    }

    @Override
    public void onSubmitSuccess(String success) {
        // Success closes this screen through the activity's back handling.
        mActivity.onBackPressed();
    }

    @Override
    public void onSubmitFailed() {

    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Both photo files are deleted when the fragment is finally destroyed, not on recreation. A
        // null file is passed through as is.
        if (!mActivity.isChangingConfigurations()) {
            FileUtil.deleteFileWithMedia(mActivity, frontPhotoFile, true);
            FileUtil.deleteFileWithMedia(mActivity, backPhotoFile, true);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The File objects themselves are saved, so a recreated fragment keeps writing to and
        // checking the same paths.
        outState.putSerializable("workCardFrontPhotoFile", frontPhotoFile);
        outState.putSerializable("workCardBackPhotoFile", backPhotoFile);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // A preview is reloaded only when FileUtil.isNonEmptyFile accepts its file, so a side
        // without such a file stays blank.
        if (savedInstanceState != null) {
            frontPhotoFile = (File) savedInstanceState.getSerializable("workCardFrontPhotoFile");
            backPhotoFile = (File) savedInstanceState.getSerializable("workCardBackPhotoFile");
            if (FileUtil.isNonEmptyFile(frontPhotoFile)) {
                ImageLoadUtil.loadImage(positiveIv, frontPhotoFile.getPath());
            }
            if (FileUtil.isNonEmptyFile(backPhotoFile)) {
                ImageLoadUtil.loadImage(nagtiveIv, backPhotoFile.getPath());
            }
        }
    }

    @OnClick(R.id.selectWorkcardFrontLayout)
    protected void pickFirstPicture(){
        Tools.hideSoftKeyboard(mActivity);
        // The file is obtained from FileManager with a fixed name on first use, and later picks
        // for the front reuse the same path.
        if(frontPhotoFile==null){
            frontPhotoFile = FileManager.getFile("image_work_auth_1.jpg");
        }
        GetPictureFragment.showPickerWithSize(mActivity, GlobalConfig.PictureSize.pictureSizeWide, 3,
                frontPhotoFile.getAbsolutePath(),true, false, false, (path, list) -> {
                    // The picker's callback loads the returned path into the front preview, and
                    // the list argument is not used.
                    ImageLoadUtil.loadImage(positiveIv, path);
                });
    }
    @OnClick(R.id.selectWorkcardBackLayout)
    protected void pickSecondPicture(){
        Tools.hideSoftKeyboard(mActivity);
        // Follows the same pattern as the front side, with its own fixed name and the back
        // preview.
        if(backPhotoFile==null){
            backPhotoFile = FileManager.getFile("image_work_auth_2.jpg");
        }
        GetPictureFragment.showPickerWithSize(mActivity, GlobalConfig.PictureSize.pictureSizeWide, 3,
                backPhotoFile.getAbsolutePath(),true, false, false, (path, list) -> {
                    ImageLoadUtil.loadImage(nagtiveIv, path);
                });
    }
    @OnClick(R.id.submitBtn)
    protected void submit(){
        Tools.hideSoftKeyboard(mActivity);
        // The front is checked before the back, so with neither chosen only the front error is
        // shown. Submission happens only when both checks pass.
        if(!FileUtil.isNonEmptyFile(frontPhotoFile)){
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_select_work_front_image),Toast.LENGTH_LONG).show();
            return;
        }
        if (!FileUtil.isNonEmptyFile(backPhotoFile)) {
            Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_select_work_back_image),Toast.LENGTH_LONG).show();
            return;
        }
        presenter.submitWorkAuth(frontPhotoFile, backPhotoFile, null, true);
    }
}
