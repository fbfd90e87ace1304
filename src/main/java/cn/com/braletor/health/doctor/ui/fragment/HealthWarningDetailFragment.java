/*
 * Shows one health warning in detail: index name, time, level, message, handled state and the
 * resident it belongs to. The warning id comes from the arguments. With a positive id, the
 * presenter loads the warning and the stored warning is marked read. Otherwise every field is
 * blanked. When the warning arrives, showWarningDetail asks the presenter for its health record
 * and fills the views. showHealthRecord then sets the resident name and keeps the record id, which
 * a tap on the name uses to open the resident overview.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.presenter.HealthWarningDetailPresenter;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.service.WarningStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.usecase.contacts.overview.ResidentOverviewActivity;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.view.HealthWarningDetailView;

import java.util.Locale;

public class HealthWarningDetailFragment extends BaseFragment implements HealthWarningDetailView {

    @BindView(R.id.warningNameTv)
    TextView warningNameTv;

    @BindView(R.id.userNameTv)
    TextView userNameTv;

    @BindView(R.id.timeTv)
    TextView timeTv;

    @BindView(R.id.levelTv)
    TextView levelTv;

    @BindView(R.id.warningTipTv)
    TextView warningTipTv;

    @BindView(R.id.handleStatusCb)
    CheckBox handleStatusCb;

    private String healthRecordId;
    private long warningId;

    private HealthWarningDetailPresenter presenter;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_health_warning_detail;
    }

    @Override
    protected void onCreateViewInit(View view) {
        initPresenter();
    }

    @Override
    public void onDestroyView() {
        presenter.onDestroyView();
        super.onDestroyView();
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        if (getArguments() != null) {
            // A missing key leaves warningId at 0, which loadWarning treats as no warning.
            warningId = getArguments().getLong("extra_warning_id");
        }
        // The presenter is built with the id, so the id must be read first.
        presenter = new HealthWarningDetailPresenter(warningId);
        presenter.addView(this);
        loadWarning();
    }

    /**
     * 读取预警信息
     */
    private void loadWarning() {
        if (warningId > 0) {
            presenter.loadWarning();

            // Marks the warning read in storage alongside the load; subscribing with no handlers
            // only starts the update.
            WarningStorage.getInstance().updateReadState(warningId, true).subscribe();

        } else {
            bindWarning(null);
        }
    }

    /**
     * bind warning to view
     */
    private void bindWarning(@Nullable Warning warning) {
        if (warning == null) {
            timeTv.setText(null);
            warningNameTv.setText(null);
            handleStatusCb.setText(null);
            userNameTv.setText(null);
            levelTv.setText(null);
            warningTipTv.setText(null);
            return;
        }
        String timeText = warning.getWarningTime() == null ? null : CalendarUtil.formatDateTime(warning.getWarningTime());
        // An empty formatted time becomes null so the view is cleared rather than set to an empty
        // string.
        timeText = TextUtils.isEmpty(timeText) ? null : timeText;
        timeTv.setText(timeText);

        // Adds the suffix 预警 to the index title; for a blood-pressure warning this gives the title
        // followed by 预警.
        String warningNameText = String.format(Locale.getDefault(), "%s预警", warning.getHealthIndex().getTitle(mActivity));
        warningNameTv.setText(warningNameText);

        handleStatusCb.setChecked(warning.isHandled());
        levelTv.setText(warning.getLevelString(mActivity));
        warningTipTv.setText(warning.getMessage());
    }

    @Override
    public void showHealthRecord(HealthRecord healthRecord) {
        if (healthRecord != null) {
            healthRecordId = healthRecord.getId();
            userNameTv.setText(healthRecord.getName());
        } else {
            healthRecordId = null;
            userNameTv.setText(null);
        }
    }

    @Override
    public void showWarningDetail(Warning warning) {
        if (warning != null) {
            // The resident's record is loaded only for a real warning; its name arrives later
            // through showHealthRecord.
            presenter.loadRecord(warning.getHealthRecordId());
        }

        bindWarning(warning);
    }

    @OnClick(R.id.userNameTv)
    void onClickUserNameTv() {
        // Until a record has been shown the id is empty, so taps on the name do nothing.
        if (!TextUtils.isEmpty(healthRecordId)) {
            ResidentOverviewActivity.launchOverview(mActivity, healthRecordId, false);
        }
    }
}
