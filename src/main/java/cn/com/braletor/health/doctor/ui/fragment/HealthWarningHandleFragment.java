/*
 * Records how a warning was handled: the user picks a mode from a radio group, adds a remark and
 * submits. The warning id comes from the arguments. Submitting sends the id, mode and remark
 * through HealthWarningModel on an IO thread. On a successful response, the model's warning
 * records are loaded again before the result is passed on. A failed response is passed on
 * directly. The presenter's observer handles the result on the main thread and calls back() on
 * success.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.model.HealthWarningModel;
import cn.com.braletor.health.doctor.presenter.base.BasePresenter;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.base.BaseView;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HealthWarningHandleFragment extends BaseFragment {

    @BindView(R.id.handleModeRadioGroup)
    RadioGroup handleModeRadioGroup;

    @BindView(R.id.remarkEt)
    MyEditText remarkEt;

    @BindView(R.id.submitBtn)
    Button submitBtn;

    private long warningId;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_health_warning_handle;
    }

    /**
     * A plain BasePresenter with no logic of its own; it is used only for its SimpleHttpObserver
     * and released in onDestroyView.
     */
    private final BasePresenter<BaseView> presenter = new BasePresenter<>(this);

    @Override
    protected void onCreateViewInit(View view) {
        initArguments();
        submitBtn.setOnClickListener(v -> submit());
    }

    /**
     * Sends how the warning was handled (the checked button's place, from 1) and the remark, then takes the
     * server's warnings in again, so that the warning shows as handled, and closes.
     */
    private void submit() {
        // With nothing checked the id is -1, findViewById returns null, and the user is asked to
        // choose.
        View checked = handleModeRadioGroup.findViewById(handleModeRadioGroup.getCheckedRadioButtonId());
        if (checked == null) {
            showToast("请选择处理方式");
            return;
        }
        HealthWarningModel model = new HealthWarningModel();
        // The mode code depends on the buttons' order in the group; for example, the third child
        // sends 3, so reordering the layout changes what is sent.
        model.updateWorkState(warningId, (byte) (handleModeRadioGroup.indexOfChild(checked) + 1), remarkEt.getString())
                .concatMap(response -> response.isSuccess() ? model.loadWarningRecords().map(synced -> response) : Observable.just(response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(presenter.new SimpleHttpObserver<String>(true, result -> back()));
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    private void initArguments() {
        if (getArguments() != null) {
            // A missing key leaves warningId at 0, and that value is still submitted.
            warningId = getArguments().getLong("extra_warning_id");
        }
    }
}
