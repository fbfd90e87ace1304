package cn.com.braletor.health.doctor.view;


import cn.com.braletor.health.doctor.view.base.BaseView;

/** What its presenter shows on the screen. */
public interface SpkgSignAgreementView extends BaseView {
    void evaluateScript(String js);

    void loadUrl(String url);

    void setData(String json);
}
