package cn.com.braletor.health.doctor.usecase.phservice.education.group.detail;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.MenuItem;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;

/**
 * 群体健康教育: creates (id 0) or edits one group education over three tab pages.
 */
public class GroupHealthEduDetailActivity extends BaseActivity {

    private final Presenter presenter = new Presenter(this);
    private GroupHealthEduDetailViewSwitcher switcher;

    public static void start(@Nullable Activity activity, @Nullable Fragment fragment, long eduId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putLong("extra_health_edu_id", eduId);
        ActivityNavigator.startActivityForResult(activity, fragment, GroupHealthEduDetailActivity.class, bundle, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_health_edu_detail;
    }

    @Override
    protected void onContentReady() {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("活动信息"));
        tabLayout.addTab(tabLayout.newTab().setText("教育信息"));
        tabLayout.addTab(tabLayout.newTab().setText("其他"));
        switcher = findViewById(R.id.viewSwitcher);
        switcher.bindTabLayout(tabLayout);
        presenter.restoreState(getIntent().getExtras());
        presenter.loadEdu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.save, 0, "保存").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (!presenter.isNew()) {
            menu.add(0, R.id.delete, 1, "删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            presenter.saveEdu(switcher.getContents());
            return true;
        } else if (item.getItemId() == R.id.delete) {
            presenter.deleteEdu();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroyView();
        super.onDestroy();
    }

    public void showEduDetail(GroupHealthEdu edu) {
        switcher.setEduDetail(edu);
    }

    public void showDoctorInfo(APIDoctor doctor) {
        switcher.setApiDoctorInfo(doctor);
    }

    public void onNetworkError() {
        showToast("网络异常，请稍后再试");
    }

    @Override
    public void back() {
        setResult(RESULT_OK);
        finish();
    }
}
