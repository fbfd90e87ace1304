/*
 * Connects ResidentOverviewFragment to its inflated layout. It finds each required view, casts it
 * into the fragment's fields, and attaches click listeners that call the fragment's handler
 * methods. The constructor does all the wiring. unbind reverses it: it nulls the fragment's
 * fields, detaches each listener, and then calls the base unbind. The clickable views are also
 * kept in fields of this class, so unbind can remove their listeners after the fragment's own
 * fields are cleared.
 */
package cn.com.braletor.health.doctor.usecase.contacts.overview;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.CrowTagView;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;

/**
 * One instance serves one fragment view. After unbind the instance cannot be used again.
 */
public class ResidentOverviewFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Cleared in unbind. A null value marks the bindings as already released.
     */
    private ResidentOverviewFragment target;

    /**
     * Held only so unbind can clear their listeners. The signContract view has no matching field
     * in the fragment.
     */
    private View phoneLayoutView;
    private View msgLayoutView;
    private View healthRecordView;
    private View medicalRecordView;
    private View healthDataView;
    private View measureView;
    private View serviceRecordView;
    private View signContractView;

    /**
     * Calls the base constructor first, then binds this class's views. Utils.findRequiredView
     * throws when an id is missing from the layout, and the description string is used in that
     * error.
     */
    @UiThread
    public ResidentOverviewFragment_ViewBinding(ResidentOverviewFragment target, View source) {
        super(target, source);
        this.target = target;

        target.residentHeaderView = Utils.findRequiredViewAsType(source, R.id.residentHeaderView, "field 'residentHeaderView'", ResidentHeaderView.class);
        // Finds the view once, then casts it for the field and reuses it for the listener, so both
        // refer to the same view.
        View view = Utils.findRequiredView(source, R.id.phoneLayout, "field 'phoneLayout' and method 'callPhone'");
        target.phoneLayout = Utils.castView(view, R.id.phoneLayout, "field 'phoneLayout'", ViewGroup.class);
        phoneLayoutView = view;
        // DebouncingOnClickListener drops a click that arrives right after one it has just
        // handled, so a double tap does not start a screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.callPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.msgLayout, "field 'msgLayout' and method 'sendMsg'");
        target.msgLayout = Utils.castView(view, R.id.msgLayout, "field 'msgLayout'", ViewGroup.class);
        msgLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendMsg();
            }
        });
        view = Utils.findRequiredView(source, R.id.healthRecordLayout, "field 'healthRecordLayout' and method 'toSeeHealthRecord'");
        target.healthRecordLayout = Utils.castView(view, R.id.healthRecordLayout, "field 'healthRecordLayout'", OptionsItemLayout.class);
        healthRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSeeHealthRecord();
            }
        });
        view = Utils.findRequiredView(source, R.id.medicalRecordLayout, "field 'medicalRecordLayout' and method 'toSeeMedicalRecord'");
        target.medicalRecordLayout = Utils.castView(view, R.id.medicalRecordLayout, "field 'medicalRecordLayout'", OptionsItemLayout.class);
        medicalRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSeeMedicalRecord();
            }
        });
        view = Utils.findRequiredView(source, R.id.healthDataLayout, "field 'healthDataLayout' and method 'toSeeHealthData'");
        target.healthDataLayout = Utils.castView(view, R.id.healthDataLayout, "field 'healthDataLayout'", OptionsItemLayout.class);
        healthDataView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toSeeHealthData();
            }
        });
        view = Utils.findRequiredView(source, R.id.measureLayout, "field 'measureLayout' and method 'measureLayout'");
        target.measureLayout = Utils.castView(view, R.id.measureLayout, "field 'measureLayout'", OptionsItemLayout.class);
        measureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.measureLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.serviceRecordLayout, "field 'serviceRecordLayout' and method 'serviceRecordLayout'");
        target.serviceRecordLayout = Utils.castView(view, R.id.serviceRecordLayout, "field 'serviceRecordLayout'", OptionsItemLayout.class);
        serviceRecordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.serviceRecordLayout();
            }
        });
        // These three views are bound as fields only. The fragment handles clicks on the tag view
        // through its own listener.
        target.phServiceRootLayout = Utils.findRequiredViewAsType(source, R.id.phServiceRootLayout, "field 'phServiceRootLayout'", ViewGroup.class);
        target.phServiceLayout = Utils.findRequiredViewAsType(source, R.id.phServiceLayout, "field 'phServiceLayout'", ViewGroup.class);
        target.crowTag = Utils.findRequiredViewAsType(source, R.id.crowTag, "field 'crowTag'", CrowTagView.class);
        // Bound only for its click. The fragment keeps no field for this view.
        view = Utils.findRequiredView(source, R.id.signContractDetailLayout, "method 'signContractDetailLayout'");
        signContractView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.signContractDetailLayout();
            }
        });
    }

    @Override
    public void unbind() {
        ResidentOverviewFragment target = this.target;
        // A second call fails fast instead of dereferencing views that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.residentHeaderView = null;
        target.phoneLayout = null;
        target.msgLayout = null;
        target.healthRecordLayout = null;
        target.medicalRecordLayout = null;
        target.healthDataLayout = null;
        target.measureLayout = null;
        target.serviceRecordLayout = null;
        target.phServiceRootLayout = null;
        target.phServiceLayout = null;
        target.crowTag = null;

        // Listeners are removed so the views no longer hold references to the fragment after
        // unbind.
        phoneLayoutView.setOnClickListener(null);
        phoneLayoutView = null;
        msgLayoutView.setOnClickListener(null);
        msgLayoutView = null;
        healthRecordView.setOnClickListener(null);
        healthRecordView = null;
        medicalRecordView.setOnClickListener(null);
        medicalRecordView = null;
        healthDataView.setOnClickListener(null);
        healthDataView = null;
        measureView.setOnClickListener(null);
        measureView = null;
        serviceRecordView.setOnClickListener(null);
        serviceRecordView = null;
        signContractView.setOnClickListener(null);
        signContractView = null;

        // Runs last, so the base class releases its bindings only after this subclass has released
        // its own.
        super.unbind();
    }
}
