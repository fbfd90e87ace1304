package cn.com.drarinor.hsbscan.report;

import android.app.AlertDialog;
import android.content.Context;

import java.io.File;
import java.util.List;

import cn.com.drarinor.hsbscan.R;
import cn.com.drarinor.hsbscan.helper.Utils;

/**
 * Lets the doctor pick a signature picture from the sign folder for the report.
 */
public class DialogReportSign {

    public interface OnSelectListener {
        void onSelect(String path);
    }

    /** Lists the pictures under signPath; the one tapped goes to the listener. */
    public static void show(Context context, String signPath, OnSelectListener listener) {
        List<String> paths = signPath == null ? java.util.Collections.<String>emptyList()
                : Utils.IO.listPaths(signPath, 1, false);
        for (int i = paths.size() - 1; i >= 0; i--) {
            if (!Utils.IO.hasSuffix(paths.get(i), ".png", ".jpg", ".jpeg", ".bmp")) {
                paths.remove(i);
            }
        }
        String[] names = new String[paths.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = new File(paths.get(i)).getName();
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.aar_report_sign_title)
                .setItems(names, (d, which) -> listener.onSelect(paths.get(which)))
                .setNegativeButton(R.string.aar_ultrasound_general_cancel, null)
                .show();
    }
}
