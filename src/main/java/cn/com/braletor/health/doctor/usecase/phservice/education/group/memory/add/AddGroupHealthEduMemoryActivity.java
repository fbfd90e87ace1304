/*
 * Screen for entering text and up to nine images for a group health education record, which are
 * then passed to the presenter for upload. Each child of the image grid carries a File tag.
 * Normally the last child is an empty add cell whose file name is taken from the unusedFileNames
 * pool. That file receives the camera output or is handed to the presenter's compress calls.
 * showLastImage turns that cell into a filled one and appends a new add cell, and removing a
 * filled cell deletes its file and returns its name to the pool. The grid paths and the pool are
 * saved in instance state and rebuilt on restore. Every cell's file is deleted on a final destroy.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.add;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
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

public class AddGroupHealthEduMemoryActivity extends BaseActivity {

    @BindView(R.id.contentEt)
    MyEditText contentEt;
    @BindView(R.id.imageLayout)
    GridLayout imageLayout;

    private final int itemLayoutId = R.layout.image_item_activity_add_service_memory;
    /**
     * The cap counts all grid children, including the add cell. With nine filled images there is
     * no add cell.
     */
    private final int maxImageCount = 9;

    private final int spanCount = 6;

    private Presenter presenter;

    /**
     * Pool of file names not held by any cell. The constructor sizes it, onCreate fills it with
     * 0.jpg to 8.jpg, and onRestoreInstanceState replaces it.
     */
    private ArrayList<String> unusedFileNames;

    /**
     * The cell size is computed once, on the first addImageItem call, and reused for every later
     * cell.
     */
    private int cellSize;// 图片的大小

    public AddGroupHealthEduMemoryActivity() {
        this.presenter = new Presenter(this);
        unusedFileNames = new ArrayList<>(maxImageCount);
    }

    /**
     * Unsaved input means any cell whose file has content, or any text in the field. The add
     * cell's empty file does not count.
     */
    private boolean hasUnsavedInput() {
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            if (FileUtil.isNonEmptyFile((File) imageLayout.getChildAt(i).getTag())) {
                return true;
            }
        }
        return !TextUtils.isEmpty(contentEt.getString());
    }

    /**
     * The id and title go into the extras, which onCreate passes to presenter.loadArguments.
     */
    public static void start(Activity activity, @Nullable Fragment fragment, String phisHealthEduId, String activityTitle, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("phisHealthEduId", phisHealthEduId);
        bundle.putString("title", activityTitle);
        ActivityNavigator.startActivityForResult(activity, fragment, AddGroupHealthEduMemoryActivity.class, bundle, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_group_health_edu_memory;
    }

    @Override
    protected void onContentReady() {

    }

    private void showPickDialog(View v) {
        KeyBoardManager.getInstance(this).hideKeyboard(contentEt, null);
        // Item 0 opens the album and item 1 opens the camera for the clicked cell.
        DialogUtil.showItemChoiceDialog(this, getResources().getStringArray(R.array.get_pictures_items), index -> {
            switch (index) {
                case 0:
                    // The child count includes the add cell, so this equals the free slots. For
                    // example, 3 filled cells plus the add cell is 4 children, and 9 - 4 + 1 gives
                    // 6.
                    ActivityNavigator.openAlbum(this, maxImageCount - imageLayout.getChildCount() + 1);
                    break;
                case 1:
                    requestCameraCapture(v);
                    break;
            }
        });
    }

    private void requestCameraCapture(View v) {
        checkAndRequestPermissions((allGranted, deniedPermissions) -> {
            if (allGranted) {
                // The camera writes into the file tagged on the clicked cell. Request code 2 is
                // matched in onActivityResult. A denied permission shows a rationale instead.
                Uri uri = FileUtil.getUriForFile(this, (File) v.getTag());
                SystemAppCallUtil.openCamera(this, uri, 2);
            } else {
                DialogUtil.showPermissionRationale(this,
                        Manifest.permission.CAMERA,
                        "取消",
                        null,
                        null);
            }
        }, Manifest.permission.CAMERA);
    }

    private View addImageItem(@Nullable String path) {
        // Returns null when the grid is full, so callers must handle a null view, as the restore
        // loop does.
        if (imageLayout.getChildCount() >= maxImageCount) return null;

        View v = LayoutInflater.from(this).inflate(itemLayoutId, imageLayout, false);
        imageLayout.addView(v);

        ViewGroup.LayoutParams vLayoutParams = v.getLayoutParams();
        if (cellSize == 0) {
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            // The available width is the screen width minus 10dp on each side and the grid
            // padding. The horizontal margins of every column are then subtracted and the result
            // is split by the column count. For example, 1080px with 10dp at 30px, no padding or
            // margins and 4 columns gives (1080 - 60) / 4 = 255.
            int width = screenWidth - PhoneUtil.dpToPx(this, 10) * 2 - (imageLayout.getPaddingLeft() + imageLayout.getPaddingRight());
            if (vLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                width = width - (((ViewGroup.MarginLayoutParams) vLayoutParams).leftMargin
                        + ((ViewGroup.MarginLayoutParams) vLayoutParams).rightMargin)
                        * imageLayout.getColumnCount();
            }

            cellSize = Math.round((width / (float) imageLayout.getColumnCount()));
        }
        vLayoutParams.width = cellSize;
        vLayoutParams.height = cellSize;
        v.setLayoutParams(vLayoutParams);

        // A click opens the picker. Filled cells have this listener cleared in showLastImage and
        // on restore.
        v.setOnClickListener(view -> showPickDialog(v));

        View removeIv = v.findViewById(R.id.removeIv);
        removeIv.setOnClickListener(view -> {
            imageLayout.removeView(v);

            // The removed cell's name returns to the pool and its file is deleted.
            File file = ((File) v.getTag());
            if (file != null) {
                unusedFileNames.add(file.getName());
                FileUtil.deleteFileWithMedia(this, file, true);
            }

            // 移除后若最后一项已显示图片, 补一个添加项
            if (imageLayout.getChildCount() == maxImageCount - 1) {
                ImageView iv = imageLayout.getChildAt(imageLayout.getChildCount() - 1).findViewById(R.id.iv);
                if (iv.getDrawable() != null) {
                    addImageItem(null);
                }
            }
        });

        // 没有路径时分配一个未使用的图片文件
        v.setTag(TextUtils.isEmpty(path) ? FileManager.getImageFile(unusedFileNames.remove(0)) : new File(path));

        return v;
    }

    /**
     * Only non-empty files are collected, so the add cell's reserved file is skipped.
     */
    private List<File> collectImageFiles() {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            File f = (File) imageLayout.getChildAt(i).getTag();
            if (FileUtil.isNonEmptyFile(f)) {
                files.add(f);
            }
        }

        return files;
    }

    public void showLastImage() {
        // This assumes the last child is the cell that was just filled. Its image is loaded, its
        // remove button is shown and its picker click is disabled. A new add cell is then
        // appended, which addImageItem skips when nine cells already exist.
        View v = imageLayout.getChildAt(imageLayout.getChildCount() - 1);
        File f = (File) v.getTag();
        ImageView iv = v.findViewById(R.id.iv);
        ImageLoadUtil.loadImage(iv, f.getAbsolutePath());

        View removeIv = v.findViewById(R.id.removeIv);
        removeIv.setVisibility(View.VISIBLE);
        v.setOnClickListener(null);

        addImageItem(null);
    }

    public File getLastImageFile() {
        // This is the file of the last child, normally the current add cell that receives the next
        // image.
        return (File) imageLayout.getChildAt(imageLayout.getChildCount() - 1).getTag();
    }

    @Override
    public void back() {
        super.onBackPressed();
    }

    /**
     * The cell is matched by File equality. The name is returned to the pool only if a cell
     * matched, but the file is deleted either way.
     */
    void removeImage(File file) {
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            View v = imageLayout.getChildAt(i);
            if (file.equals(v.getTag())) {
                unusedFileNames.add(file.getName());
                imageLayout.removeView(v);
                break;
            }
        }
        FileUtil.deleteFileWithMedia(this, file, true);

        // 加号隐藏时
        if (imageLayout.getChildCount() == maxImageCount - 1) {
            ImageView iv = imageLayout.getChildAt(imageLayout.getChildCount() - 1).findViewById(R.id.iv);
            if (iv.getDrawable() != null) {
                addImageItem(null);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 0: 相册, 2: 拍照
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // A single album pick is compressed into the add cell's file, while a multiple pick is
            // handed to the presenter as a list.
            AlbumFile file = data.getParcelableExtra("EXTRA_OUTPUT_ALBUM_FILE");
            if (file != null) {
                presenter.compressAlbumFile(file, getLastImageFile());
            }
            List<AlbumFile> files = data.getParcelableArrayListExtra("EXTRA_OUTPUT_ALBUM_FILE_LIST");
            if (files != null && !files.isEmpty()) {
                presenter.compressAlbumFiles(files);
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            presenter.compressFile(getLastImageFile());
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving with unsaved input asks for confirmation first; otherwise the screen closes at
        // once.
        if (hasUnsavedInput()) {
            new MyAlertDialog.Builder(this)
                    .setMessage(R.string.description_to_dicard_input)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.abandon, (dialogInterface, i) -> super.onBackPressed())
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter.loadArguments(getIntent().getExtras());

        mToolbar.setTitle(presenter.getTitle());

        // On recreation, the pool and cells come from onRestoreInstanceState instead.
        if (savedInstanceState == null) {// 首次进入时初始化可用的文件名
            for (int i = 0; i < maxImageCount; i++) {
                unusedFileNames.add(i + ".jpg");
            }
            addImageItem(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu action runs submit.
        MenuItem item = menu.add("添加");
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        item.setOnMenuItemClickListener(menuItem -> {
            submit();
            return true;
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Every cell's file, uploaded or not, is deleted when the activity is destroyed, unless it
        // is recreated for a configuration change and its restored cells read the files again.
        if (!isChangingConfigurations()) {
            for (int i = 0; i < imageLayout.getChildCount(); i++) {
                File f = (File) imageLayout.getChildAt(i).getTag();
                if (f != null) {
                    FileUtil.deleteFileWithMedia(this, f, true);
                }
            }
        }

        // Storage observers are released through the presenter before the activity itself is
        // destroyed.
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // This replaces the pool created in the constructor with the saved one.
            unusedFileNames = savedInstanceState.getStringArrayList("unUsedFileNames");

            ArrayList<String> paths = savedInstanceState.getStringArrayList("imageFilePaths");
            // With no saved paths, the grid starts with a single add cell.
            if (paths == null || paths.isEmpty()) {
                addImageItem(null);
            } else {
                for (String p : paths) {
                    // Every saved path gets a cell. Only non-empty files are shown as filled, so
                    // the saved add cell keeps its reserved file and stays clickable.
                    View v = addImageItem(p);
                    if (v != null) {
                        File f = new File(p);
                        if (FileUtil.isNonEmptyFile(f)) {
                            ImageLoadUtil.loadImage(v.findViewById(R.id.iv), p);
                            View removeIv = v.findViewById(R.id.removeIv);
                            removeIv.setVisibility(View.VISIBLE);
                            v.setOnClickListener(null);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The absolute paths of all tagged cells are saved in grid order, including the add
        // cell's, so restore rebuilds the same cells in the same order.
        ArrayList<String> imageFileNames = new ArrayList<>();
        for (int i = 0; i < imageLayout.getChildCount(); i++) {
            View v = (imageLayout.getChildAt(i));
            if (v.getTag() != null && v.getTag() instanceof File) {
                imageFileNames.add(((File) v.getTag()).getAbsolutePath());
            }
        }
        outState.putStringArrayList("imageFilePaths", imageFileNames);
        outState.putStringArrayList("unUsedFileNames", unusedFileNames);
    }

    void submit() {
        String content = contentEt.getString();
        List<File> images = collectImageFiles();
        // At least one image is required, while the text may be empty.
        if (images.isEmpty()) {
            showToast("至少需要上传一张图片");
            return;
        }

        presenter.upload(content, images);
    }
}
