/*
 * Declares a callback that receives a User object and a callback with no data, onAddressSaved.
 */
package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.view.base.BaseView;

public interface EditAddressView extends BaseView {
    void showAddressUser(User workAddr);

    void onAddressSaved();
}
