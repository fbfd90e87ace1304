/*
 * Binds HealthExceptionalSignResidentFragment's pull-to-refresh layout, toolbar and resident list
 * to views in the inflated layout. It also installs two listeners: a row click on the list that
 * calls selectOneResident, and a debounced click on customSearchIv that calls search. The views
 * given listeners are kept in fields so unbind can remove those listeners. unbind throws on a
 * second call, otherwise nulls the three fragment fields, detaches both listeners and then runs
 * the base filter binding's unbind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class HealthExceptionalSignResidentFragment_ViewBinding extends BaseFilterFragment_ViewBinding {
    private HealthExceptionalSignResidentFragment target;

    private View residentListBinding;
    private View customSearchIvBinding;

    @UiThread
    public HealthExceptionalSignResidentFragment_ViewBinding(HealthExceptionalSignResidentFragment target, View source) {
        super(target, source);

        this.target = target;

        target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", MyPtrFrameLayout.class);
        // Fills the fragment's own mToolbar field, which hides the base class's field of the same
        // name.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        View view;
        // The message names both the field and the method, so a missing view reports both uses.
        view = Utils.findRequiredView(source, R.id.residentListView, "field 'residentListView' and method 'selectOneResident'");
        // castView fails when the found view is not a ListView.
        target.residentListView = Utils.castView(view, R.id.residentListView, "field 'residentListView'", ListView.class);
        // Kept so unbind can remove the row listener.
        residentListBinding = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                target.selectOneResident(p0, p1, p2, p3);
            }
        });
        // customSearchIv has no fragment field; it is looked up only to attach the click.
        view = Utils.findRequiredView(source, R.id.customSearchIv, "method 'search'");
        customSearchIvBinding = view;
        // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        HealthExceptionalSignResidentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the check above catches a repeated unbind.
        this.target = null;

        target.ptrClassicFrameLayout = null;
        target.mToolbar = null;
        target.residentListView = null;

        ((AdapterView<?>) residentListBinding).setOnItemClickListener(null);
        residentListBinding = null;
        customSearchIvBinding.setOnClickListener(null);
        customSearchIvBinding = null;

        super.unbind();
    }
}
