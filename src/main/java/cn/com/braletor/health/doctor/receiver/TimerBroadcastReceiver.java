/*
 * Receives alarm broadcasts carrying a TimerEntry, acts on the entry, and schedules entries that
 * have a repeat time again. Two fixed ids get special handling: Integer.MIN_VALUE reloads today's
 * work plans and schedules an alarm for each pending one, and the other clears expired contracts
 * in the background. Entries whose data is a Plan also produce a reminder. The reminder is a
 * system notification when the app is in the background or has no top activity, and otherwise a
 * dialog with alerts. Registration remembers one context and unregisters from it before
 * registering on another.
 */
package cn.com.braletor.health.doctor.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.BackgroundManager2;
import cn.com.braletor.health.doctor.manager.MyActivityManager;
import cn.com.braletor.health.doctor.manager.SnailNotificationManager;
import cn.com.braletor.health.doctor.model.WorkModel;
import cn.com.braletor.health.doctor.storage.bean.Plan;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.ui.activity.WorkPlanDetailActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.alert.AlerterManager;
import cn.com.braletor.health.doctor.util.timer.AlarmManagerTimer;
import cn.com.braletor.health.doctor.util.timer.TimerEntry;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 接收闹钟服务发送的通知。
 */
public class TimerBroadcastReceiver extends BroadcastReceiver implements GlobalConfig.AlarmTimerId {

    private Context registeredContext;

    private TimerBroadcastReceiver() {
    }

    private static TimerBroadcastReceiver instance;

    public static synchronized TimerBroadcastReceiver getInstance() {
        if (instance == null) {
            instance = new TimerBroadcastReceiver();
        }
        return instance;
    }

    /**
     * 注册广播
     */
    public void register(Context context, IntentFilter filter) {
        if (null == context) {
            return;
        }

        // Only a different context causes unregistering first; the same context is registered
        // again as is.
        if (null != registeredContext && registeredContext != context) {
            unregister();
        }

        registeredContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    /**
     * 取消注册
     */
    public void unregister() {
        if (null != registeredContext) {
            registeredContext.unregisterReceiver(this);
            registeredContext = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The entry travels inside a nested bundle under the same key; if either the bundle or the
        // entry is missing, handling ends silently.
        Bundle extraBundle = intent.getBundleExtra("extra_time_entry");
        if (null == extraBundle) {
            return;
        }

        TimerEntry timerEntry = extraBundle.getParcelable("extra_time_entry");
        if (null == timerEntry) {
            return;
        }

        handleTimeUp(context, timerEntry);

        // 有重复时间的定时任务重新调度
        if (timerEntry.getRepeatTime() != null) {
            // This runs right after handleTimeUp returns, so the next occurrence is scheduled
            // whether or not a reminder was shown.
            AlarmManagerTimer.getInstance().schedule(timerEntry);
        }
    }

    /**
     * 处理定时提醒
     */
    private void handleTimeUp(Context context, TimerEntry timerEntry) {
        Timber.debug("time is up, " + timerEntry);
        // The id is compared against the two fixed values; any other id skips both cases and goes
        // straight to the data check.
        switch (timerEntry.getId()) {
            case Integer.MIN_VALUE:
                loadPlansAndSchedule(context, timerEntry);
                break;
            case -2147483647:
                // The cleanup runs on the IO scheduler, and its result is not used.
                DatabaseStorage.getInstance().clearExpiredContracts().subscribeOn(Schedulers.io()).subscribe();
                break;
        }

        Parcelable obj = timerEntry.getData();
        // This check comes after the switch, so any entry carrying a Plan gets a reminder,
        // including one with a special id.
        if (obj != null && obj instanceof Plan) {
            showReminder(context, timerEntry);
        }
    }

    /**
     * 显示提醒
     */
    private void showReminder(Context context, TimerEntry timerEntry) {
        WorkPlan workPlan = (WorkPlan) timerEntry.getData();
        Activity activity = MyActivityManager.getInstance().getTopActivity();
        // Falls back to a system notification when the app is in the background or no activity is
        // on top, because the dialog needs a live activity.
        if (BackgroundManager2.isAppInBackground() || activity == null) {
            SnailNotificationManager.getInstance().notifyWorkPlan(workPlan);
        } else {
            AlerterManager.getInstance(activity).playAlerts();
            AlerterManager.getInstance(activity).stopAllDelayed();
            DialogUtil.showWorkPlanReminder(activity, timerEntry,
                    (dialog, which) -> {
                        AlerterManager.getInstance(activity).stopAll();
                        dialog.dismiss();
                        if (activity instanceof WorkPlanDetailActivity) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putLong("extra_plan_id", workPlan.getId());
                        ActivityNavigator.startActivity(activity, WorkPlanDetailActivity.class, bundle);

                    },
                    (dialog, which) -> {
                        // Second listener: stops alerts and cancels the alarm registered under
                        // this entry's id.
                        AlerterManager.getInstance(activity).stopAll();
                        AlarmManagerTimer.getInstance().cancel(timerEntry.getId());
                    });
        }
    }

    /**
     * 加载工作计划并开启定时器
     */
    private void loadPlansAndSchedule(Context context, TimerEntry timerEntry) {
        // Fetches today's plans on the IO scheduler. A failed, null or empty response emits
        // nothing. Otherwise each plan that is unfinished and whose notice time lies after now
        // gets its own alarm; for example, a plan noticed one minute ago is dropped.
        new WorkModel().listTodayWorkPlans()
                .subscribeOn(Schedulers.io())
                .filter(listBaseResponse -> listBaseResponse.isSuccess()
                        && listBaseResponse.getData() != null
                        && !listBaseResponse.getData().isEmpty())
                .map(listBaseResponse -> listBaseResponse.getData())
                .concatMap(data -> Observable.fromIterable(data))
                .filter(plan -> !plan.isFinished()
                        && plan.getNoticeTime() != null
                        && plan.getNoticeTime().getTime() > System.currentTimeMillis())
                .subscribe(plan -> {
                    TimerEntry timerEntry1 = new TimerEntry();
                    // The plan's long id is narrowed to int to serve as the alarm id. The plan is
                    // kept as the payload, so when that alarm fires handleTimeUp sees a Plan and
                    // shows a reminder.
                    timerEntry1.setId(plan.getId().intValue());
                    timerEntry1.setTime(plan.getNoticeTime());
                    timerEntry1.setData(plan);
                    AlarmManagerTimer.getInstance().schedule(timerEntry1);
                }, throwable -> Timber.debug("load work plans failed, " + throwable));
    }
}
