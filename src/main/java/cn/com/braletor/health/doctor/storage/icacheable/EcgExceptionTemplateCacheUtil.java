/*
 * Maps any IEcgExceptionTemplateCacheable to an EcgExceptionTemplate bean, copying through cloneTo
 * only when it is not already one.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate;

public final class EcgExceptionTemplateCacheUtil {

    public static EcgExceptionTemplate toEcgExceptionTemplate(IEcgExceptionTemplateCacheable t) {
        // A matching bean is handed back itself, so edits to the result change t.
        if (t instanceof EcgExceptionTemplate) {
            return (EcgExceptionTemplate) t;
        }
        EcgExceptionTemplate e = new EcgExceptionTemplate();
        t.cloneTo(e);
        return e;
    }

    public static boolean isToDelete(IEcgExceptionTemplateCacheable t) {
        return false;
    }
}
