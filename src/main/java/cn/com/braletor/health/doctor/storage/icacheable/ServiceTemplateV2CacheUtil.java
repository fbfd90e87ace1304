/*
 * Resolves an IServiceTemplateV2Cacheable to a ServiceTemplateV2 bean through the interface's
 * cloneTo, and offers a delete check.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplateV2;

public final class ServiceTemplateV2CacheUtil {

    public static ServiceTemplateV2 toServiceTemplateV2(IServiceTemplateV2Cacheable t) {
        // A ServiceTemplateV2 is returned itself, so changes to the result show on t.
        if (t instanceof ServiceTemplateV2) {
            return (ServiceTemplateV2) t;
        }
        ServiceTemplateV2 s = new ServiceTemplateV2();
        t.cloneTo(s);
        return s;
    }

    public static boolean isToDelete(IServiceTemplateV2Cacheable t) {
        return false;
    }
}
