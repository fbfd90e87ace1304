/*
 * Connects SearchChildrenRecordFragment's view fields to the views found in source, and routes
 * clicks on the back view to onViewClick. The constructor looks up each view by id and casts it to
 * the field's type. unbind reverses this by nulling every field and dropping the click listener,
 * then lets the base binding release its own part. A binding can be unbound only once.
 */
package cn.com.braletor.health.doctor.usecase.phservice.search.children;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.SearchView;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

import smart.SmartRefreshLayout;

public class SearchChildrenRecordFragment_ViewBinding extends BaseFragment_ViewBinding {

    private SearchChildrenRecordFragment target;

    private View backView;

    @UiThread
    public SearchChildrenRecordFragment_ViewBinding(SearchChildrenRecordFragment target, View source) {
        super(target, source);
        this.target = target;

        // findRequiredView throws when the id is missing, using the description text in its
        // message.
        View view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClick'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        // Kept so unbind can remove the click listener.
        backView = view;
        // DebouncingOnClickListener drops a click that follows another too closely, so a quick
        // double tap calls onViewClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClick();
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", MyRecyclerView.class);
        target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    }

    @Override
    public void unbind() {
        SearchChildrenRecordFragment target = this.target;
        if (target == null) {
            // A second unbind fails here because the first one cleared target.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.back = null;
        target.titleTv = null;
        target.title = null;
        target.searchView = null;
        target.recyclerView = null;
        target.smartRefresh = null;

        // Removing the listener stops the back view from holding a reference to the fragment.
        backView.setOnClickListener(null);
        backView = null;

        super.unbind();
    }
}
