package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import cn.com.braletor.health.doctor.view.base.BaseView;

public interface HealthEduTemplateDetailView extends BaseView {
    /** The template was saved or deleted; the screen closes. */
    void onSuccess();
}
