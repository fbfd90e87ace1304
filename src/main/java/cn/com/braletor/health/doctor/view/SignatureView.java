package cn.com.braletor.health.doctor.view;

import cn.com.braletor.health.doctor.view.base.BaseView;

/** Saving a drawn signature. */
public interface SignatureView extends BaseView {

    void onSaveSignatureSuccess();

    void onSaveSignatureFail();
}
