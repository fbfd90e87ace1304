/*
 * Turns a Page, which holds a route string and a Bundle of parameters, into an Intent for the
 * matching screen, and checks whether that screen is already on top. createIntent maps each known
 * route to an activity class and copies route parameters into Intent extras. Warning-list routes
 * instead get a fragment-hosting Intent from ALiPushMessageHandler.createFragmentIntent with a
 * numeric tag type. isCurrentPage builds the same Intent, compares its target class with the top
 * activity from MyActivityManager, and for routes that carry a URL or id also compares that value.
 * Page writes its name and then its params to a Parcel and reads them back in the same order.
 */
package cn.com.braletor.health.doctor.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.IServerProtocol;
import cn.com.braletor.health.doctor.network.socket.handlers.ALiPushMessageHandler;
import cn.com.braletor.health.doctor.ui.activity.HealthWarningsActivity;
import cn.com.braletor.health.doctor.ui.activity.MyAuthActivity;
import cn.com.braletor.health.doctor.ui.activity.OnlineSignApplyActivity;
import cn.com.braletor.health.doctor.ui.activity.ResidentSignedListActivity;
import cn.com.braletor.health.doctor.ui.activity.ServiceNotificationActivity;
import cn.com.braletor.health.doctor.ui.activity.ServicePkgCenterActivity;
import cn.com.braletor.health.doctor.ui.activity.SystemNotifiactionActivity;
import cn.com.braletor.health.doctor.ui.activity.WorkPlanDetailActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.activity.base.WebViewBasedActivity;
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.AdvanceNotifySecondFragment;
import cn.com.braletor.health.doctor.usecase.msg.advance.notify.FollowUpsFragment;
import cn.com.braletor.health.doctor.usecase.msg.chat.ChatActivity;
import cn.com.braletor.health.doctor.usecase.msg.latest.LatestMsgsActivity;
import cn.com.braletor.health.doctor.usecase.sign.contract_detail.SpkgContractDetailActivity;
import cn.com.braletor.health.doctor.util.Objects;

public class PageIntentParser implements
        IServerProtocol.DoctorIntentPage, IServerProtocol.IntentParamKey {

    private static PageIntentParser instance;

    private PageIntentParser() {
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share one
     * object.
     */
    public static synchronized PageIntentParser getInstance() {
        if (instance == null) {
            instance = new PageIntentParser();
        }

        return instance;
    }

    /**
     * 根据页面名称创建跳转的Intent，未知页面返回null
     */
    public Intent createIntent(Context context, Page page) {
        // A null or empty name returns null here, because switching on a null String would throw
        // NullPointerException.
        if (TextUtils.isEmpty(page.name)) {
            return null;
        }

        Intent intent = null;
        // Unlisted routes, and the listed routes whose cases are empty, leave intent null, so
        // callers must handle a null result.
        switch (page.name) {
            case "/webview"://显示webview的通用界面
                intent = new Intent(context, WebViewBasedActivity.class);
                // Bundle.getString returns null for a missing key, so a page without url yields a
                // null extra.
                intent.putExtra("extra_input_url", page.params.getString("url"));
                break;

            case "@FWTX"://消息提醒
                intent = new Intent(context, ServiceNotificationActivity.class);
                break;

            case "@MSG_HOME_PAGE"://全部消息
                intent = new Intent(context, LatestMsgsActivity.class);
                break;

            case "@FWB01"://服务包列表
                intent = new Intent(context, ServicePkgCenterActivity.class);
                break;

            case "@JKYC01"://健康预警列表
                intent = new Intent(context, HealthWarningsActivity.class);
                break;

            case "@QYSQ01"://在线签约
                intent = new Intent(context, OnlineSignApplyActivity.class);
                break;

            case "@QY01"://已签约居民列表
                intent = new Intent(context, ResidentSignedListActivity.class);
                break;

            case "@QYXQ"://签约详情
                intent = new Intent(context, SpkgContractDetailActivity.class);
                // Bundle.getLong returns 0 for a missing key, so a page without contractId opens
                // with id 0.
                intent.putExtra("extra_spkg_contract_id", page.params.getLong("contractId"));
                break;

            //认证页面
            case "@RZ10000-0":
                intent = new Intent(context, MyAuthActivity.class);
                break;
            case "@RZ10000-1":
                intent = new Intent(context, MyAuthActivity.class);
                break;
            case "@RZ20000-0":
                intent = new Intent(context, MyAuthActivity.class);
                break;
            case "@RZ20000-1":
                intent = new Intent(context, MyAuthActivity.class);
                break;
            case "@RZ30000-0":
                intent = new Intent(context, MyAuthActivity.class);
                break;
            case "@RZ30000-1":
                intent = new Intent(context, MyAuthActivity.class);
                break;

            //预警消息里面的页面
            case "@LIST_SIGNING_EXPIRED"://签约到期
                Bundle signingExpiredBundle = new Bundle();
                // The warning routes host the same fragment and differ only in extra_tag_type: 10
                // for login warning, 11 for renew, 12 for signing expired and 14 for signing
                // application.
                signingExpiredBundle.putInt("extra_tag_type", 12);
                intent = ALiPushMessageHandler.createFragmentIntent(context,
                        AdvanceNotifySecondFragment.class, signingExpiredBundle);
                break;

            case "@LIST_RENEW"://续约提醒
                Bundle renewBundle = new Bundle();
                renewBundle.putInt("extra_tag_type", 11);
                intent = ALiPushMessageHandler.createFragmentIntent(context,
                        AdvanceNotifySecondFragment.class, renewBundle);
                break;

            case "@LIST_LOGIN_WARNING"://登录预警
                Bundle loginWarningBundle = new Bundle();
                loginWarningBundle.putInt("extra_tag_type", 10);
                intent = ALiPushMessageHandler.createFragmentIntent(context,
                        AdvanceNotifySecondFragment.class, loginWarningBundle);
                break;

            case "@LIST_FOLLOW_UP"://随访提醒
                Bundle followUpBundle = new Bundle();
                // The follow-up route is the only warning route that carries an id. It uses
                // FollowUpsFragment with tag type 13.
                followUpBundle.putLong("csvId", page.params.getLong("csvId"));
                followUpBundle.putInt("extra_tag_type", 13);
                intent = ALiPushMessageHandler.createFragmentIntent(context,
                        FollowUpsFragment.class, followUpBundle);
                break;

            case "@LIST_SIGNING_APPLICATION"://签约申请
                Bundle signingApplicationBundle = new Bundle();
                signingApplicationBundle.putInt("extra_tag_type", 14);
                intent = ALiPushMessageHandler.createFragmentIntent(context,
                        AdvanceNotifySecondFragment.class, signingApplicationBundle);
                break;

            case "@chat":
                intent = new Intent(context, ChatActivity.class);
                intent.putExtra("extra_user_id", page.params.getLong("user_id"));
                break;

            case "@workplan/detail"://工作详情
                intent = new Intent(context, WorkPlanDetailActivity.class);
                intent.putExtra("extra_plan_id", page.params.getLong("plan_id"));
                break;

            case "@message/system/notification/list":
                intent = new Intent(context, SystemNotifiactionActivity.class);
                break;

            // These routes are recognized but build no Intent, so createIntent returns null for
            // them, as it does for unknown routes.
            case "@device/measure/detail"://暂不处理
                break;
            case "@LXR-SQLB":
                break;
            case "@LXR-XQ":
                break;
            case "@BBGX":
                break;
            default:
                break;
        }

        return intent;
    }

    /**
     * Returns true only when the top activity's class is the one the page would open and, for the
     * webview, contract, chat and work-plan routes, the carried URL or id also matches. An empty
     * stack or a route with no Intent gives false.
     */
    public boolean isCurrentPage(Context context, Page page) {
        BaseActivity topActivity = MyActivityManager.getInstance().getTopActivity();
        if (topActivity == null) {
            return false;
        }

        boolean currentPage = false;
        // The Intent is built only to read its target component; it is never started here.
        Intent intent = createIntent(context, page);
        if (intent != null && intent.getComponent() != null) {
            currentPage = topActivity.getClass().getName()
                    .equals(intent.getComponent().getClassName());

            // Routes not named in this switch stay true on the class match alone. For example, a
            // MyAuthActivity on top counts as current for all six auth routes.
            if(currentPage){
                switch (page.name){
                    case "/webview":
                        // Example: if the top webview was opened with URL X and the page asks for
                        // URL Y, the result is false even though the class matched.
                        currentPage = Objects.equals(page.params.getString("url"),
                                ((WebViewBasedActivity) topActivity).getIntent().getStringExtra("extra_input_url"));
                        break;

                    case "@QYXQ":
                        // Both sides default to 0 when missing, so a page without contractId
                        // matches an activity launched without a contract id.
                        currentPage = Objects.equals(page.params.getLong("contractId"),
                                ((SpkgContractDetailActivity) topActivity).getIntent().getLongExtra("extra_spkg_contract_id", 0L));
                        break;

                    case "@chat":
                        // Chat compares against the activity's getUserId() rather than an extra
                        // from its launch Intent.
                        currentPage = Objects.equals(page.params.getLong("user_id"),
                                ((ChatActivity) topActivity).getUserId());
                        break;

                    case "@workplan/detail":
                        currentPage = Objects.equals(page.params.getLong("plan_id"),
                                ((WorkPlanDetailActivity) topActivity).getIntent().getLongExtra("extra_plan_id", 0L));
                        break;
                }
            }
        }

        return currentPage;
    }

    /**
     * name is the route matched in createIntent; params holds the values copied into extras or
     * compared in isCurrentPage. Both public constructors create an empty Bundle, so params starts
     * non-null.
     */
    public static class Page implements Parcelable {
        public String name;
        public Bundle params;

        public Page() {
            this.params = new Bundle();
        }

        public Page(String name) {
            this.name = name;
            this.params = new Bundle();
        }

        /**
         * Reads name then params, the same order writeToParcel writes them; changing one order
         * without the other would scramble restored pages.
         */
        protected Page(Parcel in) {
            name = in.readString();
            params = in.readBundle();
        }

        public static final Creator<Page> CREATOR = new Creator<Page>() {
            @Override
            public Page createFromParcel(Parcel in) {
                return new Page(in);
            }

            @Override
            public Page[] newArray(int size) {
                return new Page[size];
            }
        };

        @Override
        public String toString() {
            return "Page{" +
                    "name='" + name + '\'' +
                    ", params='" + params + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            // 0 declares that the parcel holds no special objects such as file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeBundle(params);
        }
    }
}
