/*
 * Shows and edits one resident's personal health-education record, passing loading, saving,
 * deleting and change checks to a Presenter built with this activity as its view. onCreateContent
 * first restores the intent extras into the presenter, then fills the type spinner from
 * EducationType and asks the presenter to load. The record and resident reach the screen through
 * the view methods showResident, showResidentDetail and showEducation, and ensureEducation reads
 * the form back out. A picked value that is not plain text (doctor id, Date, type code) lives in
 * its view's tag, and ensureEducation reads it from there. canEdit decides from the presenter's
 * ids whether the form is editable, and refreshEditState applies that to the views and the options
 * menu.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.fragment.ResidentSignFragment;
import cn.com.braletor.health.doctor.kt.popwindow.ChangeOfflineModelWindow;
import cn.com.braletor.health.doctor.kt.popwindow.KTBasePopupWindow;
import cn.com.braletor.health.doctor.kt.popwindow.ResidentNoSignTips;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.usecase.phservice.education.EducationType;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.ImageLoadUtil;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetEduTemplateDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment;
import cn.com.braletor.health.doctor.view.customize.dialogs.MyAlertDialog;
import cn.com.braletor.health.doctor.web.data.WioUserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PersonalHealthEduDetailActivity extends BaseActivity implements HealthEduDetailView {

    public static final String EXTRA_RESIDENT = "extra_resident";

    @BindView(R.id.residentLayout)
    ViewGroup residentLayout;
    @BindView(R.id.avatarIv)
    ImageView avatarIv;
    @BindView(R.id.sexTv)
    TextView sexTv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.ageTv)
    TextView ageTv;

    @BindView(R.id.bottomLayout)
    ViewGroup bottomLayout;
    @BindView(R.id.syncTv)
    TextView syncTv;
    @BindView(R.id.finishTv)
    TextView finishTv;
    @BindView(R.id.unEditableDesTv)
    TextView unEditableDesTv;
    @BindView(R.id.doctorEt)
    MyEditText doctorEt;
    @BindView(R.id.dateEt)
    MyEditText dateEt;
    @BindView(R.id.eduTypeSpinner)
    AppCompatSpinner eduTypeSpinner;
    @BindView(R.id.eduTemplateEt)
    MyEditText eduTemplateEt;
    @BindView(R.id.eduContentEt)
    MyEditText eduContentEt;

    /**
     * Used only for display. The Date itself is kept in dateEt's tag, so this text is never parsed
     * back.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    /**
     * Created during field initialisation with this activity. It holds the education id, record
     * id, loaded original and current user id that canEdit reads.
     */
    private Presenter presenter = new Presenter(this);

    /**
     * A non-empty text is also copied into the hint when canBeHint is true, so the old value stays
     * visible in grey if the user clears the field. A null or empty text leaves the previous hint
     * as it was.
     */
    private void setTextAndHint(TextView textView, String text, boolean canBeHint) {
        textView.setText(text);
        if (!TextUtils.isEmpty(text) && canBeHint)
            textView.setHint(text);
    }

    // An existing record may only be edited by the staff member who created it
    private boolean canEdit() {
        // An id of 0 means a new record (start() stores 0 when no id is given), so it is always
        // editable.
        if (presenter.getEducationId() == 0) {
            return true;
        } else if (presenter.originalEducation != null) {
            // Compares the current user id, as a string, with the record's staff id. A null staff
            // id gives false.
            return String.valueOf(presenter.currentUserId).equals(presenter.originalEducation.getStaffId());
        } else {
            // The original record is not loaded yet, so the form is editable for now.
            // showEducation calls refreshEditState again later.
            return true;
        }
    }

    @Override
    public void showResident(Resident resident) {
        // Copies the resident's archive id, name, id card and phone into a WioUserInfo for the
        // sign-status popup.
        WioUserInfo wioUserInfo = new WioUserInfo();
        wioUserInfo.archiveId = resident.residentHealthRecordId;
        wioUserInfo.name = resident.name;
        wioUserInfo.idcard = resident.idCard;
        wioUserInfo.phonenumber = resident.phoneNumber;

        ResidentNoSignTips residentSignStatusDialog = new ResidentNoSignTips(wioUserInfo, getContext());
        // Either button closes this screen. Confirm first opens the sign screen for the same
        // health record.
        residentSignStatusDialog.setListener(new ResidentNoSignTips.OnClickListener() {
            @Override
            public void onConfirm() {
                ResidentSignFragment.Companion.start(getContext(), resident.residentHealthRecordId);
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        residentSignStatusDialog.show(getWindow().getDecorView());
    }

    @Override
    public void showResidentDetail(Resident resident) {
        // A null resident clears the whole header and hides the age.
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
            // An age that is unknown or not above zero hides the age view instead of showing "0".
            if (age == null || age <= 0) {
                ageTv.setVisibility(View.GONE);
            } else {
                ageTv.setVisibility(View.VISIBLE);
                ageTv.setText(String.format(Locale.getDefault(), ageTv.getContext().getString(R.string.format_age), age));
            }
        }
    }

    /**
     * The tag holds the Date for ensureEducation. A null date clears both the text and the tag.
     */
    private void setDateText(TextView dateTv, Date date, boolean canBeHint) {
        if (date == null) {
            setTextAndHint(dateTv, null, canBeHint);
            dateTv.setTag(null);
        } else {
            setTextAndHint(dateTv, dateFormat.format(date), canBeHint);
            dateTv.setTag(date);
        }
    }

    private void setDoctorText(String doctorId, String doctorName, boolean canBeHint) {
        // The doctor id is kept only in the tag; the field shows the name.
        doctorEt.setTag(doctorId);
        setTextAndHint(doctorEt, doctorName, canBeHint);
    }

    /**
     * A read-only record shows the explanation text, hides the save buttons and disables every
     * input. invalidateOptionsMenu makes onPrepareOptionsMenu run again, so the delete item
     * follows the same rule.
     */
    private void refreshEditState() {
        boolean canEdit = canEdit();
        unEditableDesTv.setVisibility(canEdit ? View.GONE : View.VISIBLE);
        bottomLayout.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        doctorEt.setEnabled(canEdit);
        dateEt.setEnabled(canEdit);
        eduTypeSpinner.setEnabled(canEdit);
        eduTemplateEt.setEnabled(canEdit);
        eduContentEt.setEnabled(canEdit);
        invalidateOptionsMenu();
    }

    private void setEduType(Integer eduType) {
        // The tag holds the raw code (null for no type). The spinner position is the enum ordinal,
        // which matches the adapter rows built in onCreateContent.
        eduTypeSpinner.setTag(eduType);
        eduTypeSpinner.setSelection(EducationType.fromCode(eduType).ordinal());
    }

    private void setTemplateText(String templateName, boolean canBeHint) {
        setTextAndHint(eduTemplateEt, templateName, canBeHint);
    }

    private void setContentText(String contentText, boolean canBeHint) {
        setTextAndHint(eduContentEt, contentText, canBeHint);
    }

    @Override
    public void showEducation(@Nullable HealthEducation education, boolean needSubmitToWiO, boolean canBeHint) {
        // Runs first so that editability matches the presenter's current state before the fields
        // are filled.
        refreshEditState();
        // Without a record, every field is cleared and both the sync and finish buttons are
        // hidden.
        if (education == null) {
            setDoctorText(null, null, canBeHint);
            showEducationDate(null, canBeHint);
            setEduType(null);
            setTemplateText(null, canBeHint);
            setContentText(null, canBeHint);
            syncTv.setVisibility(View.GONE);
            finishTv.setVisibility(View.GONE);
        } else {
            setDoctorText(education.getDoctorid(), education.getDoctorName(), canBeHint);
            showEducationDate(education.getActivitytime(), canBeHint);
            setEduType(education.getBusinesstype());
            // The template name is always cleared; only the content is stored in the record.
            setTemplateText(null, canBeHint);
            setContentText(education.getEducontent(), canBeHint);
            syncTv.setVisibility(needSubmitToWiO ? View.VISIBLE : View.GONE);
            finishTv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // Must run before refreshEditState and the syncTv check, because both read ids restored
        // here.
        presenter.restoreArguments(getIntent().getExtras());

        // Adds one row per EducationType in declaration order, so row position equals ordinal.
        // setEduType and onItemSelected rely on this.
        List<Map<String, String>> data = new ArrayList<>();
        for (EducationType t : EducationType.values()) {
            Map<String, String> map = new HashMap<>();
            map.put("type", t.label);
            data.add(map);
        }
        eduTypeSpinner.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_1
                , new String[]{"type"}, new int[]{android.R.id.text1}) {
            @Override
            public void setViewText(TextView v, String text) {
                // The NONE row is drawn in the hint colour so that "no type" looks like a
                // placeholder.
                if (EducationType.NONE.label.equals(text)) {
                    v.setTextColor(getResources().getColor(R.color.text_color_hint));
                } else {
                    v.setTextColor(getResources().getColor(R.color.text_color_default));
                }
                super.setViewText(v, text);
            }
        });
        refreshEditState();

        // A negative education id shows the sync button from the start.
        syncTv.setVisibility(presenter.getEducationId() < 0 ? View.VISIBLE : View.GONE);
        // Loading comes last, after the adapter and edit state are ready to receive results.
        presenter.loadData(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_health_education;
    }

    public static void start(Activity activity, String healthRecordId, Long eduId) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_health_record_id", healthRecordId);
        // A null eduId is stored as 0, which canEdit and the menu treat as a new record.
        bundle.putLong("extra_health_edu_id", eduId == null ? 0 : eduId);
        ActivityNavigator.startActivity(activity, PersonalHealthEduDetailActivity.class, bundle);
    }

    @OnClick(R.id.residentLayout)
    void toSeeResidentOverview() {
        ResidentOverviewActivity.launchOverview(this, presenter.getRecordId(), true);
    }

    @OnClick(R.id.syncTv)
    void sync() {
        // Both buttons call save and differ only in the flag: true here, false in ok().
        presenter.save(true);
    }

    @OnClick(R.id.finishTv)
    void ok() {
        presenter.save(false);
    }

    @OnClick(R.id.doctorEt)
    void doctorEt() {
        // The picked doctor replaces the id tag and name. canBeHint is false, so the hint is not
        // touched.
        GetPhisDoctorDialogFragment.show(this, phisDoctor -> {
            setDoctorText(phisDoctor.getID(), phisDoctor.getNAME(), false);
        });
    }

    @Override
    public void showEducationDate(Date date, boolean canBeHint) {
        setDateText(dateEt, date, canBeHint);
    }

    @OnClick(R.id.dateEt)
    void showDatePickerDialog(final TextView dateTv) {
        // The clicked view is passed in, so the picked date goes into its text and tag.
        // setHideTime(true) limits the choice to a date.
        DataTimePicker
                .builder()
                .setSelectListener(new DataTimePicker.OnSelectDataTimeListener() {
                    @Override
                    public void onSelect(PopupWindow popupWindow, Date date) {
                        setDateText(dateTv, date, false);
                        popupWindow.dismiss();
                    }
                })
                .setHideTime(true)
                .show(this);
    }

    @OnItemSelected(R.id.eduTypeSpinner)
    void onItemSelected(int position) {
        // Position 0 means no type and stores null. Any other position maps through
        // EducationType.values()[position].code, e.g. position 2 gives the third constant's code.
        setEduType(position == 0 ? null : EducationType.values()[position].code);
    }

    @OnItemSelected(value = R.id.eduTypeSpinner, callback = OnItemSelected.Callback.NOTHING_SELECTED)
    void onNothingSelected() {
        setEduType(null);
    }

    @OnClick(R.id.eduTemplateEt)
    void eduTemplateEt() {
        // Picking a template fills the template name and overwrites the content with the
        // template's text.
        GetEduTemplateDialogFragment.showDialog(this, serviceTemplate -> {
            setTemplateText(serviceTemplate.getTemplateName(), false);
            setContentText(serviceTemplate.getTemplateContent(), false);
        });
    }

    @Override
    public HealthEducation ensureEducation(@Nullable HealthEducation education, boolean isOnSyncing) {
        // A new record is created when none is given, then every field is copied in from the form.
        if (education == null) {
            education = new HealthEducation();
        }

        // While syncing, getValidatedString throws InputException for invalid input. The offending
        // view gets focus and null is returned, with no partial copy handed back.
        if (isOnSyncing) {
            try {
                education.setDoctorid((String) doctorEt.getTag());
                education.setDoctorName(doctorEt.getValidatedString());
                education.setActivitytime((Date) dateEt.getTag());
                education.setBusinesstype((Integer) eduTypeSpinner.getTag());
                education.setEducontent(eduContentEt.getValidatedString());
            } catch (MyEditText.InputException e) {
                e.view.requestFocus();
                return null;
            }
        } else {
            // Without syncing, the text is copied with getString and no validation. The date and
            // type may still be null.
            education.setDoctorid((String) doctorEt.getTag());
            education.setDoctorName(doctorEt.getString());
            education.setActivitytime((Date) dateEt.getTag());
            education.setBusinesstype((Integer) eduTypeSpinner.getTag());
            education.setEducontent(eduContentEt.getString());
        }
        return education;
    }

    @Override
    public void dismissLoading() {
        // Skipped while finishing, so no popup is attached to a window that is closing.
        if (!isFinishing()) {
            KTBasePopupWindow changeOfflineModelWindow = new ChangeOfflineModelWindow(getContext());
            changeOfflineModelWindow.showPopupAtCenter(changeOfflineModelWindow, getWindow().getDecorView());
        }
    }

    @Override
    public void back() {
        // Leaves through the plain back action, skipping the unsaved-change check in
        // onBackPressed.
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A read-only record cannot have edits, so it leaves at once.
        if (!canEdit()) {
            super.onBackPressed();
            return;
        }
        // The presenter decides whether the plain back action runs. The qualified super call is
        // needed because a bare super inside the Runnable would not refer to the activity.
        presenter.runIfUnchanged(new Runnable() {
            @Override
            public void run() {
                PersonalHealthEduDetailActivity.super.onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_health_edu_detail, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Deleting requires a logged-in user. Otherwise the account dialog is shown and the event
        // is consumed.
        if (item.getItemId() == R.id.deleteItem) {
            if (!UserStorage.isLoggedIn()) {
                DialogUtil.showAccountAuthStatus(this);
                return true;
            }
            showDeleteConfirm();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Delete appears only for an existing record that the current user may edit.
        menu.findItem(R.id.deleteItem).setVisible(presenter.getEducationId() != 0 && canEdit());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void postAction(final Runnable onQuit) {
        // onQuit runs only on the confirm button; cancel just closes the dialog.
        new MyAlertDialog.Builder(this)
                .setTitle(R.string.remind)
                .setMessage("退出后你编辑的数据将不会保存")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onQuit.run();
                    }
                })
                .show();
    }

    private void showDeleteConfirm() {
        // The presenter deletes only after the user confirms.
        new MyAlertDialog.Builder(this)
                .setMessage("确定要删除该健康教育吗？")
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.deleteEducation();
                    }
                })
                .show();
    }

    @Override
    public void showUserInfo(WioUserInfo wioUserInfo) {
        DialogUtil.showCreateHealthRecordPrompt(this, wioUserInfo);
    }
}
