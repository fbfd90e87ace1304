/*
 * Connects ServiceFragment's view fields to the layout and wires the resident header and the three
 * step buttons to fragment methods. The constructor looks up each required view by id and casts it
 * to the field's type. Four of the views keep a reference here so their listeners can be removed
 * later. unbind clears the fragment's fields and those listeners, then calls the base unbind. A
 * second unbind throws IllegalStateException.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.BreadCrumbNavigator;
import cn.com.braletor.health.doctor.web.MyWebView;

public class ServiceFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private ServiceFragment target;

    /**
     * Views that got click listeners, kept only so unbind can remove them.
     */
    private View residentLayoutView;
    private View preStepView;
    private View finishView;
    private View nextStepView;

    @UiThread
    public ServiceFragment_ViewBinding(final ServiceFragment fragment, View source) {
        super(fragment, source);
        this.target = fragment;

        View view;
        // findRequiredView throws if the layout lacks the id. The description string names the
        // field and method for that error message.
        view = Utils.findRequiredView(source, R.id.residentLayout, "field 'residentLayout' and method 'toSeeResidentOverview'");
        fragment.residentLayout = Utils.castView(view, R.id.residentLayout, "field 'residentLayout'", ViewGroup.class);
        residentLayoutView = view;
        // DebouncingOnClickListener guards against rapid repeated clicks reaching the fragment
        // more than once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.toSeeResidentOverview();
            }
        });
        fragment.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", ImageView.class);
        fragment.sexTv = Utils.findRequiredViewAsType(source, R.id.sexTv, "field 'sexTv'", TextView.class);
        fragment.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
        fragment.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv, "field 'ageTv'", TextView.class);
        fragment.breadCrumbNavigator = Utils.findRequiredViewAsType(source, R.id.breadCrumbNavigator, "field 'breadCrumbNavigator'", BreadCrumbNavigator.class);
        fragment.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", MyWebView.class);
        fragment.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.preStepTv, "field 'preStepTv' and method 'preStep'");
        fragment.preStepTv = Utils.castView(view, R.id.preStepTv, "field 'preStepTv'", TextView.class);
        preStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.preStep();
            }
        });
        view = Utils.findRequiredView(source, R.id.finishTv, "field 'finishTv' and method 'finish'");
        fragment.finishTv = Utils.castView(view, R.id.finishTv, "field 'finishTv'", TextView.class);
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.finish();
            }
        });
        // The Next button calls the fragment method nextStepTv, which shares its name with the
        // field.
        view = Utils.findRequiredView(source, R.id.nextStepTv, "field 'nextStepTv' and method 'nextStepTv'");
        fragment.nextStepTv = Utils.castView(view, R.id.nextStepTv, "field 'nextStepTv'", TextView.class);
        nextStepView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                fragment.nextStepTv();
            }
        });
    }

    @Override
    public void unbind() {
        ServiceFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so any later unbind call fails at the null check above.
        this.target = null;

        target.residentLayout = null;
        target.avatarIv = null;
        target.sexTv = null;
        target.nameTv = null;
        target.ageTv = null;
        target.breadCrumbNavigator = null;
        target.webView = null;
        target.bottomLayout = null;
        target.preStepTv = null;
        target.finishTv = null;
        target.nextStepTv = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the fragment.
        residentLayoutView.setOnClickListener(null);
        residentLayoutView = null;
        preStepView.setOnClickListener(null);
        preStepView = null;
        finishView.setOnClickListener(null);
        finishView = null;
        nextStepView.setOnClickListener(null);
        nextStepView = null;

        // The base class's bindings are released only after this class has cleared its own.
        super.unbind();
    }
}
