/*
 * Shows one service package as a sequence of web-page steps inside a MyWebView and links that page
 * to native screens, dialogs and measurements. onCreateViewInit restores the presenter's arguments
 * and installs the JS bridge, then asks the presenter to load data; initPage and goToStep save the
 * current step through the presenter, update the step buttons and either load the first URL or
 * jump by script. The page reports a rendered step through onTableSwitch, which sets pageReady and
 * the menu flags; pageReady then gates every push into the page (title, BMI, service data,
 * service-data requests, plugin imports). Native pickers return results by evaluating a callback
 * name the page supplied, and only when isCallbackName accepts it. Activity results arrive through
 * onActivityResult request codes 1, 2, 3, 14 and 19; measurement events arrive through bindEvent
 * and end in pushMeasureResult.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.dongruan.DRMeasurePageController;
import cn.com.braletor.health.doctor.event.MeasureResultEvent;
import cn.com.braletor.health.doctor.kt.popwindow.ChangeOfflineModelWindow;
import cn.com.braletor.health.doctor.kt.popwindow.KTBasePopupWindow;
import cn.com.braletor.health.doctor.kt.popwindow.OnSelectedListener;
import cn.com.braletor.health.doctor.kt.popwindow.SelectServiceTemplateWindow;
import cn.com.braletor.health.doctor.kt.popwindow.SyncErrorTipsWindow;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.MyActivityManager;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiAutoServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;
import cn.com.braletor.health.doctor.storage.bean.HMRBase;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.storage.bean.ServiceTemplate;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.Urine;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityProxyListener;
import cn.com.braletor.health.doctor.ui.activity.result.ActivityResultProxy;
import cn.com.braletor.health.doctor.ui.fragment.UrineRemoteReportsFragment;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow;
import cn.com.braletor.health.doctor.usecase.measure.ecg.PickEcgReportsActivityKt;
import cn.com.braletor.health.doctor.usecase.measure.pick_resident.PickResidentActivity;
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.BScanReportsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.service.referral.ReferralActivity;
import cn.com.braletor.health.doctor.usecase.phservice.service.referral.ReferralSheet;
import cn.com.braletor.health.doctor.usecase.signature.DisplayReportActivity;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FastClickUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.KeyBoardManager;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.view.customize.BreadCrumbNavigator;
import cn.com.braletor.health.doctor.view.customize.ElderEmotionStatusEvaluateDialogFragment;
import cn.com.braletor.health.doctor.view.customize.ElderRecognizingAbilityEvaluateDialogFragment;
import cn.com.braletor.health.doctor.view.customize.Question;
import cn.com.braletor.health.doctor.view.customize.QuestionnaireDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetMedicineDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.view.customize.dialogs.PickEcgExceptionTemplateDialogFragment;
import cn.com.braletor.health.doctor.web.MyWebView;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;
import cn.com.braletor.health.doctor.web.data.WioArgGetServiceTemplates;
import cn.com.braletor.health.doctor.web.data.WioArgMeasure;
import cn.com.braletor.health.doctor.web.data.WioArgOnAttPreviewCallback;
import cn.com.braletor.health.doctor.web.data.WioArgPickResident;
import cn.com.braletor.health.doctor.web.data.WioBmiAndWaistLine;
import cn.com.braletor.health.doctor.web.data.WioDoctor;
import cn.com.braletor.health.doctor.web.data.WioGetServiceData;
import cn.com.braletor.health.doctor.web.data.WioMeasureResult;
import cn.com.braletor.health.doctor.web.data.WioResident;
import cn.com.braletor.health.doctor.web.data.WioTimeData;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject;
import cn.com.braletor.health.doctor.wifi2.WIFIClient2;
import cn.com.braletor.health.doctor.wymachine.WYDeviceUtils;

import com.fasterxml.jackson.core.JsonProcessingException;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 居民服务
 */
public class ServiceFragment extends BaseFragment implements ServiceView {
    /** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onDoctor". */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Returns false for null, so a page that sent no callback gets nothing back. Every place below
     * that splices a page-supplied name into script calls this first: "app.onDoctor" passes, while
     * "" or "a();b" fails and the result is silently not delivered.
     */
    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    @BindView(R.id.breadCrumbNavigator)
    BreadCrumbNavigator breadCrumbNavigator;
    @BindView(R.id.preStepTv)
    TextView preStepTv;
    @BindView(R.id.nextStepTv)
    TextView nextStepTv;
    /**
     * Hidden by the keyboard listener while the soft keyboard is open and shown again when it
     * closes, so the step buttons never sit above the keyboard.
     */
    @BindView(R.id.bottomLayout)
    ViewGroup bottomLayout;
    @BindView(com.umeng.R.id.webView)
    MyWebView webView;
    @BindView(com.umeng.R.id.avatarIv)
    ImageView avatarIv;
    @BindView(com.umeng.R.id.nameTv)
    TextView nameTv;
    @BindView(com.umeng.R.id.sexTv)
    TextView sexTv;
    @BindView(com.umeng.R.id.ageTv)
    TextView ageTv;
    @BindView(R.id.residentLayout)
    ViewGroup residentLayout;
    @BindView(R.id.finishTv)
    TextView finishTv;

    /**
     * Owns the page index, the package items, the resident and the record id that nearly every
     * method here reads; it calls back into this fragment through the ServiceView methods.
     */
    Presenter presenter = new Presenter(this);
    /**
     * Set by onAttPreviewCallback and read by onWioMeasureResult; each new preview request
     * overwrites it, so only the latest request receives a result.
     */
    String reportCallback;
    /**
     * Set by the bridge's measure method and read by pushMeasureResult; overwritten by each new
     * measure request.
     */
    String measureCallback;
    /**
     * Set by pickResident and read in onActivityResult request code 19 to return the chosen
     * resident to the page.
     */
    String residentCallback;
    /**
     * False from the moment goToStep starts switching steps until onTableSwitch reports the new
     * page rendered. Volatile because bridge calls and UI-thread code both touch it. While false,
     * showTitle, showBmi, showServiceData and plugin imports skip their work, and service-data
     * requests complete at once with null.
     */
    volatile boolean pageReady = false;
    /**
     * The first goToStep after the view is created loads the full URL; later steps only evaluate a
     * jump script in the already loaded page. Reset in onCreateViewInit so a recreated view loads
     * again.
     */
    private boolean urlLoaded = false;
    /**
     * Created lazily by the camera menu item and reused for every capture on this view;
     * onDestroyView deletes it together with its media entry.
     */
    private File photoFile;
    /**
     * 等待服务数据的超时时间
     */
    private final int dismissDelay = 1000;
    /**
     * Built once on first use and never cancelable by the user; only hideLoading or the timeout
     * path closes it.
     */
    private Dialog loadingDialog;
    /**
     * Schedules and cancels dismissLoadingTask; each show re-arms it and each hide removes it.
     */
    private Handler handler = new Handler();
    /**
     * Cleared on every step change and set in onTableSwitch only when the current item has at
     * least one plugin; plugin menu clicks are ignored while it is false.
     */
    volatile boolean stepPluginsReady = false;
    /**
     * Until onTableSwitch finds a current item, onCreateOptionsMenu builds only the home entry and
     * skips plugins and the camera entry.
     */
    volatile boolean optionsMenuReady = false;

    public ServiceFragment() {
        super();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_service;
    }

    /**
     * Both event subscriptions are made before the view exists: MeasureResultEvent goes through
     * pushMeasureResult, WioMeasureResult goes to the report callback.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindEvent(MeasureResultEvent.class, this::onMeasureResultEvent);
        bindEvent(WioMeasureResult.class, this::onWioMeasureResult);
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        // Arguments must be restored before loadPageData below, because the presenter builds the
        // page from them; the two flags are reset so a recreated view starts with a minimal menu
        // and a full URL load.
        presenter.restoreArguments(getArguments());
        optionsMenuReady = false;
        urlLoaded = false;

        mActivity.fitViewForStatusBarIfNecessary(mToolbar);

        // Shrinks the root view by the keyboard height while the keyboard is open and grows it
        // back on close. Example: a 1600 px view with a 700 px keyboard becomes 900 px, then 1600
        // px again. This relies on open and close notifications alternating.
        KeyBoardManager.getInstance(mActivity).setKeyboardStateListener(mActivity, (opened, keyboardHeight) -> {
            ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
            if (opened) {
                layoutParams.height = getView().getHeight() - keyboardHeight;
                bottomLayout.setVisibility(View.GONE);
            } else {
                layoutParams.height = getView().getHeight() + keyboardHeight;
                bottomLayout.setVisibility(View.VISIBLE);
            }
            getView().setLayoutParams(layoutParams);
        });

        // The bridge is attached before loadPageData, whose result leads to initPage and goToStep
        // loading the URL, so the page can call native methods as soon as it runs.
        webView.addJsBridge(jsInterface);
        presenter.loadPageData();

        // Both actions are registered, but the receiver acts only on the node-id update; the
        // finish action falls into its default branch. The receiver is unregistered in
        // onDestroyView.
        IntentFilter intentFilter = new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
        intentFilter.addAction("cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(serviceNodeReceiver, intentFilter);
    }

    /**
     * Reports back navigation as allowed only after the current step has rendered, i.e. not
     * between goToStep and onTableSwitch.
     */
    @Override
    public boolean canGoBack() {
        return pageReady;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Web view timers resume after the fragment resumes and are paused before it pauses, so
        // scripts in the page do not run while the fragment is hidden.
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onPause() {
        webView.pauseTimers();
        webView.onPause();
        super.onPause();
    }

    /**
     * Order matters: the receiver is removed and the loading timeout cancelled (through
     * hideLoading) before the web view is destroyed, so no broadcast or timeout reaches the bridge
     * or web view afterwards.
     */
    @Override
    public void onDestroyView() {
        FileUtil.deleteFileWithMedia(mActivity, photoFile, true);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(serviceNodeReceiver);
        hideLoading();
        webView.destroy();
        presenter.onDestroyView();
        KeyBoardManager.getInstance(mActivity).setKeyboardStateListener(mActivity,null);
        super.onDestroyView();
    }

    @OnClick(R.id.preStepTv)
    void preStep() {
        // Navigation happens only when FastClickUtil.isFastClick() returns true; onTableSwitch
        // resets that utility once the new page has rendered. At index 0 goToStep has disabled
        // this button, so index -1 is not requested by a click.
        if (FastClickUtil.isFastClick()) {
            goToStep(presenter.getPageIndex() - 1);
        }
    }

    @OnClick(R.id.nextStepTv)
    void nextStepTv() {
        // The mirror of preStep: the last index disables this button in goToStep, so no index past
        // the end is requested by a click.
        if (FastClickUtil.isFastClick()) {
            goToStep(presenter.getPageIndex() + 1);
        }
    }

    @OnClick(com.umeng.R.id.residentLayout)
    void toSeeResidentOverview() {
        ResidentOverviewActivity.launchOverview(mActivity, presenter.getRecordId(), true);
    }

    @OnClick(R.id.finishTv)
    void finish() {
        // The label is set by onQuestionnairePageSwitch: "完成" saves the current step; any other
        // label asks the page for unanswered question numbers, and the page replies through the
        // bridge method onGetUncompletedQuestionNo named in the script.
        if ("完成".equals(finishTv.getText().toString())) {
            presenter.saveCurrent();
        } else {
            webView.evaluateJs(String.format("wnjk.render.getUncompletedQuestionNo('%s')", "onGetUncompletedQuestionNo"));
        }
    }

    @Override
    public void showSyncError(String message) {
        SyncErrorTipsWindow.Companion.showFromFragment(this, message);
    }

    @Override
    public void showSyncFailed() {
        DialogUtil.showAccountAuthStatus(mActivity);
    }

    @Override
    public void showUserInfo() {
        // An empty WioUserInfo is used when no resident is loaded, but archiveId is set to the
        // record id in both cases.
        WioUserInfo info = new WioUserInfo();
        if (presenter.getResident() != null) {
            info = new WioUserInfo(presenter.getResident());
        }
        info.archiveId = presenter.getRecordId();
        DialogUtil.showCreateHealthRecordPrompt(mActivity, info);
    }

    public void goToStep(Integer pageIndex) {
        // All UI changes happen inside the callback given to presenter.saveWithCheck, so the step
        // buttons, breadcrumb and page change only when that callback runs.
        presenter.saveWithCheck(pageIndex, () -> {
            stepPluginsReady = false;

            breadCrumbNavigator.setItems(presenter.getFilePath(pageIndex));
            // Example with items [A, B, C]: at index 1 the previous button reads "A" and the next
            // reads "C"; at index 0 the previous button is disabled with "无"; at index 2 the next
            // button is disabled with "无".
            if (pageIndex > 0) {
                preStepTv.setEnabled(true);
                preStepTv.setText(presenter.getSpkgItems().get(pageIndex - 1).getName());
            } else {
                preStepTv.setEnabled(false);
                preStepTv.setText("无");
            }

            if (pageIndex < presenter.getSpkgItems().size() - 1) {
                nextStepTv.setEnabled(true);
                nextStepTv.setText(presenter.getSpkgItems().get(pageIndex + 1).getName());
            } else {
                nextStepTv.setEnabled(false);
                nextStepTv.setText("无");
            }
            // pageReady is cleared before the new page loads so that pushes arriving in between
            // are dropped, not written into a half-loaded page; onTableSwitch sets it again.
            presenter.setAnalysisRunning(false);
            pageReady = false;
            // The first call loads the step's full URL; later calls reuse the loaded page and
            // evaluate the presenter's jump script instead.
            if (!urlLoaded) {
                webView.loadUrl(presenter.getWebUrl(pageIndex));
                urlLoaded = true;
            } else {
                webView.evaluateJs(presenter.getJumpUrl(pageIndex));
            }
        });
    }

    @Override
    public void initPage(int pageIndex, boolean stepsVisible) {
        // Nothing is shown until the presenter has a package; stepsVisible shows or hides both
        // step buttons together, and goToStep then saves and opens the requested step.
        if (presenter.getSpkg() != null) {
            breadCrumbNavigator.setItems(presenter.getFilePath(pageIndex));
            preStepTv.setVisibility(stepsVisible ? View.VISIBLE : View.GONE);
            nextStepTv.setVisibility(!stepsVisible ? View.GONE : View.VISIBLE);
            goToStep(pageIndex);
        }
    }

    private final ServiceDataJsObject jsInterface = new ServiceDataJsObject() {

        @JavascriptInterface
        public final void onTableSwitch() {
            Timber.d("onTableSwitch");
            if (!isAdded()) {
                return;
            }
            if (webView == null) {
                return;
            }

            // Resets the click throttle so the step buttons respond immediately once the new step
            // is rendered.
            FastClickUtil.reset();

            webView.post(() -> {

                if (finishTv != null) {
                    finishTv.setEnabled(true);
                }

                pageReady = true;

                SpkgItem spkgItem = null;
                // A negative page index leaves spkgItem null, making both flags false, so the
                // rebuilt menu shows only the home entry.
                if (presenter.getPageIndex() >= 0) {
                    spkgItem = presenter.getSpkgItems().get(presenter.getPageIndex());
                }
                stepPluginsReady = spkgItem != null && spkgItem.getPlugins() != null && spkgItem.getPlugins().length > 0;
                optionsMenuReady = spkgItem != null;
                getActivity().invalidateOptionsMenu();

                // Runs after pageReady is set, so title, BMI and service data the presenter pushes
                // in response pass the pageReady checks.
                presenter.requestRefresh();

                // A jump keeps the previous scroll offset, so the new step is scrolled back to its
                // top.
                if (webView != null && webView.getView() != null && webView.getView().getScrollY() != 0) {
                    webView.getView().scrollTo(0, 0);
                }
            });
        }

        @JavascriptInterface
        public void pickTime(String json) {
            showTimePicker(json);
        }

        @JavascriptInterface
        public final void onAttPreviewCallback(String json) {
            Timber.d(json);
            try {
                WioArgOnAttPreviewCallback arg = JsonCodec.defaultMapper.readValue(json, WioArgOnAttPreviewCallback.class);

                Log.i("TAG", "onAttPreviewCallback: " + arg.attachment);
                reportCallback = arg.callback;

                long itemId = presenter.getSpkgItemIdAt(presenter.getPageIndex());

                if (itemId == 200063L) {
                    DisplayReportActivity.start(ServiceFragment.this, arg.attachment, itemId);
                } else if (itemId == 200055L) {
                    DisplayReportActivity.start(ServiceFragment.this, arg.attachment, itemId);
                } else if(itemId == 200052L) {
                    DisplayReportActivity.start(ServiceFragment.this, arg.attachment, itemId);
                }
            } catch (IOException e) {
                Timber.e(e, null);
            }
        }

        @JavascriptInterface
        public final void onGetUncompletedQuestionNo(String json) {
            Timber.d(json);
            if (TextUtils.isEmpty(json)) {
                String strJs = String.format(Locale.getDefault(), "wnjk.render.switchQuestionnairePage(%s)", "1");
                webView.evaluateJs(strJs);
            } else {
                webView.post(() -> {
                    String toastStr = String.format("请完成第 %s 题", json);
                    ToastUtil.show(getContext(), toastStr);
                });
            }
        }

        @JavascriptInterface
        public final void onQuestionnairePageSwitch(String index) {
            Timber.d(index);
            webView.post(() -> {
                if ("0".equals(index)) {
                    finishTv.setText("辨识体质");
                } else {
                    finishTv.setText("完成");
                }
            });
        }

        @JavascriptInterface
        public final void onElderEmotionStatusEvaluate() {
            Timber.d("onElderEmotionStatusEvaluate");
            presenter.showEmotionQuestions();
        }

        @JavascriptInterface
        public final void onElderLifeAbilityEvaluate() {
            Timber.d("onElderLifeAbilityEvaluate");
            presenter.showSelfCareQuestions();
        }

        @JavascriptInterface
        public final void onElderRecognizingAbilityEvaluate() {
            Timber.d("onElderRecognizingAbilityEvaluate");
            presenter.showSectionValues();
        }

        @JavascriptInterface
        public final void pickBscanReport() {
            Timber.d("pickBscanReport");
            BScanReportsActivity.Companion.start(null, ServiceFragment.this, presenter.getRecordId(),
                    presenter.getResident() == null ? null : presenter.getResident().iconUrl,
                    presenter.getResident() == null ? null : presenter.getResident().name,
                    2);
        }


        @JavascriptInterface
        public final void pickEcgReport() {
            Timber.d("pickEcgReport");
            PickEcgReportsActivityKt.start(null, ServiceFragment.this, presenter.getRecordId(),
                    presenter.getResident() == null ? null : presenter.getResident().iconUrl,
                    presenter.getResident() == null ? null : presenter.getResident().name,
                    3);
        }

        @JavascriptInterface
        public final void pickEcgExceptionTemplate() {
            Timber.d(null);
            // Joins the names of all second-level templates with newlines after the "400006:"
            // prefix; roots without children add nothing. Example: roots R1 with children X, Y and
            // R2 with child Z give "400006:X\nY\nZ"; a null list gives just "400006:". The text is
            // written as one service data entry, which is dropped if the page is not ready.
            webView.post(() -> PickEcgExceptionTemplateDialogFragment.show(mActivity, list -> {
                StringBuilder comment = new StringBuilder("400006:");
                if (list != null) {
                    boolean isFirst = true;
                    for (EcgExceptionTemplate root : list) {
                        if (root.getChildren() != null && !root.getChildren().isEmpty()) {
                            for (EcgExceptionTemplate secondary : root.getChildren()) {
                                if (!isFirst) {
                                    comment.append('\n');
                                }
                                isFirst = false;
                                comment.append(secondary.getName());
                            }
                        }
                    }
                }

                List<WIO_ServiceData> serviceDatas = new ArrayList<>();
                serviceDatas.add(new WIO_ServiceData(300266L, Long.valueOf(200055L), comment.toString()));
                showServiceData(serviceDatas);
            }));
        }

        @JavascriptInterface
        public final void pickUrineReport(String json) {
            Log.i("pickUrineReport", json);
            // Without a loaded resident the request is ignored and the page's callback is never
            // called.
            if (presenter.getResident() == null) {
                return;
            }
            // Opens UrineRemoteReportsFragment through a result proxy with the resident's name and
            // record id; the page's JSON is parsed only when the result arrives, to find the
            // callback that receives the report converted to WioMeasureResult.
            ActivityResultProxy.newInstance()
                    .setListener(new ActivityProxyListener() {
                        @Override
                        public Intent createIntent() {
                            Bundle params = new Bundle();
                            params.putString("extra_user_name", presenter.getResident().name);
                            params.putString("extra_user_id", presenter.getRecordId());
                            return ActivityResultProxy.createIntent(getActivity(),UrineRemoteReportsFragment.class,params);
                        }

                        @Override
                        public void onResult(int resultCode, Intent data) {
                            ApiUrine urineReport = data.getParcelableExtra("extra_data");
                            WioMeasureResult uRecord = new WioMeasureResult(urineReport);
                            // Serialization, parsing and script errors are all caught here and
                            // only printed, so a malformed page request fails quietly.
                            try {
                                String output = JsonCodec.defaultMapper.writeValueAsString(uRecord);
                                WioArgMeasure appArg = JsonCodec.defaultMapper.readValue(json, WioArgMeasure.class);
                                String jsEvaluate = String.format(Locale.getDefault(), "%s(%s)", appArg.callback, output);
                                if (isCallbackName(appArg.callback)) webView.evaluateJs(jsEvaluate);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .setRequestCode(100)
                    .setResultCode(200)
                    .start(getActivity());

        }

        @JavascriptInterface
        public final void autoGenerate() {
            // Ignored when detached or in offline mode; otherwise generation runs on the UI thread
            // through a post.
            if (!isAdded()) {
                return;
            }

            if (OfflineModeManager.isOfflineMode()) {
                showToast("离线模式下不支持该功能！");
                return;
            }

            webView.post(() -> presenter.generateDiagnosisData());
        }

        @JavascriptInterface
        public void chooseHealthyTemplate(String callback) {
            Log.i("Choose","chooseHealthyTemplate: " + callback);

            // The chosen template may be null; Jackson then writes the JSON literal null, so the
            // page callback is called with null.
            webView.post(() -> SelectServiceTemplateWindow.show(getActivity(), presenter.getSpkgId(), new OnSelectedListener() {
                @Override
                public void onTemplateSelected(@Nullable ServiceTemplate template) {
                    try {
                        String output = JsonCodec.defaultMapper.writeValueAsString(template);
                        String jsEvaluate = String.format(Locale.getDefault(), "%s(%s)", callback, output);
                        if (isCallbackName(callback)) webView.evaluateJs(jsEvaluate);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                }
            }));
        }

        @JavascriptInterface
        public final void editReferralSheet() {
            // Refused in offline mode. The referral Resident wrapper stays null when no resident
            // is loaded; request code 1 brings the edited sheet back to onActivityResult.
            if (OfflineModeManager.isOfflineMode()) {
                showToast("离线模式下无法编辑转诊单！！");
                return;
            }

            cn.com.braletor.health.doctor.usecase.phservice.service.referral.Resident waitFor = null;
            if (presenter.getResident() != null) {
                waitFor = new cn.com.braletor.health.doctor.usecase.phservice.service.referral.Resident(presenter.getResident());
            }
            ReferralActivity.start(null,
                    ServiceFragment.this,
                    breadCrumbNavigator.getSpkgItemPath(),
                    presenter.getWorkNodeId(),
                    waitFor,
                    presenter.getReferralSheet(),
                    1);
        }

        @JavascriptInterface
        public final void searchMedicine(String callback) {
            Timber.d(callback);
            webView.post(() -> GetMedicineDialogFragment.show(mActivity, result -> {
                // The result is placed inside double quotes, so the callback receives it as a
                // JavaScript string, e.g. callback("name").
                String jsEvaluate = String.format(Locale.getDefault(), "%s(\"%s\")", callback, result);
                if (isCallbackName(callback)) webView.evaluateJs(jsEvaluate);
            }));
        }

        @JavascriptInterface
        public final void pickDoctor(String callback) {
            Timber.d(callback);
            webView.post(() -> GetPhisDoctorDialogFragment.show(mActivity, arg -> {

                // Only the picked doctor's ID and NAME are copied into WioDoctor before being
                // serialized for the page callback.
                WioDoctor doctor = new WioDoctor();
                doctor.id = arg.getID();
                doctor.name = arg.getNAME();
                try {
                    String output = JsonCodec.defaultMapper.writeValueAsString(doctor);
                    String jsEvaluate = String.format(Locale.getDefault(), "%s(%s)", callback, output);
                    if (isCallbackName(callback)) webView.evaluateJs(jsEvaluate);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }));
        }

        @Override
        public void measure(WioArgMeasure arg) {
            measureCallback = arg.callback;
            Resident resident = presenter.getResident();

            // Devices set to use the external measure page hand the index, resident and height to
            // DRMeasurePageController; the rest of this method runs only for the in-app flow.
            if (DeviceUtils.useExternalMeasurePage()) {
                HealthIndex healthIndex = HealthIndex.fromFlag(arg.indexCode);
                DRMeasurePageController.startMeasure(getActivity(), healthIndex,
                        new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(resident), arg.height);
            } else {
                // A snapshot of the current resident for the measure screen; it stays null when no
                // resident is loaded.
                HealthMeasureResident target = null;
                if (resident != null) {
                    target = new HealthMeasureResident(resident.residentHealthRecordId
                            , null
                            , resident.iconUrl
                            , resident.name
                            , resident.gender
                            , resident.birthDay, resident.address);
                }

                Bundle args = new Bundle();
                // Results are not uploaded by the measure screen, because this fragment pushes
                // them into the page itself.
                args.putBoolean("extra_measure_to_upload", false);

                args.putSerializable("resident", target);
                args.putLong("healthIndexCode", arg.indexCode);
                args.putString("extra_user_height", arg.height);

                HealthIndex healthIndex = HealthIndex.fromFlag(arg.indexCode);
                // WYDeviceUtils may handle the index itself; a false return ends the request
                // before any device is chosen.
                if (!WYDeviceUtils.onHealthIndexClick(getContext(), healthIndex, args)) {
                    return;
                }

                // A null device choice leaves the factory extra unset; the SONOSTAR B-ultrasonic
                // choice first passes the Wi-Fi and location checks, and every other choice starts
                // HealthMeasureActivity with request code 14.
                webView.post(() -> DialogUtil.showDeviceSelectDialog(mActivity, healthIndex, supportDeviceFactory -> {
                    if (supportDeviceFactory != null) {
                        args.putSerializable("extra_support_device_factory", supportDeviceFactory);
                    }

                    if (supportDeviceFactory == SupportDeviceFactory.SONOSTAR_B_ULTRASONIC) {
                        getView().post(new Runnable() {
                            @Override
                            public void run() {
                                checkMeasurePermissions(args);
                            }
                        });
                    } else {
                        ActivityNavigator.startForResult(ServiceFragment.this, HealthMeasureActivity.class, args, 14);
                    }

                }));
            }
        }

        @Override
        public void pickResident(WioArgPickResident arg) {
            residentCallback = arg.getCallback();
            PickResidentActivity.launch(null, ServiceFragment.this, arg.getKeywords(), arg.getMinAge(), arg.getMaxAge(), arg.getGenders());
        }

        @Override
        public void onServiceDataLoaded(WioGetServiceData data) {
            hideLoading();
            super.onServiceDataLoaded(data);
        }

        @Override
        public void getServiceTemplates(WioArgGetServiceTemplates args) {
            // Templates are loaded by item id and serialized to JSON for the page callback.
            presenter.loadServiceTemplates(args.getItemId(), data -> {
                // Without a callback that is a dotted identifier the templates are loaded but not
                // returned to the page.
                if (isCallbackName(args.getCallback())) {
                    try {
                        String jsonStr = JsonCodec.defaultMapper.writeValueAsString(data);
                        String strJs = String.format(Locale.getDefault(), "%s(%s)", args.getCallback(), jsonStr);
                        webView.evaluateJs(strJs);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Parses the page's request, then builds the picker on the UI thread; the detached check runs
     * there because the fragment may have gone by the time the runnable executes.
     */
    void showTimePicker(String json){
        try {
            WioTimeData arg = JsonCodec.defaultMapper.readValue(json, WioTimeData.class);
            mActivity.runOnUiThread(() -> {
                if (!isAdded()) {
                    return;
                }

                long current = TimeDate.parse(arg.getTime()).getMillis();

                DataTimePicker.Builder builder = DataTimePicker.builder();
                // Minimum and maximum bounds apply only when the page sent a non-empty date;
                // otherwise the picker is unbounded on that side.
                if (!TextUtils.isEmpty(arg.getMaxDate())) {
                    builder.setMaxTime(TimeDate.parse(arg.getMaxDate()).getMillis());
                }

                if (!TextUtils.isEmpty(arg.getMinDate())) {
                    builder.setMinTime(TimeDate.parse(arg.getMinDate()).getMillis());
                }

                builder
                        .setCurrentTime(current)
                        .setHideTime(true)
                        .setShowClear(false)
                        .setSelectListener((dialog, selectTime) -> {
                            dialog.dismiss();
                            String result = TimeDate.of(selectTime).toDateString();
                            if (isCallbackName(arg.getCallback())) webView.evaluateJs(String.format("%s('%s')", arg.getCallback(), result));
                        })
                        .showAtView(getView());
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void showTitle(String json) {
        // The JSON is placed unchanged as the argument of window.setData; it is dropped while the
        // page is not ready or when null.
        if (pageReady && json != null) {
            String strJs = String.format(Locale.getDefault(), "window.setData(%s)", json);
            webView.evaluateJs(strJs);
        }
    }

    @Override
    public void showBmi(ApiBmiAndWaistline bmi) {
        // The API value is converted to WioBmiAndWaistLine before serialization; nothing is sent
        // before the page is ready.
        if (pageReady && bmi != null) {
            try {
                String jsonStr = JsonCodec.defaultMapper.writeValueAsString(new WioBmiAndWaistLine(bmi));
                String strJs = String.format(Locale.getDefault(), "window.setBmiAndWaistline(%s)", jsonStr);
                webView.evaluateJs(strJs);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showResident(Resident arg) {
        // A null resident clears the avatar, name and gender and hides the age.
        if (arg == null) {
            ImageLoadUtil.loadCircleImage(avatarIv, null);
            nameTv.setText(null);
            sexTv.setText(null);
            ageTv.setVisibility(View.GONE);
        } else {
            ImageLoadUtil.loadCircleImage(avatarIv, arg.iconUrl);
            nameTv.setText(arg.name);
            sexTv.setText(BaseUser.getGenderString(sexTv.getContext(), arg.gender));

            // For parent items that need month-accurate age, the age shows only when a birthday is
            // known; otherwise ageTv keeps its previous visibility and text.
            if (ServiceTypeChecker.needsAgeInMonths(presenter.getItemPath().getParentItemId())) {
                if (arg.birthDay != null) {
                    ageTv.setVisibility(View.VISIBLE);
                    ageTv.setText(BaseUser.getAgeAccurateToMonth(arg.birthDay));
                }
            } else {
                Integer age = BaseUser.getAge(arg.birthDay);
                // In year mode a null or zero age hides the field; example: a resident younger
                // than one year whose age comes back as 0 shows no age.
                if (age == null || age <= 0f) {
                    ageTv.setVisibility(View.GONE);
                } else {
                    ageTv.setVisibility(View.VISIBLE);
                    ageTv.setText(String.format(Locale.getDefault(), ageTv.getContext().getString(R.string.format_age), age));
                }
            }
        }
    }

    public void onWioMeasureResult(WioMeasureResult record) {
        if (!isAdded()) {
            return;
        }
        if (record == null) {
            return;
        }

        // Results go to the callback stored by the latest onAttPreviewCallback; without a valid
        // name the record is dropped.
        if (isCallbackName(reportCallback)) {
            try {
                String output = JsonCodec.defaultMapper.writeValueAsString(record);
                String jsEvaluate = String.format(Locale.getDefault(), "%s(%s)", reportCallback, output);
                webView.evaluateJs(jsEvaluate);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showEmotionQuestions(ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question> questions, HashMap<Long, Object> answers) {
        // Finishing with answers stores them; cancelling stores the answers originally passed in,
        // so a cancel keeps the previous state.
        ElderEmotionStatusEvaluateDialogFragment.showFromFragment(ServiceFragment.this, questions, answers, new ElderEmotionStatusEvaluateDialogFragment.OnFinishListener() {
            @Override
            public void onFinish(HashMap<Long, Object> answer) {

                if (answer != null) {
                    presenter.setEmotionAnswers(answer);
                }
            }

            @Override
            public void onCancel() {
                presenter.setEmotionAnswers(answers);
            }
        });
    }

    @Override
    public void showQuestions(String pageTitle, ArrayList<Question> questions, HashMap<Integer, List<Integer>> answers) {
        // A null answer leaves the stored score unchanged.
        QuestionnaireDialogFragment.showFromFragment(ServiceFragment.this, pageTitle, questions, answers, answer -> {
            if (answer != null) {
                presenter.setScoreFromOptions(answer);
            }
        });
    }

    @Override
    public void showServiceValues(HashMap<Long, Object> answers) {
        // Same pattern as the emotion dialog: answers are stored on finish, and the original
        // answers are stored again on cancel.
        ElderRecognizingAbilityEvaluateDialogFragment.showFromFragment(this, answers, new ElderRecognizingAbilityEvaluateDialogFragment.OnFinishListener() {
            @Override
            public void onFinish(HashMap<Long, Object> answer) {
                if (answer != null) {
                    presenter.setSectionValues(answer);
                }
            }

            @Override
            public void onCancel() {
                presenter.setSectionValues(answers);
            }
        });
    }

    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mActivity, R.style.Dialog_Loading);
            loadingDialog.setCancelable(false);
        }

        // Every show re-arms the timeout: an earlier pending task is removed, then a new one fires
        // dismissDelay (1000 ms) later.
        loadingDialog.show();
        handler.removeCallbacks(dismissLoadingTask);
        handler.postDelayed(dismissLoadingTask, dismissDelay);
    }

    public final void hideLoading() {
        // The timeout is removed first so that once real data has arrived it is not later
        // completed a second time with null.
        handler.removeCallbacks(dismissLoadingTask);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fallback for a page that never answers: dismissDelay (1000 ms) after showLoadingDialog, this
     * completes the pending request with null. The override at onServiceDataLoaded hides the
     * loading dialog before passing the data on.
     */
    private final Runnable dismissLoadingTask = () -> jsInterface.onServiceDataLoaded(null);

    @Override
    public void setOnGetServiceDataListener(ServiceDataJsObject.OnGetServiceDataListener listener) {
        // 页面尚未就绪时直接回调空数据
        if (!pageReady) {
            listener.onGetServiceData(null);
            return;
        }
        // Dialog and timeout are armed before the listener is registered and the request script
        // sent. Example: the page answers after 300 ms, and onServiceDataLoaded hides the dialog
        // and cancels the timeout; with no answer, the listener receives null after 1000 ms.
        showLoadingDialog();

        jsInterface.setOnGetServiceDataListener(listener);
        webView.evaluateJs(jsInterface.buildGetServiceDataJs());
    }

    @Override
    public void refreshNavigation() {
        // The offline-mode popup is shown only while the fragment is resumed, so calls arriving in
        // the background show nothing.
        if (isResumed()) {
            KTBasePopupWindow window = new ChangeOfflineModelWindow(getContext());
            window.showPopupAtCenter(window, getView());
        }
    }

    @Override
    public void postTask(Runnable task) {
        // The task runs only when the user chooses to complete the page later.
        DialogUtil.showRequiredFieldsPrompt(getActivity(), (dialog, which) -> task.run());
    }

    @Override
    public void back() {
        // Goes straight to the base back handling, skipping the checkBeforeLeave confirmation that
        // this fragment's onBackPressed adds.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The navigation click is removed so repeated taps cannot start a second check;
        // handleAction's dismiss listener installs it again.
        mToolbar.setNavigationOnClickListener(null);
        presenter.checkBeforeLeave(() -> {
            // On leaving, one breadcrumb level is removed before the base class handles back.
            breadCrumbNavigator.popItems(1);
            ServiceFragment.super.onBackPressed();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive after the fragment has been detached are ignored.
        if (!isAdded()) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 编辑转诊单
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    ReferralSheet referralSheet = data.getParcelableExtra("extra_referral_sheet");
                    presenter.attachReferralSheet(referralSheet);
                }
                break;
            // 测量
            case 14:
                // The measurement is read even on a non-OK result but pushed only on RESULT_OK; a
                // null intent yields null, which pushMeasureResult ignores.
                HMRBase measureResult = data == null ? null : (HMRBase) data.getSerializableExtra("measureResult");
                if (resultCode == Activity.RESULT_OK) {
                    pushMeasureResult(measureResult, null);
                }
                break;
            // 选择居民
            case 19:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    cn.com.braletor.health.doctor.usecase.measure.pick_resident.Resident args = data.getParcelableExtra("resident");
                    // The resident is converted to WioResident and returned only when a valid
                    // callback name is stored and the intent holds a resident.
                    if (isCallbackName(residentCallback) && args != null) {
                        try {
                            WioResident resident = new WioResident(args);
                            String output = JsonCodec.defaultMapper.writeValueAsString(resident);
                            String jsEvaluate = String.format(Locale.getDefault(), "%s(%s)", residentCallback, output);
                            webView.evaluateJs(jsEvaluate);
                        } catch (JsonProcessingException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            // B超报告
            case 2:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    HMRBScan bScan = (HMRBScan) data.getSerializableExtra("extra_output_bscan_report");
                    if (bScan != null) {
                        List<WIO_ServiceData> serviceDatas = new ArrayList<>();
                        // A check result of 0 writes "400005" to field 300312; any other value
                        // writes "400006:" followed by the diagnosis, e.g. diagnosis "X" gives
                        // "400006:X", and a null diagnosis gives "400006:". Field 300267 receives
                        // dcms or an empty string.
                        if (bScan.getCheckResult() == 0) {
                            serviceDatas.add(new WIO_ServiceData(300312L, Long.valueOf(200063L), String.valueOf(400005L)));
                        } else {
                            serviceDatas.add(new WIO_ServiceData(300312L, Long.valueOf(200063L), "400006:" + (bScan.getDiagnosis() == null ? "" : bScan.getDiagnosis())));
                        }
                        serviceDatas.add(new WIO_ServiceData(300267L, Long.valueOf(200063L), bScan.getDcms() != null ? bScan.getDcms() : ""));
                        showServiceData(serviceDatas);
                    }
                }
                break;
            // 心电报告
            case 3:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Ecg ecg = (Ecg) data.getSerializableExtra("extra_output_ecg_report");
                    if (ecg != null) {
                        List<WIO_ServiceData> serviceDatas = new ArrayList<>();

                        String result = "";
                        // A null normal flag writes an empty result, 1 writes "400005", and any
                        // other value writes "400006:" followed by the ECG result text; the image
                        // entry gets the JPEG path or an empty string.
                        if (ecg.getIsNormal() == null) {
                            result = "";
                        } else if (ecg.getIsNormal() == 1) {
                            result = String.valueOf(400005L);
                        } else {
                            result = "400006:" + (ecg.getResult() == null ? "" : ecg.getResult());
                        }
                        serviceDatas.add(new WIO_ServiceData(300266L, Long.valueOf(200055L), result));

                        String imgLink = "";
                        if (ecg.getJpegPath() != null) {
                            imgLink = ecg.getJpegPath();
                        }
                        serviceDatas.add(new WIO_ServiceData(300267L, Long.valueOf(200055L), imgLink));
                        showServiceData(serviceDatas);
                    }
                }
                break;
        }
    }

    private final BroadcastReceiver serviceNodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the node-id update action changes state; missing id extras default to 0 before
            // the presenter maps the old id to the new one.
            switch (action) {
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE":
                    long oldId = intent.getLongExtra("extra_spkg_work_node_id_old", 0);
                    long newId = intent.getLongExtra("extra_spkg_work_node_id", 0);
                    presenter.updateWorkNodeId(oldId, newId);
                    break;
                default:
                    break;
            }
        }
    };

    private void pushMeasureResult(HMRBase hmrBase, String base64Image) {
        // 测量失败
        if (hmrBase == null) {
            return;
        }

        // ArchiveId 不同,不push
        if (!TextUtils.isEmpty(hmrBase.getHealthRecordId()) && !hmrBase.getHealthRecordId().equals(presenter.getRecordId())) {
            return;
        }
        // The presenter records the measurement before the page is told, even when no valid
        // callback is stored.
        presenter.addHealthData(hmrBase);
        WioMeasureResult record = WioMeasureResult.Companion.from(hmrBase);

        // The second argument is attached as the record's image only for ECG, B-scan and urine
        // results; for other types it is ignored.
        if (hmrBase instanceof Ecg || hmrBase instanceof HMRBScan || hmrBase instanceof Urine) {
            record.setBase64Image(base64Image);
        }

        // A heart rate is passed on as an integer only when it parses greater than zero; example:
        // "72" gives 72, while "0" or an empty value is skipped.
        if (!TextUtils.isEmpty(record.getHeartRate())) {
            cn.com.braletor.health.doctor.util.Number number = new cn.com.braletor.health.doctor.util.Number(record.getHeartRate());
            if (number.isGreaterThan(0f)) {
                presenter.putIndexData(number.asInt());
            }
        }

        if (isCallbackName(measureCallback)) {
            try {
                String output = JsonCodec.defaultMapper.writeValueAsString(record);
                String jsEvaluate = String.format(Locale.getDefault(), "%s(%s)", measureCallback, output);
                webView.evaluateJs(jsEvaluate);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkMeasurePermissions(Bundle args) {
        // Without a shared Wi-Fi client the measurement is not started and no prompt appears.
        WIFIClient2 wifiClient = WIFIClient2.getShared();

        if (wifiClient == null) {
            return;
        }

        // Checks run in a fixed order: Wi-Fi on, then location when the device requires it for
        // Wi-Fi, then the MIUI prompt unless dismissed before. Each "go to settings" reruns this
        // method on return whatever the result, so the chain restarts from the Wi-Fi check.
        if (!wifiClient.isWifiEnabled()) {
            PermissionsTipsWindow permissionsTipsWindow = new PermissionsTipsWindow(getContext());
            // Ignoring the Wi-Fi or location prompt only closes it; the measure screen is not
            // opened.
            permissionsTipsWindow.setIgnoreListener(v -> permissionsTipsWindow.dismiss());
            permissionsTipsWindow.setGoSettingListener(v -> {
                permissionsTipsWindow.dismiss();

                ActivityResultProxy.newInstance()
                        .setRequestCode(101)
                        .setAcceptAnyResult(true)
                        .setListener(new ActivityProxyListener() {
                            @Override
                            public Intent createIntent() {
                                return new Intent(Settings.ACTION_WIFI_SETTINGS);
                            }

                            @Override
                            public void onResult(int resultCode, Intent data) {
                                checkMeasurePermissions(args);
                            }
                        })
                        .start(getActivity());
            });
            permissionsTipsWindow.showWifiSwitchTips(getView());
            return;
        }

        // 需要定位服务但未开启时展示GPS提示
        if (Tools.requiresLocationForWifi(getContext()) && !Tools.isLocationEnabled(getContext())) {
            PermissionsTipsWindow permissionsTipsWindow = new PermissionsTipsWindow(getContext());
            permissionsTipsWindow.setIgnoreListener(v -> permissionsTipsWindow.dismiss());
            permissionsTipsWindow.setGoSettingListener(v -> {
                permissionsTipsWindow.dismiss();
                ActivityResultProxy.newInstance()
                        .setRequestCode(101)
                        .setAcceptAnyResult(true)
                        .setListener(new ActivityProxyListener() {
                            @Override
                            public Intent createIntent() {
                                return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            }

                            @Override
                            public void onResult(int resultCode, Intent data) {
                                checkMeasurePermissions(args);
                            }
                        })
                        .start(getActivity());
            });
            permissionsTipsWindow.showGpsTips(getView());
            return;
        }

        if (Tools.isMiui() && !PreferenceUtil.isMiuiWifiIgnore()) {
            PermissionsTipsWindow permissionsTipsWindow = new PermissionsTipsWindow(getContext());
            // Ignoring the MIUI prompt saves that choice, so later calls skip it, and opens the
            // measure screen at once.
            permissionsTipsWindow.setIgnoreListener(v -> {
                permissionsTipsWindow.dismiss();
                PreferenceUtil.edit().setMiuiWifiIgnore(true).apply2();
                ActivityNavigator.start(mActivity, HealthMeasureActivity.class, args);
            });
            permissionsTipsWindow.setGoSettingListener(v -> {
                permissionsTipsWindow.dismiss();
                ActivityResultProxy.newInstance()
                        .setRequestCode(101)
                        .setAcceptAnyResult(true)
                        .setListener(new ActivityProxyListener() {
                            @Override
                            public Intent createIntent() {
                                // Opens this app's own details page in system settings.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                intent.setData(uri);
                                return intent;
                            }

                            @Override
                            public void onResult(int resultCode, Intent data) {
                                checkMeasurePermissions(args);
                            }
                        })
                        .start(getActivity());
            });
            permissionsTipsWindow.showWifiTips(getView());
            return;
        }

        ActivityNavigator.start(mActivity, HealthMeasureActivity.class, args);
    }

    @Override
    public void showAutoServiceData(SpkgItem.Plugin plugin, List<ApiAutoServiceData> dataList, Consumer<ApiAutoServiceData> consumer) {
        // Titles keep list order, so the tapped index maps directly back to dataList; exceptions
        // thrown by the consumer are printed and do not close the app.
        final int size = dataList.size();
        String[] titles = new String[size];
        for (int i = 0; i < size; i++) {
            titles[i] = dataList.get(i).title;
        }

        new MyAlertDialog.Builder(mActivity)
                .setTitle("选择数据模板")
                .setItems(titles, (dialog, which) -> {
                    if (consumer != null) {
                        try {
                            consumer.accept(dataList.get(which));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    private void addPluginMenuItems(Menu menu, SpkgItem.Plugin[] plugins) {
        for (SpkgItem.Plugin plugin : plugins) {
            // Each plugin becomes a menu entry titled by its name; a click imports only when
            // judgeOfflineMode() passes, the page is ready and the step has plugins, and the click
            // is consumed in every case.
            String itemKey = plugin.getName();

            MenuItem menuItem = menu.add(itemKey);
            menuItem.setOnMenuItemClickListener(item -> {
                if (judgeOfflineMode() && pageReady && stepPluginsReady) {
                    presenter.importPluginData(plugin);
                }
                return true;
            });
        }
    }

    @Override
    public void showServiceData(Collection<WIO_ServiceData> batchServiceData) {
        // Writes the batch in one script when the page is ready; otherwise the data is dropped
        // rather than queued.
        if (pageReady) {
            String jsEvaluate = jsInterface.buildSetServiceDataJs(batchServiceData);
            webView.evaluateJs(jsEvaluate);
        }
    }

    @Override
    public void handleAction(Presenter.Action action) {
        // The action runs only on confirm, but any dismissal restores the navigation click that
        // onBackPressed and the home entry removed.
        new MyAlertDialog.Builder(mActivity)
                .setTitle(R.string.remind)
                .setMessage("退出后你编辑的数据将不会保存")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm_exit, (dialog, which) -> {
                    action.invoke();
                }).setOnDismissListener(dialog -> {
            if (mToolbar != null) {
                mToolbar.setNavigationOnClickListener(v -> onBackPressed());
            }
        }).show();
    }

    public void onMeasureResultEvent(MeasureResultEvent event) {
        // The event's unencrypted report path is passed in the image argument of
        // pushMeasureResult.
        pushMeasureResult(event.getData(), event.getUnencryptedReportPath());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt from scratch on every invalidation, so entries reflect the current
        // step only.
        menu.clear();

        MenuItem itemHome = menu.add("首页");
        itemHome.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        itemHome.setOnMenuItemClickListener(v -> {
            // Navigation clicks are disabled during the leave check, as in onBackPressed, and come
            // back through handleAction's dismiss listener.
            mToolbar.setNavigationOnClickListener(null);
            presenter.checkBeforeLeave(() -> MyActivityManager.getInstance().popToActivity(MainActivity.class));
            return true;
        });

        // Before onTableSwitch, or with no current item, only the home entry exists.
        if (!optionsMenuReady || presenter.getPageIndex() < 0) {
            return;
        }

        SpkgItem spkgItem = presenter.getSpkgItems().get(presenter.getPageIndex());

        // Plugin entries are omitted when the item has none and whenever offline mode is on.
        if ((spkgItem.getPlugins() == null || spkgItem.getPlugins().length <= 0) || OfflineModeManager.isOfflineMode()) {
            // nothing to do
        } else {
            SpkgItem.Plugin[] itemPlugins = spkgItem.getPlugins();
            addPluginMenuItems(menu, itemPlugins);
        }

        long itemId = presenter.getSpkgItemIdAt(presenter.getPageIndex());
        // Only these two item ids get the photo recognition entry.
        if (itemId == 200051L || itemId == 200202L) {
            MenuItem camera = menu.add("拍照识别");
            camera.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
            camera.setOnMenuItemClickListener(item -> {
                // One photo file is reused for every capture; cropping is offered unless the
                // device is listed as no-crop, and after picking the presenter runs OCR on that
                // file without using the picker's result arguments.
                if (photoFile == null) {
                    photoFile = FileManager.newPhotoFile();
                }

                boolean crop = !DeviceUtils.isNoCropDevice();
                GetPictureFragment.showPickerWithSize(mActivity,
                        null,
                        1,
                        photoFile.getAbsolutePath(),
                        true,
                        false,
                        crop,
                        (msg, result) -> {
                            presenter.recognizeOcrFile(photoFile);
                        });
                return true;
            });
        }
    }
}
