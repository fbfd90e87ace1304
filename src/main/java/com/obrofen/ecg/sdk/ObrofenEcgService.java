/*
 * Keeps the SDK's work running as an Android foreground service and keeps its notification
 * current. onCreate creates the notification channel on Android O and later and registers an
 * event-bus subscriber. onStartCommand reads the notification id and tap intent from the start
 * intent, posts the first notification through startForeground, then tells the SDK singleton the
 * service is up. Later upload status events rebuild the notification under the same id, so they
 * replace it rather than add another, until onDestroy unregisters the subscriber.
 */
package com.obrofen.ecg.sdk;

import NorleNix.ecg.ByteUtils2;
import NorleNix.ecg.Logger;
import NorleNix.ecg.RecordDescriptor;
import NorleNix.ecg.RecordUploadStatusEvent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主体服务, 以前台服务方式运行并显示通知
 */
public class ObrofenEcgService extends Service {
    public static final String TAG = ObrofenEcgService.class.getSimpleName();

    /**
     * Every notification here uses this channel, which onCreate must create before anything is
     * posted on Android O and later.
     */
    public final static String NOTIFICATION_CHANNEL_ID = "ObrofenECG";

    /**
     * Set on each onStartCommand and reused by the event subscriber, so status updates replace the
     * foreground notification instead of posting a second one.
     */
    public int foregroundNotificationId;
    /**
     * Optional tap action taken from the start intent; null leaves the notification with no
     * content intent.
     */
    public PendingIntent foregroundNotificationIntent;

    public static final String ACTIVE_UPLOADS_EXTRA = "com.obrofen.ecg.sdk.active_uploads";
    public static final String ACTIVE_RECORD_EXTRA = "com.obrofen.ecg.sdk.active_record";

    /**
     * Registered with the SDK bus in onCreate and unregistered in onDestroy; as an inner object it
     * keeps a reference to this service while registered.
     */
    public final Object eventSubscriber = new Object() {
        // Runs on the main thread. Events with zero or fewer active uploads leave the notification
        // as it is. A record owned by the current user gives the monitoring title plus its start
        // time as text; another user's record, or no record, gives the uploading title with no
        // text.
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onRecordUploadStatusEvent(RecordUploadStatusEvent event) {
            if (event.activeUploads > 0) {
                Logger.debug(TAG, "Updating notification...");
                String title;
                String text = null;
                if (event.activeRecord != null) {
                    if (event.activeRecord.user.getUserId().equals(ObrofenEcg.getInstance().getCurrentUser().getUserId())) {
                        title = "心电监测中...";
                        text = "开始于" + ByteUtils2.formatTime(event.activeRecord.startTime);
                    } else {
                        title = "数据上传中...";
                    }
                } else {
                    title = "数据上传中...";
                }
                // Built the same way as in onStartCommand; setOnlyAlertOnce stops repeated updates
                // from sounding or vibrating again while the notification is showing.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                        .setSmallIcon(getApplicationInfo().icon)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setOnlyAlertOnce(true)
                        .setContentTitle(title);
                if (text != null) {
                    builder.setContentText(text);
                }
                if (foregroundNotificationIntent != null) {
                    builder.setContentIntent(foregroundNotificationIntent);
                }
                Notification notification = builder.build();
                // Same id as the startForeground call, so this swaps the foreground notification
                // in place.
                NotificationManagerCompat.from(ObrofenEcgService.this).notify(foregroundNotificationId, notification);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "onCreate()");
        // Notification channels exist only from API 26; on older versions NotificationCompat
        // ignores the channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            Logger.debug(TAG, ">>>>>>>Creating notification channel");
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    "前台运行通知",
                    NotificationManager.IMPORTANCE_HIGH
            );
            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);
        }
        // From here on, upload status events reach eventSubscriber.
        ObrofenEcg.getInstance().getSubscriberBus().register(eventSubscriber);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy()");
        super.onDestroy();
        // Stops events from reaching a destroyed service and drops the bus's reference to it.
        ObrofenEcg.getInstance().getSubscriberBus().unregister(eventSubscriber);
    }

    @Override
    public void onLowMemory() {
        Logger.debug(TAG, "onLowMemory()");
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(TAG, "onStartCommand(): intent=" + intent + ", flags=" + flags + ", startId=" + startId);
        String title = null;
        String text = null;
        // With a null intent, title stays null, so the notification below falls back to the
        // generic running title.
        if (intent == null) {
            // 没有 intent 时使用默认的通知 ID, 不设置通知点击的 intent
            foregroundNotificationId = 5923129;
            foregroundNotificationIntent = null;
        } else {
            // Both options are read again on every start command, so a later start can change the
            // id and tap intent that updates use.
            foregroundNotificationId = intent.getIntExtra("com.obrofen.ecg.sdk.option.foregroundNotificationId", 5923129);
            foregroundNotificationIntent = intent.getParcelableExtra("com.obrofen.ecg.sdk.option.foregroundNotificationIntent");
            intent.getIntExtra(ACTIVE_UPLOADS_EXTRA, 0);
            RecordDescriptor activeRecord = intent.getParcelableExtra(ACTIVE_RECORD_EXTRA);

            // A record passed in the intent gives the monitoring title and its start time; without
            // one the service starts with the uploading title.
            if (activeRecord != null) {
                title = "心电监测中...";
                text = "开始于" + ByteUtils2.formatTime(activeRecord.startTime);
            } else {
                title = "数据上传中...";
            }

        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOnlyAlertOnce(true);
        if (title != null) {
            builder.setContentTitle(title);
            if (text != null)
                builder.setContentText(text);
        } else {
            builder.setContentTitle("运行中...");
        }

        if (foregroundNotificationIntent != null) {
            builder.setContentIntent(foregroundNotificationIntent);
        }
        Notification notification = builder.build();
        // Promotes the service to the foreground with this notification before the SDK singleton
        // is told the service has started.
        startForeground(foregroundNotificationId, notification);
        ObrofenEcg.getInstance().onServiceStarted();
        // Not sticky: if the system kills the service, it is not recreated until another start
        // command arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.debug(TAG, "onTrimMemory()");
        super.onTrimMemory(level);
    }

}
