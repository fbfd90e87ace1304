package com.obrofen.ecg.sdk;

public enum DeviceStateClass {
    Disconnected, Connecting, Connected, Ready, Recording;

    public static final DeviceStateClass[] values = values();
}
