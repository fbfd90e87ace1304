/*
 * Receives each loaded page of billboards from the presenter, with a flag that tells a refresh
 * from a load-more.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface HealthEduBillboardsView extends BaseView {

    void onBillboardsLoaded(boolean refresh, List<Billboards> billboards);
}
