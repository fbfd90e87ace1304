/*
 * Shows the QR code page for the user id given at construction. loadUser reads that user through
 * the model off the main thread and passes it to the view. A user-storage observer repeats the
 * load on change types 0, 1 or 2. That observer is registered in the constructor, before any view
 * is attached, and removed in onDestroyView.
 */
package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.QRCodeModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.view.QRCodeView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QRCodePresenter extends BasePresenter<QRCodeView> {
    private long userId;
    private QRCodeModel model;

    private DataObserver userObserver = type -> {
        // Change types other than 0, 1 and 2 are ignored.
        if (type == 0 || type == 1 || type == 2) {
            QRCodePresenter.this.loadUser();
        }
    };

    public QRCodePresenter(long userId) {
        // Fixed for the presenter's lifetime; no method here changes it.
        this.userId = userId;
        this.model = new QRCodeModel();
        UserStorage.getInstance().registerObserver(userObserver);
    }

    public void loadUser() {
        model.loadUserById(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<>(false,
                        user -> view.showQrCodeUser(user)));
    }

    @Override
    public void onDestroyView() {
        UserStorage.getInstance().unregisterObserver(userObserver);
        super.onDestroyView();
    }
}
