/*
 * Shows the app's system notifications and drives the resident health record import. Push
 * messages, welcome and work plan reminders go through showNotification on the default channel,
 * and their taps and dismissals come back as broadcasts matched by buildIntentFilter. The import
 * runs fetchAndDownloadArchive, then downloadArchive, then importArchive, and each step reports
 * through updateNotification on one fixed notification id. The volatile downloading flag keeps a
 * second import or sync from starting while one is running. Progress also reaches the
 * UpdateResidentListener, which by default reposts it on RxBus as EventUpdateRecords.
 */
package cn.com.braletor.health.doctor.manager;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.woniu.com.eventbuse.RxBus;

import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.constant.ActionNames;
import cn.com.braletor.health.doctor.event.EventUpdateRecords;
import cn.com.braletor.health.doctor.kt.activity.SplashActivity2;
import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiHealthRecord2;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.offline.UpdateResidentListener;
import cn.com.braletor.health.doctor.storage.bean.PushMsg;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.DataUpdateInfoStorage;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.NotificationPendingActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.msg.chat.ChatActivity;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ParcelableImplMsgPack;
import cn.com.braletor.health.doctor.util.SimpleObserver;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.UriUtilKt;
import cn.com.braletor.health.doctor.util.downloader.Entry;
import cn.com.braletor.health.doctor.util.downloader.FileDownloader;
import cn.com.braletor.health.doctor.util.downloader.OnDownloadListener;

import com.univocity.parsers.common.processor.BeanListProcessor;
import com.univocity.parsers.csv.CsvParser;
import com.univocity.parsers.csv.CsvParserSettings;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * 通知管理类
 */
@SuppressLint("CheckResult")
public class SnailNotificationManager
{
    /**
     * Fixed id shared by every import progress and result notification, so each new state replaces
     * the previous one instead of stacking; cancelDefaultNotification removes it.
     */
    public static final int defaultNotificationId = -1;
    public static final String defaultChannelId = "CHANNEL_ID_DEFAULT";
    private static final String defaultChannelName = "CHANNEL_NAME_DEFAULT";
    private static SnailNotificationManager instance;

    /**
     * Channel for the import notices. It is created only in fetchAndDownloadArchive, which runs
     * before any import call to updateNotification.
     */
    private final String importChannelId = "CHANNEL_ID_IMPORT_PH_HEALTH_RECORD";
    private final String importChannelName = "CHANNEL_NAME_IMPORT_PH_HEALTH_RECORD";

    /**
     * Internal import stages passed to updateNotification. They differ from the listener codes,
     * where 1 means imported, 2 means in progress and 3 means failed or nothing to import.
     */
    private final int stateStarting = 0;
    private final int stateEmpty = 1;
    private final int stateProgress = 2;
    private final int stateDownloadFailed = 3;
    private final int stateImporting = 4;
    private final int stateImported = 5;
    private final int stateImportFailed = 6;

    protected Context context;
    protected Bitmap largeIcon;
    protected NotificationManagerCompat notificationManager;

    /**
     * Set by fetchAndDownloadArchive and syncResidentArchive and cleared on every finish or
     * failure path. Volatile because the callbacks that clear it can run on other threads.
     */
    private volatile boolean downloading = false;

    /**
     * Default listener: listener code 1 (imported) or 3 (failed or empty) clears the busy flag,
     * and every update is reposted on RxBus. A listener passed to setListener replaces this one,
     * including the flag reset.
     */
    private UpdateResidentListener listener = new UpdateResidentListener()
    {
        @Override
        public void onProgressUpdated(float progress, int state)
        {
            if (state == 1 || state == 3)
            {
                downloading = false;
            }
            RxBus.post(new EventUpdateRecords(progress, state));
        }
    };

    private SnailNotificationManager()
    {
        // Application context, so this singleton can be kept for the app's lifetime without
        // holding an Activity.
        context = PiPiApplicationProxy.getInstance().getApplication();
        // Decoded once from the app icon and reused as the large icon of every notification.
        largeIcon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
        notificationManager = NotificationManagerCompat.from(context);
        ensureDefaultChannel();
    }

    /**
     * Downloads the archive whose URL fetchAndDownloadArchive resolved, into the download
     * directory, with no network-type confirmation and with renaming when a file of that name
     * already exists.
     */
    private void downloadArchive(String url)
    {
        updateNotification(stateStarting, 0);
        Application application = PiPiApplicationProxy.getInstance().getApplication();
        FileDownloader downloader = new FileDownloader(application);
        downloader.setConfirmOnMobile(false);
        downloader.setConfirmOnWifi(false);
        downloader.setRenameIfExists(true);
        downloader.setOnDownloadListener(new OnDownloadListener()
        {
            private float lastProgress = 0;

            @Override
            public void onProgress(Entry entry)
            {
                if (entry.getFileSize() > 0)
                {
                    // Download progress fills only 0 to 0.9 of the bar, leaving 0.9 to 1.0 for
                    // import and sync. For example, 450 of 1000 bytes gives 0.45, and 990 of 1000
                    // is capped at 0.9.
                    float progress = Math.min(entry.getDownloadedSize() / (float) entry.getFileSize(), 0.9f);
                    // 每间隔5%刷新一次
                    if (lastProgress == 0 || (progress - lastProgress >= 0.05))
                    {
                        updateNotification(stateProgress, progress);
                        lastProgress = progress;
                    }
                }
            }

            @Override
            public void onError(Entry entry, int errorCode, String message)
            {
                downloading = false;
                updateNotification(stateDownloadFailed, 0);
            }

            @Override
            public void onComplete(Entry entry)
            {
                if (entry.getFileSize() > 0)
                {
                    updateNotification(stateProgress, 0);
                }
            }

            @Override
            public void onCancel(Entry entry)
            {
                // Passes the saved entry to importArchive, which parses and stores it.
                importArchive(entry);
            }
        });
        downloader.download(new Entry(url, FileManager.getDownloadDir().getPath(), null, null));
    }

    /**
     * Lazy singleton. Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized SnailNotificationManager getInstance()
    {
        if (instance == null)
        {
            instance = new SnailNotificationManager();
        }
        return instance;
    }

    /**
     * Matches the three actions of the PendingIntents built here: tapping a notification,
     * dismissing one, and tapping retry on a failed import.
     */
    public static IntentFilter buildIntentFilter(Context context)
    {
        IntentFilter filter = new IntentFilter(ActionNames.buildAction(context, "NOTIFICATION"));
        filter.addAction(ActionNames.buildAction(context, "NOTIFICATION_CANCEL"));
        filter.addAction(ActionNames.buildAction(context, "NOTIFICATION_IMPORT_PH_HEALTH_RECORDS"));
        return filter;
    }

    /**
     * Channels exist only on Android O and later. Creating one only when it is absent keeps any
     * settings the user changed on an existing channel.
     */
    private void ensureDefaultChannel()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel defaultChannel = new NotificationChannel(defaultChannelId, defaultChannelName, NotificationManager.IMPORTANCE_DEFAULT);
            if (notificationManager != null && notificationManager.getNotificationChannel(defaultChannelId) == null)
            {
                notificationManager.createNotificationChannel(defaultChannel);
            }
        }
    }

    /**
     * 导入压缩包中的数据
     */
    @SuppressLint("CheckResult")
    private void importArchive(final Entry entry)
    {
        updateNotification(stateProgress, 0.9f);
        Rx2Utils.wrap(() ->
        {
            long start = System.currentTimeMillis();
            File file = new File(entry.getSavePath());

            // 获取最新数据截止时间
            String entryFileName = entry.getSaveFileName();
            // The file name must end in "_" followed by epoch milliseconds; "archive_12345" gives
            // Date(12345). With no "_" the whole name is parsed. Any non-numeric suffix, such as a
            // file extension, makes Long.valueOf throw NumberFormatException.
            String timeString = entryFileName.substring(entryFileName.lastIndexOf("_") + 1);
            Date latestDate = new Date(Long.valueOf(timeString));
            // Records the archive's cutoff time under that endpoint path, so a later sync can
            // continue from it.
            DataUpdateInfoStorage
                    .getInstance()
                    .saveUpdateTime("phisb/archives/listResidentHealthRecord", latestDate)
                    .subscribe();

            // 解析csv文件
            CsvParserSettings settings = new CsvParserSettings();
            BeanListProcessor<ApiHealthRecord2> rowProcessor = new BeanListProcessor<>(ApiHealthRecord2.class, 500);
            settings.setProcessor(rowProcessor);
            // Logs and rethrows any row-to-bean error, so one bad row aborts the whole import
            // instead of being skipped.
            settings.setProcessorErrorHandler((error, inputRow, context) ->
            {
                Timber.e(error, "csv文件解析出错");
                throw error;
            });
            // The first CSV row supplies the column names that are mapped onto ApiHealthRecord2
            // fields.
            settings.setHeaderExtractionEnabled(true);
            int pageSize = 500;
            boolean running;
            CsvParser parser = new CsvParser(settings);
            parser.beginParsing(file);
            // Each pass parses up to 500 rows and saves that page. A short page ends the loop:
            // 1200 rows give pages of 500, 500 and 200, and exactly 1000 rows give a third, empty
            // page.
            do
            {
                for (int i = 0; i < pageSize; i++)
                {
                    parser.parseNext();
                }
                List<ApiHealthRecord2> healthRecords = rowProcessor.getBeans();

                // 保存到数据库
                HealthRecordStorage.getInstance()
                        .saveAll(healthRecords)
                        .subscribe();

                running = healthRecords.size() >= pageSize;
                // Clearing the list makes the next size check count only the newly parsed rows.
                // The loop relies on getBeans returning the processor's own list.
                healthRecords.clear();
            } while (running);
            parser.stopParsing();
            Timber.d("import ph health records time consumed: " + (System.currentTimeMillis() - start) + "ms");
            return true;
        })
                .concatMap(new Function<Boolean, ObservableSource<Date>>()
                {
                    // Starts at 95%, where parsing left the bar.
                    private float lastProgress = 0.95f;

                    @Override
                    public ObservableSource<Date> apply(Boolean aBoolean)
                    {
                        updateNotification(stateProgress, 0.95f);
                        return new ApiBaseModel()
                                .syncResidentHealthRecordsWithListener((progress, state) ->
                                {
                                    if (state == 2)
                                    {
                                        // Maps sync progress onto the last 5% of the bar: 0.4
                                        // becomes 0.95 + 0.02 = 0.97.
                                        lastProgress = 0.95f + progress * 0.05f;
                                        updateNotification(stateProgress, lastProgress);
                                    }
                                });
                    }
                })
                .map(new Function<Date, Date>()
                {
                    @Override
                    public Date apply(Date date) throws Exception
                    {
                        updateNotification(stateProgress, 1);
                        return date;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        date ->
                        {
                            // Adds the latest user to the set of users whose records have been
                            // imported, then stores the set.
                            Set<Long> ids = PreferenceUtil.getImportedUserIds();
                            ids.add(PreferenceUtil.getLatestUserId());
                            PreferenceUtil.edit().setImportedUserIds(ids).apply2();
                            // The archive is deleted on both success and error, so a retry
                            // downloads it again instead of reusing a partial file.
                            FileUtil.deleteRecursively(new File(entry.getSavePath()));
                            downloading = false;
                            updateNotification(stateImported, 0f);
                        },
                        e ->
                        {
                            Timber.e(e, "文件下载或解析失败");
                            FileUtil.deleteRecursively(new File(entry.getSavePath()));
                            downloading = false;
                            updateNotification(stateImportFailed, 0f);
                        });
    }

    /**
     * Suppresses only chat pushes while the app is in the foreground and an open ChatActivity is
     * showing the same user as the message's user_id. Every other view link, or an empty one, is
     * shown.
     */
    private boolean shouldShowNotification(PushMsg msg)
    {
        BaseActivity activity = MyActivityManager.getInstance().getTopActivity();
        if (!TextUtils.isEmpty(msg.getViewLink()))
        {
            switch (msg.getViewLink())
            {
                case "@chat":
                    Long userId = msg.getLongParam("user_id");
                    if (!BackgroundManager2.isAppInBackground() && activity instanceof ChatActivity)
                    {
                        ChatActivity chatActivity = (ChatActivity) activity;
                        if (userId != null && chatActivity.getUserId() == userId)
                        {
                            return false;
                        }
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Rebuilds the single import notification for the given stage and reports the matching
     * listener code. The importing stage reports nothing to the listener. Ongoing stages cannot be
     * swiped away. Finished stages cancel themselves when tapped.
     */
    private void updateNotification(int state, float progress)
    {
        String subtitle = null;
        int defaults = 0;
        boolean ongoing = false;
        PendingIntent pendingIntent = null;
        // On versions before O the channel id is ignored.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, importChannelId);
        builder.setLargeIcon(largeIcon);
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setShowWhen(true);
        switch (state)
        {
            case stateEmpty:
                subtitle = "暂无居民档案可导入";
                defaults = 0;
                ongoing = false;
                builder.setContentTitle(subtitle);
                builder.setAutoCancel(true);
                builder.setOngoing(ongoing);
                builder.setDefaults(defaults);
                if (listener != null)
                {
                    listener.onProgressUpdated(1, 3);
                }
                break;
            case stateDownloadFailed:
                subtitle = "居民档案下载失败，点击重试";
                defaults = 0;
                ongoing = false;
                builder.setContentTitle(subtitle);
                builder.setAutoCancel(true);
                builder.setOngoing(ongoing);
                builder.setDefaults(defaults);
                // Tapping the failure notice broadcasts the import action, so the receiver
                // registered with buildIntentFilter can start a retry.
                String cancelAction = ActionNames.buildAction(context, "NOTIFICATION_IMPORT_PH_HEALTH_RECORDS");
                Intent cancelIntent = new Intent(cancelAction);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for both retry
                // notices.
                pendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                if (listener != null)
                {
                    listener.onProgressUpdated(0, 3);
                }
                break;
            case stateProgress:
                subtitle = "正在下载居民档案";
                defaults = 0;
                ongoing = true;
                builder.setContentTitle(subtitle);
                // Maps 0..1 onto 0..100 with rounding up: 0.97 becomes 97 and 0.451 becomes 46.
                builder.setProgress(100, (int) Math.ceil(100 * progress), false);
                builder.setAutoCancel(false);
                builder.setOngoing(ongoing);
                builder.setDefaults(defaults);
                if (listener != null)
                {
                    listener.onProgressUpdated(progress, 2);
                }
                break;
            case stateStarting:
                subtitle = "即将开始下载居民档案";
                defaults = 0;
                ongoing = true;
                builder.setContentTitle(subtitle);
                // An indeterminate bar, because the download size is not known yet.
                builder.setProgress(100, 0, true);
                builder.setAutoCancel(false);
                builder.setOngoing(ongoing);
                builder.setDefaults(defaults);
                if (listener != null)
                {
                    listener.onProgressUpdated(0, 2);
                }
                break;
            case stateImported:
                subtitle = "已成功导入居民档案";
                defaults = 0;
                ongoing = false;
                builder.setContentTitle(subtitle);
                builder.setAutoCancel(true);
                builder.setOngoing(ongoing);
                builder.setDefaults(defaults);
                if (listener != null)
                {
                    listener.onProgressUpdated(0, 1);
                }
                break;
            case stateImporting:
                subtitle = "正在导入居民档案";
                defaults = 0;
                ongoing = true;
                builder.setContentTitle(subtitle);
                builder.setProgress(100, 0, true);
                builder.setAutoCancel(false);
                builder.setOngoing(ongoing);
                builder.setDefaults(defaults);
                break;
            case stateImportFailed:
                subtitle = "导入居民档案失败，点击重试";
                defaults = 0;
                ongoing = false;
                builder.setContentTitle(subtitle);
                builder.setAutoCancel(true);
                builder.setOngoing(ongoing);
                builder.setDefaults(defaults);
                cancelAction = ActionNames.buildAction(context, "NOTIFICATION_IMPORT_PH_HEALTH_RECORDS");
                cancelIntent = new Intent(cancelAction);
                pendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
                if (listener != null)
                {
                    listener.onProgressUpdated(0, 3);
                }
                break;
        }

        // Posting failures are only printed, so a notification problem never breaks the import
        // flow that called this.
        try
        {
            notificationManager.notify(defaultNotificationId, builder.build());
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void notifyWelcome()
    {
        // Truncating the current milliseconds to int gives each notice its own id and
        // PendingIntent request code, so repeated notices do not replace each other.
        PageIntentParser.Page page = new PageIntentParser.Page("@message/system/notification/list");
        showNotification((int) System.currentTimeMillis(), context.getString(cn.com.braletor.health.doctor.R.string.welcome_to_use),
                         null, page, null, true);
    }

    /**
     * 显示工作计划提醒通知
     */
    public void notifyWorkPlan(WorkPlan workPlan)
    {
        String subtitle = null;
        PageIntentParser.Page page = new PageIntentParser.Page("@workplan/detail");
        Bundle bundle = null;
        // A null plan still shows the reminder, with no plan_id, no subtitle and no extra data.
        if (workPlan != null)
        {
            page.params.putLong("plan_id", workPlan.getId());
            subtitle = workPlan.getTitle();
            bundle = new Bundle();
            bundle.putParcelable("extra_work_plan", workPlan);
        }
        showNotification((int) System.currentTimeMillis(), context.getString(cn.com.braletor.health.doctor.R.string.work_plan_alert),
                         subtitle, page, bundle, true);
    }

    /**
     * 获取下载地址，并下载
     */
    public void fetchAndDownloadArchive(Context context)
    {
        if (downloading)
        {
            return;
        }
        downloading = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Minimum importance with sound, vibration and lights off, so frequent progress
            // refreshes stay silent.
            NotificationChannel importChannel = new NotificationChannel(importChannelId, importChannelName, NotificationManager.IMPORTANCE_MIN);
            importChannel.setSound(null, null);
            importChannel.enableVibration(false);
            importChannel.enableLights(false);
            if (notificationManager != null && notificationManager.getNotificationChannel(importChannelId) == null)
            {
                notificationManager.createNotificationChannel(importChannel);
            }
        }
        // 开始下载前通知
        updateNotification(stateStarting, 0);
        ApiBaseModel netModel = new ApiBaseModel();
        netModel.fetchStringResource()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (BaseResponse<String> response) ->
                        {
                            if (TextUtils.isEmpty(response.getData()))
                            {
                                downloading = false;
                                updateNotification(stateEmpty, 0);
                            }
                            else
                            {
                                // The server may return a relative path; toFullUrl turns it into
                                // the absolute URL handed to the downloader.
                                String downloadUrl = UriUtilKt.toFullUrl(response.getData());
                                downloadArchive(downloadUrl);
                            }
                        }, (Throwable error) ->
                        {
                            downloading = false;
                            Timber.e(error, "获取文件下载地址失败");
                            updateNotification(stateDownloadFailed, 0);
                        });
    }

    /**
     * 直接通过接口获取数据并保存
     */
    public void syncResidentArchive()
    {
        if (downloading)
        {
            return;
        }
        downloading = true;

        if (listener != null)
        {
            listener.onProgressUpdated(0, 2);
        }

        ApiBaseModel netModel = new ApiBaseModel();
        // The current listener is passed to the API, so sync progress reaches it directly.
        netModel.syncResidentHealthRecordsWithListener(listener)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Date>()
                {
                    @Override
                    public void onComplete()
                    {
                        super.onComplete();
                        downloading = false;
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);
                        downloading = false;
                        // Reports failure with code 3, which the default listener also uses to
                        // clear the busy flag.
                        if (listener != null)
                        {
                            listener.onProgressUpdated(0, 3);
                        }
                    }
                });
    }

    public boolean isNotificationEnabled()
    {
        return notificationManager.areNotificationsEnabled();
    }

    public void cancelNotification(int id)
    {
        notificationManager.cancel(id);
    }

    public void cancelAllNotifications()
    {
        notificationManager.cancelAll();
    }

    public void cancelDefaultNotification()
    {
        cancelNotification(defaultNotificationId);
    }

    /**
     * 通知跳转页面
     *
     * @param page 页面
     * @return Intent
     */
    public Intent buildPageIntent(PageIntentParser.Page page, @Nullable Bundle data)
    {
        Intent openPage;
        boolean hasTopActivity = MyActivityManager.getInstance().getTopActivity() != null;
        boolean hasMainActivity = MyActivityManager.getInstance().hasActivity(MainActivity.class);
        if (!hasTopActivity)
        { // 没有页面
            openPage = new Intent(context, SplashActivity2.class);
            openPage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        else if (hasMainActivity)
        { // 有主页面，直接跳到目标页面
            openPage = PageIntentParser.getInstance().createIntent(context, page);
            if (openPage == null || PageIntentParser.getInstance().isCurrentPage(context, page))
            {
                openPage = new Intent(context, NotificationPendingActivity.class);
            }
        }
        else if (data != null)
        { // 没有主页面
            // Reads back the push message that showPushNotification stored under "extra_push_msg".
            ParcelableImplMsgPack pmp = data.getParcelable("extra_push_msg");
            PushMsg msg = pmp == null ? null : (PushMsg) pmp.getValue();
            // 消息带有跳转意图时记录标记
            if (msg != null && msg.hasIntent())
            {
                // Stores that the user tapped a push carrying a target page, so it can be acted on
                // after the app's normal start-up.
                PreferenceUtil.edit().setUserClickPushMsg(true).apply2();
            }
            openPage = new Intent(context, NotificationPendingActivity.class);
        }
        else
        {
            openPage = new Intent(context, NotificationPendingActivity.class);
        }
        return openPage;
    }

    /**
     * 显示推送消息通知
     */
    public void showPushNotification(int id, PushMsg msg)
    {
        if (!shouldShowNotification(msg))
        {
            return;
        }

        // The message is wrapped so it travels in the broadcast extras and reaches
        // buildPageIntent.
        Bundle data = new Bundle();
        data.putParcelable("extra_push_msg", new ParcelableImplMsgPack<>(msg));
        showNotification(id, msg.getTitle(), msg.getText(), msg.getPage(), data, true);
    }

    public boolean isBusy()
    {
        return downloading;
    }

    public void setListener(UpdateResidentListener listener)
    {
        this.listener = listener;
    }

    /**
     * Posts a general notification unless the user has turned off new-message notifications. Taps
     * and dismissals come back as broadcasts carrying the page and data, not as direct activity
     * launches.
     */
    public void showNotification(int id, String title, String text,
                                 PageIntentParser.Page page, Bundle data, boolean cancelable)
    {
        if (!PreferenceUtil.getAppPreferences().isNewMsgNotifyEnable())
        {
            return;
        }

        Intent intent = new Intent(ActionNames.buildAction(context, "NOTIFICATION"));
        intent.putExtra("extra_page", page);
        intent.putExtra("extra_data", data);
        // Using the notification id as request code keeps a separate PendingIntent, with its own
        // extras, for each id. FLAG_UPDATE_CURRENT refreshes those extras when an id is reused.
        PendingIntent contentPendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Ticker fallback: a title alone or a text alone is used as it is. With both, it is
        // "title\ntext".
        String ticker = TextUtils.isEmpty(title) ? text : (TextUtils.isEmpty(text) ? title : title + "\n" + text);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, defaultChannelId)
                .setAutoCancel(cancelable)
                .setContentIntent(contentPendingIntent)
                .setContentTitle(title)
                .setContentText(text)
                .setLargeIcon(largeIcon)
                .setTicker(ticker)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setOngoing(false)
                .setShowWhen(true)
                .setGroupSummary(false)
                .setGroup("group");
        // Lights are always on. Sound and vibration are added only when their preferences allow
        // them.
        int defaults = NotificationCompat.DEFAULT_LIGHTS;
        if (PreferenceUtil.getAppPreferences().isSoundEnable())
        {
            defaults |= NotificationCompat.DEFAULT_SOUND;
        }
        if (PreferenceUtil.getAppPreferences().isVibrateEnable())
        {
            defaults |= NotificationCompat.DEFAULT_VIBRATE;
        }
        builder.setDefaults(defaults);
        if (cancelable)
        {
            // The dismiss broadcast uses a different action from the tap broadcast, so the two
            // PendingIntents with the same request code stay distinct.
            String cancelAction = ActionNames.buildAction(context, "NOTIFICATION_CANCEL");
            Intent cancelIntent = new Intent(cancelAction);
            cancelIntent.putExtra("extra_page", page);
            cancelIntent.putExtra("extra_data", data);
            PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, id, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(cancelPendingIntent);
        }
        try
        {
            notificationManager.notify(id, builder.build());
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
}
