/*
 * Resolves IEcgRecordCacheable values to EcgRecord beans, reusing existing beans and copying
 * others.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.EcgRecord;

public final class EcgRecordCacheUtil {

    public static EcgRecord toEcgRecord(IEcgRecordCacheable t) {
        if (t instanceof EcgRecord) {
            return (EcgRecord) t;
        }
        EcgRecord e = new EcgRecord();
        t.cloneTo(e);
        return e;
    }

    public static boolean isToDelete(IEcgRecordCacheable t) {
        // Ignores t entirely; the answer is false even for null.
        return false;
    }
}
