/*
 * Wraps the ObrofenEcg SDK in one shared instance that starts the SDK once, logs one user in and
 * tracks the current device. init() registers this object on the SDK event bus and starts the SDK.
 * The result arrives later in onSDKInitialized, which caches the code and passes it to the waiting
 * callback. login() needs a successful init, skips the SDK call when the same mobile is already
 * logged in, and turns on USB support on success. Init and login state is guarded by the instance
 * monitor, and a USB attach event opens the extraction screen.
 */
package com.obrofen.ecg.applib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.Consumer;
import android.util.Log;

import com.obrofen.ecg.sdk.EcgDevice;
import com.obrofen.ecg.sdk.ObrofenEcg;
import com.obrofen.ecg.sdk.event.DeviceStateChangeEvent;
import com.obrofen.ecg.sdk.event.SdkInitializedEvent;
import com.obrofen.ecg.sdk.event.UsbAttachedEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/* Singleton, for controlling ECG SDK. Public, so that the event bus can call its subscribers on the JVM too. */
public class SdkManager {
    private static final String APP_ID = "YOUR_APP_ID";
    /**
     * Created eagerly in the static block, so getInstance() needs no locking.
     */
    private final static SdkManager sInstance;
    private final static String TAG = SdkManager.class.getSimpleName();

    static {
        sInstance = new SdkManager();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ObrofenEcg sdk;
    private Context appContext;
    private Consumer<Integer> initCallback;
    /**
     * Stays null until the SDK reports. After that it holds the SDK's result code, where 0 means
     * success, and the shown code never resets it.
     */
    private Integer initErrorCode;
    private EcgDevice currentDevice;
    /**
     * Non-null only after a login succeeded. login() clears it first, so a failed or pending login
     * reads as logged out.
     */
    private String currentUserMobile;

    private SdkManager() {
        sdk = ObrofenEcg.getInstance();
    }

    static SdkManager getInstance() {
        return sInstance;
    }

    EcgDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * There are three cases. A finished init replays its cached code to the new callback on the
     * main thread, even a failure code, so the SDK starts at most once. The first call starts the
     * SDK. A call made while init is pending only swaps the callback, so the earlier caller is
     * never answered.
     */
    void init(Context context, Consumer<Integer> callback) {
        synchronized (this) {
            if (initErrorCode != null) {
                mainHandler.post(() -> callback.accept(initErrorCode));
            } else if (initCallback == null) {
                // Kept so that later event handlers, such as onUsbAttached, can start activities
                // after the caller is gone.
                appContext = context.getApplicationContext();
                initCallback = callback;
                // The foreground service notification opens EcgMonitorActivity through this
                // intent. FLAG_UPDATE_CURRENT reuses one intent and refreshes its extras.
                PendingIntent intent = PendingIntent.getActivity(appContext,
                    0, new Intent(appContext, EcgMonitorActivity.class),
                    PendingIntent.FLAG_UPDATE_CURRENT);
                Bundle options = new Bundle();
                options.putBoolean("com.obrofen.ecg.sdk.option.persistRecord", false); // 禁止SDK缓存数据
                options.putBoolean("com.obrofen.ecg.sdk.option.foregroundService", true); // 以前台服务运行
                // 设置启动ECG监护界面用到的Intent
                options.putParcelable("com.obrofen.ecg.sdk.option.foregroundNotificationIntent", intent);
                // 注册事件总线，用于接收ECG SDK事件通知
                sdk.getEventBus().register(this);
                // 启动SDK
                sdk.init(appContext, 1, APP_ID, options);
            } else {
                // 上一次init()尚未完成，替换回调
                Log.w(TAG, "Repeatedly calling init() too fast!");
                initCallback = callback;
            }
        }
    }

    boolean isInitialized() {
        synchronized (this) {
            // True only after the SDK reported code 0; a pending or failed init both give false.
            return initErrorCode != null && initErrorCode.equals(0);
        }
    }

    boolean isLoggedIn() {
        synchronized (this) {
            return currentUserMobile != null;
        }
    }

    void login(String orgSecret,
               String userName,
               String mobile,
               String orgName,
               Consumer<Boolean> callback) {
        // The lock is taken again inside isInitialized(), which works because Java monitors are
        // reentrant.
        synchronized (this) {
            if (!isInitialized()) {
                throw new IllegalStateException("SDK not initialized");
            }
            // mobile must be non-null. Example: a second call with the same mobile answers true on
            // the main thread without contacting the SDK, while a different mobile forces a new
            // login.
            if (mobile.equals(currentUserMobile)) {
                mainHandler.post(() -> callback.accept(Boolean.TRUE));
            } else {
                currentUserMobile = null; // mark as not logged in
                sdk.orgUserInstantLogin(
                    orgSecret,
                    userName,
                    mobile,
                    orgName,
                    response -> {
                        if (response.getErrorCode() == 0) {
                            Log.d(TAG, "Org user instant logged in successfully");
                            // 启用USB支持
                            sdk.initUsbSupport();
                            // The response may come after the outer lock was released, so the
                            // write takes the lock again.
                            synchronized (this) {
                                currentUserMobile = mobile; // mark as logged in
                            }
                            callback.accept(Boolean.TRUE);
                        } else {
                            Log.e(TAG, "Org user instant login failed. error code=" +
                                response.getErrorCode() + ", msg=" + response.getMessage());
                            callback.accept(Boolean.FALSE);
                        }
                    });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceStateChange(DeviceStateChangeEvent event) {
        currentDevice = event.getDevice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSDKInitialized(SdkInitializedEvent event) {
        synchronized (this) {
            // 记录ECG SDK初始化状态码
            initErrorCode = event.getErrorCode();
            // A throwing callback is only logged, so initCallback is still cleared and later
            // init() calls get the cached code.
            try {
                initCallback.accept(initErrorCode);
            } catch (Throwable e) {
                Log.e(TAG, "Error in callback", e);
            }
            initCallback = null;
        }
    }

    /**
     * MAIN_ORDERED queues the delivery on the main thread instead of running it inside the posting
     * call. appContext is set in init() before registration, so it is non-null here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onUsbAttached(UsbAttachedEvent event) {
        Log.d(TAG, "USB attached: " + event);
        // 启动USB数据提取界面
        Intent demo = new Intent(appContext, UsbExtractionActivity.class);
        // 从Application上下文启动Activity需要新任务标志
        demo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(demo);
    }

}
