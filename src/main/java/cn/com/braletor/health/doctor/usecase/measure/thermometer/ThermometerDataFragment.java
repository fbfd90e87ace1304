package cn.com.braletor.health.doctor.usecase.measure.thermometer;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.BodyTemp;
import cn.com.braletor.health.doctor.storage.service.BodyTempStorage;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The resident's body temperatures of the last 30 days, newest last, under the thermometer
 * screen.
 */
public class ThermometerDataFragment extends BaseFragment {

    private static final int DAYS = 30;

    private String healthRecordId;
    private Disposable loading;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_thermometer_data;
    }

    @Override
    protected void onCreateViewInit(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    public void setHealthRecordId(String healthRecordId) {
        this.healthRecordId = healthRecordId;
    }

    public void loadData() {
        if (getView() == null || healthRecordId == null) return;
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_YEAR, -DAYS);
        if (loading != null) loading.dispose();
        loading = BodyTempStorage.getInstance().listHmrBetween(healthRecordId, from.getTime(), new Date())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showData, throwable -> showData(null));
    }

    private void showData(List<BodyTemp> temps) {
        View view = getView();
        if (view == null) return;
        List<String> rows = new ArrayList<>();
        if (temps != null) {
            for (BodyTemp t : temps) {
                rows.add(CalendarUtil.formatDateTime(t.getTestTime()) + "    " + t.getBodyTemp() + " ℃");
            }
        }
        ListView listView = view.findViewById(R.id.thermometerDataLv);
        listView.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, rows));
        view.<TextView>findViewById(R.id.thermometerEmptyTv).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        if (loading != null) loading.dispose();
        super.onDestroyView();
    }
}
