/*
 * Screen that pulls ECG records off the first attached USB device, one record at a time. onCreate
 * binds the views and registers on the app and SDK event buses. If no user is logged in, it parses
 * account params from the intent, inits the SDK and logs in before calling init(); otherwise it
 * calls init() directly. init() lists the device's records, startExtraction keeps the ones not yet
 * uploaded and orders them by start time, and extractRecord starts each one, with the next started
 * from the Completed state event. A 30 second watchdog, reset on each progress event, turns a
 * stalled run into failure, and mAllowClose marks that a final state is on screen and freezes
 * further UI updates.
 */
package com.obrofen.ecg.applib;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obrofen.ecg.sdk.RecordExtractionUnsupportedException;
import com.obrofen.ecg.sdk.RecordExtractor;
import com.obrofen.ecg.sdk.RecordInfo;
import com.obrofen.ecg.sdk.ObrofenEcg;
import com.obrofen.ecg.sdk.UsbAdapter;
import com.obrofen.ecg.sdk.UsbDeviceDescriptor;
import com.obrofen.ecg.sdk.event.RecordExtractionProgressEvent;
import com.obrofen.ecg.sdk.event.RecordExtractionStateChangeEvent;
import com.obrofen.ecg.sdk.event.UsbAttachedEvent;
import com.obrofen.ecg.sdk.event.UsbDetachedEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UsbExtractionActivity extends AppCompatActivity {

    /**
     * Milliseconds without a progress event before the run counts as failed: 30000 ms is 30
     * seconds.
     */
    private final static long TIME_OUT = 30000L;
    private final static String TAG = UsbExtractionActivity.class.getSimpleName();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LinearLayout llExtraction;
    private LinearLayout llUsbInstructions;
    private LinearLayout llProgress;
    private Button btnClose;
    private TextView tvExtractionState;
    private TextView tvProgress;
    private ProgressBar progressBar;
    private ImageView ivState;
    private TextView tvStateHint;
    private ProgressHUD hud;

    private UsbAdapter mUsbAdapter;
    /**
     * Set once a final state (done, failed or detached) is shown. While it is true, updateUI()
     * ignores calls, the close button is visible, and a USB detach closes the screen.
     */
    private boolean mAllowClose = false;

    private List<RecordInfo> mRecordsToExtract;
    private int mTotal;
    /**
     * Zero-based index of the record being extracted. The event handlers show it as mCurrentIndex
     * + 1 of mTotal.
     */
    private int mCurrentIndex;
    private RecordExtractor mRecordExtractor;
    private EcgParams params;

    /**
     * Fires only if no progress arrived within TIME_OUT, and does nothing when a final state is
     * already shown.
     */
    private final Runnable timeout = () -> {
        if (!mAllowClose) {
            updateUI(State.FAILED, R.string.usb_extraction_hint_fail, true, true);
        }
    };

    /**
     * index must be within mRecordsToExtract. An extractor that cannot start ends the run in a
     * failed state, and no further record is tried. Progress and completion then arrive as events,
     * handled by onExtractionProgress and onExtractionState.
     */
    private void extractRecord(int index) {
        Log.d(TAG, ">>>>>>>>extractRecord(): index=" + index);
        mCurrentIndex = index;
        RecordInfo recordInfo = mRecordsToExtract.get(index);
        try {
            // 新建Extractor
            mRecordExtractor = mUsbAdapter.getRecordExtractor(recordInfo, false);
            // 开始心电数据提取任务
            mRecordExtractor.start();
        } catch (RecordExtractionUnsupportedException e) {
            updateUI(State.FAILED, R.string.usb_extraction_hint_unsupported_error, true, true);
        } catch (IOException e) {
            updateUI(State.FAILED, R.string.usb_extraction_hint_fail, true, true);
        }
    }

    private void init() {
        // Without an adapter nothing can be listed, so the screen closes.
        mUsbAdapter = ObrofenEcg.getInstance().getUsbAdapter();
        // 关闭Activity
        if (mUsbAdapter == null) {
            finish();
            return;
        }
        // Reset so that a re-attach after a final state lets updateUI() show the new run. The old
        // watchdog is cleared as well.
        mAllowClose = false;
        mHandler.removeCallbacks(timeout);

        llExtraction.setVisibility(View.GONE);

        //初始化关闭按钮事件
        btnClose.setOnClickListener(v -> finish());

        List<UsbDeviceDescriptor> devices = mUsbAdapter.getAttachedDevices();
        // With no device attached, only the plug-in instructions and the close button are shown.
        // onUsbAttachedEvent runs init() again when a device appears.
        if (devices.isEmpty()) {
            llExtraction.setVisibility(View.GONE);
            llUsbInstructions.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);
        } else {
            llExtraction.setVisibility(View.VISIBLE);
            llUsbInstructions.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);

            // 显示正在提取的UI
            tvExtractionState.setText("");
            tvProgress.setText("");
            progressBar.setProgress(0);

            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            hud = ProgressHUD.show(UsbExtractionActivity.this, "请稍候...", false, null);
            // Only the first attached device is read.
            UsbDeviceDescriptor usbDeviceDescriptor = devices.get(0);
            mUsbAdapter.listRecords(usbDeviceDescriptor.getUsbDeviceId(), (records, errorCode) -> {
                llExtraction.setVisibility(View.VISIBLE);
                hud.dismiss();
                // Code 0 starts extraction. Code 15 closes the screen without a message, and any
                // other code shows a list error that can be closed.
                if (errorCode == 0) {
                    startExtraction(records);
                } else if (errorCode == 15) {
                    // 关闭提取界面
                    finish();
                } else {
                    updateUI(State.FAILED, R.string.usb_extraction_hint_list_record_error, false, true);
                }
            });
        }
    }

    private void startExtraction(List<RecordInfo> allRecords) {
        mRecordsToExtract = new ArrayList<>(allRecords.size());
        for (RecordInfo info : allRecords) {
            // A record without the uploadState key defaults to 1 and is skipped; only records
            // marked 0 are extracted.
            if (info.getMeta().getInt("uploadState", 1) == 0) {
                mRecordsToExtract.add(info);
            }
        }
        Log.d(TAG, ">>>>>>>>mRecordsToExtract.size()=" + mRecordsToExtract.size());

        // An empty list means there is nothing to do, so success is shown at once without a
        // progress bar.
        if (mRecordsToExtract.isEmpty()) {
            // 显示提示界面
            updateUI(State.COMPLETED, R.string.usb_extraction_hint_success, false, true);
        } else {
            // Sorts by ascending start time, so older records go first. Comparing the values
            // instead of subtracting them avoids long overflow. Collections.sort is stable, so
            // records with equal times keep their list order.
            Collections.sort(mRecordsToExtract, (o1, o2) -> {
                final long t1 = o1.getStartTime();
                final long t2 = o2.getStartTime();
                if (t1 < t2) {
                    return -1;
                }
                if (t1 == t2) {
                    return 0;
                }
                return 1;
            });

            // 显示正在提取的UI
            updateUI(State.EXTRACTING, R.string.usb_extraction_hint_extracting, true, false);
            mTotal = mRecordsToExtract.size();
            // The watchdog starts before the first record is requested, so an extractor that never
            // reports still ends in failure.
            mHandler.postDelayed(timeout, TIME_OUT);
            //从第0段开始提取
            extractRecord(0);
        }
    }

    /**
     * The first final state wins: once mAllowClose is true, every later call returns at once.
     * Example: a timeout after a USB detach leaves the detached icon on screen. Passing allowClose
     * false keeps the screen open and updatable.
     */
    private void updateUI(State state, int hint, boolean showProgress, boolean allowClose) {
        if (mAllowClose) {
            return;
        }

        switch (state) {
            case EXTRACTING:
                ivState.setImageResource(R.drawable.ic_usb_ok);
                break;
            case USB_DETACHED:
                ivState.setImageResource(R.drawable.ic_usb_broken);
                break;
            case COMPLETED:
                ivState.setImageResource(R.drawable.ic_success);
                break;
            case FAILED:
                ivState.setImageResource(R.drawable.ic_fail);
                break;
        }
        // INVISIBLE rather than GONE keeps the progress row's space in the layout.
        llProgress.setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
        this.mAllowClose = allowClose;
        tvStateHint.setText(hint);
        btnClose.setVisibility(allowClose ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usb_extraction);

        llExtraction = findViewById(R.id.ll_extraction);
        llUsbInstructions = findViewById(R.id.ll_usb_instructions);
        llProgress = findViewById(R.id.ll_progress);
        btnClose = findViewById(R.id.btn_close);
        tvExtractionState = findViewById(R.id.tv_extraction_state);
        tvProgress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);
        ivState = findViewById(R.id.iv_state);
        tvStateHint = findViewById(R.id.tv_state_hint);

        // 注册事件总线，用于接收事件
        EventBus.getDefault().register(this);
        ObrofenEcg.getInstance().getEventBus().register(this);

        SdkManager sdkManager = SdkManager.getInstance();
        // A logged-in SdkManager means the SDK is already initialized, so the screen goes straight
        // to init().
        if (!sdkManager.isLoggedIn()) {
            // 从Intent中取得账号参数
            final Intent intent = getIntent();
            // Without params the screen cannot log in, so it shows a toast and closes.
            final String extra = intent.getStringExtra("ecg.params");
            if (extra == null) {
                Toast.makeText(this, "missing params", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            try {
                // 解析参数
                params = EcgParams.parse(extra);
                // Params without a user are rejected through the same catch as parse errors.
                if (!params.hasUser()) {
                    throw new IllegalArgumentException("无效的参数");
                }
            } catch (Exception e) {
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                finish();
                return;
            }

            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
            hud = ProgressHUD.show(UsbExtractionActivity.this, "加载中...", false, null);
            // 启动ECG SDK
            sdkManager.init(this, errorCode -> {
                if (isFinishing()) {
                    hud.dismiss();
                    return;
                }
                // onSDKInitialized stores the code before calling back, so login() here does not
                // throw for an uninitialized SDK.
                if (errorCode == 0) {
                    // 初始化ECG SDK成功，登录用户
                    SdkManager.getInstance().login(
                        params.appSecret,
                        params.userName,
                        params.mobilePhone,
                        params.orgName,
                        success -> {
                            hud.dismiss();
                            if (!isFinishing()) { // Activity may be finished here
                                if (success) {
                                    // 登录用户成功，初始化提取界面
                                    init();
                                } else {
                                    Toast.makeText(this, "登录ECG SDK失败！", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        }
                    );
                } else {
                    // 初始化ECG SDK失败
                    hud.dismiss();
                    Toast.makeText(this, "初始化ECG SDK失败！", Toast.LENGTH_LONG).show();
                    finish();
                }
            });
        } else {
            init();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering from both buses stops events from reaching a destroyed screen. Removing
        // the watchdog stops it from updating freed views.
        EventBus.getDefault().unregister(this);
        ObrofenEcg.getInstance().getEventBus().unregister(this);
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
        mHandler.removeCallbacks(timeout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtractionProgress(RecordExtractionProgressEvent event) {
        int progress = event.getProgress();
        tvProgress.setText(progress + "%");
        progressBar.setProgress(progress);
        // Each progress event pushes the deadline out by another TIME_OUT.
        mHandler.removeCallbacks(timeout);
        mHandler.postDelayed(timeout, TIME_OUT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExtractionState(RecordExtractionStateChangeEvent event) {
        Log.d(TAG, ">>>>>>>>onExtractionState(): " + event.getState());
        switch (event.getState()) {
            case Started:
                // Example: with mTotal 3 and mCurrentIndex 0, the label reads record 1 of 3.
                tvExtractionState.setText(getString(R.string.record_i_out_of_n, mCurrentIndex + 1, mTotal));
                break;
            case Completed: {
                // After a timeout or a detach, the sequence stops here instead of starting the
                // next record.
                if (mAllowClose) {
                    // A final state is already shown, so the run does not go on.
                    break;
                }
                tvExtractionState.setText(getString(R.string.record_i_out_of_n, mCurrentIndex + 1, mTotal));
                tvProgress.setText("100%");
                progressBar.setProgress(100);
                int index = mCurrentIndex + 1;
                // Example: with mTotal 3, finishing record index 2 gives index 3, which is not
                // below 3, so success is shown.
                if (index < mTotal) {
                    // 处理下一段
                    extractRecord(index);
                } else {
                    // 显示提示界面
                    updateUI(State.COMPLETED, R.string.usb_extraction_hint_success, true, true);
                }
            }
            break;
            case Failed:
            case Aborted:
                // Either outcome ends the whole run, and the remaining records are not tried.
                updateUI(State.FAILED, R.string.usb_extraction_hint_fail, true, true);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only logged. The new intent is not stored, so getIntent() keeps returning the original
        // one.
        Log.d(TAG, ">>>>>>>>onNewIntent(): intent=" + intent);
        super.onNewIntent(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsbAttachedEvent(UsbAttachedEvent usbAttachedEvent) {
        Log.d(TAG, ">>>>>>>>onUsbAttachedEvent()");
        // A new attachment restarts the listing and extraction from the beginning.
        if (!isFinishing()) {
            init();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUsbDetachedEvent(UsbDetachedEvent usbDetachedEvent) {
        Log.d(TAG, ">>>>>>>>onUsbDetachedEvent()");
        // With a final state already shown, unplugging just closes the screen. During a run it
        // shows the detached state, which then becomes final.
        if (mAllowClose) {
            Log.d(TAG, ">>>>>>>>onUsbDetachedEvent(): mAllowClose=true");
            finish();
        } else {
            updateUI(State.USB_DETACHED, R.string.usb_extraction_hint_detached, true, true);
        }
    }

    /**
     * Back is swallowed, so the close button, shown only in closable states, is the way out.
     */
    @Override
    public void onBackPressed() {
        //不处理返回键
    }

    /**
     * Picks the state icon in updateUI(); USB_DETACHED uses the broken-USB icon.
     */
    private enum State {
        EXTRACTING,
        FAILED,
        COMPLETED,
        USB_DETACHED
    }
}
