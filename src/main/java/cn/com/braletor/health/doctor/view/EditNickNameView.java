/*
 * Declares a callback that receives a User object and a callback with no data, onNickNameSaved.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface EditNickNameView extends BaseView {
    void showNickNameUser(User user);

    void onNickNameSaved();
}
