/*
 * Display contract for a service screen: a presenter pushes resident details, service item checks,
 * BMI and waistline, emotion and questionnaire answers, recent records and web service data into
 * the implementing view, and it can ask the view to post or run work. Calls arrive in whatever
 * order the presenter issues them; the view only renders them.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.service;

import android.util.Pair;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiAutoServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.usecase.phservice.service.Resident;
import cn.com.braletor.health.doctor.view.base.BaseView;
import cn.com.braletor.health.doctor.view.customize.ElderEmotionStatusEvaluateDialogFragment;
import cn.com.braletor.health.doctor.view.customize.Question;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public interface ServiceView extends BaseView {
    boolean hasPendingChanges();

    /**
     * Takes an array whose elements are lists of (String, Boolean) pairs, so one call can render
     * several groups of checks.
     */
    void showServiceItemChecks(List<Pair<String, Boolean>>[] serviceItemChecks);

    void showBmiAndWaistline(ApiBmiAndWaistline bmiAndWaistline);

    /**
     * Answers are keyed by a Long id and hold untyped values, so the view must cast each to what
     * its question expects.
     */
    void showEmotionQuestions(ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question> questions, HashMap<Long, Object> answers);

    void showResident(Resident resident);

    void showLatestRecords(HashMap<Long, Object> records);

    @Override
    void back();

    /**
     * Lets the presenter hand work back to the view rather than running it directly.
     */
    void postTask(Runnable runnable);

    void runAction(Presenter.Action action);

    /**
     * The consumer is invoked with an auto service entry when a change to its mark should be
     * requested.
     */
    void showAutoServices(SpkgItem.Plugin plugin, List<ApiAutoServiceData> autoServices, Consumer<ApiAutoServiceData> modifyMarkRequestConsumer);

    void showNoData();

    /**
     * The result comes back later through the listener, not as a return value.
     */
    void requestServiceData(ServiceDataJsObject.OnGetServiceDataListener dataListener);

    void onDataChanged();

    void showWebServiceData(Collection<WIO_ServiceData> webServiceData);

    void showDate(Date date);

    /**
     * Answers map an Integer key to a list of Integer selections, so a question may have more than
     * one.
     */
    void showQuestionnaire(String type, ArrayList<Question> questions, HashMap<Integer, List<Integer>> answers);
}
