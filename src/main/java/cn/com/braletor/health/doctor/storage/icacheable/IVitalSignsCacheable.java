/*
 * Cacheable VitalSigns contract exposing a Long cache key, a delete flag, a bean view and cloneTo
 * copying.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.VitalSigns;

public interface IVitalSignsCacheable extends IBaseCacheable {

    VitalSigns asVitalSigns();

    Long getVitalSignsCacheKey();

    boolean isToDeleteVitalSigns();

    void cloneTo(VitalSigns t);
}
