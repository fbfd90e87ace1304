package cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.base;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface BaseFileManagementView extends BaseView {
    /** The archive of this crowd tag type was filed on the server. */
    void onArchivesCreated(long tagType);
}
