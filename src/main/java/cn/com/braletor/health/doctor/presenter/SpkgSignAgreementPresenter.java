package cn.com.braletor.health.doctor.presenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.webkit.URLUtil;

import java.nio.charset.Charset;

import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.service.SpkgContractStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgStorage;
import cn.com.braletor.health.doctor.view.SpkgSignAgreementView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The signing agreement of a service package, shown in a web page: given as an address or as its
 * text ("extra_agreement"), or looked up from the package of a stored contract
 * ("extra_contract_id").
 */
public class SpkgSignAgreementPresenter extends BasePresenter<SpkgSignAgreementView> {

    @Nullable
    private String agreement;

    private long contractId;

    public void initArguments(@Nullable Bundle arguments) {
        if (arguments != null) {
            agreement = arguments.getString("extra_agreement");
            contractId = arguments.getLong("extra_contract_id");
        }
    }

    public void loadAgreement() {
        if (agreement != null || contractId == 0) {
            show(agreement);
            return;
        }
        mDisposables.add(SpkgContractStorage.getInstance().loadByKey(contractId)
                .concatMap(contract -> SpkgStorage.getInstance().loadByKey(contract.getSpkgId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(spkg -> show(spkg.getAgreement()), throwable -> show(null)));
    }

    private void show(@Nullable String agreement) {
        if (agreement != null && URLUtil.isValidUrl(agreement)) {
            view.loadUrl(agreement);
        } else {
            byte[] html = (agreement == null ? "" : agreement).getBytes(Charset.forName("UTF-8"));
            view.loadUrl("data:text/html;charset=utf-8;base64," + Base64.encodeToString(html, Base64.NO_WRAP));
        }
    }

    public void onPageLoaded() {
        // the page gets no data of its own to fill in
    }
}
