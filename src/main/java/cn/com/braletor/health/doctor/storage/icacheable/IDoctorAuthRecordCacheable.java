package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.DoctorAuthRecord;

/** What a DoctorAuthRecord cache entry offers its storage. */
public interface IDoctorAuthRecordCacheable extends IBaseCacheable {

    void cloneTo(DoctorAuthRecord dst);

    String getDoctorAuthRecordCacheKey();

    DoctorAuthRecord toDoctorAuthRecord();

    boolean isToDeleteDoctorAuthRecord();
}
