/*
 * Builds the settings screen: each row opens another screen, sign-out asks for confirmation first,
 * and clear-data runs a two-step flow. For clear-data, a click starts a background thread that
 * counts clearable records, then posts back to the UI thread to show one of two confirmation
 * windows. Confirming either window clears storage through Clear and, on success, signs out. The
 * gesture password row's title changes when a password is already stored. Row views are found by
 * id in onCreateViewInit rather than bound through fields.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.kt.fragment.FunctionControllerFragment;
import cn.com.braletor.health.doctor.kt.fragment.base.DefaultFragmentKt;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.manager.Clear;
import cn.com.braletor.health.doctor.storage.manager.ClearListener;
import cn.com.braletor.health.doctor.storage.service.DictionaryStorage;
import cn.com.braletor.health.doctor.storage.service.SpkgWorkNodeStorage;
import cn.com.braletor.health.doctor.ui.activity.AboutUsActivity;
import cn.com.braletor.health.doctor.ui.activity.AccountSecurityActivity;
import cn.com.braletor.health.doctor.ui.activity.NotificationSettingActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.ClearDataTipsWindow;
import cn.com.braletor.health.doctor.ui.popwindow.ClearDataTipsWindow2;
import cn.com.braletor.health.doctor.usecase.test.DataGeneratorActivity;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

public class SettingFragment extends BaseFragment {

    private OptionsItemLayout testLayoutItem;
    private OptionsItemLayout debugFunctionItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onCreateViewInit(View view) {
        testLayoutItem = view.findViewById(R.id.testLayout);
        OptionsItemLayout unlockSettingItem = view.findViewById(R.id.unlockSetting);
        debugFunctionItem = view.findViewById(R.id.debugFunction);

        // A stored gesture password turns the row into a change-password entry and blanks its
        // value text.
        if (!TextUtils.isEmpty(DictionaryStorage.getInstance().getGesturePassword())) {
            unlockSettingItem.setTitle("修改手势密码");
            unlockSettingItem.setValue("");
        }

        // Each of these rows opens its activity through ActivityNavigator from the host activity.
        view.findViewById(R.id.securityLayout).setOnClickListener(v -> ActivityNavigator.startActivity(mActivity, AccountSecurityActivity.class));
        view.findViewById(R.id.notificationLayout).setOnClickListener(v -> ActivityNavigator.startActivity(mActivity, NotificationSettingActivity.class));
        view.findViewById(R.id.aboutUsLayout).setOnClickListener(v -> ActivityNavigator.startActivity(mActivity, AboutUsActivity.class));
        view.findViewById(R.id.testLayout).setOnClickListener(v -> ActivityNavigator.startActivity(mActivity, DataGeneratorActivity.class));

        view.findViewById(R.id.serviceData).setOnClickListener(v ->
                DefaultFragmentKt.startFragment(this, ServiceDataSettingFragment.class, null));

        // Sign-out runs only from the positive button; the negative button has no listener and
        // just closes the dialog.
        view.findViewById(R.id.signOutTv).setOnClickListener(v ->
                new AlertDialog.Builder(mActivity).setTitle(R.string.are_you_sure_to_logout)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, (dialog, which) -> {
                            PiPiApplicationProxy.getInstance().signOut();
                        }).show()
        );

        view.findViewById(R.id.unlockSetting).setOnClickListener(v -> GesturePasswordFragment.launchFromFragment(this));
        view.findViewById(R.id.debugFunction).setOnClickListener(v -> FunctionControllerFragment.Companion.start(getContext()));

        // The count runs on a new thread because getClearableCount blocks until storage answers;
        // doing it on the click would stall the UI.
        view.findViewById(R.id.clearData).setOnClickListener(v -> new Thread(() -> {
            long count = getClearableCount();
            // Posting to the clicked view returns to the UI thread; the getView() check stops the
            // window from showing if the fragment's view was destroyed while counting.
            v.post(() -> {
            if (getView() == null) {
                return;
            }
            // A positive count shows the window that carries the count; zero shows
            // ClearDataTipsWindow2. Both run clearData on confirm and return null as the
            // callback's result.
            if (count > 0) {
                new ClearDataTipsWindow(count, () -> {
                    clearData();
                    return null;
                }, getContext()).showAt(getView());
            } else {
                new ClearDataTipsWindow2(getContext(), () -> {
                    clearData();
                    return null;
                }).showAt(getView());
            }
            });
        }).start());

        initEmpty();
    }

    private long getClearableCount() {
        // blockingSingle waits on the calling thread, here a background thread started by the
        // click, until count2 emits; an empty stream gives 0.
        return SpkgWorkNodeStorage.getInstance().count2().blockingSingle(0L);
    }

    private void clearData() {
        // The loading indicator opened here is closed on both outcomes; only success signs out,
        // while failure shows a toast and keeps the user signed in.
        showLoading();
        Clear.clear(new ClearListener() {
            @Override
            public void onFailure() {
                closeLoading();
                showToast("清空数据失败，请稍后重试");
            }

            @Override
            public void onSuccess() {
                closeLoading();
                PiPiApplicationProxy.getInstance().signOut();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initEmpty() {
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_setting;
    }
}
