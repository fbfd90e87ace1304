/*
 * Connects ChooseServiceActivity's annotated fields to views found under a source view, and routes
 * clicks on the resident header to toSeeResidentOverview. unbind clears those fields and the click
 * listener, then lets the base binding clear its own fields.
 */
package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.BreadCrumbNavigator;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;

public class ChooseServiceActivity_ViewBinding extends BaseActivity_ViewBinding {

    private ChooseServiceActivity target;

    private View headerClickView;

    @UiThread
    public ChooseServiceActivity_ViewBinding(ChooseServiceActivity target) {
        // Without an explicit source, the window's decor view is the root searched for each id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChooseServiceActivity_ViewBinding(final ChooseServiceActivity target, View source) {
        super(target, source);
        this.target = target;

        View view;
        // Throws with the given description if the view is absent, naming both the field and the
        // click method that depend on it.
        view = Utils.findRequiredView(source, R.id.residentHeaderView, "field 'residentHeaderView' and method 'toSeeResidentOverview'");
        target.residentHeaderView = Utils.castView(view, R.id.residentHeaderView, "field 'residentHeaderView'", ResidentHeaderView.class);
        // Kept so that unbind can detach the click listener.
        this.headerClickView = view;
        // The debouncing listener ignores repeated clicks fired in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSeeResidentOverview();
            }
        });


        target.breadCrumbNavigator = Utils.findRequiredViewAsType(source, R.id.breadCrumbNavigator, "field 'breadCrumbNavigator'", BreadCrumbNavigator.class);
        target.serviceCountTv = Utils.findRequiredViewAsType(source, R.id.serviceCountTv, "field 'serviceCountTv'", TextView.class);
        target.latestServiceDateTv = Utils.findRequiredViewAsType(source, R.id.latestServiceDateTv, "field 'latestServiceDateTv'", TextView.class);
        target.latestOperatorTv = Utils.findRequiredViewAsType(source, R.id.latestOperatorTv, "field 'latestOperatorTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ChooseServiceActivity target = this.target;
        // A second unbind fails here, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.residentHeaderView = null;
        target.breadCrumbNavigator = null;
        target.serviceCountTv = null;
        target.latestServiceDateTv = null;
        target.latestOperatorTv = null;

        // The listener is detached before the view reference is dropped.
        headerClickView.setOnClickListener(null);
        headerClickView = null;

        // Runs last, so the base binding clears its own fields after this class has cleared its
        // fields.
        super.unbind();
    }
}
