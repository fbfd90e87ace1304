package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.bo.SignResident;
import java.util.List;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface SearchSignResidentView extends BaseView {
    void showResidents(List<SignResident> list);
}
