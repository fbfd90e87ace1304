/*
 * Edits one health education template, either a new empty one or one passed in the arguments under
 * "extra_data", through a title field, a doctor picker, three option spinners and content and
 * remark fields. onCreate reads the template, and onCreateViewInit fills the spinners before
 * showTemplate so that stored names can be matched to spinner positions. On save, each spinner's
 * name and the key at the same position in its option map are written back into the same template
 * object, which is then handed to the presenter. A delete menu appears only for a template that
 * has an ID, and onSuccess finishes the hosting activity.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HealthEduTemplate;
import cn.com.braletor.health.doctor.storage.bean.PhisDoctor;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.HtmlUtils;
import cn.com.braletor.health.doctor.util.NetworkUtil;
import cn.com.braletor.health.doctor.view.customize.dialogs.GetPhisDoctorDialogFragment;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * <p>
 * 健康教育模板
 */

public class HealthEduTemplateFragment extends BaseFragment
        implements HealthEduTemplateDetailView {

    @BindView(R.id.headerTitleView)
    TextView headerTitleView;
    @BindView(R.id.headerContentView)
    EditText headerContentView;
    @BindView(R.id.doctorTitleView)
    TextView doctorTitleView;
    @BindView(R.id.doctorContentView)
    TextView doctorContentView;
    @BindView(R.id.knowledgeTitleView)
    TextView knowledgeTitleView;
    @BindView(R.id.knowledgeContentView)
    AppCompatSpinner knowledgeContentView;
    @BindView(R.id.lifeCycleContentView)
    AppCompatSpinner lifeCycleContentView;
    @BindView(R.id.forPeopleContentView)
    AppCompatSpinner forPeopleContentView;
    @BindView(R.id.contentEdit)
    EditText contentEdit;
    @BindView(R.id.markEdit)
    EditText markEdit;
    @BindView(R.id.save)
    Button save;

    private Unbinder unbinder;
    private HealthEduTemplate template;
    private HealthEduTemplateDetailPresenter presenter;

    private ArrayAdapter<String> knowledgeAdapter;
    private ArrayAdapter<String> lifeCycleAdapter;
    private ArrayAdapter<String> forPeopleAdapter;

    private List<String> knowledgeOptions;
    private List<String> lifeCycleOptions;
    private List<String> forPeopleOptions;

    /**
     * Launches for a result with no arguments, so onCreate finds no template and the screen starts
     * empty.
     */
    public static void startFromActivity(Activity activity) {
        StartUpFragmentActivity.launchForResultDefault(activity, HealthEduTemplateFragment.class);
    }

    public static void startFromFragment(Fragment fragment) {
        // Passing null puts nothing under "extra_data", so showTemplate creates a fresh
        // HealthEduTemplate.
        startWithTemplate(fragment, null);
    }

    public static void startWithTemplate(Fragment fragment, @Nullable HealthEduTemplate template) {
        Bundle bundle = new Bundle();
        // The key must match the one onCreate reads; a null template leaves the bundle empty.
        if (template != null) {
            bundle.putParcelable("extra_data", template);
        }
        StartUpFragmentActivity.startFragmentFromFragmentWithBundle(fragment, HealthEduTemplateFragment.class, bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance with this fragment as its view; onDestroyView
        // detaches it through presenter.onDestroyView.
        presenter = new HealthEduTemplateDetailPresenter(this);
        Bundle bundle = getArguments();
        // Without arguments or an "extra_data" entry the template stays null until showTemplate
        // replaces it.
        if (bundle != null) {
            template = bundle.getParcelable("extra_data");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The bound fields are null again after unbinder.unbind() in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A template with a null or empty ID counts as new and gets no delete action.
        if (template != null && !TextUtils.isEmpty(template.getID())) {
            inflater.inflate(R.menu.delete_sign, menu);
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.health_edu_templtet;
    }

    @Override
    protected void onCreateViewInit(View inflatedView) {
        HtmlUtils.setPrefixHighlighted(headerTitleView, "标题名称", "*");
        HtmlUtils.setPrefixHighlighted(doctorTitleView, "责任医生", "*");
        HtmlUtils.setPrefixHighlighted(knowledgeTitleView, "知识类型", "*");
        // initSpinners must run first, because showTemplate looks up stored names in the option
        // lists it fills. Reversed, indexOf would search empty lists and every spinner would stay
        // at position 0.
        initSpinners();
        showTemplate();
    }

    private void initSpinners() {
        knowledgeOptions = new ArrayList<>();
        lifeCycleOptions = new ArrayList<>();
        forPeopleOptions = new ArrayList<>();

        // A null collection leaves the list empty, so that spinner has no items and
        // getSelectedItem returns null when saving.
        Collection<String> collections = ArrayUtil.getOptionNames(getContext(), R.string.healthEducationKnowledgePoint);
        if (collections != null) {
            knowledgeOptions.addAll(collections);
        }

        Collection<String> lifeCycles = ArrayUtil.getOptionNames(getContext(), R.string.lifeCycleContent);
        if (lifeCycles != null) {
            lifeCycleOptions.addAll(lifeCycles);
        }

        Collection<String> forPeople = ArrayUtil.getOptionNames(getContext(), R.string.forPeople);
        if (forPeople != null) {
            forPeopleOptions.addAll(forPeople);
        }

        // The adapters wrap these same lists, so a list index equals a spinner position. Both
        // showTemplate and saveTemplate depend on that.
        knowledgeAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, knowledgeOptions);
        lifeCycleAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lifeCycleOptions);
        forPeopleAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, forPeopleOptions);
        knowledgeContentView.setAdapter(knowledgeAdapter);
        lifeCycleContentView.setAdapter(lifeCycleAdapter);
        forPeopleContentView.setAdapter(forPeopleAdapter);

        // A spinner the user never touches therefore saves its first option's name and key.
        knowledgeContentView.setSelection(0);
        lifeCycleContentView.setSelection(0);
        forPeopleContentView.setSelection(0);

        knowledgeContentView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns the key at the given position of the option map, or null if there is none.
     */
    private String getOptionId(int strIndex, int arrayId) {
        // The map is reloaded on every call and its keys are read in LinkedHashMap insertion
        // order. With keys [a, b, c], index 2 returns c and index 3 returns null. Position and key
        // only line up if getOptionNames lists names in the same order as the map's keys.
        List<String> keys = new ArrayList<>();
        LinkedHashMap<String, String> map = ArrayUtil.getOptionMap(getContext(), arrayId);
        if (map != null) {
            Collection<String> ids = map.keySet();
            if (strIndex < ids.size()) {
                keys.addAll(ids);
                return keys.get(strIndex);
            }
        }
        return null;
    }

    private void showTemplate() {

        // After this the template is never null, which the doctor callback and saveTemplate rely
        // on when writing into it.
        if (template == null) {
            template = new HealthEduTemplate();
        }

        // Only non-empty values overwrite a view, so a new template leaves every view at its
        // layout default.
        if (!TextUtils.isEmpty(template.getTitle())) {
            headerContentView.setText(template.getTitle());
        }

        if (!TextUtils.isEmpty(template.getDocName())) {
            doctorContentView.setText(template.getDocName());
        }

        if (!TextUtils.isEmpty(template.getKnowledgeTypeName())) {
            // Matching is by display name, not ID. A stored name missing from the current options
            // gives -1 and leaves the spinner at position 0.
            int position = knowledgeOptions.indexOf(template.getKnowledgeTypeName());
            if (position >= 0) {
                knowledgeContentView.setSelection(position);
            }
        }

        if (!TextUtils.isEmpty(template.getLifeCycleName())) {
            int position = lifeCycleOptions.indexOf(template.getLifeCycleName());
            if (position >= 0) {
                lifeCycleContentView.setSelection(position);
            }
        }

        // The for-people spinner is matched against getGender, the display name that saveTemplate
        // stores, not the numeric sex.
        if (!TextUtils.isEmpty(template.getGender())) {
            int position = forPeopleOptions.indexOf(template.getGender());
            if (position >= 0) {
                forPeopleContentView.setSelection(position);
            }
        }

        if (!TextUtils.isEmpty(template.getContent())) {
            contentEdit.setText(template.getContent());
        }

        if (!TextUtils.isEmpty(template.getRemark())) {
            markEdit.setText(template.getRemark());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is detached before the views are unbound. After unbind the binding class
        // has set every bound field to null.
        presenter.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            // This only runs when the delete menu was inflated, which requires a template with a
            // non-empty ID. The call still falls through to super.
            presenter.deleteTemplate(template);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess() {
        // Closes the host activity, ending the editor once the presenter reports success.
        getActivity().finish();
    }

    @OnClick({R.id.doctorContentView, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.doctorContentView:
                // The chosen doctor's name and ID go into the template at once. The name shown in
                // doctorContentView is what saveTemplate later checks to see whether a doctor was
                // picked.
                GetPhisDoctorDialogFragment.show(getActivity(), (PhisDoctor doctor) -> {
                    template.setDocName(doctor.getNAME());
                    template.setDocID(doctor.getID());
                    doctorContentView.setText(doctor.getNAME());
                });
                break;
            case R.id.save:
                trySave();
                break;
        }
    }

    private void trySave() {
        // Connectivity is checked before any validation; offline, only a toast appears and the
        // template is left untouched.
        if (NetworkUtil.isNetworkAvailable()) {
            saveTemplate();
        } else {
            showToast("请检查网络连接");
        }
    }

    private void saveTemplate() {
        // The title is checked first and written into the template before the doctor check. A save
        // rejected for a missing doctor still leaves the new title in the template object.
        CharSequence headContent = headerContentView.getText();
        if (!TextUtils.isEmpty(headContent)) {
            template.setTitle(headContent.toString());
            CharSequence doctorContent = doctorContentView.getText();
            if (TextUtils.isEmpty(doctorContent)) {
                showToast("请选择责任医生");
                return;
            }

            // Each spinner stores both the shown name and the key at the same position. For
            // example, knowledge position 1 stores the second key of the
            // healthEducationKnowledgePoint map as the knowledge type ID.
            String knowledgeName = (String) knowledgeContentView.getSelectedItem();
            template.setKnowledgeTypeName(knowledgeName);
            int knowledgePosition = knowledgeContentView.getSelectedItemPosition();
            String knowledgeId = getOptionId(knowledgePosition, R.string.healthEducationKnowledgePoint);
            template.setKnowledgeTypeID(knowledgeId);

            String lifeCycleName = (String) lifeCycleContentView.getSelectedItem();
            template.setLifeCycleName(lifeCycleName);
            int lifeCyclePosition = lifeCycleContentView.getSelectedItemPosition();
            String lifeCycleId = getOptionId(lifeCyclePosition, R.string.lifeCycleContent);
            template.setLifeCycleID(lifeCycleId);;

            String genderName = (String) forPeopleContentView.getSelectedItem();
            template.setGender(genderName);
            int genderPosition = forPeopleContentView.getSelectedItemPosition();
            // The for-people key becomes the integer sex only when it is all digits. For example,
            // key "2" gives setSex(2), while a null or non-numeric key leaves the earlier sex
            // unchanged.
            String sex = getOptionId(genderPosition, R.string.forPeople);

            if (!TextUtils.isEmpty(sex) && TextUtils.isDigitsOnly(sex)) {
                template.setSex(Integer.parseInt(sex));
            }

            // Empty content or remark fields do not clear earlier values; the template keeps what
            // it already had.
            if (!TextUtils.isEmpty(contentEdit.getText())) {
                template.setContent(contentEdit.getText().toString());
                template.setContentStr(contentEdit.getText().toString());
            }

            if (!TextUtils.isEmpty(markEdit.getText())) {
                template.setRemark(markEdit.getText().toString());
            }

            // The presenter receives the same template instance that was mutated above.
            presenter.save(template);
        } else {
            showToast("请输入标题");
        }
    }
}
