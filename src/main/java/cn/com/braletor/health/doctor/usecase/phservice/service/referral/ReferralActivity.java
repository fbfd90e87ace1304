/*
 * Referral form screen that implements ReferralView and hands its lifecycle events and clicks to
 * Presenter. start packs the service path, work node id, resident and an optional sheet into the
 * launch Bundle. onContentReady reads them, adjusts the layout for the keyboard and loads the
 * content. Form data moves in through showSheet and out through getSheet; the two date fields keep
 * their Date in the view tag, and their text is only for display. A validated sheet goes back to
 * the caller as the activity result, while back and home both pass through the presenter's
 * unchanged check.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service.referral;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.manager.MyActivityManager;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.ui.activity.MainActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.util.KeyBoardManager;
import cn.com.braletor.health.doctor.view.customize.BreadCrumbNavigator;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReferralActivity extends BaseActivity implements ReferralView {

    /**
     * Used both for the incoming sheet in the launch extras and for the saved sheet in the result
     * intent.
     */
    public static final String EXTRA_REFERRAL_SHEET = "extra_referral_sheet";
    public static final String EXTRA_RESIDENT = "extra_resident";

    /**
     * Used only to format dates for display; dates are never parsed back, since getSheet reads
     * them from the view tags.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

    /**
     * The tag holds the Date that getSheet casts back, so text and tag must be set together; a
     * null date clears both.
     */
    private void setDateText(TextView textView, Date date, boolean isPreviousText) {
        if (date == null) {
            setTextOrHint(textView, null, isPreviousText);
            textView.setTag(null);
        } else {
            setTextOrHint(textView, dateFormat.format(date), isPreviousText);
            textView.setTag(date);
        }
    }

    /**
     * With isPreviousHint, a non-empty text is also kept as the hint. If a later null or empty
     * text clears the field, the old value still shows greyed. For example, showSheet with a name
     * sets both the text and the hint to it, and a later showSheet(null) empties the text but
     * leaves that hint.
     */
    private void setTextOrHint(TextView textView, String text, boolean isPreviousHint) {
        textView.setText(text);
        if (isPreviousHint && !TextUtils.isEmpty(text)) {
            textView.setHint(text);
        }
    }

    /**
     * Created with this activity as its view, before the views are bound.
     */
    private Presenter presenter = new Presenter(this);

    @BindView(R.id.rootLayout)
    ViewGroup rootLayout;

    //=============================| 就诊人信息 begin
    @BindView(R.id.residentLayout)
    ViewGroup residentLayout;

    /**
     * 头像
     */
    @BindView(R.id.avatarIv)
    ImageView avatarIv;
    /**
     * 性别
     */
    @BindView(R.id.sexTv)
    TextView sexTv;
    /**
     * 姓名
     */
    @BindView(R.id.nameTv)
    TextView nameTv;
    /**
     * 年龄
     */
    @BindView(R.id.ageTv)
    TextView ageTv;
    //=============================| 就诊人信息 end

    //=============================| 项目按钮列 begin
    @BindView(R.id.breadCrumbNavigator)
    BreadCrumbNavigator breadCrumbNavigator;
    //=============================| 项目按钮列 end

    //=============================| 转诊主体表单 begin
    /**
     * 完成按钮
     */
    @BindView(R.id.finishTv)
    TextView finishTv;

    /**
     * 目标机构名称
     */
    @BindView(R.id.targetOrganizationEt)
    MyEditText targetOrganizationEt;

    /**
     * 目标科室名称
     */
    @BindView(R.id.targetDepartmentEt)
    MyEditText targetDepartmentEt;

    /**
     * 目标医生姓名
     */
    @BindView(R.id.targetDoctorEt)
    MyEditText targetDoctorEt;

    /**
     * 转出医生姓名
     */
    @BindView(R.id.oriDoctorEt)
    MyEditText oriDoctorEt;

    /**
     * 初步印象
     */
    @BindView(R.id.firstImpressionEt)
    MyEditText firstImpressionEt;

    /**
     * 转出事由
     */
    @BindView(R.id.mainHpiEt)
    MyEditText mainHpiEt;

    /**
     * 疾病史
     */
    @BindView(R.id.mainPmhEt)
    MyEditText mainPmhEt;

    /**
     * 诊疗经过
     */
    @BindView(R.id.treatHistoryEt)
    MyEditText treatHistoryEt;
    /**
     * 联系电话
     */
    @BindView(R.id.oriDoctorPhoneEt)
    MyEditText oriDoctorPhoneEt;

    /**
     * 转出时间
     */
    @BindView(R.id.referralDateEt)
    MyEditText referralDateEt;

    /**
     * 填单日期
     */
    @BindView(R.id.editDateEt)
    MyEditText editDateEt;
    //=============================| 转诊主体表单 end

    @OnClick(R.id.finishTv)
    void ok() {
        // On success the presenter calls showSavedSheet, which closes the screen with a result.
        presenter.submit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_referral;
    }

    /**
     * @param from                SpkgItemPath
     */
    public static void start(@Nullable Activity fromActivity,
                             @Nullable Fragment fromFragment,
                             SpkgItemIdPath from,
                             long healthRecordHeaderId,
                             Resident resident,
                             ReferralSheet originalSheet,
                             int requestCode) {
        // The work node key carries healthRecordHeaderId. A sheet is put only when given;
        // otherwise the presenter finds no sheet and fetches one.
        Bundle args = new Bundle();
        args.putParcelable("extra_spkg_item_path", from);
        args.putLong("extra_spkg_work_node_id", healthRecordHeaderId);
        args.putParcelable(EXTRA_RESIDENT, resident);
        if (originalSheet != null) {
            args.putParcelable(EXTRA_REFERRAL_SHEET, originalSheet);
        }

        // Started for a result, so the caller receives the saved sheet in onActivityResult under
        // EXTRA_REFERRAL_SHEET.
        ActivityNavigator.startForResult(fromActivity,
                fromFragment,
                ReferralActivity.class,
                args,
                requestCode);
    }

    /**
     * Always builds a new sheet from the widgets. With throwIfFail, the fields are validated in
     * form order and the first failure stops the read.
     */
    @Override
    public ReferralSheet getSheet(boolean throwIfFail) {
        ReferralSheet sheet = new ReferralSheet();

        if (throwIfFail) {
            try {
                // 转入机构
                sheet.targetOrgName = targetOrganizationEt.getValidatedString();
                // 转入科室
                sheet.targetDeptName = targetDepartmentEt.getValidatedString();
                // 转入医生
                sheet.targetDoctorName = targetDoctorEt.getValidatedString();
                // 转出医生
                sheet.doctorName = oriDoctorEt.getValidatedString();
                // 初步印象
                sheet.initialImpression = firstImpressionEt.getValidatedString();
                // 转出事由
                sheet.tranoutReasons = mainHpiEt.getValidatedString();
                // 疾病史
                sheet.diseaseHistory = mainPmhEt.getValidatedString();
                // 治疗方法
                sheet.treatment = treatHistoryEt.getValidatedString();
                // 联系电话
                sheet.doctorTel = oriDoctorPhoneEt.getValidatedString();
                // 转出时间
                sheet.tranoutDate = (Date) referralDateEt.getTag();
                // 编辑时间
                sheet.tranoutFillDate = (Date) editDateEt.getTag();
            } catch (MyEditText.InputException e) {
                // The exception names the failing field, so focus moves there and null tells the
                // presenter to stay on the screen.
                e.view.requestFocus();
                return null;
            }

            // Dates come from the tags, which only the picker or showSheet sets, so the text
            // fields cannot supply them.
            if (sheet.tranoutDate == null) {
                showToast("转出日期不能为空");
                return null;
            }
            if (sheet.tranoutFillDate == null) {
                showToast("填单日期不能为空");
                return null;
            }
        } else {
            // 转入机构
            sheet.targetOrgName = targetOrganizationEt.getString();
            // 转入科室
            sheet.targetDeptName = targetDepartmentEt.getString();
            // 转入医生
            sheet.targetDoctorName = targetDoctorEt.getString();
            // 转出医生
            sheet.doctorName = oriDoctorEt.getString();
            // 初步印象
            sheet.initialImpression = firstImpressionEt.getString();
            // 转出事由
            sheet.tranoutReasons = mainHpiEt.getString();
            // 疾病史
            sheet.diseaseHistory = mainPmhEt.getString();
            // 诊疗经过
            sheet.treatment = treatHistoryEt.getString();
            // 联系电话
            sheet.doctorTel = oriDoctorPhoneEt.getString();
            // 转出时间
            sheet.tranoutDate = (Date) referralDateEt.getTag();
            // 编辑时间
            sheet.tranoutFillDate = (Date) editDateEt.getTag();
        }

        // The non-validating path, used for change detection and state saving, returns a sheet
        // even when fields are empty.
        return sheet;
    }

    @Override
    public void showSheet(ReferralSheet sheet) {
        // 转诊表单
        if (sheet == null) {
            // The hint flag has no effect with null text, so hints from an earlier sheet stay
            // visible.
            setTextOrHint(targetOrganizationEt, null, true);
            setTextOrHint(targetDepartmentEt, null, true);
            setTextOrHint(targetDoctorEt, null, true);
            setTextOrHint(oriDoctorEt, null, true);
            setTextOrHint(firstImpressionEt, null, true);
            setTextOrHint(mainHpiEt, null, true);
            setTextOrHint(mainPmhEt, null, true);
            setTextOrHint(treatHistoryEt, null, true);
            setTextOrHint(oriDoctorPhoneEt, null, true);
            setTextOrHint(referralDateEt, null, true);
            setTextOrHint(editDateEt, null, true);

            // Also clears the date tags, so getSheet reads null dates after a reset.
            setDateText(referralDateEt, null, true);
            setDateText(editDateEt, null, true);
        } else {
            setTextOrHint(targetOrganizationEt, sheet.targetOrgName, true);
            setTextOrHint(targetDepartmentEt, sheet.targetDeptName, true);
            setTextOrHint(targetDoctorEt, sheet.targetDoctorName, true);
            setTextOrHint(oriDoctorEt, sheet.doctorName, true);
            setTextOrHint(firstImpressionEt, sheet.initialImpression, true);
            setTextOrHint(mainHpiEt, sheet.tranoutReasons, true);
            setTextOrHint(mainPmhEt, sheet.diseaseHistory, true);
            setTextOrHint(treatHistoryEt, sheet.treatment, true);
            setTextOrHint(oriDoctorPhoneEt, sheet.doctorTel, true);

            // Dates go through setDateText so that each tag keeps the Date that getSheet reads
            // back.
            setDateText(referralDateEt, sheet.tranoutDate, true);
            setDateText(editDateEt, sheet.tranoutFillDate, true);
        }
    }

    @Override
    public void showServiceItems(List<SpkgItem> items) {
        breadCrumbNavigator.setItems(items);
    }

    @Override
    public void showResident(Resident resident) {
        if (resident == null) {
            // 未选择就诊人
            ImageLoadUtil.loadCircleImage(avatarIv, null);
            nameTv.setText(null);
            sexTv.setText(null);
            ageTv.setVisibility(View.GONE);
        } else {
            // 选择了就诊人
            ImageLoadUtil.loadCircleImage(avatarIv, resident.iconUrl);
            nameTv.setText(resident.name);
            sexTv.setText(BaseUser.getGenderString(sexTv.getContext(), resident.gender));
            // Age is shown only when it is known and positive; otherwise its view is hidden.
            Integer age = BaseUser.getAge(resident.birthDay);
            if (age != null && age > 0) {
                ageTv.setVisibility(View.VISIBLE);
                ageTv.setText(String.format(Locale.getDefault(),
                        ageTv.getContext().getString(R.string.format_age), age));
            } else {
                ageTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showSavedSheet(@Nullable ReferralSheet sheet) {
        // A null sheet closes without setting a result.
        if (sheet != null) {
            Intent data = new Intent();
            data.putExtra(ReferralActivity.EXTRA_REFERRAL_SHEET, sheet);
            setResult(Activity.RESULT_OK, data);
        }
        // Calls the superclass directly, so closing after a save skips this class's unchanged
        // check.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The runner calls the superclass method, so confirming does not reenter this override and
        // loop back into the check.
        presenter.exitIfUnchanged(() -> ReferralActivity.super.onBackPressed());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first, so repeated menu creation does not add the home item twice.
        menu.clear();
        menu.add("首页").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM)
                .setOnMenuItemClickListener(item -> {
                    presenter.exitIfUnchanged(() -> {
                        // Leaves for the main screen through the same unchanged check as back.
                        MyActivityManager.getInstance()
                                .popToActivity(MainActivity.class);
                    });
                    return true;
                });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The keyboard listener is removed before the presenter and activity are torn down, since
        // its callback touches rootLayout.
        KeyBoardManager.getInstance(this)
                .setKeyboardStateListener(this, null);
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after super, so the presenter's saved sheet overrides whatever the widgets restored
        // on their own.
        presenter.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The presenter stores the unvalidated form under its own key in the same Bundle.
        presenter.saveState(outState);
    }

    @Override
    public void runOnMainThread(Runnable run) {
        // Asks before discarding edits: run executes only on the confirm button, and cancel just
        // dismisses.
        new MyAlertDialog.Builder(this)
                .setTitle(R.string.remind)
                .setMessage("退出后你编辑的数据将不会保存")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm_exit, (dialog, which) -> run.run())
                .show();
    }

    @OnClick({R.id.referralDateEt, R.id.editDateEt})
    void showDatePickerDialog(TextView textView) {
        // Both date fields share this picker, and the clicked view receives the chosen date.
        DataTimePicker
                .builder()
                .setSelectListener(new DataTimePicker.OnSelectDataTimeListener() {
                    @Override
                    public void onSelect(PopupWindow pop, Date date) {
                        // The hint flag is false, so a picked date changes the text and tag but
                        // not the hint.
                        setDateText(textView, date, false);
                        pop.dismiss();
                    }
                })
                .setHideTime(true)
                .show(ReferralActivity.this);
    }

    /**
     * 查看居民健康档案
     */
    @OnClick(R.id.residentLayout)
    void toSeeResidentOverview() {
        // With no resident, a null record id is passed on.
        ResidentOverviewActivity.launchOverview(this,
                presenter.getResident() == null ? null : presenter.getResident().residentHealthRecordId,
                true);
    }

    @Override
    protected void onContentReady() {
        // Must come before loadContent, which reads the fields that readArguments sets.
        presenter.readArguments(getIntent().getExtras());

        // Resizes the root so the form stays above the keyboard. For example, a root 1800 high
        // with a keyboard 700 high becomes 1100, and hiding the keyboard adds 700 back to the
        // current height.
        KeyBoardManager.getInstance(this)
                .setKeyboardStateListener(this, (isShowing, height) -> {
                    ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
                    if (isShowing) {
                        params.height = rootLayout.getHeight() - height;
                    } else {
                        params.height = rootLayout.getHeight() + height;
                    }
                    rootLayout.setLayoutParams(params);
                });

        // Runs last, once the arguments and listeners are in place.
        presenter.loadContent();
    }
}
