/*
 * Form screen for showing, creating and editing one health-education billboard. onCreate takes the
 * record from the arguments that start sets, or builds a new one with a negative id.
 * onCreateViewInit fills the form and, for records without an available id, starts a location
 * lookup and asks the presenter for the doctor to prefill the address and organisation. Saving
 * copies the form into that same Billboards object and passes it to the presenter, whose onSuccess
 * or onError callback closes the hosting activity.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.kt.popwindow.ChangeOfflineModelWindow;
import cn.com.braletor.health.doctor.kt.popwindow.KTBasePopupWindow;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.storage.service.BillboardsStorage;
import cn.com.braletor.health.doctor.ui.activity.base.StartUpFragmentActivity;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.util.HtmlUtils;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.util.location.GaoDeLocationUtil;

import com.amap.api.location.AMapLocation;

import java.util.Date;

/**
 * 看板详情
 */

public class HealthEduBillboardDetailFragment extends BaseFragment implements HealthEduBillboardDetailView {

    /**
     * Record being edited; it is never null after onCreate, and the form's fields are written back
     * into it on save.
     */
    private Billboards billboard;
    private HealthEduBillboardDetailPresenter presenter;
    private AMapLocation location;
    Unbinder unbinder;
    @BindView(R.id.headerTitleView)
    TextView headerTitleView;
    @BindView(R.id.orgName)
    TextView orgName;
    @BindView(R.id.doctorTitleView)
    TextView doctorTitleView;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.knowledgeTitleView)
    TextView knowledgeTitleView;
    @BindView(R.id.updateTime)
    TextView updateTime;
    @BindView(R.id.address)
    EditText address;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.save)
    Button save;


    /**
     * Copies the record's fields into the form; a null record leaves the form untouched.
     */
    private void showBillboard(Billboards billboards) {
        if (billboards == null) {
            return;
        }
        name.setText(billboards.getBillboarksName());
        orgName.setText(billboards.getOrgName());
        updateTime.setText(billboards.getUpdateBoardDate());
        address.setText(billboards.getBillboarksPlace());
        description.setText(billboards.getBillboarksDescription());
    }

    /**
     * Opens this screen in a StartUpFragmentActivity; the record travels under the same
     * "extra_data" key that onCreate reads.
     */
    public static void start(Fragment fragment, Billboards billboards) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("extra_data", billboards);
        StartUpFragmentActivity.startFragmentFromFragmentWithBundle(
                fragment,
                HealthEduBillboardDetailFragment.class,
                bundle);
    }

    private void onLocationResult(AMapLocation aMapLocation) {
        // The location callback can arrive after the fragment is detached, when the views may no
        // longer be usable.
        if (!isAdded()) {
            return;
        }
        location = aMapLocation;
        // error code 0 means the location was obtained successfully
        if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
            address.setText(location.getAddress());
            address.setHint("请输入位置信息");
        } else {
            // On failure the field is cleared and the hint asks for manual entry.
            address.setText(null);
            address.setHint("位置信息获取失败，请手动输入");
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_health_edu_billboard_detail;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the views exist; its constructor already starts the Spkg lookup
        // that saveBillboard relies on.
        presenter = new HealthEduBillboardDetailPresenter(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            billboard = bundle.getParcelable("extra_data");
        }

        // A new record gets a negative id from the local row count, blocking the calling thread
        // until the count arrives. With 4 stored rows the id is -(4 + 1) = -5, and if the count
        // fails the id falls back to -1.
        if (billboard == null) {
            billboard = new Billboards();
            try {
                Long count = BillboardsStorage.getInstance().count2().blockingSingle();
                billboard.setId((count + 1) * -1);
            } catch (Exception e) {
                billboard.setId(-1L);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Delete is offered only for positive ids, so new records with the negative ids from
        // onCreate, or with a null id, get no delete item.
        if (billboard.getId() != null && billboard.getId() > 0) {
            inflater.inflate(R.menu.delete_sign, menu);
        }
    }

    @Override
    protected void onCreateViewInit(View rootView) {
        HtmlUtils.setPrefixHighlighted(doctorTitleView, "名称", "*");

        // Only records without an available id get the location and doctor prefill. Both kinds are
        // then shown from the record's own fields, which the async results may overwrite later.
        if (TextUtils.isEmpty(billboard.getAvailableId())) {
            if (GaoDeLocationUtil.isLocationAvailable(getContext())) {
                GaoDeLocationUtil.getInstance().startLocation(this::onLocationResult);
            }

            presenter.loadDoctor();
        }
        showBillboard(billboard);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields and the click listeners set up in onCreateView.
        unbinder.unbind();
        presenter.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            presenter.deleteBillboard(billboard);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showDoctor(APIDoctor doctor) {
        if (isAdded() && doctor != null) {
            orgName.setText(doctor.getOrgName());
        }
    }

    @Override
    public void showOfflineWindow() {
        if (isAdded()) {
            KTBasePopupWindow window = new ChangeOfflineModelWindow(getContext());
            window.showPopupAtCenter(window, getView());
        }
    }

    /**
     * Errors and successes both end the screen: the message is toasted and the activity finishes.
     */
    @Override
    public void onError(String message) {
        showToast(message);
        getActivity().finish();
    }

    @Override
    public void onSuccess(String message) {
        showToast(message);
        getActivity().finish();
    }

    @OnClick({R.id.updateTime, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.updateTime:
                DataTimePicker
                        .builder()
                        .setHideTime(true)
                        .setSelectListener(new DataTimePicker.OnSelectDataTimeListener() {
                            @Override
                            public void onSelect(PopupWindow popupWindow, Date date) {
                                popupWindow.dismiss();
                                // Only the day is kept, formatted year-month-day, and it is
                                // written to both the label and the record.
                                String time = TimeDate.of(date).format("yyyy-MM-dd");
                                updateTime.setText(time);
                                billboard.setUpdateBoardDate(time);
                            }
                        })
                        .show(getActivity());
                break;

            case R.id.save:
                submit();
                break;
        }
    }

    private void submit() {
        // The name is the only required field; an empty name stops the save with a prompt.
        if (TextUtils.isEmpty(name.getText())) {
            showToast("请输入名称");
            return;
        }

        billboard.setBillboarksName(name.getText().toString());
        // Organisation and update date are copied only when non-empty, so blank labels keep the
        // record's existing values.
        if (!TextUtils.isEmpty(orgName.getText())) billboard.setOrgName(orgName.getText().toString());
        if (!TextUtils.isEmpty(updateTime.getText())) billboard.setUpdateBoardDate(updateTime.getText().toString());
        // Place and description are always copied, so clearing them in the form clears them on the
        // record.
        billboard.setBillboarksPlace(address.getText().toString());
        billboard.setBillboarksDescription(description.getText().toString());

        presenter.saveBillboard(billboard);
    }
}
