/*
 * Builds and immediately shows the app's prompts through static helpers: platform, support-library
 * and MyAlertDialog alerts; PopupWindows inflated from layouts; and a progress dialog for
 * downloading resources. Every method returns void and keeps no reference to what it shows, so the
 * user's taps and the caller's listeners end each prompt. Some methods decide before showing
 * anything: showElderlyServiceConfirm and showDeviceSelectDialog can call their listener directly
 * without any dialog. The download path uses one FileDownloader and consumes the caller's resource
 * list one item at a time. A per-download byte counter tracks progress across files, and .zip
 * downloads are unpacked in the background before the next file starts.
 */
package cn.com.braletor.health.doctor.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.Account;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.manager.SnailNotificationManager;
import cn.com.braletor.health.doctor.mylistener.OnConfirmDialogClickListener;
import cn.com.braletor.health.doctor.mylistener.OnDialogClickListener;
import cn.com.braletor.health.doctor.mylistener.PlanMarkFinishListener;
import cn.com.braletor.health.doctor.offline.ui.OfflineModeActivity;
import cn.com.braletor.health.doctor.storage.bean.AppResource;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Plan;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.storage.manager.FileManager;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.ui.fragment.AuthPushAccountFragment;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordActivity;
import cn.com.braletor.health.doctor.usecase.phservice.resident_tag.AddChronicDiseaseTagFragment;
import cn.com.braletor.health.doctor.util.downloader.Entry;
import cn.com.braletor.health.doctor.util.downloader.FileDownloader;
import cn.com.braletor.health.doctor.util.downloader.OnDownloadListener;
import cn.com.braletor.health.doctor.util.timer.TimerEntry;
import cn.com.braletor.health.doctor.view.customize.dialogs.DialogTitle;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import com.brivitec.health.android.device.DeviceType;

import de.greenrobot.dao.rx2.Rx2Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Every method here is static, so nothing keeps state between calls except what a single call
 * captures in its own listeners.
 */
public class DialogUtil {

    /**
     * Receives the zero-based position of the tapped item within the caller's array. The appended
     * cancel row is never reported through this interface.
     */
    public interface OnItemChoiceListener {
        void onItemChosen(int which);
    }

    /**
     * The factory is null when no supported device exists for the requested health index.
     */
    public interface OnDeviceSelectedListener {
        void onDeviceSelected(@Nullable SupportDeviceFactory factory);
    }

    /**
     * The cancel button has no listener, so it only dismisses. The callback runs only on the
     * confirm-exit button.
     */
    public static void showExitWithoutSaveConfirm(Context context, DialogInterface.OnClickListener callback) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("退出后将不保存当前页面设置，是否继续退出？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定退出", callback)
                .show();
    }

    /**
     * Only the confirm button forwards to the caller. Cancel just closes the dialog.
     */
    public static void showRenewContractConfirm(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("该居民的签约还未到期，续约后现有的签约协议将终止，是否确定去续约？")
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Java gives && precedence over ||, so the last clause reads: groups null, or empty, or
     * exactly one group equal to "儿童". Example: selected 1, age 40, groups {"儿童"} shows the
     * dialog. The same resident with groups {"儿童","X"} skips it. All four clauses must hold for
     * the dialog to appear.
     */
    public static void showElderlyServiceConfirm(Context context, long selected, Date birthday, Collection<String> groups, DialogInterface.OnClickListener onContinueClick) {
        if (selected == 1 && birthday != null && !CrowdTag.isElderlyAge(BaseUser.getAge(birthday)) &&
                (groups == null || groups.isEmpty() || groups.size() == 1 && groups.contains("儿童"))) {
            new AlertDialog.Builder(context)
                    .setMessage("该居民不是65岁以上的老年人和其他重点人群，是否继续提供体检服务？")
                    .setNegativeButton("不做了", null)
                    .setPositiveButton("继续服务", onContinueClick)
                    .show();
        } else {
            // Without a dialog, the listener is called at once with a null DialogInterface and
            // which = 1. So onContinueClick must be non-null and must not use its dialog argument
            // on this path.
            onContinueClick.onClick(null, 1);
        }
    }

    /**
     * The negative slot carries the "继续服务" label and calls onCancelClick. The positive slot
     * carries "不做了" and calls onConfirmClick.
     */
    public static void showTcmServiceConfirm(Context context, DialogInterface.OnClickListener onCancelClick, DialogInterface.OnClickListener onConfirmClick) {
        new MyAlertDialog.Builder(context)
                .setMessage("该居民不是65岁以上的老年人，是否继续提供中医辨识服务？")
                .setNegativeButton("继续服务", onCancelClick)
                .setPositiveButton("不做了", onConfirmClick)
                .show();
    }

    /**
     * A null or empty device list reports null to the listener. One device is reported directly.
     * Two or more open a list dialog. A null listener is tolerated on every path.
     */
    public static void showDeviceSelectDialog(Context context, HealthIndex index, OnDeviceSelectedListener listener) {
        List<SupportDeviceFactory> devices = SupportDeviceFactory.findByHealthIndex(index);
        if (devices != null && !devices.isEmpty()) {
            // a single supported device is chosen without asking
            if (devices.size() == 1) {
                if (listener != null) {
                    listener.onDeviceSelected(devices.get(0));
                }
                return;
            }
            // Names are copied in list order, so the index the dialog passes to the click handler
            // maps straight back into devices.
            String[] deviceNames = new String[devices.size()];
            int i = 0;
            for (SupportDeviceFactory device : devices) {
                deviceNames[i] = device.getName();
                i++;
            }
            // If the list dialog is dismissed without a choice, the listener is never called.
            new AlertDialog.Builder(context)
                    .setTitle(String.format("请选择%s检测设备", index.getTitle(context)))
                    .setItems(deviceNames, (dialog, which) -> {
                        if (listener != null) {
                            listener.onDeviceSelected(devices.get(which));
                        }
                    })
                    .show();
            return;
        }
        if (listener != null) {
            listener.onDeviceSelected(null);
        }
    }

    /**
     * Only the confirm button acts. "稍后" just closes the dialog.
     */
    public static void showMobileDataDownloadPrompt(Context context, DialogInterface.OnClickListener onConfirmClick) {
        new AlertDialog.Builder(context)
                .setMessage("当前处于非WiFi状态，是否使用流量继续下载？")
                .setNegativeButton("稍后", null)
                .setPositiveButton("继续下载", onConfirmClick)
                .show();
    }

    /**
     * The message depends on house: 16 selects the first text and any other value the second. The
     * positive button hands the same packageTag and house to AddChronicDiseaseTagFragment.
     */
    public static void showCreateRecordPrompt(Fragment fragment, String packageTag, long house) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
        // This is a plain comparison of the long value. Any value other than 16 falls to the else
        // branch.
        if (house == 16L) {
            builder.setMessage("纳入孕产妇管理需要创建孕产妇名册档案，是否去创建？");
        } else {
            builder.setMessage("纳入慢病管理需要创建慢病档案,是否去创建？");
        }
        builder.setPositiveButton("去创建", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AddChronicDiseaseTagFragment.startTagArchiveFromFragment(fragment, packageTag, house);
            }
        });
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * A tag of 5 selects the first message text. Every other tag value selects the second.
     */
    public static void showExistingRecordNotice(Context context, long tag) {
        String message;
        if (tag == 5L) {
            message = "该居民本年度已有中医辨识记录, 请在本年度的中医辨识记录上进行完善";
        } else {
            message = "该居民本年度已有体检记录, 请在本年度的体检记录上进行完善";
        }
        new MyAlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .create().show();
    }

    /**
     * The caller supplies the edit action. The neutral cancel button only dismisses.
     */
    public static void showCompleteRecordPrompt(Fragment fragment, DialogInterface.OnClickListener onCompleteClick) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
        builder.setMessage("纳入残疾人管理需要去完善健康档案中的残疾情况，是否现在去编辑档案？");
        builder.setPositiveButton("去编辑", onCompleteClick);
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Skipping a finishing activity avoids attaching a window to an activity that is going away.
     */
    public static void showForcedLogoutDialog(Activity activity) {
        if (!activity.isFinishing()) {
            // The dialog cannot be cancelled, so its single button, which signs out through the
            // application proxy, is the only way to close it.
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("您的账号已在其他设备登录，您已被迫下线")
                    .setPositiveButton("确定", (dialog, which) -> PiPiApplicationProxy.getInstance().signOut())
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Also reached from showOfflineArchiveDownloadPrompt when Wi-Fi is off. Confirming starts the
     * archive download regardless of connection type.
     */
    public static void showNonWifiOfflineDownloadPrompt(Context context) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("下载居民健康档案后支持离线服务，您当前处于非WI-FI状态，是否继续下载")
                .setNegativeButton("稍后", null)
                .setPositiveButton("后台下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnailNotificationManager.getInstance().fetchAndDownloadArchive(context);
                    }
                })
                .show();
    }

    /**
     * Has a title but no message. The positive label comes from R.string.confirm and runs the
     * caller's listener.
     */
    public static void showTitledConfirmDialog(Context context, String title, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setNegativeButton("取消", null)
                .setPositiveButton(context.getResources().getString(R.string.confirm), listener)
                .show();
    }

    /**
     * Both buttons forward to caller listeners. The left (negative) one is "取消" and the right
     * (positive) one uses the device_open_location_confirm string.
     */
    public static void showLocationPermissionDialog(Context context, String title,
                                                    DialogInterface.OnClickListener leftListener,
                                                    DialogInterface.OnClickListener rightListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setNegativeButton("取消", leftListener)
                .setPositiveButton(context.getResources().getString(R.string.device_open_location_confirm),
                        rightListener)
                .show();
    }

    /**
     * Confirming opens HealthRecordActivity for the given resident info. Cancel only dismisses.
     */
    public static void showCreateHealthRecordPrompt(Context context, WioUserInfo info) {
        new MyAlertDialog.Builder(context)
                .setTitle(R.string.tip)
                .setMessage("该居民还没有健康档案，立即去建档？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去建档", (dialog, which) -> HealthRecordActivity.open(context, info))
                .show();
    }

    /**
     * The three answer strings are joined into one text, each on its own line, with a leading
     * blank line. anchor is used only as the window the popup attaches to. The popup is centred on
     * it.
     */
    public static void showNoDeviceHelpPopup(View anchor, Context context) {
        String noDevice1 = context.getString(R.string.device_no_device_answer1);
        String noDevice2 = context.getString(R.string.device_no_device_answer2);
        String noDevice3 = context.getString(R.string.device_no_device_answer3);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_search_no_device, null);
        DialogTitle titleView = dialogView.findViewById(R.id.alertTitle);
        TextView contentView = dialogView.findViewById(R.id.textView);
        Button okBtn = dialogView.findViewById(R.id.okBtn);

        titleView.setText(context.getResources().getString(R.string.device_no_device_title));
        okBtn.setText(context.getResources().getString(R.string.confirm));
        contentView.setText("\n" + noDevice1 + "\n" + noDevice2 + "\n" + noDevice3);

        // The constructor's final true makes the popup focusable, so it takes key and back events.
        // It covers the whole parent in both directions.
        final PopupWindow popupWindow = new PopupWindow(dialogView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        okBtn.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setTouchable(true);
        // Outside touches dismiss the popup, as does the confirm button.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Animation_PopupWindow_MultiItemsSelect);
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /**
     * Same flow as showCreateHealthRecordPrompt with different wording and labels. Confirming
     * opens HealthRecordActivity with the resident info.
     */
    public static void showCreateRecordHint(Context context, WioUserInfo info) {
        new MyAlertDialog.Builder(context)
                .setTitle(R.string.tip)
                .setMessage("该居民还没有健康档案，请先创建建档")
                .setNegativeButton("稍后处理", null)
                .setPositiveButton("创建建档", (dialog, which) -> HealthRecordActivity.open(context, info))
                .show();
    }

    /**
     * The caller decides what confirming does. "稍后" only dismisses.
     */
    public static void showOfflineArchivePrompt(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setMessage("为了确保离线模式正常服务，请先下载辖区内居民个人基本信息档案")
                .setNegativeButton("稍后", null)
                .setPositiveButton("确定", listener)
                .show();
    }

    /**
     * Confirming opens OfflineModeActivity through startWithJustShut, the same entry that
     * showOfflineUnsupportedPrompt uses.
     */
    public static void showOfflineModeSwitchPrompt(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("您当前处于离线模式，为保证数据实时上传，请前往切换至在线模式")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去设置", (dialog, which) -> OfflineModeActivity.startWithJustShut(context))
                .show();
    }

    /**
     * Differs from showOfflineModeSwitchPrompt only in message and button label. Both route to
     * OfflineModeActivity.startWithJustShut.
     */
    public static void showOfflineUnsupportedPrompt(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("该功能不支持离线使用，请关闭离线模式")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton("去关闭", (dialog, which) -> OfflineModeActivity.startWithJustShut(context))
                .show();
    }

    /**
     * The dialog cannot be cancelled by back or outside touch. The user must pick "稍后" or "后台下载".
     */
    public static void showOfflineArchiveDownloadPrompt(Context context) {
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage("下载居民健康档案后，在离线无网络环境下也可以支持您的工作，是否下载居民档案？")
                .setNegativeButton("稍后", null)
                .setPositiveButton("后台下载", (dialog, which) -> {
                    // On Wi-Fi the download starts at once. Otherwise a second prompt warns about
                    // mobile data and can start the same download.
                    if (NetworkUtil.isWifiConnected()) {
                        SnailNotificationManager.getInstance().fetchAndDownloadArchive(context);
                    } else {
                        showNonWifiOfflineDownloadPrompt(context);
                    }
                })
                .show();
    }

    /**
     * The caller's listener runs only on "是". "否" dismisses.
     */
    public static void showFillContactPrompt(Activity activity, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("是否填充姓名和电话?")
                .setNegativeButton("否", null)
                .setPositiveButton("是", listener)
                .show();
    }

    /**
     * The span covers characters 1 to 2, exclusive at both ends. In the warning text index 0 is
     * '带' and index 1 is '*', so only the asterisk is drawn red.
     */
    public static void showRequiredFieldsPrompt(Context context, DialogInterface.OnClickListener cancelListener) {
        final String warning = "带*的为必填项，是否继续完善";
        final SpannableStringBuilder style = new SpannableStringBuilder(warning);
        style.setSpan(new ForegroundColorSpan(Color.RED), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The buttons are inverted in effect. "继续完善" has no listener and only closes the dialog,
        // while "稍后完善" runs cancelListener.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(style)
                .setNegativeButton("稍后完善", cancelListener)
                .setPositiveButton("继续完善", null)
                .show();
    }

    /**
     * The register name comes from CrowdTag.tagNameOf(house) and is formatted into the message. A
     * null listener makes the confirm button just dismiss.
     */
    public static void showRemoveFromRegisterConfirm(Fragment fragment, long house, @Nullable DialogInterface.OnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
        builder.setMessage(String.format("确定要从%s慢病管理名册中将此居民移除吗？", CrowdTag.tagNameOf(house)));
        builder.setPositiveButton("确定", listener);
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * Both buttons' text comes from device_add string resources, and the content is the caller's
     * text. A null anchor means nothing is shown, because display is posted through the anchor.
     */
    public static void showAddDevicePopup(View anchor, Context context, String content, final OnDialogClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_add_device, null);
        DialogTitle titleView = dialogView.findViewById(R.id.alertTitle);
        TextView contentTv = dialogView.findViewById(R.id.textView);
        Button cancleBtn = dialogView.findViewById(R.id.cancelBtn);
        Button okBtn = dialogView.findViewById(R.id.okBtn);
        titleView.setText(context.getResources().getString(R.string.tip));
        contentTv.setText(content);
        cancleBtn.setText(context.getResources().getString(R.string.device_add_cancle_btn));
        okBtn.setText(context.getResources().getString(R.string.device_add_ok_btn));

        final PopupWindow popupWindow = new PopupWindow(dialogView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // The OK button does not dismiss. The popup is passed to the listener, which must dismiss
        // it itself when it is done.
        okBtn.setOnClickListener(v -> listener.onOKClickListener(popupWindow));
        // Cancel dismisses first and then notifies the listener, so the listener always runs with
        // the popup gone.
        cancleBtn.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onCancleListener();
        });
        popupWindow.setAnimationStyle(R.style.Animation_PopupWindow_MultiItemsSelect);
        if (anchor != null) {
            // Posting defers showAtLocation until the anchor's message queue runs. The popup is
            // positioned against its own inflated view centred in the window.
            anchor.post(() -> popupWindow.showAtLocation(dialogView, Gravity.CENTER, 0, 0));
        }
    }

    /**
     * Unlike showAddDevicePopup, the anchor must be non-null here: its context is read at once and
     * it is always used for posting.
     */
    public static void showNoUsedDevicePopup(View anchor, DeviceType deviceType, final OnDialogClickListener listener) {
        Context context = anchor.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_add_device, null);
        DialogTitle titleView = dialogView.findViewById(R.id.alertTitle);
        TextView contentTv = dialogView.findViewById(R.id.textView);
        Button cancleBtn = dialogView.findViewById(R.id.cancelBtn);
        Button okBtn = dialogView.findViewById(R.id.okBtn);
        titleView.setText(context.getResources().getString(R.string.tip));
        // Positional arguments place the brand first and the device name second in the message.
        contentTv.setText(String.format("您还没有使用过任何%1$s%2$s，请先去搜索添加设备！",
                deviceType.brand, deviceType.deviceName));
        cancleBtn.setText(context.getResources().getString(R.string.device_add_cancle_btn));
        okBtn.setText(context.getResources().getString(R.string.device_add_ok_btn));

        // the popup takes two thirds of the screen width
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer arithmetic multiplies before dividing. For example, a 1080-pixel-wide screen
        // gives 1080 * 2 / 3 = 720 pixels.
        final PopupWindow popupWindow = new PopupWindow(dialogView,
                screenWidth * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // As in showAddDevicePopup, OK leaves dismissal to the listener, while cancel dismisses
        // before notifying.
        okBtn.setOnClickListener(v -> listener.onOKClickListener(popupWindow));
        cancleBtn.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onCancleListener();
        });
        popupWindow.setAnimationStyle(R.style.Animation_PopupWindow_MultiItemsSelect);
        anchor.post(() -> popupWindow.showAtLocation(dialogView, Gravity.CENTER, 0, 0));
    }

    /**
     * right labels the OK button and left labels the cancel button. Both buttons dismiss the popup
     * before calling the listener.
     */
    public static void showCustomButtonPopup(View anchor, Context context, String content, String right, String left, final OnDialogClickListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View dialogView = inflater.inflate(R.layout.dialog_add_device, null);
        DialogTitle titleView = dialogView.findViewById(R.id.alertTitle);
        TextView contentTv = dialogView.findViewById(R.id.textView);
        Button okBtn = dialogView.findViewById(R.id.okBtn);
        Button cancleBtn = dialogView.findViewById(R.id.cancelBtn);
        // These params replace the layout's own for the content view, making it full width with
        // centred gravity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        contentTv.setLayoutParams(layoutParams);
        titleView.setText(context.getResources().getString(R.string.tip));
        contentTv.setText(content);
        okBtn.setText(right);
        cancleBtn.setText(left);

        final PopupWindow popupWindow = new PopupWindow(dialogView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        okBtn.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onOKClickListener(popupWindow);
        });
        cancleBtn.setOnClickListener(v -> {
            popupWindow.dismiss();
            listener.onCancleListener();
        });
        popupWindow.setAnimationStyle(R.style.Animation_PopupWindow_MultiItemsSelect);
        // With a null anchor the popup is built but never shown.
        if (anchor != null) {
            anchor.post(() -> popupWindow.showAtLocation(dialogView, Gravity.CENTER, 0, 0));
        }
    }

    /**
     * Shortcut with no cancel callback. Cancelling just dismisses.
     */
    public static void showItemChoiceDialog(Activity activity, String[] items, OnItemChoiceListener listener) {
        showBottomItemChoicePopup(activity, items, listener, null);
    }

    /**
     * The popup is anchored to the activity's content view and slides in from the bottom. The item
     * rows are built in code, with a cancel row appended after the caller's items.
     */
    public static void showBottomItemChoicePopup(Activity activity, String[] items, OnItemChoiceListener listener,
                                                 View.OnClickListener onClickCancelListner) {
        View parent = activity.findViewById(android.R.id.content);
        // Without a content view there is nothing to anchor to, so the method returns before
        // inflating anything.
        if (parent == null) return;

        // 设置窗口布局
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.alert_item_select, null);

        // 窗口
        PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 窗口外空白区域-点击事件
        ((RelativeLayout) contentView.findViewById(R.id.empty_view)).setOnClickListener(v -> {
            // Tapping the empty area above the items counts as cancel: it dismisses, then calls
            // the optional cancel callback.
            popupWindow.dismiss();
            if (onClickCancelListner != null) {
                onClickCancelListner.onClick(v);
            }
        });

        // 选择项布局
        LinearLayout mainLayout = contentView.findViewById(R.id.item_layout);
        // 添加取消按钮
        String[] allItems = Arrays.copyOf(items, items.length + 1);
        // The copy is one slot longer than items, and the cancel label goes into that last slot.
        // Example: items {"A","B"} becomes {"A","B","取消"}, so index 2 is cancel. With empty items
        // only the cancel row exists.
        allItems[allItems.length - 1] = activity.getString(R.string.cancel);
        for (int i = 0; i < allItems.length; i++) {
            // The separator is added only before the last row. It is a 10 dp band placed between
            // the caller's items and cancel.
            if (i == allItems.length - 1) {// 取消按钮上面的分隔空间
                View space = new View(activity);
                space.setBackgroundColor(Color.parseColor("#b0000000"));
                mainLayout.addView(space, ViewGroup.LayoutParams.MATCH_PARENT,
                        PhoneUtil.dipToPx(activity, 10.0F));
            }
            TextView text = (TextView) activity.getLayoutInflater().inflate(R.layout.alert_item_text, null);
            text.setText(allItems[i]);
            text.setGravity(Gravity.CENTER);
            // A final copy of i lets each click lambda keep its own row index.
            final int index = i;
            text.setOnClickListener(v -> {
                popupWindow.dismiss();
                // Rows before the last report their index, so listener must be non-null whenever
                // items is non-empty. The last row runs the cancel callback only if one was given.
                if (index != allItems.length - 1) {
                    listener.onItemChosen(index);
                } else if (onClickCancelListner != null) {
                    onClickCancelListner.onClick(v);
                }
            });
            mainLayout.addView(text);
        }
        // 设置进出动画
        popupWindow.setTouchable(true);
        // With outside touch enabled and the popup focusable, tapping outside or pressing back
        // dismisses it. Neither path calls the cancel callback.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Animation_PopupWindow_MultiItemsSelect);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The button's look and label depend on workPlan.isFinished(): a red background and the
     * plan_delete text when finished, otherwise yellow and plan_mark_finish. Either way a tap
     * calls onMarkFinish.
     */
    public static void showWorkPlanMarkDialog(View layoutView, Context context, WorkPlan workPlan, final PlanMarkFinishListener finishListener) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(R.layout.alert_mark_work_plan_dialog, null);
        TextView planTitlteView = dialogView.findViewById(R.id.planTitleTv);
        TextView planEndTimeView = dialogView.findViewById(R.id.planEndOrStartTimeTv);
        Button markButton = dialogView.findViewById(R.id.markPlanFinishBtn);
        markButton.setBackgroundDrawable(workPlan.isFinished() ? context.getResources().getDrawable(R.drawable.bg_red_alert_dialog) : context.getResources().getDrawable(R.drawable.bg_yellow_alert_dialog));
        markButton.setText(context.getResources().getString(workPlan.isFinished() ? R.string.plan_delete : R.string.plan_mark_finish));
        ImageButton cancelButton = dialogView.findViewById(R.id.cancelBtn);
        final PopupWindow popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        planTitlteView.setText(workPlan.getTitle());
        // The end time wins when present and is followed by "截止". Otherwise the start time is
        // shown with "开始". If both are null the text view keeps its layout text.
        if (workPlan.getEndTime() != null) {
            planEndTimeView.setText(CalendarUtil.formatDateTime(workPlan.getEndTime()) + "  截止");
        } else if (workPlan.getEndTime() == null && workPlan.getStartTime() != null) {
            planEndTimeView.setText(CalendarUtil.formatDateTime(workPlan.getStartTime()) + "  开始");
        }
        // Dismisses before notifying, so the listener can open another dialog without the popup on
        // top.
        markButton.setOnClickListener(v -> {
            popupWindow.dismiss();
            finishListener.onMarkFinish();
        });
        cancelButton.setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.Animation_PopupWindow_MultiItemsSelect);
        popupWindow.showAtLocation(layoutView, Gravity.CENTER, 0, 0);
    }

    /**
     * entry.getData() must hold a WorkPlan, because the cast fails for any other type. The message
     * lists the title, the start and end times, and the memo, which shows "无" when empty or null.
     */
    public static void showWorkPlanReminder(Context context, TimerEntry entry,
                                            DialogInterface.OnClickListener negDialogClickListener,
                                            DialogInterface.OnClickListener posDialogClickListener) {
        Plan workPlan = (WorkPlan) entry.getData();
        StringBuilder messageBuilder = new StringBuilder();
        messageBuilder.append("标题：");
        messageBuilder.append(workPlan.getTitle());
        messageBuilder.append('\n');
        messageBuilder.append("计划开始时间：");
        messageBuilder.append(CalendarUtil.formatDateTime(workPlan.getStartTime()));
        messageBuilder.append('\n');
        messageBuilder.append("计划结束时间：");
        messageBuilder.append(CalendarUtil.formatDateTime(workPlan.getEndTime()));
        boolean hasMemo = !TextUtils.isEmpty(workPlan.getTextContent());
        if (hasMemo) {
            messageBuilder.append('\n');
            messageBuilder.append("备注：");
            messageBuilder.append(workPlan.getTextContent());
        } else {
            messageBuilder.append('\n');
            messageBuilder.append("备注： 无");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("工作计划提醒")
                .setMessage(messageBuilder.toString())
                .setCancelable(false);
        // Type 2 gets an extra "取消" button, which calls posDialogClickListener. "知道了" calls
        // negDialogClickListener in both branches. The dialog cannot be cancelled, so one of these
        // buttons must close it.
        if (workPlan.getType() == 2) {
            builder.setNegativeButton("取消", posDialogClickListener);
            builder.setPositiveButton("知道了", negDialogClickListener);
        } else {
            builder.setPositiveButton("知道了", negDialogClickListener);
        }
        builder.show();
    }

    /**
     * The message is fixed text; fieldName does not appear in it. The caller's listener runs on
     * "去完善".
     */
    public static void showIdCardErrorPrompt(Context context, String fieldName, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("该居民个人信息档案中身份证号码错误或为空,请先去完善身份证")
                .setNegativeButton("稍后", null)
                .setPositiveButton("去完善", listener)
                .show();
    }

    /**
     * Informational only. The single button dismisses with no callback.
     */
    public static void showNoContractPermission(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("只有签约此居民的家庭医生团队或医护人员才有权限续约此居民")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Mirrors showCompleteRecordPrompt for removing disability management. The caller's
     * onEditClick runs on "去编辑".
     */
    public static void showChronicRemovalEditPrompt(Fragment fragment, DialogInterface.OnClickListener onEditClick) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(fragment.getActivity());
        builder.setMessage("取消残疾人管理需要删除健康档案中的残疾情况，是否现在去编辑档案？");
        builder.setPositiveButton("去编辑", onEditClick);
        builder.setNeutralButton("取消", null);
        builder.create();
        builder.show();
    }

    /**
     * The dialog cannot be cancelled, so the caller's listener, which may be null, runs when it is
     * closed through the single button.
     */
    public static void showAlreadySignedDialog(Context context, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage("该居民已经被其他医生重新签约或续约,您不能重复续约")
                .setPositiveButton("确定", listener)
                .setCancelable(false)
                .show();
    }

    /**
     * The dialog cannot be cancelled, and its only button calls listener.onConfirm(), so listener
     * must be non-null.
     */
    public static void showBloodPressureDataError(Activity activity, OnConfirmDialogClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("数据错误！请检查血压计是否戴好或血压计是否漏气然后重启血压设备重新测量")
                .setPositiveButton("确定", (dialog, which) -> listener.onConfirm())
                .setCancelable(false)
                .show();
    }

    /**
     * The permission string is first mapped to a code, and the code to a display name. Java's
     * switch on a String throws NullPointerException when permission is null.
     */
    public static void showPermissionRationale(Activity activity, String permission, String message,
                                               DialogInterface.OnClickListener onConfirmClick,
                                               DialogInterface.OnClickListener onCancelClick) {
        // Any permission not listed leaves the code at -1. No case below matches -1, so the name
        // stays empty and the message reads with nothing between the surrounding words.
        int permissionType = -1;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permissionType = 0;
                break;
            case Manifest.permission.CAMERA:
                permissionType = 1;
                break;
            case Manifest.permission.READ_CONTACTS:
                permissionType = 2;
                break;
            case Manifest.permission.CALL_PHONE:
                permissionType = 3;
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionType = 4;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                permissionType = 5;
                break;
        }

        String permissionName = "";
        switch (permissionType) {
            case 0:
                permissionName = "存储";
                break;
            case 1:
                permissionName = "相机";
                break;
            case 2:
                permissionName = "读取联系人";
                break;
            case 3:
                permissionName = "拨打电话";
                break;
            case 4:
                permissionName = "录音";
                break;
            case 5:
                permissionName = "位置";
                break;
        }

        // The caller's message is used as the negative button's label, not as body text. The body
        // is fixed apart from the permission name.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("请到系统设置中打开该应用的" + permissionName + "权限")
                .setNegativeButton(message, onCancelClick)
                .setPositiveButton("现在就去", (dialog, which) -> {
                    // App settings open first, and then the optional confirm listener receives the
                    // same dialog and which values.
                    SystemAppCallUtil.openAppSettings(activity);
                    if (onConfirmClick != null) {
                        onConfirmClick.onClick(dialog, which);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * resources must be non-empty and is consumed: each download removes its head item. The total
     * size is summed before any removal. The dialog cannot be cancelled and closes only on full
     * completion or on the first error.
     */
    public static void showResourceDownloadDialog(Activity activity, List<AppResource> resources, OnDownloadListener listener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.progress_bar_download, null);
        ProgressBar progressBar = view.findViewById(R.id.progressbar);
        TextView progressTv = view.findViewById(R.id.progressTv);
        // The bar starts indeterminate and switches to determinate in onComplete. Progress is
        // computed in onProgress either way.
        progressBar.setIndeterminate(true);
        progressBar.setProgress(0);
        progressTv.setText("0%");
        TextView totalSizeTv = view.findViewById(R.id.totalSizeTv);
        long totalSize = 0;
        for (AppResource resource : resources) {
            totalSize += resource.getSize();
        }
        // Shows the combined size of all resources in the format FileUtil.formatFileSize gives.
        totalSizeTv.setText(String.format(Locale.getDefault(), "(共%s)", FileUtil.formatFileSize(totalSize)));
        AlertDialog.Builder aBuilder = new AlertDialog.Builder(activity);
        aBuilder.setCancelable(false);
        aBuilder.setTitle("资源更新中。。。");
        aBuilder.setView(view);
        final Dialog dialog = aBuilder.create();
        // One downloader serves every resource, and its listener below drives the chain from file
        // to file.
        final FileDownloader downloader = new FileDownloader(activity);
        downloader.setConfirmOnMobile(false);
        downloader.setRenameIfExists(true);
        activity.getApplicationContext();
        final long totalBytes = totalSize;
        downloader.setOnDownloadListener(new OnDownloadListener() {

            // Runs once, after the last resource. It stores the current time in preferences,
            // closes the dialog and reports through the caller's onCancel with the final entry.
            private void finishDownload(Entry entry) {
                PreferenceUtil.edit().setLastTimeShowDownRecordWindow(new Date().getTime()).apply2();
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel(entry);
                }
            }

            // Starts the next download while items remain. Otherwise it finishes. This is the only
            // place where later downloads begin.
            private void handleNext(Entry entry) {
                if (resources.size() > 0) {
                    downloadNextResource(activity, downloader, resources);
                } else {
                    finishDownload(entry);
                }
            }

            @Override
            public void onComplete(Entry entry) {
                if (progressBar.isIndeterminate()) {
                    progressBar.setIndeterminate(false);
                }
            }

            @Override
            public void onProgress(Entry entry) {
                // Bytes from finished files plus the current file's bytes, over the total, times
                // the bar's max, rounded up. Example: 3000 finished, 500 in progress, total 10000,
                // max 100: ceil(0.35 × 100) = 35.
                int progress = (int) Math.ceil((float) (finishedBytes + entry.getDownloadedSize()) / (float) totalBytes *
                        (float) progressBar.getMax());
                progressBar.setProgress(progress);
                progressTv.setText(progress + "%");
            }

            @Override
            public void onError(Entry entry, int errorCode, String errorMessage) {
                // Any error ends the whole batch. Remaining resources stay in the list and are not
                // downloaded.
                dialog.dismiss();
                if (listener != null) {
                    listener.onError(entry, errorCode, errorMessage);
                }
            }

            // Per-file completion is handled here: the file's size is added to the running total,
            // and the chain then moves on.
            @Override
            public void onCancel(Entry entry) {
                finishedBytes += entry.getFileSize();
                String zipFilePath = entry.getSavePath();
                // .zip files are unpacked on Schedulers.io(), and the result is observed on the
                // main thread. The zip is deleted only after a successful unzip. On failure the
                // stack trace is printed, the zip is kept, and the chain still continues.
                if (zipFilePath.endsWith(".zip")) {
                    Rx2Utils.wrap(() -> {
                        FileUtil.unzipFile(null, zipFilePath);
                        return true;
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(Functions.emptyConsumer(), throwable -> {
                                throwable.printStackTrace();
                                handleNext(entry);
                            }, () -> {
                                FileUtil.deleteFileByPath(zipFilePath);
                                handleNext(entry);
                            });
                } else {
                    handleNext(entry);
                }
            }

            // Starts at zero and grows by each finished file's size, so onProgress reports
            // progress across the whole batch rather than per file.
            private long finishedBytes;

        });

        // The first download starts before the dialog is shown. The listener only reaches dialog
        // through its captured reference.
        downloadNextResource(activity, downloader, resources);

        dialog.show();
    }

    /**
     * Downloads the head resource into the root directory joined with its location, then removes
     * that item from the list. An empty list throws on get(0).
     */
    private static void downloadNextResource(Context context, FileDownloader downloader, List<AppResource> resources) {
        File saveDir = new File(FileManager.getRootDir() + resources.get(0).getLocation());
        String savePath = saveDir.getAbsolutePath();
        Entry entry = new Entry(resources.get(0).getDownloadUrl(), savePath, null, null);
        downloader.download(entry);
        resources.remove(0);
    }

    /**
     * Same wording as showCreateRecordHint, but confirming runs the caller's runnable instead of
     * opening a screen.
     */
    public static void showCreateRecordThen(Context context, Runnable runnable) {
        new MyAlertDialog.Builder(context)
                .setTitle(R.string.tip)
                .setMessage("该居民还没有健康档案，请先创建建档")
                .setNegativeButton("稍后处理", null)
                .setPositiveButton("创建建档", (dialog, which) -> runnable.run())
                .show();
    }

    /**
     * Confirm runs the caller's listener. The neutral cancel button only dismisses.
     */
    public static void showUnsavedDataWarning(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提醒");
        builder.setMessage("退出后你编辑的数据将不会保存!");
        builder.setPositiveButton("确定", listener);
        builder.setNeutralButton("取消", null);
        builder.show();
    }

    /**
     * The message and buttons depend on the account's auth state. States 0 and 2 offer "现在就去".
     * State 3 labels the button "查看详情", but it opens the same AuthPushAccountFragment screen.
     */
    public static void showAccountAuthStatus(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        int authState = Account.getInstance().getAuthState();
        switch (authState) {
            case 0:
                builder.setMessage("您的基卫账号认证未通过，请重新认证您的账号");
                builder.setNeutralButton("稍后", null);
                builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthPushAccountFragment.launch(activity);
                    }
                });
                break;
            case 2:
                builder.setMessage("您还未认证和绑定基卫系统帐号，请先去认证和绑定基卫账号");
                builder.setNeutralButton("稍后", null);
                builder.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthPushAccountFragment.launch(activity);
                    }
                });
                break;
            case 3:
                builder.setMessage("您的基卫系账号认证审核中,请等待您的账号审核通过");
                builder.setNeutralButton("稍后", null);
                builder.setPositiveButton("查看详情", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AuthPushAccountFragment.launch(activity);
                    }
                });
                break;

        }
        builder.create();
        builder.show();
    }
}
