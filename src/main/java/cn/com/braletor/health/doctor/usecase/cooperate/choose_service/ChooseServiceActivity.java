package cn.com.braletor.health.doctor.usecase.cooperate.choose_service;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.CooperateGroup;
import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;
import cn.com.braletor.health.doctor.storage.service.CooperateGroupStorage;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.usecase.cooperate.choose_resident.ChooseResidentActivity;
import cn.com.braletor.health.doctor.util.LongParcelableList;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The services a cooperative group (extra_cooperate_group_id) works on: each service item of the
 * group's package works, and health education. The checked ones lead on to the group's residents
 * (ChooseResidentActivity), as item paths: the work's id, then the ids down to the item; health
 * education is the path -128.
 */
public class ChooseServiceActivity extends BaseActivity {
    private final List<String> names = new ArrayList<>();
    private final ArrayList<LongParcelableList> paths = new ArrayList<>();
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_cooperate_service;
    }

    @Override
    protected void onContentReady() {
        long groupId = getIntent().getLongExtra("extra_cooperate_group_id", 0L);
        listView = findViewById(R.id.listView);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        CooperateGroupStorage.getInstance().loadByKey(groupId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showServices, e -> showToast(e.getMessage()));
        findViewById(R.id.nextBtn).setOnClickListener(v -> {
            ArrayList<LongParcelableList> checked = new ArrayList<>();
            for (int i = 0; i < paths.size(); i++) {
                if (listView.isItemChecked(i)) {
                    checked.add(paths.get(i));
                }
            }
            if (checked.isEmpty()) {
                showToast("请选择服务项目");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("extra_cooperate_group_id", groupId);
            bundle.putParcelableArrayList("extra_spkg_item_path_list", checked);
            ActivityNavigator.startActivity(this, ChooseResidentActivity.class, bundle);
        });
    }

    private void showServices(CooperateGroup group) {
        mToolbar.setTitle(group.getName());
        if (group.getSpkgWorkList() != null) {
            for (SpkgWork work : group.getSpkgWorkList()) {
                for (List<SpkgItem> path : work.toSpkgItem().findFileChildrenPathsDeep()) {
                    LongParcelableList ids = new LongParcelableList(Collections.singletonList(work.getSpkgWorkItemId()));
                    StringBuilder name = new StringBuilder(work.getName());
                    for (SpkgItem item : path) {
                        ids.add(item.getId());
                        name.append('-').append(item.getName());
                    }
                    paths.add(ids);
                    names.add(name.toString());
                }
            }
        }
        paths.add(new LongParcelableList(Collections.singletonList(-128L)));
        names.add("健康教育");
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
    }
}
