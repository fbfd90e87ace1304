/*
 * Connects ResidentServiceRecordFragment to its layout the way ButterKnife expects. The
 * constructor looks up each required view by id, assigns it to the fragment's field and makes the
 * resident header click call toSeeResidentOverview. unbind reverses this by clearing every field
 * and the listener, and it may run only once per binding. The base class binding is set up first
 * and torn down last.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.examination_record;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

public class ResidentServiceRecordFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * The bound fragment; it becomes null after unbind, which marks the binding as cleared.
     */
    private ResidentServiceRecordFragment fragment;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View residentLayoutView;

    @UiThread
    public ResidentServiceRecordFragment_ViewBinding(final ResidentServiceRecordFragment target, View source) {
        super(target, source);

        this.fragment = target;

        target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", RoundImageView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv,"field 'nameTv'", TextView.class);
        target.sexTv = Utils.findRequiredViewAsType(source, R.id.sexTv,"field 'sexTv'", TextView.class);
        target.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv,"field 'ageTv'", TextView.class);
        // findRequiredView fails when the id is missing from the layout, and the message names
        // both the field and the method that need it.
        View view = Utils.findRequiredView(source, R.id.residentLayout,"field 'residentLayout' and method 'toSeeResidentOverview'");
        target.residentLayout = Utils.castView(view, R.id.residentLayout,"field 'residentLayout'", LinearLayout.class);
        residentLayoutView = view;
        // DebouncingOnClickListener ignores clicks that arrive again before the main thread
        // re-enables it, so a quick double tap opens the overview once.
        residentLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSeeResidentOverview();
            }
        });
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout,"field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager,"field 'viewPager'", ViewPager.class);
        target.tips = Utils.findRequiredViewAsType(source, R.id.tips,"field 'tips'", TextView.class);
   
    }

    @Override
    public void unbind() {
        ResidentServiceRecordFragment target = this.fragment;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        target.avatarIv = null;
        target.nameTv = null;
        target.sexTv = null;
        target.ageTv = null;
        target.residentLayout = null;
        target.tabLayout = null;
        target.viewPager = null;
        target.tips = null;

        // The listener captures the fragment, so removing it drops that reference from the view.
        residentLayoutView.setOnClickListener(null);
        residentLayoutView = null;

        super.unbind();
    }
}
