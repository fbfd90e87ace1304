package cn.com.braletor.health.doctor.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

/**
 * Holds the handle-mode choice, remark input and submit button for one warning.
 */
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

    @Override
    protected void onCreateViewInit(View view) {
    }

    private void initArguments() {
        if (getArguments() != null) {
            // Uses the same argument key as the detail fragment. It stays 0 when absent.
            warningId = getArguments().getLong("extra_warning_id");
        }
    }
}
