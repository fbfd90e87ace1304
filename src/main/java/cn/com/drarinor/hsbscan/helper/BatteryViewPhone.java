/*
 * Shows the device's own battery. A receiver for the sticky ACTION_BATTERY_CHANGED broadcast feeds
 * the level, charging state and AC-plugged state into setPowerLevel. A java.util.Timer posts an
 * event every 2 s, and its handler, onEvent, redraws. The constructors register the receiver and
 * start the timer; attaching registers again, and detaching calls release, which cancels the
 * timer, releases the messenger and unregisters the receiver.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class BatteryViewPhone extends BatteryViewBase implements PostMessageLocal.OnListener
     {

    // < Methods >

    public BatteryViewPhone (Context context)
    {
        super (context);
        startRefresh ();
    }


    public BatteryViewPhone (Context context, AttributeSet attrs)
    {
        super (context, attrs);
        startRefresh ();
    }


    public BatteryViewPhone (Context context, AttributeSet attrs, int defStyleAttr)
    {
        super (context, attrs, defStyleAttr);
        startRefresh ();
    }


    private void registerBatteryReceiver ()
    {
        // The flag keeps registration single; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        if (this.receiverRegistered == false)
        {
            Context context = this.getContext ();
            context.registerReceiver (this.batteryReceiver, new IntentFilter (Intent.ACTION_BATTERY_CHANGED));
            this.receiverRegistered = true;
        }
    }


    private void unregisterBatteryReceiver ()
    {
        if (this.receiverRegistered == true)
        {
            Context context = this.getContext ();
            context.unregisterReceiver (this.batteryReceiver);
            this.receiverRegistered = false;
        }
    }


    private void startRefresh ()
    {
        registerBatteryReceiver ();

        if (this.refreshTimer == null)
        {
            this.refreshTimer = new Timer ();
            TimerTask timerTask = new TimerTask()
            {
                @Override
                public void run ()
                {
                    messenger.postEvent1("onInvalidate");
                }
            };

            // Runs first at once, then every 2000 ms on the timer's own thread; the task only
            // posts an event, and the redraw happens in onEvent.
            this.refreshTimer.schedule (timerTask, 0L, 2 * 1000L);
        }
    }


    @Override
    public void onEvent (PostMessageLocal.Data data)
    {
        invalidate ();
    }


    public void release ()
    {
        if (this.refreshTimer != null)
        {
            this.refreshTimer.cancel ();
            this.refreshTimer = null;
        }

        this.messenger.release ();

        unregisterBatteryReceiver ();
    }


    @Override
    protected void onAttachedToWindow ()
    {
        registerBatteryReceiver ();
        super.onAttachedToWindow ();
    }


    @Override
    protected void onDetachedFromWindow ()
    {
        release ();
        unregisterBatteryReceiver ();
        super.onDetachedFromWindow ();
    }


    // < Variables >

    private boolean        receiverRegistered = false;
    private       Timer    refreshTimer       = null;

    private final PostMessageLocal  messenger = new PostMessageLocal (this);

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive (Context context, Intent intent)
        {
            // Missing extras default to -1.
            int status_ = intent.getIntExtra (BatteryManager.EXTRA_STATUS,   -1);
            int level   = intent.getIntExtra (BatteryManager.EXTRA_LEVEL,    -1);
            int scale   = intent.getIntExtra (BatteryManager.EXTRA_SCALE,    -1);
            int plugged = intent.getIntExtra (BatteryManager.EXTRA_PLUGGED, -1);

            // The level is scaled to a percent and rounded half up: level 57 of scale 200 gives
            // 28.5 + 0.5, which becomes 29. FULL counts as charging, and only AC counts as
            // plugged, so USB or wireless power gives plugged false.
            setPowerLevel (((int)(((float)level * 100 / scale) + 0.5f)), status_ == BatteryManager.BATTERY_STATUS_CHARGING || status_ == BatteryManager.BATTERY_STATUS_FULL, plugged == BatteryManager.BATTERY_PLUGGED_AC);
        }
    };
}
