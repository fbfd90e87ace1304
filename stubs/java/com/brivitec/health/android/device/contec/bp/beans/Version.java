package com.brivitec.health.android.device.contec.bp.beans;

/** Stand-in (see ContecBpDevice): the version the monitor answers a hand shake with. */
public class Version {
    public int versionCode;

    @Override
    public String toString() {
        return "Version{versionCode=" + versionCode + '}';
    }
}
