/*
 * Receives template pages from the presenter; null data means no page, no more data or a failed
 * load.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface HealthEduTemplateView extends BaseView {

    void showTemplates(boolean refresh, List<HealthEduTemplate> data);

}
