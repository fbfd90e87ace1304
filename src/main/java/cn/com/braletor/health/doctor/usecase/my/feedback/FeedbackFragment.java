/*
 * Collects feedback text plus up to five photos and hands them to Presenter for submission. Photos
 * live in a grid of slots whose view tag is the File that slot writes to. Filled slots come first,
 * and while fewer than five are filled the last slot is an empty one waiting for a picture. A
 * picture picked from the album or camera is written into the last slot's file; the presenter
 * compresses it and calls showImageAdded, which marks that slot filled and appends a new empty
 * slot. Slot file names come from a pool of five reusable names that removal returns to, and both
 * the slot list and the pool are saved and rebuilt across recreation.
 */
package cn.com.braletor.health.doctor.usecase.my.feedback;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.hp.ActivityTransmitData;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.KeyBoardManager;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.SystemAppCallUtil;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;

import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 意见反馈
 */
public class FeedbackFragment extends BaseFragment implements FeedbackView {

    private final int itemLayoutResId = R.layout.image_item_fragment_feed_back;

    /**
     * Upper bound on grid slots, filled or empty; it is also the size of the name pool built in
     * onCreateView, so each slot can own a distinct file name.
     */
    private final int maxImageCount = 5;

    /**
     * Minimum character count submit accepts, so text of 5 characters is rejected with a prompt.
     */
    private final int minFeedbackLength = 6;

    /**
     * Side length in pixels shared by every slot, computed by the first addImageItem call and
     * reused afterwards; 0 means not yet computed.
     */
    private int imageSize;

    @BindView(R.id.feedbackEt)
    MyEditText feedbackEt;

    @BindView(R.id.imageLayout)
    GridLayout imageLayout;

    @BindView(R.id.submitBtn)
    Button submitBtn;

    private Presenter presenter;

    /**
     * Pool of file names not held by any slot: each new empty slot takes the first name, and
     * removing a filled slot gives its name back.
     */
    private ArrayList<String> unusedFileNames;

    public FeedbackFragment() {
        presenter = new Presenter(this);
        unusedFileNames = new ArrayList<>(maxImageCount);
    }

    /**
     * Inflates one slot and appends it to the grid, returning null without adding anything once
     * the grid holds five. A null or empty path makes an empty slot that takes the next pooled
     * name; a given path makes a slot for that file, which is how restore rebuilds slots. The slot
     * is square, opens the picker when tapped, and its remove button deletes it.
     */
    private View addImageItem(@Nullable String filePath) {
        if (imageLayout.getChildCount() >= maxImageCount) {
            return null;
        }

        final View parent = LayoutInflater.from(mActivity).inflate(itemLayoutResId, imageLayout, false);
        imageLayout.addView(parent);

        ViewGroup.LayoutParams params = parent.getLayoutParams();
        // Example: on a 1080 px wide screen where the 10 dp inset is 30 px, 1080 - 60 = 1020; with
        // no grid padding, no margins and 4 columns, each slot is 1020 / 4 = 255 px.
        if (imageSize == 0) {
            int contentWidth = getResources().getDisplayMetrics().widthPixels - PhoneUtil.dp2px(mActivity, 10f) * 2
                    - (imageLayout.getPaddingLeft() + imageLayout.getPaddingRight());

            if (params instanceof ViewGroup.MarginLayoutParams) {
                int horizontalMarginWidth = (((ViewGroup.MarginLayoutParams) params).leftMargin
                        + ((ViewGroup.MarginLayoutParams) params).rightMargin);
                // Margins are subtracted once per column, so each cell plus its margins fits its
                // share of the width.
                contentWidth -= horizontalMarginWidth * imageLayout.getColumnCount();
            }

            float itemWidth = contentWidth / (float) imageLayout.getColumnCount();
            imageSize = Math.round(itemWidth);
        }

        params.width = params.height = imageSize;
        parent.setLayoutParams(params);

        // Tapping picks a picture into this slot; showImageAdded and restore clear this listener
        // once the slot holds an image, so only the empty slot responds.
        parent.setOnClickListener(v -> {
            showPickImageDialog(parent);
        });


        View removeIv = parent.findViewById(R.id.removeIv);

        // The slot's name goes back to the pool before the file is deleted, so the next empty slot
        // can reuse it.
        removeIv.setOnClickListener(v -> {
            imageLayout.removeView(parent);
            File imageFile = (File) parent.getTag();
            if (null != imageFile) {
                unusedFileNames.add(imageFile.getName());
                FileUtil.deleteFileWithMedia(mActivity, imageFile, true);
            }

            // 移除后若最后一项已有图片（没有空位），补一个空位
            if (imageLayout.getChildCount() == maxImageCount - 1) {
                // Example: five filled slots and no empty one; removing one leaves four whose last
                // has a drawable, so an empty slot is appended. If an empty slot already existed,
                // its image view has no drawable and nothing is added.
                View lastChild = imageLayout.getChildAt(imageLayout.getChildCount() - 1);
                ImageView imageView = lastChild.findViewById(R.id.iv);
                Drawable drawable = imageView.getDrawable();
                if (drawable != null) {
                    addImageItem(null);
                }
            }
        });

        File imageFile = null;
        if (TextUtils.isEmpty(filePath)) {
            // The pool shrinks by one for each empty slot created here and grows by one for each
            // removal.
            imageFile = FileManager.getFile(unusedFileNames.remove(0));
        } else {
            imageFile = new File(filePath);
        }
        // The tag is the only link between a slot and its file; collecting, saving, deleting and
        // the presenter all read it.
        parent.setTag(imageFile);

        return parent;
    }

    /**
     * Only files that exist on disk are submitted, so the trailing empty slot is left out as long
     * as nothing has been written to its file.
     */
    private List<File> collectImageFiles() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            View child = imageLayout.getChildAt(i);
            File imageFile = (File) child.getTag();
            if (FileUtil.fileExists(imageFile)) {
                files.add(imageFile);
            }
        }

        return files;
    }

    /**
     * Input counts as unsaved if any slot's file exists or the text is non-empty; onBackPressed
     * uses this to decide whether to ask for confirmation.
     */
    private boolean hasUnsavedInput() {
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            View child = imageLayout.getChildAt(i);
            File imageFile = (File) child.getTag();
            if (FileUtil.fileExists(imageFile)) {
                return true;
            }
        }

        String content = feedbackEt.getString();
        return !TextUtils.isEmpty(content);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_feed_back;
    }

    @Override
    protected void onCreateViewInit(View contentView) {
        // Prefills the text from a value stored under extra_feedback; nothing is set when it is
        // absent or empty.
        String contentText = (String) ActivityTransmitData.Companion.get("extra_feedback");
        if (!TextUtils.isEmpty(contentText)) {
            feedbackEt.setText(contentText);
        }
    }


    /**
     * Hides the keyboard first so it does not cover the choice dialog. Position 0 opens the album,
     * position 1 takes a photo, and any other position does nothing.
     */
    private void showPickImageDialog(View parent) {
        KeyBoardManager.getInstance(mActivity).hideKeyboard(feedbackEt, null);

        String[] items = getResources().getStringArray(R.array.get_pictures_items);
        DialogUtil.showItemChoiceDialog(mActivity, items, position -> {
            switch (position) {
                // Example: one filled slot plus the empty one gives 5 - 2 + 1 = 4 pictures
                // allowed, exactly the slots still free; onActivityResult handles the album result
                // under request code 0.
                case 0:
                    // 可选数量为上限减去已有项数，加1计入末尾的空位
                    ActivityNavigator.openAlbum(FeedbackFragment.this, maxImageCount - imageLayout.getChildCount() + 1);
                    break;
                case 1:
                    takePhotoWithPermission(parent);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * The camera writes straight into the tapped slot's file through a content URI with request
     * code 2, which onActivityResult turns into compression of the last slot's file. The tapped
     * slot is the empty last one because only that slot keeps a click listener. If camera
     * permission is refused, a rationale dialog is shown instead.
     */
    private void takePhotoWithPermission(View parent) {
        mActivity.checkAndRequestPermissions((granted, neverAsk) -> {
            if (granted) {
                SystemAppCallUtil.takePhoto(FeedbackFragment.this, FileUtil.getUriForFile(mActivity, (File) parent.getTag()), 2);
            } else {
                DialogUtil.showPermissionRationale(mActivity, Manifest.permission.CAMERA, "取消", null, null);
            }
        }, Manifest.permission.CAMERA);
    }

    /**
     * Rejects empty text, then text shorter than six characters, each with a prompt; otherwise
     * submits the text with only the image files that exist.
     */
    @OnClick(R.id.submitBtn)
    void submit() {
        String feedbackText = feedbackEt.getString();
        if (TextUtils.isEmpty(feedbackText)) {
            showToast("请输入您的反馈内容");
            return;
        }

        if (feedbackText.length() < minFeedbackLength) {
            showToast("反馈内容不能少于" + minFeedbackLength + "个字");
            return;
        }

        List<File> files = collectImageFiles();
        presenter.submitFeedback(feedbackText, files);
    }

    /**
     * Called by the presenter once a picture is in the last slot's file. It shows the picture,
     * reveals the remove button and disables tapping, then appends a new empty slot, which
     * addImageItem skips once five slots exist.
     */
    @Override
    public void showImageAdded() {
        final View preItem = imageLayout.getChildAt(imageLayout.getChildCount() - 1);
        final File imageFile = (File) preItem.getTag();
        ImageLoadUtil.loadImage((ImageView) preItem.findViewById(R.id.iv), imageFile.getAbsolutePath());
        preItem.findViewById(R.id.removeIv).setVisibility(View.VISIBLE);
        preItem.setOnClickListener(null);

        addImageItem(null);
    }

    /**
     * This is the file that the next picked or captured picture goes into. The presenter reads it
     * again after each showImageAdded, so consecutive album pictures land in consecutive slots.
     */
    @Override
    public File getLastImageFile() {
        return (File) imageLayout.getChildAt(imageLayout.getChildCount() - 1)
                .getTag();
    }

    /**
     * Leaves through the base back handling, skipping the discard confirmation in onBackPressed;
     * the presenter calls it after a successful submission.
     */
    @Override
    public void back() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == FragmentActivity.RESULT_OK) {

                    // A single picked picture goes into the last slot; a picked list is handed
                    // over whole, and the presenter fills slots one at a time.
                    AlbumFile albumFile = data.getParcelableExtra("EXTRA_OUTPUT_ALBUM_FILE");
                    if (null != albumFile) {
                        presenter.compressAlbumFile(albumFile, getLastImageFile());
                    }

                    ArrayList<AlbumFile> albumFileList = data.getParcelableArrayListExtra("EXTRA_OUTPUT_ALBUM_FILE_LIST");
                    if (null != albumFileList && !albumFileList.isEmpty()) {
                        presenter.compressAlbumFiles(albumFileList);
                    }
                }
                break;
            case 2:
                if (resultCode == FragmentActivity.RESULT_OK) {
                    presenter.compressCapturedFile(getLastImageFile());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation only when hasUnsavedInput finds text or a written image; choosing
     * abandon then runs the base back handling.
     */
    @Override
    public void onBackPressed() {
        if (hasUnsavedInput()) {
            new MyAlertDialog.Builder(mActivity)
                    .setMessage(R.string.description_to_dicard_input)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.abandon, (di, which) -> {
                        super.onBackPressed();
                    })
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // On first creation the pool is filled with 0.jpg to 4.jpg and one empty slot is added.
        // After recreation, onViewStateRestored rebuilds the slots and the pool instead.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState == null) {

            for (int i = 0; i < maxImageCount; i++) {
                unusedFileNames.add(i + ".jpg");
            }

            addImageItem(null);
        }

        return view;
    }

    /**
     * Deletes every item's file, empty slot included, before releasing the presenter, unless the
     * activity is being recreated for a configuration change.
     */
    @Override
    public void onDestroyView() {
        // Files are kept on a configuration change so that onViewStateRestored can reload them
        // from the saved paths.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            for (int i = 0; i < imageLayout.getChildCount(); i++) {
                View child = imageLayout.getChildAt(i);
                File imageFile = (File) child.getTag();
                if (null != imageFile) {
                    FileUtil.deleteFileWithMedia(mActivity, imageFile, true);
                }
            }
        }
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every slot's path is saved in order, the empty slot's included, so restore rebuilds the
        // same sequence. The pool is saved alongside, so names held by restored slots are not
        // handed out again.
        ArrayList<String> files = new ArrayList<>();
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            View child = imageLayout.getChildAt(i);
            if (child.getTag() != null && child.getTag() instanceof File) {
                files.add(((File) child.getTag()).getAbsolutePath());
            }
        }
        outState.putStringArrayList("imageFilePaths", files);
        outState.putStringArrayList("unUsedFileNames", unusedFileNames);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // The saved pool replaces the fresh one; addImageItem with a path takes no name from
            // it.
            unusedFileNames = savedInstanceState.getStringArrayList("unUsedFileNames");
            ArrayList<String> files = savedInstanceState.getStringArrayList("imageFilePaths");
            if (null != files && !files.isEmpty()) {
                // Each saved path gets a slot. Slots whose file exists are shown filled, and the
                // one whose file was never written keeps its picker listener and becomes the empty
                // slot again.
                for (String item : files) {
                    View view = addImageItem(item);
                    if (null != view) {
                        File imageFile = new File(item);
                        if (FileUtil.fileExists(imageFile)) {
                            ImageLoadUtil.loadImage((ImageView) view.findViewById(R.id.iv), item);
                            view.findViewById(R.id.removeIv).setVisibility(View.VISIBLE);
                            view.setOnClickListener(null);
                        }
                    }
                }
            } else {
                // With no saved paths, the grid starts over with one empty slot.
                addImageItem(null);
            }
        }
    }
}
