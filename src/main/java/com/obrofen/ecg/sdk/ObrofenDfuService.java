/*
 * Runs Nordic DFU firmware updates through DfuBaseService, with debug mode reported as off and no
 * activity given as notification target.
 */
package com.obrofen.ecg.sdk;

import android.app.Activity;
import android.support.annotation.Nullable;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * 固件升级服务, 不显示通知目标界面
 */
public final class ObrofenDfuService extends DfuBaseService {
    @Override
    public @Nullable
    Class<? extends Activity> getNotificationTarget() {
        return null;
    }

    @Override
    public boolean isDebug() {
        return false;
    }
}
