package com.brivitec.health.android.device.contec.bp.beans;

/** Stand-in (see ContecBpDevice): one measured reading; valid when both pressures are positive. */
public class BloodPressureResult {
    private final int systolic;
    private final int diastolic;
    private final int pulse;
    private final long time;

    public BloodPressureResult(int systolic, int diastolic, int pulse, long time) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
        this.time = time;
    }

    public boolean isValid() {
        return systolic > 0 && diastolic > 0;
    }

    public int systolic() {
        return systolic;
    }

    public int diastolic() {
        return diastolic;
    }

    public int pulse() {
        return pulse;
    }

    public long time() {
        return time;
    }
}
