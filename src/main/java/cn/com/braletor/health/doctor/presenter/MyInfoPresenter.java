/*
 * Reads and updates the signed-in user's profile. Birthday, message setting and avatar changes go
 * through MyInfoModel on the io scheduler, with results on the main thread. The constructor
 * registers a UserStorage observer that reloads the user info on any change type, and
 * onDestroyView removes it. reloadUserInfo only delegates to loadUserInfo.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.MyInfoModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.view.MyInfoView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;

public class MyInfoPresenter extends BasePresenter<MyInfoView> {
    private MyInfoModel infoModel = new MyInfoModel();
    /**
     * Kept in a field so the same instance can be unregistered; the change type is ignored.
     */
    private DataObserver userObserver = type -> loadUserInfo();

    public MyInfoPresenter() {
        UserStorage.getInstance().registerObserver(userObserver);
    }

    /**
     * Only the base observer reacts to the result; nothing is passed to the view here.
     */
    public void updateProfile(Date birthday, User user, boolean showLoading) {
        infoModel.updateBirthday(birthday, user)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showLoading));
    }

    public void updateSetting(byte receiveMessage, boolean showLoading, User user) {
        infoModel.updateUserStatus(receiveMessage, user)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showLoading));
    }

    public void loadUserInfo() {
        infoModel.loadUser()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<User>(false, user -> {
                    view.showMyInfo(user);
                }));
    }

    public void reloadUserInfo() {
        loadUserInfo();
    }

    @Override
    public void onDestroyView() {
        UserStorage.getInstance().unregisterObserver(userObserver);
        super.onDestroyView();
    }

    public void uploadAvatar(long id, File file, User user, boolean showLoading) {
        // When the file check fails, nothing happens: no request and no toast.
        if (FileUtil.fileExists(file)) {
            infoModel.uploadUserAvatar(id, user, file)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleHttpObserver<>(showLoading, success -> {
                        view.showToast("头像修改成功");
                    }));
        }
    }
}
