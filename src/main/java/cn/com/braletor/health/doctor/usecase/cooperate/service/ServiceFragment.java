/*
 * Shows one resident's service-package items as forms in a web page and connects that page to
 * native pickers, measurement screens and dialogs. A Presenter holds the state: the item list, the
 * current index, the record id and the work node id. The step buttons call goToStep, which has the
 * presenter save and then either loads the page URL or runs a jump script. The page reports back
 * through the jsObject bridge, and answers go back through evaluateJs. tableReady is cleared on
 * every step change and set when the page reports a table switch. Pushing data into the page and
 * reading from it both wait on tableReady.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.service;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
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
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.FunctionManager;
import cn.com.braletor.health.doctor.manager.MyActivityManager;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiAutoServiceData;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiUrine;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Ecg;
import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate;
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
import cn.com.braletor.health.doctor.usecase.base.GetPictureFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.usecase.measure.bscan.popupwindow.PermissionsTipsWindow;
import cn.com.braletor.health.doctor.usecase.measure.ecg.PickEcgReportsActivityKt;
import cn.com.braletor.health.doctor.usecase.measure.uprobe_bscan.uprobe.activity.BScanReportsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.informed.InformedDetailFragment;
import cn.com.braletor.health.doctor.usecase.phservice.service.Resident;
import cn.com.braletor.health.doctor.usecase.signature.DisplayReportActivity;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.DeviceUtils;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.FastClickUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.KeyBoardManager;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.Tools;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.view.customize.BreadCrumbNavigator2;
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
import cn.com.braletor.health.doctor.web.data.WioBmiAndWaistLine;
import cn.com.braletor.health.doctor.web.data.WioDoctor;
import cn.com.braletor.health.doctor.web.data.WioGetServiceData;
import cn.com.braletor.health.doctor.web.data.WioMeasureResult;
import cn.com.braletor.health.doctor.web.jsinterface.ServiceDataJsObject;
import cn.com.braletor.health.doctor.wifi2.WIFIClient2;
import cn.com.braletor.health.doctor.wymachine.WYDeviceUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Acts as the presenter's view. Measurement results reach it three ways: RxBus events,
 * onActivityResult, and ActivityResultProxy listeners.
 */
public class ServiceFragment extends BaseFragment implements ServiceView {

    /** A page's callback name is spliced into script only when it is a dotted identifier, e.g. "app.onDoctor". */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * A null name gives false. matches() tests the whole string, so a valid name followed by any
     * extra characters is refused.
     */
    private static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    /**
     * Built at field initialisation with this fragment as its view, so the presenter exists before
     * onCreate and keeps all step and resident state used below.
     */
    Presenter presenter = new Presenter(this);
    @BindView(R.id.bottomLayout) ViewGroup bottomLayout;
    @BindView(R.id.residentLayout) ViewGroup residentLayout;
    @BindView(R.id.breadCrumbNavigator) BreadCrumbNavigator2 breadCrumbNavigator;
    @BindView(R.id.toolbarPaddingView) View toolbarPaddingView;
    @BindView(com.umeng.R.id.webView) MyWebView webView;
    @BindView(R.id.serviceTimeTv) TextView serviceTimeTv;
    @BindView(R.id.latestProgressLayout) ViewGroup latestProgressLayout;
    @BindView(R.id.latestProgressPanel) ViewGroup latestProgressPanel;
    @BindView(R.id.progressTv) TextView progressTv;
    @BindView(R.id.latestProgressIndicatorTv) TextView latestProgressIndicatorTv;
    @BindView(R.id.preStepTv) TextView preStepTv;
    @BindView(R.id.nextStepTv) TextView nextStepTv;
    @BindView(R.id.finishTv) TextView finishTv;
    @BindView(R.id.avatarIv) ImageView avatarIv;
    @BindView(R.id.nameTv) TextView nameTv;
    @BindView(R.id.ageTv) TextView ageTv;
    @BindView(R.id.sexTv) TextView sexTv;
    /**
     * Created lazily the first time photo recognition is chosen, then reused for later picks.
     * onDestroyView deletes it along with its media entry.
     */
    private File photoFile;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_cooperate_service;
    }

    /**
     * Created once on the first showLoading and reused afterwards. It is not cancelable, so only
     * hideLoading or the timeout task closes it.
     */
    private Dialog loadingDialog;

    /**
     * Delay in milliseconds before loadingTimeoutTask fires. If the page has not answered a
     * service-data request within one second, the request is completed with null data.
     */
    private final int timeoutMillis = 1000;
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment. The
     * loading timeout is posted to it.
     */
    private Handler handler = new Handler();

    /**
     * Starts false and is set by the first goToStep. That first call loads the full page URL, and
     * every later step only evaluates a jump script in the page that is already loaded.
     */
    private boolean pageLoaded = false;
    /**
     * Is true from the page's onTableSwitch until the next goToStep. While it is false, service
     * data is neither pushed to nor read from the page. Being volatile makes a write on one thread
     * visible to reads on others.
     */
    volatile boolean tableReady = false;

    @Override
    protected void onCreateViewInit(View contentView) {
        // The presenter restores its state from the fragment arguments before any other setup step
        // or the resident load below runs.
        presenter.restoreState(getArguments());
        showPluginMenu = false;
        mActivity.fitViewForStatusBarIfNecessary(mToolbar);
        mActivity.fitViewForStatusBarIfNecessary(toolbarPaddingView);

        // The root view shrinks by the keyboard height while the keyboard is shown, and the bottom
        // bar is hidden. With a 1800 px view and a 700 px keyboard the height becomes 1100, then
        // 1100 + 700 = 1800 on hide. This only balances if show and hide events alternate.
        KeyBoardManager.getInstance(mActivity).setKeyboardStateListener(mActivity, (isShow, keyboardHeight) -> {
            ViewGroup.LayoutParams params = getView().getLayoutParams();
            if (isShow) {
                params.height = getView().getHeight() - keyboardHeight;
                bottomLayout.setVisibility(View.GONE);
            } else {
                params.height = getView().getHeight() + keyboardHeight;
                bottomLayout.setVisibility(View.VISIBLE);
            }
            getView().setLayoutParams(params);
        });

        // The bridge is attached before any page is loaded, because goToStep is the only place
        // that loads the URL.
        webView.addJsBridge(jsObject);
        // Registered here and unregistered in onDestroyView, so node-id updates are handled only
        // while the view exists.
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(serviceNodeReceiver,
                new IntentFilter("cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE"));
        // View.setOnScrollChangeListener exists from API 23. On older systems, scrolling the page
        // does not collapse the progress panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            webView.setOnScrollChangeListener((view, deltaX, deltaY, oldDeltaX, oldDeltaY) -> {
                if (!isAdded())
                    return;
                collapseLatestProgress();
            });

        // Starts loading the resident. Through the presenter, this later leads to showResident,
        // showDate and onDataChanged.
        presenter.loadResident();
    }

    @OnClick(R.id.residentLayout)
    void toSeeResidentOverview() {
        // Opens the overview for the record the presenter currently holds.
        ResidentOverviewActivity.launchOverview(mActivity, presenter.getRecordId(), true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MeasureResultEvent objects from the bus go to handleMeasureResult, and WioMeasureResult
        // objects go to sendMeasureResultToWeb, which uses attPreviewCallback.
        bindRxBus(MeasureResultEvent.class, this::onMeasureResultEvent);
        bindRxBus(WioMeasureResult.class, this::sendMeasureResultToWeb);
    }

    /**
     * Both names come from the page. measure() sets measureCallback, and onAttPreviewCallback sets
     * attPreviewCallback. Each stays in place until the next such call and is checked with
     * isCallbackName before use.
     */
    String measureCallback, attPreviewCallback;

    @Override
    public boolean hasPendingChanges() {
        // Any table that has finished switching in is reported as pending, whether or not it was
        // edited.
        return tableReady;
    }

    /**
     * A result is accepted only when it has no health record id or its id equals the presenter's
     * record id. Results for other records are dropped. An image is attached only for Ecg,
     * HMRBScan and Urine. A heart rate above 0 is also recorded: "72" gives putRecordValue(72),
     * while "0" or an empty value records nothing.
     */
    private void handleMeasureResult(HMRBase result, String base64) {
        if (result == null) {
            return;
        }

        if (TextUtils.isEmpty(result.getHealthRecordId()) || result.getHealthRecordId().equals(presenter.getRecordId())) {
            // 添加到当前操作的健康数据
            presenter.addHealthData(result);

            WioMeasureResult measureResult = WioMeasureResult.from(result);
            if (result instanceof Ecg || result instanceof HMRBScan || result instanceof Urine) {
                measureResult.setBase64Image(base64);
            }
            String heartrate = measureResult.getHeartRate();
            if (!TextUtils.isEmpty(heartrate)) {
                // The heart-rate string is parsed here so it can be compared with 0 and converted
                // to an int.
                cn.com.braletor.health.doctor.util.Number n = new cn.com.braletor.health.doctor.util.Number(measureResult.getHeartRate());
                if (n.isGreaterThan(0.0F)) {
                    presenter.putRecordValue(n.asInt());
                }
            }

            // 传递数据到web
            if (isCallbackName(measureCallback)) {
                try {
                    // The page receives a call of the form `callbackName({...json...})`. With no
                    // stored callback (or one that is not a dotted identifier), the result is still
                    // added to the health data but the page is not told.
                    String data = JsonCodec.defaultMapper.writeValueAsString(measureResult);
                    // For callback "app.onResult" this builds a script such as
                    // app.onResult({"heartRate":"72",...}), with the serialised JSON as the only
                    // argument.
                    String jsFuncName = String.format(Locale.getDefault(), "%s(%s)", measureCallback, data);
                    webView.evaluateJs(jsFuncName);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Updates a service-package work node id that has changed elsewhere. The presenter is told
     * both the old id and the new id, and an extra that is missing reads as 0.
     */
    private final BroadcastReceiver serviceNodeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case "cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE": {
                    final long originalNodeId = intent.getLongExtra("extra_spkg_work_node_id_old", 0);
                    final long newNodeId = intent.getLongExtra("extra_spkg_work_node_id", 0);
                    presenter.updateSpkgWorkNodeId(originalNodeId, newNodeId);
                } break;
                default:
            }
        }
    };

    /**
     * Calling this again while the dialog is up restarts the timeout, so null data is delivered
     * one second after the latest call rather than the first.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mActivity, R.style.Dialog_Loading);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
        // The earlier timeout is removed before the new one is posted, so only one timeout task is
        // ever pending.
        handler.removeCallbacks(loadingTimeoutTask);
        handler.postDelayed(loadingTimeoutTask, timeoutMillis);
    }

    public final void hideLoading() {
        // The timeout is cancelled first, so a dialog that is already closed will not be followed
        // by a stray null delivery to the page listener.
        handler.removeCallbacks(loadingTimeoutTask);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs only while the panel is fully shown (translationY >= 0). translationYBy is relative, so
     * a 120 px panel moves from 0 to -120 over 100 ms, and the indicator text changes when the
     * animation ends.
     */
    private void collapseLatestProgress() {
        if (latestProgressLayout.getTranslationY() >= 0) {
            latestProgressLayout.animate()
                    .translationYBy(-latestProgressPanel.getHeight())
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(100)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            latestProgressIndicatorTv.setText("查看进度");
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .start();
        }
    }

    /**
     * The reverse of collapse: runs only while the panel is hidden. It moves from -120 back to 0
     * for a 120 px panel, then relabels the indicator.
     */
    private void expandLatestProgress() {
        if (latestProgressLayout.getTranslationY() < 0) {
            latestProgressLayout.animate()
                    .translationYBy(latestProgressPanel.getHeight())
                    .setInterpolator(new AccelerateInterpolator())
                    .setDuration(100)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            latestProgressIndicatorTv.setText("收起");
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    })
                    .start();
        }
    }

    /**
     * pluginsAvailable is cleared at every goToStep and set again by onTableSwitch from the item's
     * plugin list. showPluginMenu decides whether plugin and photo menu items are built.
     * constitutionMode is true while questionnaire page "0" is shown.
     */
    volatile boolean pluginsAvailable = false;
    volatile boolean showPluginMenu = false;
    volatile boolean constitutionMode = true;

    /**
     * A plugin import runs only if judgeOfflineMode() returns true, the table is ready and plugins
     * are available. The click is consumed either way.
     */
    private void addPluginMenuItems(Menu menu, SpkgItem.Plugin[] plugins) {
        for (SpkgItem.Plugin plugin : plugins) {
            menu.add(plugin.getName()).setOnMenuItemClickListener(item -> {
                if (judgeOfflineMode() && tableReady && pluginsAvailable) {
                    presenter.importPluginData(plugin);
                }
                return true;
            });
        }
    }

    /**
     * The menu is rebuilt from scratch on every invalidateOptionsMenu, and nothing is added until
     * the presenter has a current index (0 or more). The flag decides between the informed-book
     * item and the home item. Plugin items and photo recognition are then added only when
     * showPluginMenu is set.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        if (presenter.getCurrentIndex() < 0)
            return;

        if (FunctionManager.createInformedBookEnabled) {
            if (!ArrayUtil.isEmpty(presenter.getSpkgItems())) {
                final SpkgItem spkgItem = presenter.getSpkgItems().get(presenter.getCurrentIndex());
                if (spkgItem != null) {
                    // Item id 200100 gets no informed-book entry.
                    if (spkgItem.getId() != 200100L) {
                        final MenuItem smartBook = menu.add("知情书");
                        smartBook.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        smartBook.setOnMenuItemClickListener(item -> {
                            // The informed book needs a saved work node (id not 0) and online
                            // mode. Otherwise a toast explains which condition failed.
                            if (presenter.getSpkgWorkNodeId() == 0) {
                                showToast("请先创建一条体检记录");
                                return true;
                            }
                            if (OfflineModeManager.isOfflineMode()) {
                                showToast("该功能不能在离线模式下使用...");
                                return true;
                            }
                            {
                                InformedDetailFragment.start(this, presenter.getRecordId(), presenter.getSpkgWorkNodeId(), presenter.getResidentName());
                            }
                            return true;
                        });
                    }
                }
            }
        } else {
            // 首页
            final MenuItem homeItem = menu.add("首页");
            homeItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            homeItem.setOnMenuItemClickListener(item -> {
                // The toolbar navigation listener is removed while fetchThenRun is pending.
                // runAction's dialog puts it back when it is dismissed.
                mToolbar.setNavigationOnClickListener(null);
                presenter.fetchThenRun(() -> MyActivityManager.getInstance().popToActivity(MainActivity.class));
                return true;
            });
        }

        if (!showPluginMenu) {
            return;
        }

        // Reached only when onTableSwitch found plugins for the current item.
        SpkgItem spkgItem = presenter.getSpkgItems().get(presenter.getCurrentIndex());

        if (spkgItem.getPlugins() != null && spkgItem.getPlugins().length > 0) {
            addPluginMenuItems(menu, spkgItem.getPlugins());
        }
        // 图片识别
        long itemId = presenter.getSpkgItemId(presenter.getCurrentIndex());
        // Photo recognition is offered only for item ids 200051 and 200202.
        if (itemId == 200051L || itemId == 200202L) {
            final MenuItem pickItem = menu.add("拍照识别");
            pickItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_NEVER);
            pickItem.setOnMenuItemClickListener(item -> {
                // The picker's camera option is turned off when the device camera is disabled. The
                // callback runs OCR on the shared photoFile whatever index the picker reports.
                final boolean doNotTakePhoto = DeviceUtils.isCameraDisabled();
                if (photoFile == null) {
                    photoFile = FileManager.createPhotoFile();
                }
                GetPictureFragment.showPickerWithSize(mActivity, null, 1, photoFile.getAbsolutePath(), true, false, !doNotTakePhoto, ((newBaseFile, index) -> presenter.recognizeOcr(photoFile)));
                return true;
            });
        }
    }

    @Override
    public void showResident(Resident resident) {
        // With no resident, every field is cleared, not left showing the previous person.
        if (resident == null) {
            ImageLoadUtil.loadCircleImage(avatarIv, null);
            nameTv.setText(null);
            sexTv.setText(null);
            ageTv.setVisibility(View.GONE);
        } else {
            ImageLoadUtil.loadCircleImage(avatarIv, resident.iconUrl);
            nameTv.setText(resident.name);
            sexTv.setText(BaseUser.getGenderString(sexTv.getContext(), resident.gender));
            Integer age = BaseUser.getAge(resident.birthDay);
            // An age that is null, zero or negative hides the age view rather than showing it.
            if (age != null && age > 0) {
                ageTv.setVisibility(View.VISIBLE);
                ageTv.setText(String.format(Locale.getDefault(), ageTv.getContext().getString(R.string.format_age), age));
            } else {
                ageTv.setVisibility(View.GONE);
            }
        }
    }

    @OnClick(R.id.preStepTv)
    void preStep() {
        // Rapid repeat taps are ignored. goToStep disables this button at index 0, so -1 is not
        // reached from here.
        if (!FastClickUtil.isFastClick()) {
            goToStep(presenter.getCurrentIndex() - 1);
        }
    }

    @OnClick(R.id.nextStepTv)
    void nextStepTv() {
        // goToStep disables this button on the last item, so the index never passes the end from
        // here.
        if (!FastClickUtil.isFastClick()) {
            goToStep(presenter.getCurrentIndex() + 1);
        }
    }

    @OnClick(R.id.finishTv)
    void finish() {
        // The label decides the action. "完成" saves everything, and any other label, such as
        // "辨识体质", asks the page for the first unanswered question, which comes back through
        // onGetUncompletedQuestionNo.
        if ("完成".equals(finishTv.getText().toString())) {
            presenter.saveAll();
        } else {
            webView.evaluateJs(String.format("wnjk.render.getUncompletedQuestionNo('%s')", "onGetUncompletedQuestionNo"));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // B-scan: a check result of 0 gives field 300312 the value "400005". Any other value
            // gives "400006:" plus the diagnosis, for example "400006:X", or "400006:" when there
            // is none. Field 300267 gets the DCMS value or "". Both fields belong to item 200063,
            // and they are pushed only while tableReady holds.
            case REQUEST_CODE_FOR_BSCAN:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    HMRBScan report = (HMRBScan) data.getSerializableExtra("extra_output_bscan_report");
                    if (report != null) {
                        List<WIO_ServiceData> liData = new ArrayList<>();
                        // 检查结果 300312：400005 正常；400006:异常
                        if (report.getCheckResult() == 0) {
                            liData.add(new WIO_ServiceData(300312L, 200063L, String.valueOf(400005L)));
                        } else {
                            String diagnosis = report.getDiagnosis() == null ? "" : report.getDiagnosis();
                            liData.add(new WIO_ServiceData(300312L, 200063L, "400006:" + diagnosis));
                        }
                        // DCMS地址    300267
                        String dcms = report.getDcms() != null ? report.getDcms() : "";
                        liData.add(new WIO_ServiceData(300267L, 200063L, dcms));
                        showWebServiceData(liData);
                    }
                }
                break;

            // ECG: a null isNormal gives "", 1 gives "400005", and any other value gives "400006:"
            // plus the result text. The JPEG path goes to field 300267. Both fields belong to item
            // 200055.
            case REQUEST_CODE_FOR_ECG:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    Ecg report = (Ecg) data.getSerializableExtra("extra_output_ecg_report");
                    if (report != null) {
                        List<WIO_ServiceData> liData = new ArrayList<>();
                        // 是否正常
                        String strTemp = report.getIsNormal() == null ? "" : report.getIsNormal() == 1 ? String.valueOf(400005L) : "400006:" + (report.getResult() == null ? "" : report.getResult());
                        liData.add(new WIO_ServiceData(300266L, 200055L, strTemp));

                        // JPEG路径
                        String strJpegPath = report.getJpegPath() == null ? "" : report.getJpegPath();
                        liData.add(new WIO_ServiceData(300267L, 200055L, strJpegPath));
                        showWebServiceData(liData);
                    }
                }
                break;

            // The result is read even when the result code is not OK, but only an OK result is
            // passed on. With no data the result is null, and handleMeasureResult ignores it.
            case REQUEST_CODE_FOR_DRHEALTHY: {
                HMRBase result;
                if (data == null) {
                    result = null;
                } else {
                    result = (HMRBase) data.getSerializableExtra("measureResult");
                }

                if (resultCode == Activity.RESULT_OK) {
                    handleMeasureResult(result, null);
                }

                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The navigation listener is removed so another tap cannot start a second back flow. The
        // breadcrumb is popped and the base back runs only after fetchThenRun completes its task.
        mToolbar.setNavigationOnClickListener(null);
        presenter.fetchThenRun(() -> {
            breadCrumbNavigator.pop(1);
            ServiceFragment.super.onBackPressed();
        });
    }

    @OnClick(R.id.latestProgressIndicatorTv)
    void onClickLatestProgressIndicatorTv() {
        // The current offset chooses the direction: at 0 or below, the panel is still shown, so it
        // collapses.
        if (latestProgressLayout.getTranslationY() >= 0) {
            collapseLatestProgress();
        } else {
            expandLatestProgress();
        }
    }

    @Override
    public void onPause() {
        // Web timers are paused before the page's own pause, and on resume they restart after the
        // page resumes.
        webView.pauseTimers();
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    public void onDestroyView() {
        // 删除照片缓存
        FileUtil.deleteFileWithMedia(mActivity, photoFile, true);
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(serviceNodeReceiver);

        hideLoading();
        webView.destroy();
        presenter.onDestroyView();
        KeyBoardManager.getInstance(mActivity).setKeyboardStateListener(mActivity, null);
        super.onDestroyView();
    }

    /**
     * Request codes used by onActivityResult to tell the measure, ECG-picker and B-scan-picker
     * results apart.
     */
    private static final int REQUEST_CODE_FOR_DRHEALTHY = 14;
    private static final int REQUEST_CODE_FOR_ECG = 3;
    private static final int REQUEST_CODE_FOR_BSCAN = 2;

    /**
     * Stands in for a page that did not answer in time. It calls the overridden
     * onServiceDataLoaded with null, which hides the loading dialog and then runs the base
     * handling.
     */
    private Runnable loadingTimeoutTask = () -> this.jsObject.onServiceDataLoaded(null);

    /**
     * The object the page calls. Methods that touch views post their work to webView so that it
     * runs on the view's thread.
     */
    private final ServiceDataJsObject jsObject = new ServiceDataJsObject() {

        @Override
        public void onServiceDataLoaded(WioGetServiceData data) {
            hideLoading();
            super.onServiceDataLoaded(data);
        }

        /**
         * 切换标签
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void onTableSwitch() {
            Timber.d("onTableSwitch");
            // Calls can arrive after the fragment has been detached or before the view is bound,
            // so both cases return early.
            if (!isAdded()) {
                return;
            }
            if (webView == null) {
                return;
            }

            // The fast-click guard is reset so that the step buttons respond at once on the newly
            // shown table.
            FastClickUtil.reset();
            // isAdded is checked again inside the post, because the fragment may detach between
            // posting and running.
            webView.post(() -> {
                if (!isAdded()) {
                    return;
                }

                if (finishTv != null) {
                    finishTv.setEnabled(true);
                }

                // `tableReady` must be set before `requestLoadData`, because loaded data is pushed into
                // the page only while it is true.
                tableReady = true;
                // 判断是否存在插件
                int which = presenter.getCurrentIndex();
                if (which >= 0) {
                    SpkgItem item = presenter.getSpkgItems().get(which);
                    // Item id 200100 in constitution mode shows "辨识体质"; every other item shows
                    // "完成". The plugin flags are then taken from this item, and the menu is
                    // rebuilt from them.
                    boolean availabledPlugins = (item.getPlugins() != null && item.getPlugins().length > 0);
                    {
                        if (finishTv != null) {
                            if (item.getId() == 200100L && constitutionMode) {
                                finishTv.setText("辨识体质");
                            } else {
                                finishTv.setText("完成");
                            }
                        }
                    }

                    pluginsAvailable = availabledPlugins;
                    showPluginMenu = availabledPlugins;
                    getActivity().invalidateOptionsMenu();

                    presenter.requestLoadData();
                }
                // A local copy is used so that the null checks and the scroll act on the same
                // reference.
                final WebView v = webView;
                if (v != null) {
                    if (v.getView() != null) {
                        // The page is scrolled back to the top only when it is not already there.
                        if (v.getView().getScrollY() != 0) {
                            v.getView().scrollTo(0, 0);
                        }
                    }
                }
            });
        }

        /**
         * 切换问卷页
         *
         * @param index 0-体质评估, 非0-其他独立问卷
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void onQuestionnairePageSwitch(String index) {
            if (!isAdded())
                return;
            webView.post(() -> {
                // Any value other than "0", including null, switches the finish button to "完成".
                if ("0".equals(index)) {
                    constitutionMode = true;
                    finishTv.setText("辨识体质");
                } else {
                    constitutionMode = false;
                    finishTv.setText("完成");
                }
            });
        }

        /**
         * 点击心电检测按钮事件
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void pickEcgReport() {
            Timber.d("pickEcgReport");
            {
                // A null resident passes null for both avatar and name. The chosen report comes
                // back in onActivityResult under REQUEST_CODE_FOR_ECG.
                PickEcgReportsActivityKt.start(null, ServiceFragment.this, presenter.getRecordId(),
                        presenter.getResident() == null ? null : presenter.getResident().iconUrl,
                        presenter.getResident() == null ? null : presenter.getResident().name,
                        REQUEST_CODE_FOR_ECG);
            }
        }

        @JavascriptInterface
        public final void pickEcgExceptionTemplate() {
            // Builds an abnormal value for field 300266 of item 200055. Only child names are used,
            // one per line, and parents with no children are skipped. Children "A" and "B" give
            // "400006:A\nB", and a null or empty selection gives "400006:".
            Timber.d(null);
            webView.post(() -> PickEcgExceptionTemplateDialogFragment.show(mActivity, templates -> {
                StringBuilder sb = new StringBuilder();
                sb.append("400006:");
                if (templates != null) {
                    boolean firstLine = true;
                    for (EcgExceptionTemplate template : templates) {
                        if (template.getChildren() == null || template.getChildren().isEmpty())
                            continue;

                        for (EcgExceptionTemplate child : template.getChildren()) {
                            if (!firstLine) {
                                sb.append('\n');
                            }
                            firstLine = false;
                            sb.append(child.getName());
                        }
                    }
                }

                List<WIO_ServiceData> liData = new ArrayList<>();
                liData.add(new WIO_ServiceData(300266L, 200055L, sb.toString()));
                showWebServiceData(liData);
            }));
        }

        /**
         * 点击B超检测按钮事件
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void pickBscanReport() {
            Timber.d("pickBscanReport");
            {
                // The chosen report comes back in onActivityResult under REQUEST_CODE_FOR_BSCAN,
                // which fills the B-scan fields of item 200063.
                BScanReportsActivity.Companion.start(null, ServiceFragment.this,
                        presenter.getRecordId(),
                        presenter.getResident() == null ? null : presenter.getResident().iconUrl,
                        presenter.getResident() == null ? null : presenter.getResident().name,
                        REQUEST_CODE_FOR_BSCAN);
            }
        }

        /**
         * 选择医生
         *
         * @param callback 回调
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void pickDoctor(final String callback) {
            // The page passes the name of a callback. The picked doctor is sent as
            // {"id":..,"name":..}, for example app.onDoctor({...}), and only when the name passes
            // isCallbackName.
            Timber.d(callback);
            webView.post(() -> {
                GetPhisDoctorDialogFragment.show(mActivity, doctor -> {
                    WioDoctor wioDoctor = new WioDoctor();
                    wioDoctor.id = doctor.getID();
                    wioDoctor.name = doctor.getNAME();

                    String json;
                    try {
                        json = JsonCodec.defaultMapper.writeValueAsString(wioDoctor);
                        String jsFuncName = String.format(Locale.getDefault(), "%s(%s)", callback, json);
                        if (isCallbackName(callback)) webView.evaluateJs(jsFuncName);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                });
            });
        }

        /**
         * 点击尿常规检测按钮事件
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public final void pickUrineReport(final String callback) {
            // Here the argument is JSON, not a bare name. It is parsed into WioArgMeasure, and
            // only its callback field is used. Nothing happens while no resident is loaded.
            Log.i("pickUrineReport", callback);
            if (presenter.getResident() == null) {
                return;
            }
            ActivityResultProxy.newInstance()
                    .setListener(new ActivityProxyListener() {
                        @Override
                        public void onResult(int requestCode, Intent data) {
                            // Any failure, whether in serialising the urine result or parsing the
                            // argument, is caught and printed, and the page is not called.
                            ApiUrine urine = data.getParcelableExtra("extra_data");
                            WioMeasureResult result = new WioMeasureResult(urine);
                            String json;
                            try {
                                json = JsonCodec.defaultMapper.writeValueAsString(result);
                                WioArgMeasure measure = JsonCodec.defaultMapper.readValue(callback, WioArgMeasure.class);
                                String jsFuncName = String.format(Locale.getDefault(), "%s(%s)", measure.callback, json);
                                if (isCallbackName(measure.callback)) webView.evaluateJs(jsFuncName);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public Intent createIntent() {
                            // The remote-report screen receives the resident's name and the
                            // current record id.
                            Bundle b = new Bundle();
                            b.putString("extra_user_name", presenter.getResident().name);
                            b.putString("extra_user_id", presenter.getRecordId());

                            return ActivityResultProxy.createIntent(getActivity(), UrineRemoteReportsFragment.class, b);
                        }
                    })
                    .setRequestCode(ServiceFragment.PICK_REQUEST_CODE)
                    .setResultCode(ServiceFragment.PICK_RESULT_OK)
                    .start(ServiceFragment.this.getActivity());
        }

        /**
         * 自动生成健康数据
         */
        @JavascriptInterface
        public final void autoGenerate() {
            Timber.d(null);
            // Offline mode is refused with a toast before anything is posted, and generation
            // itself runs on the view's thread.
            if (!isAdded()) {
                return;
            }
            if (OfflineModeManager.isOfflineMode()) {
                showToast("离线模式下不支持该功能！");
                return;
            }
            webView.post(() -> {
                presenter.generateData();
            });
        }

        @JavascriptInterface
        public void chooseHealthyTemplate(final String callback) {
            Log.i("Choose", "chooseHealthyTemplate: " + callback);
            // A null template is serialised by Jackson as null, so the page gets, for example,
            // cb(null).
            webView.post(() -> SelectServiceTemplateWindow.show(getActivity(), presenter.getSpkgId(), new OnSelectedListener() {
                @Override
                public void onTemplateSelected(@Nullable ServiceTemplate template) {
                    try {
                        String json = JsonCodec.defaultMapper.writeValueAsString(template);
                        String jsFuncName = String.format(Locale.getDefault(), "%s(%s)", callback, json);
                        if (isCallbackName(callback)) webView.evaluateJs(jsFuncName);
                    } catch (JsonProcessingException e) {
                        e.printStackTrace();
                    }
                }
            }));
        }

        @Override
        public void getServiceTemplates(WioArgGetServiceTemplates arg) {
            // Unlike the bridge methods above, this overrides the base object. The presenter loads
            // templates for the given item id and calls back with the list.
            presenter.loadServiceTemplates(arg.getItemId(), templates -> {
                // Templates are still loaded when no callback (or one that is not a dotted
                // identifier) is given, but nothing is sent back.
                if (!isCallbackName(arg.getCallback())) {
                    return;
                }
                String json;
                try {
                    json = JsonCodec.defaultMapper.writeValueAsString(templates);
                    String jsFuncName = String.format(Locale.getDefault(), "%s(%s)", arg.getCallback(), json);
                    webView.evaluateJs(jsFuncName);
                } catch (JsonProcessingException e) {
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void measure(WioArgMeasure argMeasure) {
            // The callback is stored for later, so it is used when the result arrives through
            // handleMeasureResult, either from the bus or from onActivityResult.
            measureCallback = argMeasure.callback;

            Resident r = presenter.getResident();

            // On DongRuan devices the measurement is delegated to DRMeasurePageController with a
            // converted resident and the given height. No result request code is used on this
            // path.
            if (DeviceUtils.isDongRuanDevice()) {
                HealthIndex healthIndex = HealthIndex.fromFlag(argMeasure.indexCode);
                DRMeasurePageController.startMeasure(
                        getActivity(),
                        healthIndex,
                        // 将模型转换
                        new cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident(r),
                        argMeasure.height
                );
            } else {
                // A missing resident leads to a null resident extra. The measurement is marked not
                // to upload and carries the index code.
                HealthMeasureResident resident = r == null ? null : new HealthMeasureResident(r.residentHealthRecordId, null, r.iconUrl, r.name, r.gender, r.birthDay, r.idCard);
                final Bundle bundle = new Bundle();
                bundle.putBoolean("extra_measure_to_upload", false);
                bundle.putSerializable("resident", resident);
                bundle.putLong("healthIndexCode", argMeasure.indexCode);
                /* 开始测量 */
                final HealthIndex healthIndex = HealthIndex.fromFlag(argMeasure.indexCode);
                // The device selection dialog is shown only when onHealthIndexClick returns true.
                if (WYDeviceUtils.onHealthIndexClick(getContext(), healthIndex, bundle)) {
                    webView.post(() -> DialogUtil.showDeviceSelectDialog(mActivity, healthIndex, factory -> {
                        // A null factory is not stored, and because it does not equal
                        // SONOSTAR_B_ULTRASONIC it follows the startForResult branch.
                        if (factory != null) {
                            bundle.putSerializable("extra_support_device_factory", factory);
                        }
                        // The B-ultrasonic device first goes through the Wi-Fi, location and MIUI
                        // checks. Every other device starts the measure screen for a result
                        // handled under REQUEST_CODE_FOR_DRHEALTHY.
                        if (factory == SupportDeviceFactory.SONOSTAR_B_ULTRASONIC) {
                            getView().post(new Runnable() {
                                @Override
                                public void run() {
                                    checkPermissionsAndMeasure(bundle);
                                }
                            });
                        } else {
                            ActivityNavigator.startForResult(ServiceFragment.this, HealthMeasureActivity.class, bundle, REQUEST_CODE_FOR_DRHEALTHY);
                        }
                    }));
                }
            }
        }

        @JavascriptInterface
        public final void onGetUncompletedQuestionNo(String questionNo) {
            Timber.d(questionNo);
            // An empty answer means every question is done, and the page is switched to
            // questionnaire page 1. Otherwise an alert names the question, for example "请完成第 5 题".
            if (TextUtils.isEmpty(questionNo)) {
                final String jsFuncName = String.format(Locale.getDefault(), "wnjk.render.switchQuestionnairePage(%s)", "1");
                webView.evaluateJs(jsFuncName);
            } else {
                webView.post(() -> {
                    new MyAlertDialog.Builder(mActivity)
                            .setTitle(R.string.tip)
                            .setMessage(String.format("请完成第 %s 题", questionNo))
                            .setNegativeButton(R.string.cancel, null)
                            .show();
                });
            }
        }

        @JavascriptInterface
        public final void searchMedicine(final String callback) {
            Timber.d(callback);
            // JSONObject.quote adds the quotes and escapes, so a name a"b reaches the page as
            // "a\"b".
            webView.post(() -> GetMedicineDialogFragment.show(mActivity, s -> {
                // 以 JS 字符串字面量形式传入药品名
                final String jsFuncName = String.format(Locale.getDefault(), "%s(%s)", callback, JSONObject.quote(s));
                if (isCallbackName(callback)) webView.evaluateJs(jsFuncName);
            }));
        }

        @JavascriptInterface
        public final void onAttPreviewCallback(String s) {
            Timber.d(s);
            // The argument is JSON with a callback and an attachment. The callback is kept for
            // sendMeasureResultToWeb.
            try {
                WioArgOnAttPreviewCallback argOnAttPreviewCallback = JsonCodec.defaultMapper.readValue(s, WioArgOnAttPreviewCallback.class);
                Log.i("TAG", "onAttPreviewCallback: " + argOnAttPreviewCallback.attachment);
                attPreviewCallback = argOnAttPreviewCallback.callback;
                final long spkgItemId = presenter.getSpkgItemId(presenter.getCurrentIndex());
                // A report screen opens only for item ids 200063, 200055 and 200052, and other
                // items ignore the request. A parse failure is logged and the stored callback
                // stays unchanged.
                if (spkgItemId == 200063L) {
                    DisplayReportActivity.start(ServiceFragment.this, argOnAttPreviewCallback.attachment, spkgItemId);
                } else if (spkgItemId == 200055L) {
                    DisplayReportActivity.start(ServiceFragment.this, argOnAttPreviewCallback.attachment, spkgItemId);
                } else if (200052L == spkgItemId) {
                    Log.i("ServiceFragment", "onAttPreviewCallback: " + spkgItemId);
                    DisplayReportActivity.start(ServiceFragment.this, argOnAttPreviewCallback.attachment, spkgItemId);
                }

            } catch (IOException e) {
                Timber.e(e, null);
            }
        }

        /**
         * 老人认知能力评估
         */
        @JavascriptInterface
        public final void onElderRecognizingAbilityEvaluate() {
            Timber.d("onElderRecognizingAbilityEvaluate");
            presenter.showEmotionData();
        }

        /**
         * 老人生活能力评估
         */
        @JavascriptInterface
        public final void onElderLifeAbilityEvaluate() {
            Timber.d("onElderLifeAbilityEvaluate");
            presenter.loadSelfCareQuestions();
        }

        /**
         * 老人情绪状态评估
         */
        @JavascriptInterface
        public final void onElderEmotionStatusEvaluate() {
            Timber.d("onElderEmotionStatusEvaluate");
            presenter.loadEmotionQuestions();
        }
    };

    /**
     * The report path travels as the second argument and is attached only for Ecg, B-scan and
     * Urine results.
     */
    public void onMeasureResultEvent(MeasureResultEvent event) {
        handleMeasureResult(event.getData(), event.getUnencryptedReportPath());
    }

    /**
     * Uses attPreviewCallback, not measureCallback. Nothing is sent until onAttPreviewCallback has
     * stored a valid name, or once the fragment is detached.
     */
    public void sendMeasureResultToWeb(WioMeasureResult result) {
        if (!isAdded()) {
            return;
        }
        if (result == null) {
            return;
        }
        if (isCallbackName(attPreviewCallback)) {
            String json;
            try {
                json = JsonCodec.defaultMapper.writeValueAsString(result);
                String jsFuncName = String.format(Locale.getDefault(), "%s(%s)", attPreviewCallback, json);
                webView.evaluateJs(jsFuncName);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataChanged() {
        if (!isAdded()) {
            return;
        }
        // The presenter may call this from another thread, so the work runs on the UI thread, and
        // isAdded is checked again there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isAdded())
                    return;
                // The page restarts at the first item. The step buttons are shown only when there
                // is more than one item.
                goToStep(0);
                breadCrumbNavigator.setPath(presenter.getItemPath(0));
                boolean val = presenter.getSpkgItems() != null && presenter.getSpkgItems().size() > 1;
                preStepTv.setVisibility(val ? View.VISIBLE : View.GONE);
                nextStepTv.setVisibility(val ? View.VISIBLE : View.GONE);
                getActivity().invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void showDate(Date lastDate) {
        if (lastDate == null) {
            serviceTimeTv.setVisibility(View.GONE);
        } else {
            serviceTimeTv.setVisibility(View.VISIBLE);
            // Shown with pattern yyyy/MM/dd HH:mm in 24-hour time, and the view is hidden when
            // there is no previous date.
            String strDate = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(lastDate);
            serviceTimeTv.setText(String.format(Locale.getDefault(), "上一次服务时间：%s", strDate));
        }
    }

    @Override
    public void back() {
        // Leaves at once through the base class, without the fetchThenRun step that onBackPressed
        // adds.
        super.onBackPressed();
    }

    @Override
    public void runAction(final Presenter.Action action) {
        // The action runs only on confirm. Dismissal by any route restores the toolbar navigation
        // listener removed by onBackPressed or the home item.
        new MyAlertDialog.Builder(mActivity)
                .setTitle(R.string.remind)
                .setMessage("退出后你编辑的数据将不会保存")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm_exit, (dialog, which) -> {
                    action.run();
                })
                .setOnDismissListener(dialog -> {
                    if (mToolbar != null) {
                        mToolbar.setNavigationOnClickListener(v -> onBackPressed());
                    }
                })
                .show();
    }

    public void goToStep(final Integer which) {
        // The presenter saves the current step and then runs this block for the target index.
        presenter.saveAndNext(which, () -> {
            // Plugin imports stay blocked until the page reports the new table.
            pluginsAvailable = false;

            breadCrumbNavigator.setPath(presenter.getItemPath(which));

            // With 3 items and which = 2, the previous button shows item 1's name and the next
            // button is disabled with "无". With which = 0, the previous button is disabled
            // instead.
            if (which > 0) {
                preStepTv.setEnabled(true);
                preStepTv.setText(presenter.getSpkgItems().get(which - 1).getName());
            } else {
                preStepTv.setEnabled(false);
                preStepTv.setText("无");
            }

            if (which < presenter.getSpkgItems().size() - 1) {
                nextStepTv.setEnabled(true);
                nextStepTv.setText(presenter.getSpkgItems().get(which + 1).getName());
            } else {
                nextStepTv.setEnabled(false);
                nextStepTv.setText("无");
            }

            presenter.setLoading(false);

            // This is cleared before the page changes, so nothing is pushed into the old table.
            // onTableSwitch sets it again.
            tableReady = false;
            // Only the first step loads the URL. Later steps jump inside the loaded page with a
            // script.
            if (!pageLoaded) {
                webView.loadUrl(presenter.buildWebUrl(which));
                pageLoaded = true;
            } else {
                final String jsUrl = presenter.buildJumpUrl(which);
                webView.evaluateJs(jsUrl);
            }
        });
    }

    @Override
    public void showServiceItemChecks(List<Pair<String, Boolean>>[] checkItems) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (checkItems != null && checkItems.length > 0) {
            int colorGreen = Color.parseColor("#73da72");
            int colorRed = getResources().getColor(android.R.color.holo_red_dark);
            for (List<Pair<String, Boolean>> checkItem : checkItems) {
                if (checkItem != null && checkItem.size() > 0) {
                    for (Pair<String, Boolean> item : checkItem) {
                        int start = sb.length();
                        sb.append(item.first);
                        if (item.second) {
                            sb.append('\u221A');// '√'
                            sb.setSpan(new ForegroundColorSpan(colorGreen), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            sb.setSpan(new ForegroundColorSpan(colorRed), start, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        sb.append("  ");
                    }
                }
            }

            if (sb.length() > 0)
                sb.delete(sb.length() - 1, sb.length());
        }

        // If no entries were added, the text view is hidden rather than shown empty.
        if (sb.length() == 0) {
            progressTv.setVisibility(View.GONE);
        } else {
            progressTv.setVisibility(View.VISIBLE);
            progressTv.setText(sb);
        }
    }

    @Override
    public void showBmiAndWaistline(ApiBmiAndWaistline bmiAndWaistline) {
        // Values are dropped while no table is ready. The page receives them through
        // window.setBmiAndWaistline(json).
        if (!tableReady || bmiAndWaistline == null) {
            return;
        }

        WioBmiAndWaistLine wio;
        try {
            wio = new WioBmiAndWaistLine(bmiAndWaistline);
            String json = JsonCodec.defaultMapper.writeValueAsString(wio);
            String jsFuncName = String.format(Locale.getDefault(), "window.setBmiAndWaistline(%s)", json);
            webView.evaluateJs(jsFuncName);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showQuestionnaire(String title, ArrayList<Question> questions, HashMap<Integer, List<Integer>> answers) {
        QuestionnaireDialogFragment.showFromFragment(this, title, questions, answers, result -> {
            // A null result, from a dismissed dialog, leaves the stored answers as they were.
            if (result != null)
                presenter.setScoreAnswers(result);
        });
    }

    @Override
    public void showLatestRecords(HashMap<Long, Object> answers) {
        ElderRecognizingAbilityEvaluateDialogFragment.showFromFragment(this, answers,
                new ElderRecognizingAbilityEvaluateDialogFragment.OnFinishListener() {
                    @Override
                    public void onFinish(HashMap<Long, Object> answers) {
                        // onFinish's parameter hides the outer answers, so a finished dialog
                        // stores the new map, and a null map is skipped.
                        if (null != answers) presenter.setScaleAnswers(answers);
                    }

                    @Override
                    public void onCancel() {
                        // Here answers is the method's own argument, so a cancel stores the
                        // answers the dialog was opened with.
                        presenter.setScaleAnswers(answers);
                    }
                });
    }

    @Override
    public void showEmotionQuestions(ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question> questions, HashMap<Long, Object> answers) {
        ElderEmotionStatusEvaluateDialogFragment.showFromFragment(this, questions, answers,
                new ElderEmotionStatusEvaluateDialogFragment.OnFinishListener() {
                    @Override
                    public void onFinish(HashMap<Long, Object> answers) {
                        // As in showLatestRecords, finish stores the new non-null map and cancel
                        // stores the original one.
                        if (null != answers) presenter.setEmotionAnswers(answers);
                    }

                    @Override
                    public void onCancel() {
                        presenter.setEmotionAnswers(answers);
                    }
                });
    }

    @Override
    public void showNoData() {
        // The popup needs a root view to centre on, so nothing is shown while detached.
        if (!isAdded() || getView() == null) {
            return;
        }
        KTBasePopupWindow popupWindow = new ChangeOfflineModelWindow(getContext());
        popupWindow.showPopupAtCenter(popupWindow, getView());
    }

    @Override
    public void showAutoServices(SpkgItem.Plugin plugin, final List<ApiAutoServiceData> liData, final Consumer<ApiAutoServiceData> onPickListener) {
        // Titles follow the list order, so the picked index maps back to the same entry. An
        // exception from the listener is printed and not rethrown.
        String[] titles = new String[liData.size()];
        for (int i = 0; i < titles.length; ++i) {
            titles[i] = liData.get(i).title;
        }
        new MyAlertDialog.Builder(mActivity)
                .setTitle("选择数据模板")
                .setItems(titles, (dialog, which) -> {
                    if (onPickListener != null) {
                        try {
                            onPickListener.accept(liData.get(which));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();
    }

    /**
     * Request and result codes for the urine report proxy started in pickUrineReport.
     */
    private static final int PICK_REQUEST_CODE = 100;
    private static final int PICK_RESULT_OK = 200;

    @Override
    public void requestServiceData(ServiceDataJsObject.OnGetServiceDataListener listener) {
        // 页面未就绪时直接回调空数据
        if (!tableReady) {
            listener.onGetServiceData(null);
            return;
        }
        showLoading();
        jsObject.setOnGetServiceDataListener(listener);
        webView.evaluateJs(jsObject.buildGetServiceDataJs());
    }

    @Override
    public void showWebServiceData(Collection<WIO_ServiceData> liData) {
        // Data sent before the table is ready is dropped, not queued.
        if (tableReady) {
            webView.evaluateJs(jsObject.buildSetServiceDataJs(liData));
        }
    }

    @Override
    public void postTask(Runnable task) {
        // Some required (*) fields are empty: the task runs only when the user chooses to complete them later.
        DialogUtil.showRequiredFieldsPrompt(getActivity(), (dialog, which) -> {
            task.run();
        });
    }

    public void checkPermissionsAndMeasure(Bundle args) {
        // Without a shared client, the checks stop silently and no measurement starts.
        WIFIClient2 mWifiClient = WIFIClient2.getShared();
        if (mWifiClient == null) {
            return;
        }

        // 不在线退出测量
        if (!mWifiClient.isWifiEnabled()) {
            PermissionsTipsWindow window = new PermissionsTipsWindow(getContext());
            // Ignoring just closes the tip, and no measurement starts.
            window.setIgnoreListener(view -> {
                window.dismiss();
            });
            window.setGoSettingListener(view -> {
                window.dismiss();
                ActivityResultProxy.newInstance()
                        .setRequestCode(101)
                        .setAcceptAnyResult(true)
                        .setListener(new ActivityProxyListener() {
                            @Override
                            public void onResult(int requestCode, Intent data) {
                                checkPermissionsAndMeasure(args);
                            }

                            @Override
                            public Intent createIntent() {
                                return new Intent(Settings.ACTION_WIFI_SETTINGS);
                            }
                        })
                        .start(getActivity());
            });
            window.showWifiSwitchTips(getView());
        } else if (Tools.needsLocationForWifi(getContext()) && !Tools.isLocationEnabled(getContext())) {
            PermissionsTipsWindow window = new PermissionsTipsWindow(getContext());
            // Ignoring the location tip also closes it without measuring.
            window.setIgnoreListener(view -> {
                window.dismiss();
            });
            window.setGoSettingListener(view -> {
                window.dismiss();
                ActivityResultProxy.newInstance()
                        .setRequestCode(101)
                        .setAcceptAnyResult(true)
                        .setListener(new ActivityProxyListener() {
                            @Override
                            public void onResult(int requestCode, Intent data) {
                                checkPermissionsAndMeasure(args);
                            }

                            @Override
                            public Intent createIntent() {
                                return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            }
                        })
                        .start(getActivity());
            });
            window.showGpsTips(getView());
        } else if (Tools.isMiui() && !PreferenceUtil.isMiuiWifiIgnore()) {
            PermissionsTipsWindow window = new PermissionsTipsWindow(getContext());
            // Unlike the other tips, ignoring here saves the choice so the tip is skipped next
            // time, and the measurement starts at once.
            window.setIgnoreListener(view -> {
                window.dismiss();

                PreferenceUtil.edit()
                        .setMiuiWifiIgnore(true)
                        .apply2();
                ActivityNavigator.start(mActivity, HealthMeasureActivity.class, args);
            });
            window.setGoSettingListener(view -> {
                window.dismiss();
                ActivityResultProxy.newInstance()
                        .setRequestCode(101)
                        .setAcceptAnyResult(true)
                        .setListener(new ActivityProxyListener() {
                            @Override
                            public void onResult(int resultCode, Intent data) {
                                checkPermissionsAndMeasure(args);
                            }

                            @Override
                            public Intent createIntent() {
                                // Opens this app's details page in system settings, using a
                                // package URI built from the app's package name.
                                Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                localIntent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                                return localIntent;
                            }
                        }).start(getActivity());
            });
            window.showWifiTips(getView());
        } else {
            ActivityNavigator.start(mActivity, HealthMeasureActivity.class, args);
        }
    }
}
