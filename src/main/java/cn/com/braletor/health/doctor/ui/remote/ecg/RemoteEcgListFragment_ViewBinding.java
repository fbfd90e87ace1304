/*
 * Fills RemoteEcgListFragment's five ButterKnife fields from the inflated layout and clears them
 * again on unbind, on top of the base fragment binding.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

import serial.jni.R;

public class RemoteEcgListFragment_ViewBinding extends BaseFragment_ViewBinding {
    private RemoteEcgListFragment fragment;

    @UiThread
    public RemoteEcgListFragment_ViewBinding(RemoteEcgListFragment fragment, View source) {
        super(fragment, source);
        this.fragment = fragment;

        // Each lookup throws if the id is absent or the view has another type, so the layout must
        // contain all five views.
        fragment.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        fragment.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        fragment.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
        fragment.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        fragment.viewPager = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.view_pager,
                "field 'viewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        RemoteEcgListFragment target = fragment;
        if (target == null) {
            // A second unbind fails here because the first one cleared fragment.
            throw new IllegalStateException("Bindings already cleared.");
        }
        fragment = null;

        target.back = null;
        target.titleTv = null;
        target.title = null;
        target.tabLayout = null;
        target.viewPager = null;

        // The base binding is cleared last, after this class's own fields.
        super.unbind();
    }
}
