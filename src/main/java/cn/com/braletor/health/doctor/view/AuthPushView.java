/*
 * Declares four callbacks, which pass an implementation a User, an error message string, a
 * submission notice with no data and a DoctorInstitutional response object.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.network.httpservice.response.v2.DoctorInstitutional;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface AuthPushView extends BaseView {
    void showAuthUser(User user);

    void showAuthError(String errorMsg);

    void onAuthSubmitted();

    void showInstitution(DoctorInstitutional institutional);
}
