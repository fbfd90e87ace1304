/*
 * Binds the resident medical-record fragment's header view and four record option rows to its
 * fields. It wires each row's click to the fragment's matching toSee method through a debouncing
 * listener. The constructor finds each row in the inflated root and keeps a private reference to
 * it, because unbind needs those same views to detach their listeners after the fragment's fields
 * are cleared. unbind may run only once, since the stored fragment reference doubles as the "still
 * bound" flag, and the base binding is released last.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;

public class ResidentMedicalRecordFragment_ViewBinding extends BaseFragment_ViewBinding {

    /**
     * Non-null from construction until unbind, which uses its null state to reject a second call.
     */
    private ResidentMedicalRecordFragment fragment;

    @UiThread
    public ResidentMedicalRecordFragment_ViewBinding(ResidentMedicalRecordFragment fragment, View view) {
        super(fragment, view);

        this.fragment = fragment;

        // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or
        // holds another view type, so a layout change fails at bind time instead of leaving a null
        // field.
        fragment.residentHeaderView = Utils.findRequiredViewAsType(view, R.id.residentHeaderView, "field 'residentHeaderView'", ResidentHeaderView.class);

        // The row is found once as a plain View and then cast, so the field and the click listener
        // share the same instance.
        View treatmentRecordView = Utils.findRequiredView(view, R.id.treatmentRecordLayout, "field 'treatmentRecordLayout' and method 'toSeeTreatmentRecord'");
        fragment.treatmentRecordLayout = Utils.castView(treatmentRecordView, R.id.treatmentRecordLayout, "field 'treatmentRecordLayout'", OptionsItemLayout.class);
        mTreatmentRecordLayoutView = treatmentRecordView;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
        // thread, so a quick double tap calls the fragment method once.
        treatmentRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toSeeTreatmentRecord();
            }
        });

        View infuseRecordView = Utils.findRequiredView(view, R.id.infuseRecordLayout, "field 'infuseRecordLayout' and method 'toSeeInfuseRecord'");
        fragment.infuseRecordLayout = Utils.castView(infuseRecordView, R.id.infuseRecordLayout, "field 'infuseRecordLayout'", OptionsItemLayout.class);
        mInfuseRecordLayoutView = infuseRecordView;
        infuseRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toSeeInfuseRecord();
            }
        });

        View prescriptionRecordView = Utils.findRequiredView(view, R.id.prescriptionRecordLayout, "field 'prescriptionRecordLayout' and method 'toSeePrescriptionRecord'");
        fragment.prescriptionRecordLayout = Utils.castView(prescriptionRecordView, R.id.prescriptionRecordLayout, "field 'prescriptionRecordLayout'", OptionsItemLayout.class);
        mPrescriptionRecordLayoutView = prescriptionRecordView;
        prescriptionRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toSeePrescriptionRecord();
            }
        });

        View inHospitalRecordView = Utils.findRequiredView(view, R.id.inHospitalRecordLayout, "field 'inHospitalRecordLayout' and method 'toSeeInHospitalRecord'");
        fragment.inHospitalRecordLayout = Utils.castView(inHospitalRecordView, R.id.inHospitalRecordLayout, "field 'inHospitalRecordLayout'", OptionsItemLayout.class);
        mInHospitalRecordLayoutView = inHospitalRecordView;
        inHospitalRecordView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.toSeeInHospitalRecord();
            }
        });

    }

    @Override
    public void unbind() {

        // Copying the field to a local lets the method clear this.fragment at once and still null
        // the fragment's views below.
        ResidentMedicalRecordFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;

        fragment.residentHeaderView = null;

        fragment.treatmentRecordLayout = null;
        // Removing the listener stops the anonymous listener, which holds the fragment, from
        // keeping it reachable through the view.
        mTreatmentRecordLayoutView.setOnClickListener(null);
        mTreatmentRecordLayoutView = null;

        fragment.infuseRecordLayout = null;
        mInfuseRecordLayoutView.setOnClickListener(null);
        mInfuseRecordLayoutView = null;

        fragment.prescriptionRecordLayout = null;
        mPrescriptionRecordLayoutView.setOnClickListener(null);
        mPrescriptionRecordLayoutView = null;

        fragment.inHospitalRecordLayout = null;
        mInHospitalRecordLayoutView.setOnClickListener(null);
        mInHospitalRecordLayoutView = null;

        // The base binding is released after this class's own fields, the reverse of the
        // constructor, where super ran first.
        super.unbind();
    }

    /**
     * Kept only so unbind can reach the clickable rows; each is set in the constructor and cleared
     * in unbind.
     */
    private View mTreatmentRecordLayoutView;
    private View mInfuseRecordLayoutView;
    private View mPrescriptionRecordLayoutView;
    private View mInHospitalRecordLayoutView;

}
