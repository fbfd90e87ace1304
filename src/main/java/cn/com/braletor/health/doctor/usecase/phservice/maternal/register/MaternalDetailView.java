/*
 * Callback through which the presenter hands a loaded doctor, possibly null, to the screen.
 */
package cn.com.braletor.health.doctor.usecase.phservice.maternal.register;

import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface MaternalDetailView extends BaseView {

    void showDoctor(APIDoctor doctor);
}
