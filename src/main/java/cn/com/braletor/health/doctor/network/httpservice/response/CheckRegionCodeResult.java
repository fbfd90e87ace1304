package cn.com.braletor.health.doctor.network.httpservice.response;

/**
 * The check of a region code for a new family: whether the region is outside the doctor's area
 * (out: 1 outside, 0 inside).
 */
public class CheckRegionCodeResult {

    private int out;

    public boolean isOut() {
        return out == 1;
    }
}
