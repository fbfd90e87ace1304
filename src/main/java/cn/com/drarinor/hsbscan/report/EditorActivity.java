package cn.com.drarinor.hsbscan.report;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;

import cn.com.drarinor.hsbscan.ActivityJump;
import cn.com.drarinor.hsbscan.R;

/**
 * Edits one text of the report (description or diagnosis) and hands it back to ReportActivity.
 */
public class EditorActivity extends Activity {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_editor);
        editText = findViewById(R.id.editor_text);
        ActivityJump.ReportToEditor data = ActivityJump.ReportToEditor.receive(this);
        if (data != null) {
            editText.setText(data.text);
            editText.setEnabled(!data.readOnly);
        }
        findViewById(R.id.button_confirm).setOnClickListener(
                v -> ActivityJump.EditorToReport.finishWithData(this, true, editText.getText().toString()));
        findViewById(R.id.button_cancel).setOnClickListener(
                v -> ActivityJump.EditorToReport.finishWithData(this, false, null));
    }
}
