package cn.com.braletor.health.doctor.network.httpservice;

/**
 * The status of a resident's health record (rhrStatus), as the status filters name it: 0 in use
 * (活动), 1 moved out, 2 deceased, 3 other, 4 lost to follow-up. A missing status counts as in use.
 * Every flag the screens ask for here (a "valid" status, the rhr flag) marks a deceased resident:
 * they show the dead mark and refuse new services for him.
 */
public class HealthStatusHelper {

    public static final int IN_USE = 0;
    public static final int MOVED_OUT = 1;
    public static final int DECEASED = 2;

    private static int code(Number status) {
        return status == null ? IN_USE : status.intValue();
    }

    public static boolean isValid(Number status) {
        return isDead(status);
    }

    public static boolean isDead(Number status) {
        return code(status) == DECEASED;
    }

    /** Whether the record is to be marked as deceased. */
    public static boolean toRhrFlag(Number status) {
        return isDead(status);
    }

    public static boolean toBoolean(Number status) {
        return toRhrFlag(status);
    }

    public static boolean parseRhrStatus(Number status) {
        return toRhrFlag(status);
    }

    public static boolean getServiceRecordStatus(Number status) {
        return toRhrFlag(status);
    }

    public static boolean shouldShowStatus(Number status) {
        return toRhrFlag(status);
    }

    /** Whether a contact's health status is flagged (any status other than 0). */
    public static boolean isFlagged(Number healthStatus) {
        return healthStatus != null && healthStatus.intValue() != 0;
    }

    /** The text of a status that is not in use ("死亡", "迁出", "已注销"), or null. */
    public static String getStatusDesc(Number status) {
        switch (code(status)) {
            case IN_USE:
                return null;
            case DECEASED:
                return "死亡";
            case MOVED_OUT:
                return "迁出";
            default:
                return "已注销";
        }
    }
}
