/*
 * Uploads a signature image and reports the outcome to the view. saveSignature ignores a null or
 * empty path. Otherwise it submits the image through ApiBaseModel on the io scheduler, and on the
 * main thread calls the view's success or failure method after the base observer's own handling.
 */
package cn.com.braletor.health.doctor.presenter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.SignatureView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SignaturePresenter extends BasePresenter<SignatureView> {
    ApiBaseModel apiModel = new ApiBaseModel();

    public SignaturePresenter(SignatureView view) {
        super(view);
    }

    /**
     * Returning early means the view gets neither callback, so a caller waiting for one hears
     * nothing when the path is empty.
     */
    public void saveSignature(String signaturePath){
        if (TextUtils.isEmpty(signaturePath)) {
            return;
        }

        apiModel.submitImage(signaturePath)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true) {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);

                        view.onSaveSignatureFail();
                    }

                    @Override
                    public void onSuccess(@Nullable String s) {
                        super.onSuccess(s);

                        view.onSaveSignatureSuccess();
                    }
                });
    }
}
