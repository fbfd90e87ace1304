package cn.com.drarinor.hsbscan.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import api.other.HS_ReportModel;
import cn.com.drarinor.hsbscan.ActivityJump;
import cn.com.drarinor.hsbscan.R;
import cn.com.drarinor.hsbscan.helper.Utils;

/**
 * Lists the report templates of the current language, organ by organ; a tapped template hands its
 * result and conclusion back to ReportActivity. "Custom" opens ModelCustomActivity to edit them.
 */
public class ModelActivity extends Activity {
    private final List<HS_ReportModel.Record> records = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_model);
        listView = findViewById(R.id.list_model);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            HS_ReportModel.Record r = records.get(position);
            ActivityJump.ModelToReport.finishWithData(this, true, r.result, r.conclusion);
        });
        findViewById(R.id.button_cancel).setOnClickListener(
                v -> ActivityJump.ModelToReport.finishWithData(this, false, null, null));
        findViewById(R.id.title_button_report).setOnClickListener(v -> ActivityJump.ModelToModelCustom.start(this));
        load();
    }

    /** Same language codes as ModelCustomActivity: 2052 Chinese, 1033 English. */
    private void load() {
        int language = Utils.Language.isLocale(this, Locale.SIMPLIFIED_CHINESE) ? 2052 : 1033;
        HS_ReportModel model = new HS_ReportModel();
        records.clear();
        List<String> names = new ArrayList<>();
        String[] organs = model.queryOrgans(language);
        for (String organ : organs == null ? new String[0] : organs) {
            HS_ReportModel.Record[] rs = model.queryRecords(language, organ);
            for (HS_ReportModel.Record r : rs == null ? new HS_ReportModel.Record[0] : rs) {
                records.add(r);
                names.add(organ + " - " + r.name);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (ActivityJump.ModelCustomToModel.isResultOk(requestCode, resultCode, data)) {
            load();
        }
    }
}
