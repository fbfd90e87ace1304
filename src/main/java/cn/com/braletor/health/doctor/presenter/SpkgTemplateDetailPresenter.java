package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.SpkgTemplateDetailModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.view.SpkgTemplateDetailView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** One service package template, fetched from the server. */
public class SpkgTemplateDetailPresenter extends BasePresenter<SpkgTemplateDetailView> {

    private final SpkgTemplateDetailModel model = new SpkgTemplateDetailModel();

    public void requestTemplate(long templateId, boolean showLoading) {
        model.getSpkgTemplate(templateId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(showLoading, template -> {
                    if (template == null) {
                        view.onEmpty();
                    } else {
                        view.showTemplate(template);
                    }
                }, throwable -> view.onEmpty()));
    }
}
