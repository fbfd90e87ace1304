/*
 * Binds SelectFamilyFragment's views by id on top of what BaseFragment_ViewBinding binds, and
 * routes taps on add and back to onViewClicked. Each lookup is required, so a missing id fails
 * with an exception naming the field. The add and back views are also kept in their own fields, so
 * that unbind can null every bound field, detach the two click listeners and then hand over to the
 * base class's unbind.
 */
package cn.com.braletor.health.doctor.usecase.phservice.health_record.detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyRecyclerView;

import smart.SmartRefreshLayout;

public class SelectFamilyFragment_ViewBinding extends BaseFragment_ViewBinding {
    private SelectFamilyFragment target;

    private View addView;
    private View backView;

    @UiThread
    public SelectFamilyFragment_ViewBinding(final SelectFamilyFragment target, View source) {
        super(target, source);
        this.target = target;

        target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", MyRecyclerView.class);
        target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
        View view;
        // add and back are first found as plain views, so one reference can be cast into the
        // field, stored in addView or backView, and given the listener.
        view = Utils.findRequiredView(source, R.id.add, "field 'add' and method 'onViewClicked'");
        target.add = Utils.castView(view, R.id.add, "field 'add'", ImageView.class);
        addView = view;
        // DebouncingOnClickListener ignores a second tap that arrives before the first has been
        // handled, so a quick double tap on add opens the menu once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
        target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.titlebar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'titlebar'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        SelectFamilyFragment target = this.target;
        // Calling unbind twice throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchView = null;
        target.recyclerView = null;
        target.smartRefresh = null;
        target.add = null;
        target.back = null;
        target.titlebar = null;

        addView.setOnClickListener(null);
        addView = null;
        backView.setOnClickListener(null);
        backView = null;

        // The base binding is released last, after this class's fields and listeners.
        super.unbind();
    }
}
