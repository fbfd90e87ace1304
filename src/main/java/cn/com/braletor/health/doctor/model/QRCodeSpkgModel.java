/*
 * Loads a service package for the QR code screen. The class extends BasePresenter bound to
 * QRCodeSpkgView rather than a model base class.
 */
package cn.com.braletor.health.doctor.model;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.view.QRCodeSpkgView;

import io.reactivex.Observable;

public class QRCodeSpkgModel extends BasePresenter<QRCodeSpkgView> {

    public Observable<Spkg> loadSpkg(long spkgId) {
        // Only a positive id is used as a key; zero or a negative id falls back to
        // queryFirstShelving.
        if (spkgId > 0) {
            return SpkgStorage.getInstance().loadByKey(spkgId);
        }

        return SpkgStorage.getInstance().queryFirstShelving();
    }
}
