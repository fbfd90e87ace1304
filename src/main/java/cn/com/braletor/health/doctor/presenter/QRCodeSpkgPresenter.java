/*
 * Shows a spkg and a QR code for it. The spkg id comes from the extras or from saved state.
 * setQrCodeSize or setSpkgId then loads the spkg from the model, and whether it is found, missing
 * or fails, the view is updated. For a positive id, a bitmap is also encoded off the main thread
 * from a URL holding the spkg id and the current user's role. Both setters re-register a storage
 * observer for the id, so that change type 2 reloads it. The bitmap size comes from qrCodeSize, so
 * setQrCodeSize should run before the code is wanted.
 */
package cn.com.braletor.health.doctor.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.QRCodeSpkgModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.qrcode.QRCodeEncodeUtil;
import cn.com.braletor.health.doctor.qrcode.QRCodeUrl;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.storage.service.base.DataObserver;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.view.QRCodeSpkgView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QRCodeSpkgPresenter extends BasePresenter<QRCodeSpkgView> {
    private QRCodeSpkgModel model;

    private long spkgId;
    /**
     * True unless the extras say otherwise; it is not kept in saved state.
     */
    private boolean selectable = true;

    /**
     * Stays 0 until setQrCodeSize; the bitmap is encoded at a quarter of this value, so 800 gives
     * 200.
     */
    private int qrCodeSize;

    private DataObserver spkgObserver = type -> {
        // Only change type 2 reloads the spkg.
        if (type == 2) {
            loadSpkg(spkgId);
        }
    };

    public QRCodeSpkgPresenter() {
        model = new QRCodeSpkgModel();
    }

    public long getSpkgId() {
        return spkgId;
    }

    public void readExtras(@Nullable Bundle extras) {
        if (extras != null) {
            // Each key is checked first, so an absent extra keeps the current value.
            if (extras.containsKey("extra_spkg_id")) {
                spkgId = extras.getLong("extra_spkg_id");
            }

            if (extras.containsKey("extra_spkg_selectable")) {
                selectable = extras.getBoolean("extra_spkg_selectable");
            }
        }
    }

    public void restoreState(Bundle state) {
        if (state != null) {
            // Bundle.getLong returns 0 for a missing key, and 0 then suppresses QR generation and
            // observer registration.
            spkgId = state.getLong("spkgId");
        }
    }

    public void saveState(Bundle outState) {
        // outState must not be null.
        outState.putLong("spkgId", spkgId);
    }

    public boolean isSelectable() {
        return selectable;
    }

    /**
     * All three outcomes set the spkgId field before generateQrCode, because that method reads the
     * field rather than a parameter.
     */
    private void loadSpkg(final long spkgId) {
        model.loadSpkg(spkgId)
                .switchIfEmpty(s -> {
                    // With no spkg found, the requested id is kept so a code can still be
                    // generated for it.
                    this.spkgId = spkgId;
                    view.showQrSpkg(null);
                    if (this.spkgId > 0)
                        generateQrCode();
                })
                .doOnError(throwable -> {
                    // On failure the view is cleared and, for a positive id, a code is still made;
                    // the empty error consumer below keeps the error from reaching RxJava's global
                    // handler.
                    this.spkgId = spkgId;
                    view.showQrSpkg(null);
                    if (this.spkgId > 0)
                        generateQrCode();
                })
                .subscribe(spkg -> {
                    // On success the id is taken from the loaded spkg itself.
                    this.spkgId = spkg.getId();
                    view.showQrSpkg(spkg);
                    if (this.spkgId > 0)
                        generateQrCode();
                }, throwable -> {
                });
    }

    private void generateQrCode() {
        // The role comes from the latest stored user; when no user is found, the role parameter is
        // left blank.
        UserStorage.getInstance().loadByKey(PreferenceUtil.getLatestUserId())
                .subscribeOn(Schedulers.single())
                .map(user -> String.valueOf(user.getRole()))
                .defaultIfEmpty("")
                .map(role -> {
                    String text = QRCodeUrl.newBuilder().setType("FWB")
                            .addParam("spkg_id", String.valueOf(spkgId))
                            .addParam("role", role)
                            .build().getUrl();
                    // Encoding runs on the single scheduler before the result moves to the main
                    // thread.
                    Bitmap bitmap = QRCodeEncodeUtil.encode(text, qrCodeSize / 4);
                    Timber.d("Generate a new QrCode image for url: " + text);
                    return bitmap;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> {
                    // The failure is logged and reported to the view; the empty consumer in
                    // subscribe absorbs the error afterwards.
                    Timber.e("Could not encode barcode", throwable);
                    view.showQrCodeStatus(R.string.msg_encode_contents_failed);
                })
                .subscribe(bitmap -> view.showQrCode(bitmap), throwable -> {
                });
    }

    @Override
    public void onDestroyView() {
        SpkgStorage.getInstance().unregisterObserver(spkgObserver);

        super.onDestroyView();
    }

    public void setQrCodeSize(int size) {
        qrCodeSize = size;
        // This reloads with whatever id is already held, such as one read from extras or restored
        // state.
        loadSpkg(spkgId);

        if (spkgId > 0) {
            // Unregistering first keeps a single registration when the size or the id is set
            // again.
            SpkgStorage.getInstance().unregisterObserver(spkgObserver);
            SpkgStorage.getInstance().registerObserver(spkgObserver, spkgId);
        }
    }

    public void setSpkgId(long spkgId) {
        // The field is not set here; loadSpkg sets it once a result or an error arrives.
        loadSpkg(spkgId);

        if (spkgId > 0) {
            // Registration uses the parameter, so it follows the new id even before loadSpkg
            // finishes.
            SpkgStorage.getInstance().unregisterObserver(spkgObserver);
            SpkgStorage.getInstance().registerObserver(spkgObserver, spkgId);
        }
    }
}
