package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import cn.com.braletor.health.doctor.model.base.ApiBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.response.BaseResponse;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.storage.service.HealthEduTemplateStorage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Saves or deletes one health education template on the server, then keeps the local copy in step.
 */
public class HealthEduTemplateDetailPresenter extends BasePresenter<HealthEduTemplateDetailView> {

    private final ApiBaseModel model = new ApiBaseModel();

    public HealthEduTemplateDetailPresenter(HealthEduTemplateDetailView view) {
        super(view);
    }

    /**
     * After a successful save the template is stored locally, under the id the server answers
     * when it had none.
     */
    static void onTemplateSaved(HealthEduTemplate template, BaseResponse response) {
        if (response.isSuccess()) {
            if (template.getID() == null && response.getData() != null) {
                template.setID(String.valueOf(response.getData()));
            }
            HealthEduTemplateStorage.getInstance().save(template).subscribe();
        }
    }

    public void save(HealthEduTemplate template) {
        HashMap<String, String> fields = new HashMap<>();
        put(fields, "ID", template.getID());
        put(fields, "Title", template.getTitle());
        put(fields, "Content", template.getContent());
        put(fields, "ContentStr", template.getContentStr());
        put(fields, "DocID", template.getDocID());
        put(fields, "DocName", template.getDocName());
        put(fields, "Gender", template.getGender());
        put(fields, "Sex", String.valueOf(template.getSex()));
        put(fields, "KnowledgeTypeID", template.getKnowledgeTypeID());
        put(fields, "KnowledgeTypeName", template.getKnowledgeTypeName());
        put(fields, "LifeCycleID", template.getLifeCycleID());
        put(fields, "LifeCycleName", template.getLifeCycleName());
        put(fields, "Remark", template.getRemark());
        model.apiService.saveHealthEduTemplate(fields)
                .<BaseResponse<String>>map(new TemplateDetailFunction(template))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, s -> {
                    HealthEduObservable.postNotice(HealthEduObservable.TYPE_SAVE, template);
                    view.onSuccess();
                }));
    }

    public void deleteTemplate(HealthEduTemplate template) {
        model.apiService.deleteHealthEduTemplate(template.getID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleHttpObserver<String>(true, s -> {
                    HealthEduTemplateStorage.getInstance().deleteByKey(template.getID()).subscribe();
                    HealthEduObservable.postNotice(HealthEduObservable.TYPE_DELETE, template);
                    view.onSuccess();
                }));
    }

    /** Null values are left out: the field map refuses them. */
    private static void put(HashMap<String, String> fields, String key, String value) {
        if (value != null) {
            fields.put(key, value);
        }
    }
}
