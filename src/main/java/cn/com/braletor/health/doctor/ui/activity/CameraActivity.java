/*
 * Full-screen camera that takes one photo, optionally crops it to an on-screen frame, and returns
 * the saved JPEG path to its caller. startForResult puts the picture size, output path, frame
 * drawable and caption into extras; onCreate copies them into fields; and onContentReady creates
 * the CameraManager and registers for surface callbacks. surfaceCreated sizes the frame and opens
 * the camera once the CAMERA permission is granted, and surfaceDestroyed stops and closes it. A
 * shutter press hands the picture bytes to ProcessPhotoDataTask, which rotates, crops, resizes and
 * saves them off the main thread, then finishes with RESULT_OK.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.Size;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.qrcode.InactivityTimer;
import cn.com.braletor.health.doctor.qrcode.camera.CameraManager;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.BitmapUtil;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.customize.OnTouchSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback,
        ActivityCompat.OnRequestPermissionsResultCallback {

    @BindView(R.id.torchSwitcher)
    TextSwitcher torchSwitcher;
    @BindView(R.id.cutFrameLayout)
    RelativeLayout cutFrameLayout;
    @BindView(R.id.shutterBtn)
    ImageButton shutterBtn;
    @BindView(R.id.cancelBtn)
    View cancelBtn;
    @BindView(R.id.cutFrameIv)
    ImageView cutFrameIv;
    @BindView(R.id.descriptionTv)
    TextView descriptionTv;

    @BindView(R.id.surfaceView)
    OnTouchSurfaceView surfaceView;

    private InactivityTimer inactivityTimer;

    private CameraManager cameraManager;
    /**
     * Only one task is kept: processPhotoData cancels a running one before starting the next, and
     * onDestroy cancels it.
     */
    private ProcessPhotoDataTask photoTask;
    /**
     * When null, the cut frame is hidden, getCutFrameRectInPicture returns null, and the photo is
     * saved without cropping or resizing.
     */
    @Nullable
    Size pictureSize;
    /**
     * When empty, doInBackground creates a file through FileManager and stores its path here.
     */
    @Nullable
    String imagePath;    // 裁剪后的照片存放位置
    /**
     * Zero, which is also the value when the extra is absent, keeps whatever drawable the layout
     * gives cutFrameIv.
     */
    @DrawableRes
    int cutFrameResId;
    @Nullable
    String description;
    /**
     * The frame in picture pixels, computed once by getCutFrameRectInPicture and cleared in
     * surfaceDestroyed.
     */
    private Rect cutFrameRect;

    /**
     * Also serves as the cancel button's handler; the permission dialog and the finished photo
     * task close the screen through it too.
     */
    @Override
    @OnClick(R.id.cancelBtn)
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // full screen
        Window window = getWindow();
        // The window flags are set and the extras copied into fields before super.onCreate, so
        // onContentReady and layoutCutFrame find them filled.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            description = bundle.getString("extra_description");
            pictureSize = bundle.getParcelable("extra_picture_size");
            imagePath = bundle.getString("extra_image_file_path");
            cutFrameResId = bundle.getInt("extra_cut_frame_res_id");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A cancelled AsyncTask skips onPostExecute, so no result is set and no back press is
        // issued after destruction.
        cancelPhotoTask();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the hardware focus and camera keys so the system does not act on
        // them.
        if (keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Timber.d("surfaceCreated");
        layoutCutFrame();
        inactivityTimer.onActivity();
        initCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Timber.d("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Timber.d("surfaceDestroyed");
        // Clearing cutFrameRect makes the next capture recompute it for the new surface.
        cameraManager.stopPreview();
        cutFrameRect = null;
        inactivityTimer.shutdown();
        cameraManager.closeDriver();
    }

    @OnClick(R.id.torchSwitcher)
    void switchTorch() {
        // Child 0 sends setTorch(true) and child 1 sends setTorch(false). showNext then flips the label so
        // presses alternate.
        if (torchSwitcher.getDisplayedChild() == 0) {
            // 开灯
            cameraManager.setTorch(true);
        } else {
            // 关灯
            cameraManager.setTorch(false);
        }
        torchSwitcher.showNext();
    }

    @OnClick(R.id.shutterBtn)
    void pressShutter() {
        if (!cameraManager.isOpen()) {
            return;
        }
        // Blocks further shutter presses; onPostExecute makes the button clickable again. Null
        // data restarts the preview and frees the button at once.
        shutterBtn.setClickable(false);
        // The shutter callback is empty and the two middle callbacks are null; only the last one,
        // which receives the picture bytes, does any work.
        cameraManager.takePicture(() -> {

        }, null, null, (data, camera) -> {
            if (data != null) {
                processPhotoData(data);
            } else {
                cameraManager.startPreview();
                shutterBtn.setClickable(true);
            }
        });
    }

    @Override
    protected void onContentReady() {
        // Both helpers are created before the surface callback is registered, because
        // surfaceCreated and surfaceDestroyed use them.
        cameraManager = new CameraManager();
        inactivityTimer = new InactivityTimer(this);

        if (cutFrameResId != 0) {
            cutFrameIv.setImageResource(cutFrameResId);
        }

        descriptionTv.setText(description);

        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceView.setOnTouchEvent(new OnTouchSurfaceView.OnTouchEvent() {
            @Override
            public void onTouchEvent(MotionEvent event) {
                handleFocus(event, surfaceView.getWidth(), surfaceView.getHeight());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    private void processPhotoData(byte[] data) {
        // A task still running from an earlier shot is cancelled, so only the newest photo is
        // processed.
        cancelPhotoTask();

        photoTask = new ProcessPhotoDataTask();
        photoTask.execute(data);
    }

    private void cancelPhotoTask() {
        if (photoTask != null && !photoTask.isCancelled()) {
            photoTask.cancel(true);
        }
    }

    public static void startForResult(@Nullable Activity scope, @Nullable Fragment target,
                                      @Nullable Size pictureSize, @Nullable String imagePath,
                                      @DrawableRes int cutFrameResId, @Nullable String description) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_picture_size", pictureSize);
        bundle.putString("extra_image_file_path", imagePath);
        bundle.putInt("extra_cut_frame_res_id", cutFrameResId);
        bundle.putString("extra_description", description);
        // These extras keys must match the ones onCreate reads. Request code 1 is passed on, and
        // on success the result carries the saved file's path under extra_image_file_path.
        ActivityNavigator.startActivityForResult(scope, target, CameraActivity.class, bundle, 1);
    }

    /**
     * 初始化相机一系列操作 1,打开相机 2，添加surface到相机作为预览回调
     */
    private void initCamera(SurfaceHolder holder) {
        if (holder == null) {
            Timber.e("No SurfaceHolder provided");
            return;
        }
        // When isOpen() is true, the permission request and openCamera are skipped.
        if (cameraManager.isOpen()) {
            Timber.d(
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // 检测camera权限
        requestCameraPermission();
    }

    private void requestCameraPermission() {
        // The camera opens only in the granted branch; a refusal shows the rationale dialog, whose
        // listener calls onBackPressed.
        checkAndRequestPermissions((permissionGranted, permissions) -> {
            if (permissionGranted) {
                openCamera();
            } else {
                showPermissionDenied();
            }
        }, Manifest.permission.CAMERA);
    }

    private void openCamera() {
        try {
            // If openDriver returns false, only a toast is shown; an IOException is just logged,
            // while a RuntimeException is handled like a denied permission.
            if (cameraManager.openDriver(this, surfaceView)) {
                cameraManager.startPreview();
            } else {
                showToast("相机打开失败");
            }
        } catch (IOException ioe) {
            Timber.d("IOException when init camera", ioe);
        } catch (RuntimeException e) {
            Timber.d("Unexpected error initializing camera", e);
            showPermissionDenied();
        }
    }

    private void layoutCutFrame() {
        if (pictureSize != null) {
            cutFrameIv.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cutFrameIv.getLayoutParams();
            int w = cutFrameLayout.getWidth();
            int h = cutFrameLayout.getHeight();
            float ratio = pictureSize.getAspectRatio();
            // The code treats ratio as width divided by height. The frame takes 70% of the shorter
            // side and falls back to 70% of the other side if it would not fit. For a 1000x1600
            // layout and ratio 1.5, the width is 700 and the height is round(700/1.5) = 467, which
            // fits.
            if (w <= h) {
                lp.width = Math.round(w * 0.7f);
                lp.height = Math.round(lp.width / ratio);
                if (lp.height > h) {
                    lp.height = Math.round(h * 0.7f);
                    lp.width = Math.round(lp.height * ratio);
                }
            } else {
                // In a landscape layout the height is the base. For 1600x1000 and ratio 3, the
                // width would be 2100 and too wide, so the width becomes 1120 and the height 373.
                lp.height = Math.round(h * 0.7f);
                lp.width = Math.round(lp.height * ratio);
                if (lp.width > w) {
                    lp.width = Math.round(w * 0.7f);
                    lp.height = Math.round(lp.width / ratio);
                }
            }
            cutFrameIv.setLayoutParams(lp);
        } else {
            cutFrameIv.setVisibility(View.GONE);
        }
    }

    /**
     * Focuses on the touched point: the tap becomes a focus area, the first supported mode from a
     * fixed list is set and autofocus runs; after a successful focus, the mode read beforehand is
     * restored.
     */
    public void handleFocus(MotionEvent e, int surfaceViewWidth, int surfaceViewHeight) {
        Log.i("handleFocus", "handleFocus: ");
        try {
            // Touches are dropped unless the manager exists, the camera is open and a Camera
            // object is available.
            if (cameraManager == null) {
                return;
            }
            if (!cameraManager.isOpen()) {
                return;
            }

            if (cameraManager.getOpenCamera().getCamera()
                    == null) {
                return;
            }

            Camera camera = cameraManager.getOpenCamera().getCamera();
            Rect focusRect = calculateFocusRect(e.getX(), e.getY(), surfaceViewWidth, surfaceViewHeight, 1);
            camera.cancelAutoFocus();
            Camera.Parameters parameters = camera.getParameters();
            // Focus areas are set only when the device supports at least one; the weight of 800
            // lies within the 1 to 1000 range that Camera.Area accepts.
            if (parameters.getMaxNumFocusAreas() > 0) {
                List<Camera.Area> mylist = new ArrayList<>();
                mylist.add(new Camera.Area(focusRect, 800));
                parameters.setFocusAreas(mylist);
            }

            String focusMode = parameters.getFocusMode();
            List<String> focusModes = parameters.getSupportedFocusModes();

            // Modes are tried in the order continuous-picture, fixed, macro, auto; if none is
            // supported, the mode is left unchanged.
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }

            camera.setParameters(parameters);

            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera camera) {
                    if (success) {
                        camera.cancelAutoFocus();
                        Camera.Parameters parameters = camera.getParameters();
                        parameters.setFocusMode(focusMode);
                        camera.setParameters(parameters);
                    }
                }
            });

        } catch (Exception ex) {

        }
    }

    /**
     * Maps a tap into the camera's -1000 to 1000 space, dividing x by the surface height and y by
     * its width, then centres a square of 200 times coefficient on it. For a 1000x1000 surface and
     * a tap at (750, 250): left 500-100 = 400, top -500-100 = -600, right 600, bottom -400.
     */
    private Rect calculateFocusRect(float x, float y, int surfaceViewWidth, int surfaceViewHeight, float coefficient) {
        int focusAreaSize = 200;
        int areaSize = (int) (focusAreaSize * coefficient);
        int halfAreaSize = areaSize / 2;
        int left = clampToRange((int) ((x / surfaceViewHeight) * 2000 - 1000) - halfAreaSize, -1000, 1000);
        int top = clampToRange((int) ((y / surfaceViewWidth) * 2000 - 1000) - halfAreaSize, -1000, 1000);
        // Left and top are clamped before right and bottom are derived, so a tap near an edge
        // gives a smaller area; for example, left 950 yields right 1000.
        int right = clampToRange(left + areaSize, -1000, 1000);
        int bottom = clampToRange(top + areaSize, -1000, 1000);

        return new Rect(left, top, right, bottom);
    }

    private int clampToRange(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        if (value < min) {
            return min;
        }
        return value;
    }

    private void showPermissionDenied() {
        // The listener closes the camera screen without setting a result, so the caller receives
        // RESULT_CANCELED.
        DialogUtil.showPermissionRationale(CameraActivity.this, Manifest.permission.CAMERA, "取消", null, (dialog, which) -> onBackPressed());
    }

    /**
     * The result is cached in cutFrameRect until surfaceDestroyed clears it. Returns null without
     * pictureSize or when getPreviewSize() is null.
     */
    @Nullable
    public Rect getCutFrameRectInPicture() {
        if (cutFrameRect == null && pictureSize != null) {
            cutFrameRect = new Rect();
            cutFrameIv.getGlobalVisibleRect(cutFrameRect);

            Rect screenRect = new Rect();
            surfaceView.getGlobalVisibleRect(screenRect);
            // Moving the origin to the surface centre lets the scaling below happen about the
            // centre, before the result is shifted by half the picture size.
            cutFrameRect.offset(-screenRect.centerX(), -screenRect.centerY());

            int screenWidth = surfaceView.getWidth();
            int screenHeight = surfaceView.getHeight();
            Point previewSize = cameraManager.getPreviewSize();
            if (previewSize == null) {
                cutFrameRect = null;
                return null;
            }
            // This local pictureSize shadows the field and holds the preview size, not the
            // requested output size.
            Point pictureSize = new Point(previewSize);
            // At 90 or 270 degrees, width and height are swapped to match the bitmap after
            // rotateBitmap turns it by the same orientation.
            int pictureOrientation = cameraManager.getDisplayOrientation();
            if (pictureOrientation == 90 || pictureOrientation == 270) {
                pictureSize.x = previewSize.y;
                pictureSize.y = previewSize.x;
            }

            int pw = pictureSize.x;
            int ph = pictureSize.y;

            // 从屏幕坐标系中的cutFrameRect转换为图片坐标系中的cutFrameRect
            float wRatio = (float)pw / screenWidth;
            float hRatio = (float)ph / screenHeight;
            // Rect fields are ints, so each product is truncated. Take a 1080x1920 surface at (0,
            // 0) with the frame at (140, 590, 940, 1210), and a 1280x720 preview at 90 degrees,
            // giving 720x1280 and ratios of 0.667. The centred frame (-400, -370, 400, 250) scales
            // to (-266, -246, 266, 166) and shifts to (94, 394, 626, 806).
            cutFrameRect.left *= wRatio;
            cutFrameRect.right *= wRatio;
            cutFrameRect.top *= hRatio;
            cutFrameRect.bottom *= hRatio;
            cutFrameRect.left += pw/2;
            cutFrameRect.right += pw/2;
            cutFrameRect.top += ph/2;
            cutFrameRect.bottom += ph/2;

            Timber.d("cutFrameRectInPicture: " + cutFrameRect);
        }
        return cutFrameRect;
    }

    /**
     * Returns the saved path, or null when decoding fails; on null the preview is restarted and
     * the activity stays open.
     */
    private class ProcessPhotoDataTask extends AsyncTask<byte[], Void, String> {
        @Override
        protected String doInBackground(byte[]... datas) {
            Bitmap image = null;
            try {
                // An OutOfMemoryError while decoding leaves image null, which leads to the branch
                // that restarts the preview.
                image = BitmapFactory.decodeByteArray(datas[0], 0, datas[0].length);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }

            if (image != null && !image.isRecycled()) {
                // Rotation comes before cropping because the crop rectangle is expressed in the
                // rotated picture's coordinates.
                image = BitmapUtil.rotateBitmap(image, cameraManager.getDisplayOrientation());

                Rect cutFrameRect = getCutFrameRectInPicture();
                if (cutFrameRect != null) {
                    image = BitmapUtil.crop(image, cutFrameRect);
                }

                if (pictureSize != null) {
                    image = BitmapUtil.resizeBitmap(image, pictureSize.getWidth(), pictureSize.getHeight());
                }

                if (TextUtils.isEmpty(imagePath)) {
                    File imageFile = FileManager.createImageFile();
                    if (imageFile != null) {
                        imagePath = imageFile.getAbsolutePath();
                    }
                }
                // The image is saved as JPEG at quality 80, then the bitmap is recycled to free
                // its pixels.
                BitmapUtil.saveBitmap(image, imagePath, CompressFormat.JPEG, 80);
                image.recycle();
            } else {
                cameraManager.startPreview();
                return null;
            }
            return imagePath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The shutter is re-enabled on both success and failure.
            shutterBtn.setClickable(true);
            if (result == null) {
                return;
            }
            Intent data = new Intent();
            // The path uses the same key as the input extra, so the caller reads it back under
            // extra_image_file_path.
            data.putExtra("extra_image_file_path", result);
            setResult(RESULT_OK, data);
            // onBackPressed finishes the activity with the result just set.
            onBackPressed();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            cameraManager.stopPreview();
        }
    }
}
