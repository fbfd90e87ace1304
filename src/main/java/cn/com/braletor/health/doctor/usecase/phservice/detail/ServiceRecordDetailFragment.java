/*
 * Shows one health service record in a web page, with a native title bar and edit and delete
 * buttons. When the page reports it is ready, through either the bridge's onPageFinished or
 * onPageLoaded, the presenter loads the user info and the record. The results come back through
 * setUserInfo and setRecordData, which push them into the page with window.* calls. The page calls
 * back through the bridge to go back, to open the edit screen, or to report the attachment preview
 * state, which adds or removes a print menu item. Record changes arrive as a local broadcast,
 * which marks the data stale for reload on resume, or as an RxBus event, which reloads at once.
 */
package cn.com.braletor.health.doctor.usecase.phservice.detail;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.TextView;
import android.woniu.com.eventbuse.RxBus;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.event.EventDeleteServiceRecord;
import cn.com.braletor.health.doctor.event.EventServiceDataChange;
import cn.com.braletor.health.doctor.kt.interfaces.BaseUrlProvider;
import cn.com.braletor.health.doctor.kt.service.ServiceFragmentV2;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.presenter.ServiceRecordPresenter;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.WebViewBasedFragment;
import cn.com.braletor.health.doctor.ui.popwindow.ChangeHealthRecordStatusTipsWindow;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.StatusBarCompat;
import cn.com.braletor.health.doctor.util.Timber;
import cn.com.braletor.health.doctor.util.csv.CsvUtil;
import cn.com.braletor.health.doctor.util.datacodec.JsonCodec;
import cn.com.braletor.health.doctor.view.ServiceRecordDetailView;
import cn.com.braletor.health.doctor.view.customize.SnailTitleBar;
import cn.com.braletor.health.doctor.view.customize.healthrecord.OnStatusChangeListener;
import cn.com.braletor.health.doctor.web.MyWebView;
import cn.com.braletor.health.doctor.web.data.WioArgOnAttPreviewCallback;
import cn.com.braletor.health.doctor.web.jsinterface.JsObject;

import com.tencent.smtt.sdk.WebView;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 健康服务记录详情页
 */
@SuppressLint("NonConstantResourceId")

public class ServiceRecordDetailFragment extends WebViewBasedFragment implements ServiceRecordDetailView {

	/**
	 * Created in initData with this fragment as its view. It handles every load, the delete and
	 * printing.
	 */
	private ServiceRecordPresenter presenter;
    /**
     * Written on the JavaScript bridge thread and read when the print item is tapped, hence
     * volatile.
     */
    private volatile String attachment;

	private String healthRecordId;
	private SpkgItemIdPath itemIdPath;
    /**
     * Set by recordChangeReceiver and cleared in onResume, so each matching broadcast causes one
     * reload when the screen returns.
     */
    private boolean dataStale = false;
    /**
     * Written from the bridge thread. onCreateOptionsMenu uses it to decide whether the print item
     * exists.
     */
    private volatile boolean previewDialogOpen = false;
    /**
     * All four ids must match this screen's record. Missing long extras read as 0. For example,
     * the same record id with a different work node id is ignored.
     */
    private final BroadcastReceiver recordChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("extra_health_record_id");
            long spkgId = intent.getLongExtra("extra_spkg_id", 0);
            long wid = intent.getLongExtra("extra_spkg_item_id", 0);
            long wnid = intent.getLongExtra("extra_spkg_work_node_id", 0);
            if (Objects.equals(id, healthRecordId) &&
                    itemIdPath.getSpkgId() == spkgId &&
                    Objects.equals(itemIdPath.getLastItemId(), wid) &&
                    workNodeId == wnid) {
                dataStale  = true;
            }
        }
    };

    /**
     * Identifies the record for loading and deleting. It stays 0 when the argument is absent.
     */
    private long workNodeId; // 作业流节点id

	@BindView(R.id.editTv)
	TextView editTv;;

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_service_record_detail2;
	}

	/**
	 * Above API 19 the status bar is made transparent. Above API 21 it also gets dark icons, and
	 * content is fitted below it.
	 */
	private void setupStatusBar() {
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			StatusBarCompat.transparentStatusBar(getActivity());
			if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
				StatusBarCompat.setLightStatusBar(getActivity(), true);
				StatusBarCompat.fitStatusBar(getActivity());
			}
		}
	}

    /**
     * Announces the deletion on both RxBus, carrying the work node id, and a local broadcast, so
     * listeners on either channel can refresh.
     */
    private void notifyRecordDeleted() {
        Application application = PiPiApplicationProxy.getInstance().getApplication();

        RxBus.post(new EventDeleteServiceRecord(workNodeId));
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_DELETE"));
    }

    /**
     * 设置web标题
     */
    private void setWebTitle() {
	    if(!isAdded()) return;
        if (itemIdPath == null) return;
        if (itemIdPath.getLastItemId() == null) return;

        // The title comes from the type name of the path's last item id, the same source the
        // native title bar uses.
        String title = CsvUtil.getTypeName(itemIdPath.getLastItemId());
        webView.evaluateJs(String.format("window.setTitle(\"%s\")", title));
    }

    private void setTitleBarTitle(SnailTitleBar titleBar) {
        if (itemIdPath == null) return;
        if (itemIdPath.getLastItemId() == null) return;

        titleBar.setTitle(CsvUtil.getTypeName(itemIdPath.getLastItemId()));
    }

	@Override
	public void setRecordData(String recordObject) {
		// Presenter results can arrive after the fragment is detached; those are dropped here.
		if(!isAdded()) return;
        injectRecordData(recordObject);
	}

	@Override
	public void setUserInfo(String userInfoObject) {
        if(!isAdded()) return;
        // userInfoObject is inserted as a raw script expression, so it has to be a JSON literal.
        webView.evaluateJs(String.format("window.setUserInfo(%s)",userInfoObject));
	}

    /**
     * Both onPageFinished and onPageLoaded can report the page. Whichever comes first loads the data,
     * and the other then does nothing.
     */
    private boolean pageLoaded = false;
    final private JsObject jsObject = new JsObject(){
        @Override
        public void onPageFinished(MyWebView webView) {
            super.onPageFinished(webView);
            // pageLoaded makes this and onPageLoaded load the data only once per view.
            if (!pageLoaded && isAdded()) {
                pageLoaded = true;
                presenter.loadUserInfo(healthRecordId);
                presenter.loadRecord(workNodeId);
                setWebTitle();
            }
        }

        @JavascriptInterface
        public void back() {
            runOnUiThread(() -> getActivity().finish());
        }

        @JavascriptInterface
        public final  void onAttPreviewCallback(String arg) {
            Timber.json(arg);
            try {
                // On a parse failure the error is logged and both preview fields keep their old
                // values.
                WioArgOnAttPreviewCallback callback = JsonCodec.defaultMapper.readValue(arg, WioArgOnAttPreviewCallback.class);
                previewDialogOpen = callback.isPreviewDialogOpen;
                attachment = callback.attachment;
                // Rebuilding the menu re-runs onCreateOptionsMenu, which adds or drops the print
                // item from the new state.
                runOnUiThread(() -> getActivity().invalidateOptionsMenu());
            } catch (IOException ignored) {
                Timber.error(ignored,null);
            }
        }

        @JavascriptInterface
        public void toServiceEdit(final String arg) {
            try {
                JSONObject jsonObject = new JSONObject(arg);
                if (jsonObject.has("pageId")) {
                    String pageId = jsonObject.getString("pageId");

                    // All non-digits are stripped, so "page_12a" becomes 12. A pageId with no
                    // digits opens nothing.
                    Pattern p = Pattern.compile("[^0-9]");
                    Matcher m = p.matcher(pageId);
                    final String pid = m.replaceAll("");

                    if (!pid.isEmpty() && TextUtils.isDigitsOnly(pid)) {
                        runOnUiThread(() -> openServiceEdit(Long.parseLong(pid)));
                    }
                } else {
                    // Without a pageId, the service id is derived from the last item type.
                    long serviceType = CsvUtil.getServiceIdForType(itemIdPath.getLastItemId());
                    runOnUiThread(() -> openServiceEdit(serviceType));
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            Timber.log("toServiceEdit: " + arg);
        }
    };

    /**
     * A missing last item id is passed as 0. The spkg id, record id, work node id and chosen
     * service id go to the edit screen unchanged.
     */
    private void openServiceEdit(Long sid) {
        Long spkgId = itemIdPath.getSpkgId();
        Long iid = itemIdPath.getLastItemId();
        if(iid == null){
            iid = 0L;
        }
        ServiceFragmentV2.Companion.launchFromFragment(
                this,
                spkgId,
                healthRecordId,
                iid,
                workNodeId,
                sid);
    }

    /**
     * The presenter must exist before the page can report it is ready, since both ready callbacks
     * call it.
     */
    @Override
	protected void initData() {
        super.initData();
        presenter = new ServiceRecordPresenter();
        presenter.addView(this);
		if (getArguments() != null) {
			healthRecordId = getArguments().getString("extra_health_record_id");
			itemIdPath = (SpkgItemIdPath) getArguments().getParcelable("extra_spkg_item_path");
			workNodeId = getArguments().getLong("extra_spkg_work_node_id", workNodeId);
		}


        url = BaseUrlProvider.getBaseUrl() +  "/views/health/service.html#/newServiceLog?os=1";
    }


	/**
	 * 删除服务记录
	 */
	@OnClick(R.id.deleteBtn)
	void deleteService() {
        // The offline mode check comes before the login check, so offline users see only the
        // offline prompt.
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(mActivity);
            return;
        }
        if (!UserStorage.isLoggedIn()) {
			DialogUtil.showAccountAuthStatus(getActivity());
			return;
		}
		// Only confirming calls deleteRecord. The result returns through onRecordDeleted.
		ChangeHealthRecordStatusTipsWindow changeHealthRecordStatusTipsWindow = new ChangeHealthRecordStatusTipsWindow(getContext(), true, "", "删除服务记录", new OnStatusChangeListener() {

			@Override
			public void onStatusChanged() {
				presenter.deleteRecord(workNodeId);
			}

            @Override
            public void cancel() {
                // nothing
            }
        });
		changeHealthRecordStatusTipsWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);

	}

	/**
	 * Does nothing when the last item id is null. Otherwise the item type is mapped to its service
	 * id.
	 */
	@OnClick(R.id.editTv)
	void edit() {
        Long iid = itemIdPath.getLastItemId();
        if(iid == null){
            return;
        }
        long service = CsvUtil.getServiceIdForType(iid);
        openServiceEdit(service);
	}

	@Override
	public void onDataEmpty() {

	}

	/**
	 * Shows a toast, notifies listeners, then closes the screen.
	 */
	@Override
	public void onRecordDeleted() {
		showToast("本次服务记录已删除");
        notifyRecordDeleted();
		getActivity().finish();
	}

	/**
	 * On API 21 and above, the bar grows by the status bar height and is padded down by it. For
	 * example, with a status bar of 60px, an unset height (0, or negative such as wrap_content)
	 * becomes 52dp plus 60, and a height of 150 becomes 210. Below API 21 no back-icon listener is
	 * set.
	 */
	protected void initTitleBar(View view) {
        SnailTitleBar titleBar = view.findViewById(R.id.titleBar);
        setTitleBarTitle(titleBar);
	    if (Build.VERSION.SDK_INT >= 21 && titleBar != null) {
            int sh = PhoneUtil.getStatusBarHeight(getContext());
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            if (params.height <= 0){
                params.height = getResources().getDimensionPixelOffset(R.dimen.dimen_value_52dp) + sh;
            }else {
                params.height = params.height + sh;
            }
            titleBar.setLayoutParams(params);
            titleBar.setPadding(0,sh,0,0);
            titleBar.setNavigateIconClickListener(v -> getActivity().finish());
        }
	}

	/**
	 * Second route to the first data load, sharing the pageLoaded guard with the bridge's
	 * onPageFinished.
	 */
	@Override
	public void onPageLoaded(WebView view, String url) {
		super.onPageLoaded(view, url);
        if (!isAdded()) {
            return;
        }
        if (!pageLoaded) {
            pageLoaded = true;
            presenter.loadUserInfo(healthRecordId);
            presenter.loadRecord(workNodeId);
            setWebTitle();
        }
	}


	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupStatusBar();
	}

	@Override
	public void onBackPressed() {
		mActivity.closeSelf();
	}

	/**
	 * The print item exists only while the page reports an open preview. Tapping it sends the last
	 * reported attachment.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
        if (previewDialogOpen) {
            menu.add("打印").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM).setOnMenuItemClickListener((i)-> {
                presenter.printAttachment(attachment);
                return true;
            });
        }
	}

	@Override
	protected void onCreateViewInit(View view) {

        // Unlike the broadcast, which waits for onResume, this event reloads the record
        // immediately while the fragment is added.
        RxBus.getInstance().bind(this).eventClass(EventServiceDataChange.class).threadMode(0).subscribe(e -> {
            if(!isAdded()) return;
            presenter.loadRecord(workNodeId);
        });

        // Reset for each new view, so a rebuilt menu starts without the print item and the new
        // page loads its data.
        previewDialogOpen = false;
        pageLoaded = false;
        webView.addJsBridge(jsObject);
		super.onCreateViewInit(view);

		// A last item id of 1 gives the exam label and 5 gives the generic label. Any other id,
		// null included, gives the follow-up label.
		if (Long.valueOf(1L).equals(itemIdPath.getLastItemId())) {
			editTv.setText("编辑体检");
		} else if (Long.valueOf(5L).equals(itemIdPath.getLastItemId())) {
			editTv.setText("去编辑");
		} else {
			editTv.setText("编辑随访");
		}

		// Registered for each new view and unregistered in onDestroyView, so registrations stay
		// paired.
		LocalBroadcastManager.getInstance(mActivity).registerReceiver(recordChangeReceiver, new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_FINISH"));
	}

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(recordChangeReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dataStale) {
            dataStale = false;
            presenter.loadRecord(workNodeId);
        }
    }

	/**
	 * recordObject is inserted as a raw script expression and must be JSON.
	 */
	public void injectRecordData(String recordObject) {
	    if (isAdded()) {
            webView.evaluateJs(String.format("window.setData(%s)", recordObject));
        }
    }

    /**
     * Actions are queued on the web view. While the fragment is not added they are dropped, not
     * run.
     */
    @Override
    protected void runOnUiThread(Runnable action) {
        if (isAdded()) {
            webView.post(action);
        }
    }

}
