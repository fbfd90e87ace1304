package cn.com.braletor.health.doctor.util.timer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.com.braletor.health.doctor.constant.ActionNames;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.receiver.TimerBroadcastReceiver;

/**
 * Arms timers with the system alarm service. When one fires, the app's TIMER broadcast carries
 * the entry (extra "extra_time_entry" in a bundle of the same key) to TimerBroadcastReceiver,
 * which this class registers. A repeating entry whose time has passed is moved to its next time.
 */
public class AlarmManagerTimer {

    private static AlarmManagerTimer instance;

    private final Context context;

    private AlarmManagerTimer(Context context) {
        this.context = context.getApplicationContext();
        TimerBroadcastReceiver.getInstance().register(this.context,
                new IntentFilter(ActionNames.buildAction(this.context, "TIMER")));
    }

    public static synchronized AlarmManagerTimer getInstance() {
        if (instance == null) {
            instance = new AlarmManagerTimer(PiPiApplicationProxy.context());
        }
        return instance;
    }

    public void addTimer(TimerEntry entry) {
        schedule(entry);
    }

    public void schedule(TimerEntry entry) {
        if (entry.getTriggerTime() == null) {
            return;
        }
        long time = entry.getTriggerTime().getTime();
        Long repeat = entry.getRepeatTime();
        long now = System.currentTimeMillis();
        if (repeat != null && repeat > 0 && time <= now) {
            time += ((now - time) / repeat + 1) * repeat;
            entry.setTriggerTime(new java.util.Date(time));
        } else if (time <= now) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent(entry.getId(), entry));
        }
    }

    public void cancel(int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent(id, null));
        }
    }

    private PendingIntent pendingIntent(int id, TimerEntry entry) {
        Intent intent = new Intent(ActionNames.buildAction(context, "TIMER"));
        intent.setPackage(context.getPackageName());
        if (entry != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("extra_time_entry", entry);
            intent.putExtra("extra_time_entry", bundle);
        }
        return PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
