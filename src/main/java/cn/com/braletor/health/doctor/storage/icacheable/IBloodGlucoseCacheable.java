package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.BloodGlucose;

/** What a BloodGlucose cache entry offers its storage. */
public interface IBloodGlucoseCacheable extends IBaseCacheable {

    void cloneTo(BloodGlucose bloodGlucose);

    Long getBloodGlucoseCacheKey();

    BloodGlucose toBloodGlucose();

    boolean isToDelete();
}
