/*
 * Declares one callback that hands an implementation a list of BScanTemplet objects.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.BScanTemplet;
import cn.com.braletor.health.doctor.view.base.BaseView;

import java.util.List;

public interface BScanView extends BaseView {
    void showScanTemplets(List<BScanTemplet> bScanTemplets);
}
