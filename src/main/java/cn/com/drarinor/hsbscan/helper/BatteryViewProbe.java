/*
 * Shows a battery level read from HS_Battery on a 2 s timer, started only when isSupport() returns
 * true. Each tick posts an event only while probeCollection.isStatusSuccessful(). onEvent passes
 * getBatteryPower to setPowerLevel with charging and plugged both false. release cancels the timer
 * and releases the messenger.
 */
package cn.com.drarinor.hsbscan.helper;

import android.content.Context;
import android.util.AttributeSet;

import api.control.HS_Battery;
import api.os.HS_ProbeCollection;

import java.util.Timer;
import java.util.TimerTask;

public class BatteryViewProbe extends BatteryViewBase implements PostMessageLocal.OnListener {

    // < Methods >

    public BatteryViewProbe(Context context)
    {
        super(context);
        startRefresh();
    }


    public BatteryViewProbe(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        startRefresh();
    }


    public BatteryViewProbe(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        startRefresh();
    }


    private void startRefresh()
    {
        // Without a timer, the level stays at whatever was last set, initially unknown.
        if (this.refreshTimer == null && this.battery.isSupport() == true)
        {
            this.refreshTimer = new Timer();

            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (probeCollection.isStatusSuccessful())
                    {
                        messenger.postEvent1("onInvalidate");
                    }
                }
            };

            this.refreshTimer.schedule(timerTask, 0L, 2 * 1000L);
        }
    }


    public void release() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }

        this.messenger.release();
    }


    @Override
    public void onEvent(PostMessageLocal.Data data) {
        // Charging and plugged are always false, so the fill or the cross is always drawn and no
        // charging glyph appears.
        this.setPowerLevel(this.battery.getBatteryPower(), false, false);
        invalidate();
    }


    // < Variables >

    private Timer refreshTimer = null;

    private final HS_Battery battery = new HS_Battery();
    private final HS_ProbeCollection probeCollection = new HS_ProbeCollection();
    private final PostMessageLocal messenger = new PostMessageLocal(this);
}
