package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.storage.bean.SpkgItem;
import cn.com.braletor.health.doctor.usecase.phservice.SpkgItemIdPath;

/**
 * The path of service items from the package down to the open one ("package > item > ..."). A
 * tap on an earlier item navigates back to it.
 */
public class BreadCrumbNavigator extends HorizontalScrollView {

    public interface OnNavigateListener {
        void onNavigate(SpkgItemIdPath idPath);
    }

    private final LinearLayout crumbLayout;
    private final List<SpkgItem> items = new ArrayList<>();
    private OnNavigateListener onNavigateListener;

    public BreadCrumbNavigator(Context context) {
        this(context, null);
    }

    public BreadCrumbNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        crumbLayout = new LinearLayout(context);
        crumbLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(crumbLayout);
    }

    public void setOnNavigateListener(OnNavigateListener listener) {
        this.onNavigateListener = listener;
    }

    public void setItems(List<SpkgItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        render();
    }

    /** Drops the last count items. */
    public void popItems(int count) {
        for (int i = 0; i < count && !items.isEmpty(); i++) {
            items.remove(items.size() - 1);
        }
        render();
    }

    /** The ids of the items on the path, from the package down. */
    public SpkgItemIdPath getSpkgItemPath() {
        return pathTo(items.size() - 1);
    }

    private SpkgItemIdPath pathTo(int last) {
        SpkgItemIdPath path = new SpkgItemIdPath();
        for (int i = 0; i <= last; i++) {
            path.add(items.get(i).getId());
        }
        return path;
    }

    private void render() {
        crumbLayout.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView crumb = new TextView(getContext());
            int padding = (int) (6 * getResources().getDisplayMetrics().density);
            crumb.setPadding(padding, padding, padding, padding);
            crumb.setText(i < items.size() - 1 ? items.get(i).getName() + "  >" : items.get(i).getName());
            final int index = i;
            if (i < items.size() - 1) {
                crumb.setTextColor(0xFF1E88E5);
                crumb.setOnClickListener(v -> {
                    if (onNavigateListener != null) {
                        onNavigateListener.onNavigate(pathTo(index));
                    }
                });
            }
            crumbLayout.addView(crumb);
        }
        post(() -> fullScroll(FOCUS_RIGHT));
    }
}
