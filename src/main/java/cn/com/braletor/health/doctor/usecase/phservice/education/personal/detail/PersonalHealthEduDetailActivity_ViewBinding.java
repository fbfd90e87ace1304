/*
 * Binds the activity's views and handlers at runtime. The constructor finds each required view by
 * id, casts it to its field's type and assigns it into the activity's package-private fields.
 * Clicks are wired through debounced listeners, and the spinner's selection events go through an
 * item-selected listener; each forwards to the matching activity method. Views that carry
 * listeners are also kept here so unbind can detach them, and unbind may succeed only once.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.personal.detail;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class PersonalHealthEduDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set to null by unbind and used as the marker that bindings are already cleared.
     */
    private PersonalHealthEduDetailActivity target;

    /**
     * Kept only for views that have a listener attached, so unbind can remove each listener.
     */
    private View residentLayoutView;
    private View syncTvView;
    private View finishTvView;
    private View doctorEtView;
    private View dateEtView;
    private View eduTypeSpinnerView;
    private View eduTemplateEtView;

    @UiThread
    public PersonalHealthEduDetailActivity_ViewBinding(PersonalHealthEduDetailActivity target) {
        // Binds using the activity's decor view as the root to search.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalHealthEduDetailActivity_ViewBinding(final PersonalHealthEduDetailActivity target, View source) {
        // The base class binds its own fields before this class binds the rest.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is missing. The description names the field and
        // handler so the error message points to them.
        view = Utils.findRequiredView(source, R.id.residentLayout, "field 'residentLayout' and method 'toSeeResidentOverview'");
        target.residentLayout = Utils.castView(view, R.id.residentLayout, "field 'residentLayout'", ViewGroup.class);
        residentLayoutView = view;
        // The debouncing listener drops rapid repeated clicks before forwarding to the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toSeeResidentOverview();
            }
        });
        // These views have no handler, so they are only looked up, cast and assigned.
        target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", ImageView.class);
        target.sexTv = Utils.findRequiredViewAsType(source, R.id.sexTv, "field 'sexTv'", TextView.class);
        target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
        target.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv, "field 'ageTv'", TextView.class);
        target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", ViewGroup.class);
        view = Utils.findRequiredView(source, R.id.syncTv, "field 'syncTv' and method 'sync'");
        target.syncTv = Utils.castView(view, R.id.syncTv, "field 'syncTv'", TextView.class);
        syncTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sync();
            }
        });
        view = Utils.findRequiredView(source, R.id.finishTv, "field 'finishTv' and method 'ok'");
        target.finishTv = Utils.castView(view, R.id.finishTv, "field 'finishTv'", TextView.class);
        finishTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ok();
            }
        });
        target.unEditableDesTv = Utils.findRequiredViewAsType(source, R.id.unEditableDesTv, "field 'unEditableDesTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.doctorEt, "field 'doctorEt' and method 'doctorEt'");
        target.doctorEt = Utils.castView(view, R.id.doctorEt, "field 'doctorEt'", MyEditText.class);
        doctorEtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doctorEt();
            }
        });
        view = Utils.findRequiredView(source, R.id.dateEt, "field 'dateEt' and method 'showDatePickerDialog'");
        target.dateEt = Utils.castView(view, R.id.dateEt, "field 'dateEt'", MyEditText.class);
        dateEtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // castParam turns the clicked view into the TextView parameter, or throws with an
                // error naming doClick and showDatePickerDialog.
                target.showDatePickerDialog(Utils.<TextView>castParam(p0, "doClick", 0, "showDatePickerDialog", 0, TextView.class));
            }
        });
        view = Utils.findRequiredView(source, R.id.eduTypeSpinner, "field 'eduTypeSpinner', method 'onItemSelected', and method 'onNothingSelected'");
        target.eduTypeSpinner = Utils.castView(view, R.id.eduTypeSpinner, "field 'eduTypeSpinner'", AppCompatSpinner.class);
        eduTypeSpinnerView = view;
        ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the position is forwarded; the activity maps it to an education type.
                target.onItemSelected(p2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p0) {
                // Forwarded so the activity can clear the stored type code.
                target.onNothingSelected();
            }
        });
        view = Utils.findRequiredView(source, R.id.eduTemplateEt, "field 'eduTemplateEt' and method 'eduTemplateEt'");
        target.eduTemplateEt = Utils.castView(view, R.id.eduTemplateEt, "field 'eduTemplateEt'", MyEditText.class);
        eduTemplateEtView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eduTemplateEt();
            }
        });
        target.eduContentEt = Utils.findRequiredViewAsType(source, R.id.eduContentEt, "field 'eduContentEt'", MyEditText.class);
    }

    @Override
    public void unbind() {
        // target is cleared before any other step, so a second call finds null and throws.
        PersonalHealthEduDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every bound field so the activity no longer holds its views.
        target.residentLayout = null;
        target.avatarIv = null;
        target.sexTv = null;
        target.nameTv = null;
        target.ageTv = null;
        target.bottomLayout = null;
        target.syncTv = null;
        target.finishTv = null;
        target.unEditableDesTv = null;
        target.doctorEt = null;
        target.dateEt = null;
        target.eduTypeSpinner = null;
        target.eduTemplateEt = null;
        target.eduContentEt = null;

        // Detaches each listener so the views stop holding references back to the activity.
        residentLayoutView.setOnClickListener(null);
        residentLayoutView = null;
        syncTvView.setOnClickListener(null);
        syncTvView = null;
        finishTvView.setOnClickListener(null);
        finishTvView = null;
        doctorEtView.setOnClickListener(null);
        doctorEtView = null;
        dateEtView.setOnClickListener(null);
        dateEtView = null;
        ((AdapterView<?>) eduTypeSpinnerView).setOnItemSelectedListener(null);
        eduTypeSpinnerView = null;
        eduTemplateEtView.setOnClickListener(null);
        eduTemplateEtView = null;

        // The base class clears its own bindings last.
        super.unbind();
    }
}
