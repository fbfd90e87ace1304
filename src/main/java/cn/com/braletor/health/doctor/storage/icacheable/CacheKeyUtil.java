/*
 * Builds and splits '|'-separated cache keys; neither method reads its IBaseCacheable argument.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

public final class CacheKeyUtil {

    public static String[] splitKey(IBaseCacheable t, String k) {
        // Limit -1 keeps trailing empty parts: "a||" gives ["a", "", ""].
        return k.split("\\|", -1);
    }

    // Joins the non-null parts with '|'; null parts are skipped.
    public static String joinKey(IBaseCacheable t, Object... args) {
        if (args == null || args.length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (arg != null) {
                sb.append(arg).append('|');
            }
        }
        if (sb.length() == 0) {
            return "";
        }
        // Drops the final '|'; e.g. ("a", null, 2) gives "a|2", which splits back into two parts.
        return sb.deleteCharAt(sb.length() - 1).toString();
    }
}
