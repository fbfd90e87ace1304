package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.DoctorAuthRecord;

public final class DoctorAuthRecordConverter {

    public static boolean isToDeleteDoctorAuthRecord(IDoctorAuthRecordCacheable t) {
        return false;
    }

    public static DoctorAuthRecord toDoctorAuthRecord(IDoctorAuthRecordCacheable t) {
        // A DoctorAuthRecord is returned itself; other implementations are copied through cloneTo.
        if (t instanceof DoctorAuthRecord) {
            return (DoctorAuthRecord) t;
        }
        DoctorAuthRecord d = new DoctorAuthRecord();
        t.cloneTo(d);
        return d;
    }
}
