/*
 * Shows one resident's overview: a header with contact details, rows for records and data, crowd
 * tag chips, and a grid of public-health service items. Taps on these are routed to other screens
 * or to the presenter. The fragment is the view of a Presenter created with it: onCreateViewInit
 * attaches the fragment and starts a refresh, and the presenter calls back into showContacts,
 * showPackage, showMemberInfo and the dialog methods. The contacts field and the presenter's
 * health record ids decide which actions may proceed, and many actions first check offline mode or
 * login. Local broadcasts, activity results and onResume all lead back to
 * presenter.loadContactsView, so the screen reloads after work done on other screens.
 */
package cn.com.braletor.health.doctor.usecase.contacts.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.event.EventRenewSuccess;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.PickIndexActivity;
import cn.com.braletor.health.doctor.usecase.measure.pick_index.Resident;
import cn.com.braletor.health.doctor.usecase.msg.chat.ChatActivity;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.choosetype.ChooseChildFollowUpTypeFragment;
import cn.com.braletor.health.doctor.usecase.phservice.education.choose_type.ChooseHealthEduTypeActivity;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2;
import cn.com.braletor.health.doctor.usecase.phservice.maternal.classify.MaternalClassifyFragment;
import cn.com.braletor.health.doctor.usecase.phservice.record.ServiceRecordsActivity;
import cn.com.braletor.health.doctor.usecase.phservice.resident_tag.AddChronicDiseaseTagFragment;
import cn.com.braletor.health.doctor.usecase.resident.health_data.HealthDataActivity;
import cn.com.braletor.health.doctor.usecase.sign.contract_detail.SpkgContractDetailActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;
import cn.com.braletor.health.doctor.view.customize.CrowTagView;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.util.Arrays;
import java.util.List;

/**
 * 居民概述界面
 */

public class ResidentOverviewFragment extends BaseFragment implements ResidentOverviewView, CrowTagView.OnItemClickListener {

    /**
     * Each bound field is assigned by ResidentOverviewFragment_ViewBinding from the inflated
     * layout and set back to null on unbind, so the fields are usable only while the view exists.
     */
    @BindView(R.id.residentHeaderView)
    ResidentHeaderView residentHeaderView;
    @BindView(R.id.phoneLayout)
    ViewGroup phoneLayout;
    @BindView(R.id.msgLayout)
    ViewGroup msgLayout;
    @BindView(R.id.healthRecordLayout)
    OptionsItemLayout healthRecordLayout;
    @BindView(R.id.medicalRecordLayout)
    OptionsItemLayout medicalRecordLayout;
    @BindView(R.id.healthDataLayout)
    OptionsItemLayout healthDataLayout;
    @BindView(R.id.measureLayout)
    OptionsItemLayout measureLayout;
    @BindView(R.id.serviceRecordLayout)
    OptionsItemLayout serviceRecordLayout;
    @BindView(R.id.phServiceRootLayout)
    ViewGroup phServiceRootLayout;
    @BindView(R.id.phServiceLayout)
    ViewGroup phServiceLayout;
    @BindView(R.id.crowTag)
    CrowTagView crowTag;

    /**
     * Null until the presenter calls showContacts. It stays null if the presenter reports no
     * contact, which is why most readers of this field check it first.
     */
    private Contacts contacts;
    private final Presenter presenter = new Presenter();
    /**
     * Set by refreshReceiver and consumed in onResume, so a broadcast that arrives while another
     * screen is on top causes a single reload when the user returns.
     */
    private boolean needRefresh = false;
    /**
     * Only flips the flag. Reloading inside onReceive would update a screen the user may not be
     * looking at.
     */
    private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }
    };

    /**
     * Inflates one grid cell, shows drawableRes above the text, and inserts the cell at index.
     * Index 0 puts it first; -1 appends it after all existing cells.
     */
    private void addServiceItem(int index, int drawableRes, String itemStr, View.OnClickListener listener) {
        View v = LayoutInflater.from(mActivity).inflate(R.layout.grid_item_fragment_home_page, phServiceLayout, false);
        TextView tv = v.findViewById(R.id.contentTv);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        tv.setText(itemStr);
        v.setOnClickListener(listener);
        phServiceLayout.addView(v, index);
    }

    /**
     * The listener is attached to the single positive button, so the caller's action runs only
     * when the user acknowledges the message.
     */
    @Override
    public void showConfirmDialog(DialogInterface.OnClickListener listener) {
        new MyAlertDialog.Builder(mActivity)
                .setMessage("该居民没有健康档案，可先做完服务后记得去基卫建档，数据将自动同步")
                .setPositiveButton("知道啦", listener)
                .show();
    }

    /**
     * Tag 8 is refused outright with a toast. Any other tag is removed through
     * presenter.deleteTag, but only after the user confirms the dialog.
     */
    @Override
    public void onResidentDeleted(final long crowdTag) {
        if (crowdTag == 8) {
            showToast("不能取消此人群分类");
            return;
        }

        DialogUtil.showRemoveFromRegisterConfirm(this, crowdTag, (dialog, which) -> {
            presenter.deleteTag(crowdTag);
        });
    }

    /**
     * Without a PHIS record id the user is shown a hint to create a record, and no tag is applied.
     * When contacts is null the hint gets an empty WioUserInfo.
     */
    @Override
    public void navigateToRecord(long crowdTag) {
        if (TextUtils.isEmpty(presenter.getPhisRecordId())) {
            WioUserInfo info = new WioUserInfo();
            if (contacts != null) {
                info.setContacts(contacts);
            }
            DialogUtil.showCreateRecordHint(getContext(), info);
            return;
        }

        // 16 is the maternal crowd tag
        if (16L == crowdTag && (contacts == null || contacts.getGender().byteValue() != 2)) {
            showToast("只有女性才能标记为孕产妇");
            return;
        }
        DialogUtil.showCreateRecordPrompt(this, presenter.getHealthRecordId(), crowdTag);
    }

    /**
     * The message and the archive screen both depend only on errorTag. The tag name is inserted
     * twice into the message.
     */
    @Override
    public void showGroupInfo(long residentId, long crowdTag, String groupName, long errorTag) {
        String tagName = CrowdTag.tagNameOf(errorTag);
        String message = String.format("该居民不是%1$s人群，是否为创建慢病档案进行%2$s管理", tagName, tagName);
        new AlertDialog.Builder(getActivity()).setMessage(message).setNegativeButton(R.string.cancel, null).setPositiveButton("去创建", (dialog, which) -> {
            // Offline mode is checked when the button is pressed, not when the dialog opens, so
            // switching modes while the dialog is showing is respected.
            if (OfflineModeManager.isOfflineMode()) {
                ToastUtil.show(getContext(),"您当前处于离线模式，请先切换至在线模式后创建");
            } else {
                AddChronicDiseaseTagFragment.startTagArchiveFromFragment(this, presenter.getHealthRecordId(), errorTag);
            }
        }).create().show();
    }

    @OnClick(R.id.measureLayout)
    protected void measureLayout() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        // Without a health record id the tap does nothing. The Resident parcel is added only when
        // contacts is loaded, and its id card only when the contact has a health record.
        if (!TextUtils.isEmpty(presenter.getHealthRecordId())) {
            Bundle args = new Bundle();
            args.putString("extra_health_record_id", presenter.getHealthRecordId());
            if (contacts != null) {
                Resident resident = new Resident();
                resident.healthRecordId = presenter.getHealthRecordId();
                resident.name = contacts.getName();
                resident.birthDay = contacts.getBirthday();
                if (contacts.getHealthRecord() != null) {
                    resident.idCard = contacts.getHealthRecord().getIdCard();
                }
                resident.gender = contacts.getGender();
                resident.avatar = contacts.getAvatar();
                args.putParcelable("resident", resident);
            }
            ActivityNavigator.start(mActivity, PickIndexActivity.class, args);
        }
    }

    @OnClick(R.id.serviceRecordLayout)
    protected void serviceRecordLayout() {
        showToast(R.string.feature_is_coming);
    }

    /**
     * Uses contacts without a null check. The row is hidden by showContacts whenever contacts is
     * null or has no phone.
     */
    @OnClick(R.id.phoneLayout)
    void callPhone() {
        mActivity.callPhone(contacts.getPhone());
    }

    /**
     * The row is visible only when contacts is loaded and its user id is positive.
     */
    @OnClick(R.id.msgLayout)
    void sendMsg() {
        ChatActivity.start(mActivity, contacts.getUserId());
    }

    @OnClick(R.id.healthRecordLayout)
    protected void toSeeHealthRecord() {
        if (!UserStorage.isLoggedIn()) {
            DialogUtil.showAccountAuthStatus(getActivity());
            return;
        }

        String phisHealthRecordId = null;
        if (contacts != null && contacts.getHealthRecord() != null) {
            phisHealthRecordId = contacts.getHealthRecord().getPhisHealthRecordId();
        }

        // Both ids are required: the presenter's health record id and the PHIS id taken from the
        // contact's health record. If either is empty, the create-record prompt is shown instead.
        if (!TextUtils.isEmpty(presenter.getHealthRecordId()) && !TextUtils.isEmpty(phisHealthRecordId)) {
            HealthRecordFragment2.start(this, presenter.getHealthRecordId(), phisHealthRecordId);
        } else {
            DialogUtil.showCreateHealthRecordPrompt(mActivity, contacts != null ? new WioUserInfo(contacts) : null);
        }
    }

    @OnClick(R.id.medicalRecordLayout)
    protected void toSeeMedicalRecord() {
        showToast(R.string.feature_is_coming);
    }

    /**
     * Same checks as toSeeHealthRecord, but opens the record in mode 3. It is called from the
     * dialogs in onTagClick.
     */
    public void openHealthRecord() {
        if (!UserStorage.isLoggedIn()) {
            DialogUtil.showAccountAuthStatus(getActivity());
            return;
        }

        String phisHealthRecordId = null;
        if (contacts != null && contacts.getHealthRecord() != null) {
            phisHealthRecordId = contacts.getHealthRecord().getPhisHealthRecordId();
        }

        if (!TextUtils.isEmpty(presenter.getHealthRecordId()) && !TextUtils.isEmpty(phisHealthRecordId)) {
            HealthRecordFragment2.startWithMode(this, presenter.getHealthRecordId(), phisHealthRecordId, 3);
        } else {
            DialogUtil.showCreateHealthRecordPrompt(mActivity, contacts != null ? new WioUserInfo(contacts) : null);
        }

    }


    @OnClick(R.id.healthDataLayout)
    void toSeeHealthData() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        if (!TextUtils.isEmpty(presenter.getHealthRecordId())) {
            Bundle args = new Bundle();
            args.putString("extra_health_record_id", presenter.getHealthRecordId());
            ActivityNavigator.start(mActivity, HealthDataActivity.class, args);
        }
    }

    @OnClick(R.id.signContractDetailLayout)
    protected void signContractDetailLayout() {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        SpkgContractDetailActivity.start(mActivity, presenter.getHealthRecordId());
    }

    /**
     * A checked tag is treated as already applied, so tapping it removes the tag and tapping an
     * unchecked one adds it. The first six names need login and go through confirmation or record
     * checks. The next name only opens the health record after a prompt. The last six are toggled
     * directly through the presenter. Names not listed do nothing.
     */
    @Override
    public void onTagClick(CheckedTextView checkedTextView, boolean isChecked, CrowdTag tag) {
        if (OfflineModeManager.isOfflineMode()) {
            DialogUtil.showOfflineUnsupportedPrompt(getContext());
            return;
        }

        switch (tag.getTagName()) {
            case "重精患者":
            case "高血压":
            case "糖尿病":
            case "COPD":
            case "结核病":
            case "孕产妇": {
                if (!UserStorage.isLoggedIn()) {
                    DialogUtil.showAccountAuthStatus(getActivity());
                    return;
                }

                if (isChecked) {
                    onResidentDeleted(tag.getTagId());
                } else {
                    navigateToRecord(tag.getTagId());
                }
                break;
            }
            case "残疾人": {
                if (isChecked) {
                    DialogUtil.showChronicRemovalEditPrompt(this, (dialog, which) -> openHealthRecord());
                } else {
                    DialogUtil.showCompleteRecordPrompt(this, (dialog, which) -> openHealthRecord());
                }
                break;
            }
            case "低保":
            case "五保":
            case "建档立卡贫困户":
            case "计生特殊":
            case "独生子女伤亡":
            case "流动人口": {
                if (isChecked) {
                    presenter.removeCrowdTag(tag.getTagId());
                } else {
                    presenter.addCrowdTag(tag.getTagId());
                }
                break;
            }
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_sign_resident_overview;
    }

    /**
     * The tag listener is set and this view is attached to the presenter before arguments are read
     * and refresh starts. The receiver registered here is removed in onDestroyView.
     */
    @Override
    protected void onCreateViewInit(View root) {
        crowTag.setListener(this);
        crowTag.hideExpandMenu();
        presenter.addView(this);
        presenter.readArguments(getArguments());
        presenter.refresh();
        // Either action only marks needRefresh. The actual reload waits for onResume.
        final IntentFilter filter = new IntentFilter("cn.com.braletor.health.doctor.action.SERVICE_FINISH");
        filter.addAction("cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregisters in the callback that mirrors the registration, so each view creation holds
        // one receiver.
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
        presenter.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            presenter.loadContactsView();
            needRefresh = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results can arrive after the fragment is detached. The presenter must not be asked to
        // reload then.
        if (!isAdded()) {
            return;
        }
        // All three request and result pairs trigger the same reload. Any other combination is
        // ignored.
        if (requestCode == 18 && resultCode == 160) {
            presenter.loadContactsView();
        } else if (requestCode == 18 && resultCode == 20) {
            presenter.loadContactsView();
        } else if (requestCode == 21 && resultCode == 161) {
            presenter.loadContactsView();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a renewal succeeds, the host activity is closed, but only if this fragment is still
        // attached, since getActivity() would be null otherwise.
        bindEvent(EventRenewSuccess.class, success -> {
            if (!isAdded()) {
                return;
            }
            getActivity().finish();
        });
    }

    @Override
    public void showContacts(@Nullable Contacts contacts) {
        this.contacts = contacts;
        if (contacts != null) {
            crowTag.setHealthRecord(this.contacts.getHealthRecord());
            // The header shows the age from the birthday; it has no place for the remark.
            residentHeaderView.setResidentInfo(this.contacts.getAvatar(),
                    this.contacts.getName(),
                    this.contacts.getGender(),
                    this.contacts.getBirthday(),
                    this.contacts.getPhone(),
                    this.contacts.getAddress(),
                    null,
                    null
            );
            healthRecordLayout.setVisibility(View.VISIBLE);
            medicalRecordLayout.setVisibility(View.VISIBLE);
            healthDataLayout.setVisibility(View.VISIBLE);

            // The phone row appears only when the phone string is non-empty. The message row
            // appears only when the user id is above zero.
            phoneLayout.setVisibility(TextUtils.isEmpty(this.contacts.getPhone()) ? View.GONE : View.VISIBLE);
            msgLayout.setVisibility(this.contacts.getUserId() > 0 ? View.VISIBLE : View.GONE);
        } else {
            residentHeaderView.setResidentInfo(null, null,
                    null, null, null, null,
                    null,
                    null);
            healthRecordLayout.setVisibility(View.GONE);
            medicalRecordLayout.setVisibility(View.GONE);
            healthDataLayout.setVisibility(View.GONE);

            phoneLayout.setVisibility(View.GONE);
            msgLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void showPackage(@Nullable Spkg npPackage) {
        // A null package, a null work list and an empty work list all hide the whole service
        // section.
        if (npPackage == null || npPackage.getSpkgWorkList() == null || npPackage.getSpkgWorkList().isEmpty()) {
            phServiceRootLayout.setVisibility(View.GONE);
            return;
        }
        phServiceRootLayout.setVisibility(View.VISIBLE);
        // Clears cells from any earlier call, so repeated refreshes do not stack duplicates.
        phServiceLayout.removeAllViews();
        // Only work items whose id is in this list get a cell; all other items are skipped.
        List<Long> acceptServices = Arrays.asList(3L, 4L, 6L, 7L, 8L, 9L, 1L, 5L, 10L, 20L);
        // Walks backwards and inserts each cell at index 0, which keeps the list order. For works
        // [A, B, C], C is inserted, then B before it, then A, giving A, B, C.
        for (int i = npPackage.getSpkgWorkList().size() - 1; i >= 0; --i) {
            final SpkgWork spkgWork = npPackage.getSpkgWorkList().get(i);
            if (acceptServices.contains(spkgWork.getSpkgWorkItemId())) {
                addServiceItem(0, SpkgItem.getIcon(spkgWork.getSpkgWorkItemId()), spkgWork.getName(), v -> presenter.onTagSelected(npPackage.getId(), spkgWork.getSpkgWorkItemId()));
            }
        }
        // Appended after all accepted items whenever the work list is non-empty, even if no item
        // passed the filter.
        addServiceItem(-1, R.drawable.ic_health_education, "健康教育", v -> {
            ChooseHealthEduTypeActivity.start(mActivity);
        });
    }

    @Override
    public void showMemberInfo(String numberStr, long spkgId, long spkgItemId) {
        // The path holds the package id and then the item id, and is passed to every destination
        // below.
        SpkgItemIdPath spkgItemIdPath = new SpkgItemIdPath();
        spkgItemIdPath.add(spkgId);
        spkgItemIdPath.add(spkgItemId);
        // Item 5 asks for confirmation only when the record is not elderly. For an elderly record,
        // item 5 matches none of the branches below and goes straight to the service records
        // screen.
        if (spkgItemId == 5 && !CrowdTag.isElderly(presenter.getHealthRecord())) {
            DialogUtil.showTcmServiceConfirm(getActivity(), (dialog, which) -> {
                ServiceRecordsActivity.start(getActivity(), spkgItemIdPath, numberStr);
            }, null);
        } else if (spkgItemId == 10) {
            MaternalClassifyFragment.start(getActivity(), spkgItemIdPath, numberStr);
        } else if (spkgItemId == 20) {
            // Only contact types 1 through 6 open the child follow-up chooser. Any other type,
            // including 0, shows a toast.
            if (presenter.getContactsType() > 0 && presenter.getContactsType() < 7) {
                ChooseChildFollowUpTypeFragment.start(getActivity(), spkgItemIdPath, numberStr);
            } else {
                showToast("该居民不是0-6岁儿童");
            }

        } else {
            ServiceRecordsActivity.start(getActivity(), spkgItemIdPath, numberStr);
        }
    }

    @Override
    public void showToast(String message) {
        // Presenter callbacks may arrive after detach, and the base toast needs an attached
        // fragment.
        if (!isAdded()) {
            return;
        }
        super.showToast(message);
    }

    /**
     * Acknowledging the message only closes the dialog. No follow-up action is attached.
     */
    @Override
    public void showEmptyState() {
        new MyAlertDialog.Builder(mActivity)
                .setMessage("该居民没有健康档案，随访必须要有档案才能服务，请先去基卫建档")
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

}
