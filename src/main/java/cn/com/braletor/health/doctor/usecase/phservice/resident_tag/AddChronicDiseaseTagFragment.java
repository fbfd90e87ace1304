/*
 * Hosts the form that adds a resident to a crowd tag and works with TagPresenter through the
 * ChronicDiseaseTagView methods it implements, which let the presenter set the title, fill the
 * resident header and preset a doctor. The presenter is attached in onCreate, and in
 * onCreateViewInit it reads the fragment arguments and loads data. Diagnosis and record dates
 * start as today and can be changed with a date picker, and the doctor is chosen in a picker
 * dialog. Submitting checks both dates and the ID card, then hands the doctor and dates to the
 * presenter. On success the activity returns the tag type and a tag change is broadcast. Two
 * static helpers route a tag type to the screen that builds its archive.
 */
package cn.com.braletor.health.doctor.usecase.phservice.resident_tag;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.woniu.com.eventbuse.RxBus;
import android.woniu.com.eventbuse.substance.EventHealthRecord;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.Contacts;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.event.EventCrowTagChange;
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_archives.SearchChildArchivesActivity;
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.hs.HighSugarFileManagerFragment;
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.hypertension.HypertensionFileManagerFragment;
import cn.com.braletor.health.doctor.usecase.phservice.chronic.diseases.tuberculosis.TuberculosisFileManagerFragment;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.HealthRecordFragment2;
import cn.com.braletor.health.doctor.usecase.phservice.maternal.register2.PregnantArchiveActivityKt;
import cn.com.braletor.health.doctor.util.DialogUtil;
import cn.com.braletor.health.doctor.util.IDCardUtils;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment;

import java.util.Date;

public class AddChronicDiseaseTagFragment extends BaseFragment
        implements ChronicDiseaseTagView {
    /**
     * Set in onCreateView by ButterKnife.bind and released in onDestroyView; the bound view fields
     * are only usable between those two calls.
     */
    Unbinder unbinder;
    @BindView(R.id.residentHeaderView)
    ResidentHeaderView residentHeaderView;
    @BindView(R.id.doctor)
    TextView doctor;
    @BindView(R.id.diagnosisTitle)
    TextView diagnosisTitle;
    @BindView(R.id.diagnosisDate)
    TextView diagnosisDate;
    @BindView(R.id.createTitle)
    TextView createTitle;
    @BindView(R.id.createDate)
    TextView createDate;
    /**
     * One presenter per fragment instance; the health record id, ID card, tag type and record edit
     * extra used throughout this class are all read back from it.
     */
    private final TagPresenter presenter = new TagPresenter();
    /**
     * Null until a doctor is picked in the dialog or supplied through showDoctor; while null,
     * submitTag sends a null doctor id and name.
     */
    private PhisDoctor selectedDoctor;

    @Override
    protected int getLayoutResID() {
        return R.layout.layout_add_chron_tag;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reloads the resident only when a health record event names the same record as this
        // screen, so edits made elsewhere refresh the header; events for other records are
        // ignored.
        bindEvent(EventHealthRecord.class, eventHealthRecord -> {
            if (eventHealthRecord.getHealthRecordId().equals(presenter.getHealthRecordId())) {
                presenter.loadResident(presenter.getHealthRecordId());
            }
        });
        // The view is registered here, before onCreateViewInit calls loadData, so results from
        // that load have a view to call back into.
        presenter.addView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);
        // Fills the @BindView fields and click handlers from the returned view; the Unbinder is
        // kept so onDestroyView can release them.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void onCreateViewInit(View view) {
        // The bundle built by the launch helpers below carries extra_tag_type and
        // extra_health_record_id; the presenter reads the arguments before loadData runs.
        presenter.initArguments(getArguments());
        presenter.loadData();

        // Both titles get a colored asterisk that marks the field as required, matching the empty
        // checks in submitTag.
        diagnosisTitle.setText(Html.fromHtml("确诊日期<font color='#de2626'>*</font>："));
        createTitle.setText(Html.fromHtml("建档日期<font color='#de2626'>*</font>："));
        // Both dates start as today, so the form can be submitted without ever opening a picker.
        String date = TimeDate.now().toDateString();
        diagnosisDate.setText(date);
        createDate.setText(date);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is notified before unbind sets the bound view fields back to null.
        presenter.onDestroyView();
        unbinder.unbind();
    }

    /**
     * 提交纳入标签
     */
    private void submitTag() {
        // Checks run in order and stop at the first failure: diagnosis date, then record date,
        // then ID card. Each failure shows a prompt and sends nothing.
        if (TextUtils.isEmpty(diagnosisDate.getText())) {
            showToast("请选择确诊日期！");
            return;
        }

        if (TextUtils.isEmpty(createDate.getText())) {
            showToast("请选择建档日期!");
            return;
        }

        // An invalid ID card shows a prompt naming the tag. Confirming it opens
        // HealthRecordFragment2 for a result with the presenter's edit extra, and onActivityResult
        // reloads the resident when request 18 returns result 160.
        if (!IDCardUtils.isValid(presenter.getIdCard())) {
            DialogUtil.showIdCardErrorPrompt(getContext(),
                    CrowdTag.tagNameOf(presenter.getTagType()),
                    (dialog, which) -> HealthRecordFragment2.startForResult(AddChronicDiseaseTagFragment.this, presenter.getHealthRecordId(), presenter.getRecordEditExtra()));
            return;
        }
        // The doctor is optional; with no selection, both the id and the name reach the presenter
        // as null.
        String doctorId = null;
        String doctorName = null;
        if (selectedDoctor != null) {
            doctorId = selectedDoctor.getID();
            doctorName = selectedDoctor.getNAME();
        }
        // Dates are sent as the text shown on screen; any date chosen in the picker is in
        // yyyy-MM-dd form.
        presenter.addTag(
                doctorId,
                doctorName,
                getTextOrEmpty(diagnosisDate),
                getTextOrEmpty(createDate)
        );
    }

    /**
     * Returns the view's text, or an empty string when the view is null or its text is empty, so
     * callers never get null.
     */
    public static String getTextOrEmpty(TextView textView) {
        if (textView == null) return "";
        if (TextUtils.isEmpty(textView.getText())) {
            return "";
        }
        return textView.getText().toString();
    }

    /**
     * One handler serves all four clickable views and dispatches on the view id; the binding class
     * wires each of them to this method.
     */
    @OnClick({R.id.addBtn, R.id.createDate, R.id.doctor, R.id.diagnosisDate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.addBtn: {
                // 提交
                submitTag();
            }
            break;
            case R.id.doctor: {
                // 选择医生
                GetPhisDoctorDialogFragment.show(getActivity(), phisDoctor -> {
                    selectedDoctor = phisDoctor;
                    doctor.setText(phisDoctor.getNAME());
                });
            }
            break;
            case R.id.diagnosisDate: {
                // 确诊日期
                showDatePicker(diagnosisDate);
            }
            break;
            case R.id.createDate: {
                // 建档日期
                showDatePicker(createDate);
            }
            break;
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        // With no toolbar the title is simply dropped.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    @Override
    public void showResident(Contacts contact) {
        // A null contact leaves the header unchanged. Tags are passed as the values of the health
        // record's tag map, or null when the record or its map is missing; the last argument is
        // always null.
        if (contact != null) {
            residentHeaderView.setResidentInfoWithStatus(
                    contact.getAvatar(),
                    contact.getName(),
                    contact.getGender(),
                    contact.getBirthday(),
                    contact.getPhone(),
                    contact.getAddress(),
                    contact.getIdCardNo(),
                    contact.getHealthRecord() == null || contact.getHealthRecord().getTags() == null
                            ? null : contact.getHealthRecord().getTags().values(),
                    null
            );
        }
    }

    @Override
    public void onTagAdded(long tagType) {
        // A callback that arrives after the fragment is detached is ignored, since getActivity
        // would then return null.
        if (!isAdded()) return;

        showToast("纳入成功");
        Intent intent = new Intent();
        // Result code 20 carries the added tag type under extra_tag_type, the same key the launch
        // bundles below use.
        intent.putExtra("extra_tag_type", tagType);
        getActivity().setResult(20, intent);

        final String residentIdentifier = presenter.getHealthRecordId();
        long tag = tagType;
        // Other screens learn of the change through RxBus, which carries this record id and tag
        // type with false as the third argument.
        RxBus.post(new EventCrowTagChange(residentIdentifier, tag, false));
        // Finishing the host activity delivers the result set above to the screen that launched
        // it.
        getActivity().finish();
    }

    /**
     * 按标签类型打开对应的建档页面
     */
    public static void startTagArchive(Activity activity, String residentIdentifier, long tagType) {
        // Types 3, 32 and 16 open their own screens directly, and type 32 passes zeros instead of
        // the resident id. Types 1 and 8 open their file manager fragments, and any other type
        // opens this form; these last three carry extra_tag_type and extra_health_record_id. For
        // example, tagType 5 reaches the last branch and opens AddChronicDiseaseTagFragment for
        // that resident.
        if (tagType == 3L) {
            HighSugarFileManagerFragment.launch(activity, residentIdentifier);
        } else if (tagType == 32L) {
            SearchChildArchivesActivity.launch(activity, 0L, 0L);
        } else if (tagType == 16L) {
            PregnantArchiveActivityKt.navigateToArchive(activity, null, residentIdentifier);
        } else if (tagType == 1L) {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_tag_type", tagType);
            bundle.putString("extra_health_record_id", residentIdentifier);
            StartUpFragmentActivity.launchForResultWithBundle(activity, HypertensionFileManagerFragment.class, bundle);
        } else if (tagType == 8L) {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_tag_type", tagType);
            bundle.putString("extra_health_record_id", residentIdentifier);
            StartUpFragmentActivity.launchForResultWithBundle(activity, TuberculosisFileManagerFragment.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_tag_type", tagType);
            bundle.putString("extra_health_record_id", residentIdentifier);
            StartUpFragmentActivity.launchForResultWithBundle(activity, AddChronicDiseaseTagFragment.class, bundle);
        }
    }

    /**
     * Fragment-started variant of startTagArchive.
     */
    public static void startTagArchiveFromFragment(Fragment fragment, String residentIdentifier, long tagType) {
        // Same routing as startTagArchive with two differences: type 3 goes through
        // StartUpFragmentActivity with the same bundle instead of launch(activity, id), and the
        // archive call for 16 receives the fragment instead of an activity.
        if (tagType == 3L) {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_tag_type", tagType);
            bundle.putString("extra_health_record_id", residentIdentifier);
            StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, HighSugarFileManagerFragment.class, bundle);
        } else if (tagType == 32L) {
            SearchChildArchivesActivity.launch(fragment.getActivity(), 0L, 0L);
        } else if (tagType == 16L) {
            PregnantArchiveActivityKt.navigateToArchive(null, fragment, residentIdentifier);
        } else if (tagType == 1L) {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_tag_type", tagType);
            bundle.putString("extra_health_record_id", residentIdentifier);
            StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, HypertensionFileManagerFragment.class, bundle);
        } else if (tagType == 8L) {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_tag_type", tagType);
            bundle.putString("extra_health_record_id", residentIdentifier);
            StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, TuberculosisFileManagerFragment.class, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("extra_tag_type", tagType);
            bundle.putString("extra_health_record_id", residentIdentifier);
            StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, AddChronicDiseaseTagFragment.class, bundle);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isAdded()) return;

        // Only request 18 with result 160 reloads the resident; any other result stops after the
        // super call.
        if (requestCode == 18 && resultCode == 160) {
            presenter.loadResident(presenter.getHealthRecordId());
        }
    }

    @Override
    public void showDoctor(PhisDoctor doctor) {
        // Replaces any doctor the user already picked; doctor must be non-null, since its name is
        // read directly.
        this.selectedDoctor = doctor;
        this.doctor.setText(doctor.getNAME());
    }

    private void showDatePicker(TextView anchor) {
        // Each date field opens its own picker with the time part hidden, starting at the current
        // time rather than the field's text. The chosen date is written back to the anchor as
        // yyyy-MM-dd and the popup is dismissed.
        DataTimePicker.builder()
                .setSelectListener(new DataTimePicker.OnSelectDataTimeListener() {
                    @Override
                    public void onSelect(PopupWindow PV, Date date) {
                        String s = TimeDate
                                .of(date)
                                .format("yyyy-MM-dd");
                        anchor.setText(s);
                        PV.dismiss();
                    }
                })
                .setHideTime(true)
                .setCurrentTime(System.currentTimeMillis())
                .show(getActivity());
    }
}
