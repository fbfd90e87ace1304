/*
 * Saves a new address for a user and loads the current user so the view can show it, running both
 * requests on an IO thread and delivering results on the Android main thread. The user store calls
 * back into this presenter from the constructor onward and reloads the user on change types 0, 1
 * or 2, until onDestroyView unregisters it.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.EditAddressModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.EditAddressView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 编辑地址的 Presenter
 */
public class EditAddressPresenter extends BasePresenter<EditAddressView> {

    private EditAddressModel addressModel = new EditAddressModel();

    // 用户数据变化时重新加载
    private DataObserver userObserver = type -> {
        // Any other change type is ignored and causes no reload.
        switch (type) {
            case 0:
            case 1:
            case 2:
                loadUser();
                break;
        }
    };

    public EditAddressPresenter() {
        UserStorage.getInstance().registerObserver(userObserver);
    }

    public void saveAddress(String newAddress, User oldUser, boolean showLoading) {
        // The returned string is not passed on; the view only learns that the save finished.
        addressModel.updateAddress(newAddress, oldUser)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(showLoading, result -> view.onAddressSaved()));
    }

    public void loadUser() {
        addressModel.loadCurrentUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<User>(false, user -> view.showAddressUser(user)));
    }

    /**
     * 重新加载用户信息
     */
    public void reloadUser() {
        loadUser();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before base teardown stops the singleton store from invoking loadUser
        // after the view is gone.
        UserStorage.getInstance().unregisterObserver(userObserver);
        super.onDestroyView();
    }
}
