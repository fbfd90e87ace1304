/*
 * Lists what the service screen's view must do for its presenter. That covers loading and
 * messages, the title and navigation, resident details, both questionnaires, service values and
 * data, BMI, auto service data, and sync errors. Besides the BaseView methods it inherits, it adds
 * a step-page setup and a way to run a Runnable through postTask.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiAutoServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.view.base.BaseView;
import cn.com.braletor.health.doctor.view.customize.ElderEmotionStatusEvaluateDialogFragment;
import cn.com.braletor.health.doctor.view.customize.Question;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public interface ServiceView extends BaseView {

    void showLoading();

    void showToast(String _content);

    void showTitle(String title);

    boolean canGoBack();

    void refreshNavigation();

    @Override
    void back();

    /**
     * Sets up the given navigation step, with or without the step buttons.
     */
    void initPage(int pageIndex, boolean stepsVisible);

    void postTask(Runnable runnable);

    void showResident(Resident resident);

    /**
     * Saved emotion answers come keyed by Long.
     */
    void showEmotionQuestions(ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question> questions, HashMap<Long, Object> emotionSaveData);

    /**
     * Saved answers come keyed by Integer, each mapped to a list of Integer choices.
     */
    void showQuestions(String title, ArrayList<Question> questions, HashMap<Integer, List<Integer>> questionSaveData);

    void showServiceValues(HashMap<Long, Object> serviceValues);

    void showServiceData(Collection<WIO_ServiceData> values);

    void handleAction(Presenter.Action action);

    void showBmi(ApiBmiAndWaistline data);

    /**
     * The consumer is handed over along with the plugin and its data list.
     */
    void showAutoServiceData(SpkgItem.Plugin plugin, List<ApiAutoServiceData> serviceData, Consumer<ApiAutoServiceData> onRefreshHandler);

    void setOnGetServiceDataListener(ServiceDataJsObject.OnGetServiceDataListener onGetServiceDataListener);

    void showUserInfo();

    void showSyncError(String message);

    void showSyncFailed();
}
