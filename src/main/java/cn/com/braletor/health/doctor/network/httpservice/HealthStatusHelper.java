package cn.com.braletor.health.doctor.network.httpservice;

/**
 * The status of a resident's health record (rhrStatus): 0 in use, 1 deceased, 2 moved out,
 * other values closed for another reason. A missing status counts as in use. Lists mark the
 * records that are not in use.
 */
public class HealthStatusHelper {

    public static final int IN_USE = 0;
    public static final int DECEASED = 1;
    public static final int MOVED_OUT = 2;

    private static int code(Number status) {
        return status == null ? IN_USE : status.intValue();
    }

    public static boolean isValid(Number status) {
        return code(status) == IN_USE;
    }

    public static boolean isDead(Number status) {
        return code(status) == DECEASED;
    }

    /** Whether the record is to be marked as not in use. */
    public static boolean toRhrFlag(Number status) {
        return !isValid(status);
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
