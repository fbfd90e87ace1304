package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.SpkgTemplate;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface SpkgTemplateDetailView extends BaseView {
    void onEmpty();

    void showTemplate(SpkgTemplate template);
}
