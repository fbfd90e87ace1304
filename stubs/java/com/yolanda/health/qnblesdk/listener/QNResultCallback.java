package com.yolanda.health.qnblesdk.listener;

/**
 * Stand-in for the QN (Yolanda) body fat scale SDK, which no registry serves.
 */
public interface QNResultCallback {
    void onResult(int code, String msg);
}
