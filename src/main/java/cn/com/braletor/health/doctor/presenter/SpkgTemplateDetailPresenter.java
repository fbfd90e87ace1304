package cn.com.braletor.health.doctor.presenter;

import cn.com.braletor.health.doctor.model.SpkgTemplateDetailModel;
import cn.com.braletor.health.doctor.network.httpservice.request.Request_CreateSpkg;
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

    /** Applies for a package of the doctor's own made from the template; the screen closes once the server has made it. */
    public void applyTemplate(long templateId) {
        model.createSpkg(new Request_CreateSpkg(templateId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<>(true, spkgId -> {
                    view.showToast("申请成功");
                    view.back();
                }));
    }
}
