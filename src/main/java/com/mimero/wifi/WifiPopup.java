package com.mimero.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WifiPopup {

    private static WifiPopup instance;

    private Context context;
    private View popupView;
    private ProgressBar refreshBar;
    private PopupWindow popupWindow;
    private boolean scanEnabled = true;

    @SuppressLint("HandlerLeak")
    Handler refreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == 1)
            {
                if(refreshBar != null)
                    refreshBar.setVisibility(View.GONE);
            }
        }
    };

    private WifiPopup(Context context) {
        this.context = context;
    }

    public static WifiPopup getInstance(Context context) {
        if (instance == null) instance = new WifiPopup(context);
        return instance;
    }

    private Timer scanTimer = null;
    private TimerTask scanTask = null;

    public synchronized void cancelTimers() {
        if (scanTimer != null) {
            scanTimer.cancel();
            scanTimer = null;
        }

        if (scanTask != null) {
            scanTask.cancel();
            scanTask = null;
        }
    }

    public void show(Activity activity, View parent, int width, int height) {

        if (Build.VERSION.SDK_INT > 26) {
            boolean permissionsGranted = WifiHelper.getInstance(null).checkPermissions(activity);
            if (!permissionsGranted) {
                return;
            }
        }

        WifiHelper.getInstance(null).enableWifi();

        List<WifiNetwork> lst = WifiHelper.getInstance(null).buildNetworkList(WifiHelper.getInstance(null).getFilteredScanResults());
        WifiListAdapter.getInstance(null).setNetworks(lst);

        scheduleScan(true);

        if (popupView != null && popupWindow != null) {
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            return;
        }

        popupView = View.inflate(activity, context.getResources().getIdentifier("wifi_view", "layout", context.getPackageName()), null);
        popupWindow = new PopupWindow(popupView, width, height, true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                return false;
            }
        });

        int wifiListId = context.getResources().getIdentifier("wifi_list", "id", context.getPackageName());
        ListView lstView = popupView.findViewById(wifiListId);

        WifiListAdapter adapter = WifiListAdapter.getInstance(null);
        lstView.setAdapter(adapter);

        int refreshBarId = context.getResources().getIdentifier("wifi_refresh_bar", "id", context.getPackageName());
        refreshBar = popupView.findViewById(refreshBarId);

        int refreshBtnId = context.getResources().getIdentifier("wifi_refresh", "id", context.getPackageName());
        Button btn = popupView.findViewById(refreshBtnId);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WifiHelper.getInstance(null).enableWifi();
                WifiListAdapter.getInstance(null).setNetworks(new ArrayList<WifiNetwork>());
                WifiHelper.getInstance(null).startScan();

                refreshBar.setVisibility(View.VISIBLE);

                new Thread() {
                    @Override
                    public void run() {
                        super.run();

                        try {

                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                        Message message = new Message();
                        message.what = 1;
                        refreshHandler.sendMessage(message);

                    }
                }.start();
            }
        });
    }

    public synchronized void scheduleScan(final boolean enabled) {

        if (null == scanTimer) {
            scanTimer = new Timer();

            if (null == scanTask) {
                scanTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (enabled) {
                            if (scanEnabled && (popupWindow == null || !popupWindow.isShowing())) {
                                synchronized (WifiPopup.this) {
                                    if (scanTask == this) {
                                        cancelTimers();
                                    }
                                }
                            } else {
                                WifiHelper.getInstance(null).startScan();
                            }
                        }
                    }
                };
            }

            if (null != scanTimer && null != scanTask) {
                scanTimer.schedule(scanTask, 3000, 3000);
            }

        } else {
            cancelTimers();
            scheduleScan(enabled);
        }
    }
}
