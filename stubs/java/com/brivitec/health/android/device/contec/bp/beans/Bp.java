package com.brivitec.health.android.device.contec.bp.beans;

/** Stand-in (see ContecBpDevice): one stored reading, in mmHg and beats per minute. */
public class Bp {
    public int systolic;
    public int diastolic;
    public int pulse;
}
