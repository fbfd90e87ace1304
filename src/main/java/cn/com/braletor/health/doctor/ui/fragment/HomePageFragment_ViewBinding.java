/*
 * Connects HomePageFragment's annotated fields and click methods to views in its inflated layout,
 * and undoes that on unbind. The constructor finds each required view by id, failing if it is
 * absent, and stores it in the fragment. It also wires msgLayout and measureLayout to toPageMsg
 * and toPageMeasure. unbind clears those fields and listeners, then hands off to the base binding;
 * onlineApplyRedPointIv is not bound here.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.BillboardPager;

public class HomePageFragment_ViewBinding extends BaseFragment_ViewBinding {

    private HomePageFragment fragment;

    /**
     * These views are kept so unbind can remove their click listeners.
     */
    private View msgLayoutView;
    private View measureLayoutView;

    @UiThread
    public HomePageFragment_ViewBinding(HomePageFragment fragment, View source) {
        super(fragment, source);

        this.fragment = fragment;

        fragment.signLayout = Utils.findRequiredViewAsType(source, R.id.signLayout, "field 'signLayout'", GridLayout.class);
        fragment.redPointMsgIv = Utils.findRequiredViewAsType(source, R.id.redPointMsgIv, "field 'redPointMsgIv'", ImageView.class);
        fragment.billboardPager = Utils.findRequiredViewAsType(source, R.id.billboardPager, "field 'billboardPager'", BillboardPager.class);
        fragment.phServiceLayout = Utils.findRequiredViewAsType(source, R.id.phServiceLayout, "field 'phServiceLayout'", ViewGroup.class);

        msgLayoutView = Utils.findRequiredView(source, R.id.msgLayout, "method 'toPageMsg'");
        // DebouncingOnClickListener drops a click that arrives right after another one, so a
        // double tap opens the page only once.
        msgLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toPageMsg();
            }
        });

        measureLayoutView = Utils.findRequiredView(source, R.id.measureLayout, "method 'toPageMeasure'");
        measureLayoutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toPageMeasure();
            }
        });

    }

    @Override
    public void unbind() {
        // fragment also marks whether the binding is still active, so a second unbind throws.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        fragment.signLayout = null;
        fragment.redPointMsgIv = null;
        fragment.billboardPager = null;
        fragment.phServiceLayout = null;

        // Removing the listeners stops these views from keeping the fragment reachable.
        msgLayoutView.setOnClickListener(null);
        msgLayoutView = null;

        measureLayoutView.setOnClickListener(null);
        measureLayoutView = null;

        fragment = null;

        // The base binding is cleared last, after this class has dropped its own references.
        super.unbind();
    }

}
