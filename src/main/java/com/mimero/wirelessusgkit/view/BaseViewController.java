/*
 * Keeps one shared current viewer controller and swaps its root view into a container, moving the
 * patient view across with it, while subclasses supply frame drawing through showFrame. The
 * overlay timer runs on a HideDelayThread that sleeps 1.5 seconds and posts message 20003 to
 * hideHandler. hideHandler then sets timerExpired and, when autoHide is off, calls
 * onAutoHideChanged(false). setOverlayVisible and toggleHideTimer start and stop that timer.
 * Subclasses must fill rootView, patientView, infoView and the labels before these methods are
 * used.
 */
package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mimero.imaging.ScanRecord;
import com.mimero.wirelessusgkit.R;
import com.mimero.wirelessusgkit.measure.MeasureManager2;

public abstract class BaseViewController {
    /**
     * Shared by every controller; only a manual call to setOverlayVisible changes it, and
     * hideHandler reads it when a timer fires.
     */
    public  static  boolean autoHide = true;
    protected static boolean paused;
    protected Activity activity;
    protected View rootView;
    protected USScaleView scaleView;
    protected USImageView imageView;
    protected ImageView grayBarsView;
    TextView liveLabel;
    protected LinearLayout patientView;
    protected LinearLayout infoView;
    /**
     * Together with container, records which controller is shown in which root, so attachView can
     * skip a repeated attach.
     */
    protected static BaseViewController current = null;
    private static ViewGroup container = null;
    public boolean reversed = false;
    protected boolean locked = false;


    /**
     * Returns at once for a null root, or when the same controller is already in the same root.
     * The old controller's patientView is emptied before the patient view is added to the new one,
     * because Android refuses to add a view that still has a parent.
     */
    public static void attachView(ViewGroup root,
                                  BaseViewController newViewer, View patientView) {
        if (root == null) return;
        if (BaseViewController.current == newViewer &&
            BaseViewController.container == root) return;
        BaseViewController.container = root;
        if (BaseViewController.current != null) {
            BaseViewController.current.patientView.removeAllViews();
        }
        BaseViewController.current = newViewer;
        root.removeAllViews();
        root.addView(BaseViewController.current.getRootView(),
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        BaseViewController.current.patientView.addView(patientView);
    }

    public static BaseViewController getCurrent() {
        return BaseViewController.current;
    }


    /**
     * Handles messages on the looper of the thread that built the controller. A message from a
     * cancelled timer is dropped, so a replaced timer cannot end the newer one.
     */
    protected Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 20003) {
                if (message.obj instanceof HideDelayThread
                        && !((HideDelayThread) message.obj).active) return;
                BaseViewController.this.timerExpired = true;
                if (!autoHide) BaseViewController.this.onAutoHideChanged(false);
            }
        }
    };


    /**
     * Starts true, so the first automatic show calls onAutoHideChanged(true); HideDelayThread sets
     * it false while it waits.
     */
    protected boolean timerExpired = true;


    /**
     * Clamps counter to total, so 12 of 10 shows "10/10".
     */
    public void updateCount(int counter, int total) {
        if (counter > total) {
            counter = total;
        }
        this.countLabel.setText(counter + "/" + total);
    }

    protected class HideDelayThread extends Thread {
        /**
         * Volatile because cancel is called from the UI side while run reads the flag on the timer
         * thread.
         */
        volatile boolean active = true;

        public void cancel() {
            this.active = false;
        }

        @Override
        public void run() {
            timerExpired = false;
            try {
                Thread.sleep(1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Checked after the sleep, so a timer cancelled during the wait sends nothing;
            // hideHandler checks again in case cancel comes after the send.
            if (this.active) {
                Message message = new Message();
                message.what = 20003;
                message.obj = this;
                hideHandler.sendMessage(message);
            }
        }
    }

    protected HideDelayThread hideTimer = null;


    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    abstract public void  showFrame(ScanRecord record);

    protected void onMeasureChanged(MeasureManager2 manager) {
    }

    protected void onAutoHideChanged(boolean autoHide) {
    }


    TextView countLabel;
    USBiopsyView biopsyView;
    /**
     * b is the wanted visibility, and manual marks a user action, which also stores b in autoHide.
     * An automatic show calls onAutoHideChanged(true) only if the last timer has run out, then
     * restarts the timer. Every other case passes b straight to onAutoHideChanged. Nothing past
     * the autoHide update happens while infoView is null.
     */
    public void setOverlayVisible(boolean b, boolean manual) {
        if (manual)  BaseViewController.autoHide = b;
        if (this.infoView == null) return;
        if (b == true && manual == false) {
            if (this.timerExpired) {
                this.onAutoHideChanged(true);
            }
            this.toggleHideTimer(true);
        }
        else {
            this.onAutoHideChanged(b);
        }
    }

    public void setModeLabel(int mode) {
        // Mode 1 shows the live string; any other value shows freeze.
        String txt = mode == 1 ?
                this.rootView.getResources().getString(R.string.live) :
                this.rootView.getResources().getString(R.string.freeze);
        this.liveLabel.setText(txt);
    }

    public void setLocked(boolean v) {
        this.locked = v;
    }

    public boolean isReady() {
        return false;
    }

    boolean autoShow = true;
    public void setAutoShow(boolean show) {
        autoShow = show;
    }

    /**
     * Any running timer is cancelled before a new one starts, so only the newest timer's message
     * is acted on; disabling also drops the reference.
     */
    protected void toggleHideTimer(boolean enabled) {
        if (enabled) {
            if (this.hideTimer != null) {
                this.hideTimer.cancel();
            }
            this.hideTimer = new HideDelayThread();
            this.hideTimer.start();
        }
        else if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }
    }

    public View getRootView() {
        return this.rootView;
    }
}
