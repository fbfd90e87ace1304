package com.telvetor;

/**
 * Told whether the Bluetooth link to the reader came up.
 */
public interface IClientCallBack {
    void onBtState(boolean connected);
}
