/*
 * Converts IServiceTemplateCacheable values to ServiceTemplate beans, reusing beans and copying
 * other implementations with cloneTo.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;

public final class ServiceTemplateCacheUtil {

    public static ServiceTemplate toServiceTemplate(IServiceTemplateCacheable t) {
        if (t instanceof ServiceTemplate) {
            return (ServiceTemplate) t;
        }
        ServiceTemplate s = new ServiceTemplate();
        t.cloneTo(s);
        return s;
    }

    public static boolean isToDelete(IServiceTemplateCacheable t) {
        // Returns false for every t and never reads it.
        return false;
    }
}
