package cn.com.braletor.health.doctor.usecase.measure.pick_index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.HealthIndex;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.HealthMeasureResident;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity;
import cn.com.braletor.health.doctor.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The measuring entry: lists the health indexes that a supported device measures. A pick asks for
 * the device and opens HealthMeasureActivity for it, with the resident handed in (if any).
 */
public class PickIndexActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pick_index;
    }

    @Override
    protected void onCreateContent(@Nullable Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        List<HealthIndex> indices = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (HealthIndex index : HealthIndex.values()) {
            if (!SupportDeviceFactory.findByHealthIndex(index).isEmpty()) {
                indices.add(index);
                titles.add(index.getTitle(this));
            }
        }
        ListView listView = findViewById(R.id.indexListView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener((parent, view, position, id) -> pickIndex(indices.get(position)));
    }

    private void pickIndex(HealthIndex healthIndex) {
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        Resident resident = args.getParcelable("resident");
        args.remove("resident");
        if (resident != null) {
            args.putSerializable("resident", new HealthMeasureResident(resident));
        }
        args.putLong("healthIndexCode", healthIndex.getFlag());
        DialogUtil.showDeviceSelectDialog(this, healthIndex, supportDeviceFactory -> {
            if (supportDeviceFactory != null) {
                args.putSerializable("extra_support_device_factory", supportDeviceFactory);
            }
            ActivityNavigator.start(this, HealthMeasureActivity.class, args);
        });
    }
}
