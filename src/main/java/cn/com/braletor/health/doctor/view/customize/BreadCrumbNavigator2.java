package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.storage.bean.SpkgItem;

/** The path of service items ("package > item > ..."), shown as one line; the last levels can be dropped. */
public class BreadCrumbNavigator2 extends HorizontalScrollView {

    private final TextView pathView;
    private final List<SpkgItem> path = new ArrayList<>();

    public BreadCrumbNavigator2(Context context) {
        this(context, null);
    }

    public BreadCrumbNavigator2(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathView = new TextView(context);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        pathView.setPadding(padding, padding, padding, padding);
        addView(pathView);
    }

    public void setPath(List<SpkgItem> items) {
        path.clear();
        if (items != null) {
            path.addAll(items);
        }
        render();
    }

    /** Drops the last levels of the path. */
    public void pop(int levels) {
        for (int i = 0; i < levels && !path.isEmpty(); i++) {
            path.remove(path.size() - 1);
        }
        render();
    }

    private void render() {
        StringBuilder text = new StringBuilder();
        for (SpkgItem item : path) {
            if (text.length() > 0) {
                text.append("  >  ");
            }
            text.append(item.getName());
        }
        pathView.setText(text);
        post(() -> fullScroll(FOCUS_RIGHT));
    }
}
