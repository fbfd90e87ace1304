/*
 * Binds HealthEduTemplateFragment's view fields and click handling to the inflated layout, and
 * later releases them. The constructor runs the base binding, looks up each required view by ID
 * and casts it to the field's type. It routes clicks on the doctor view and the save button to
 * onViewClicked through debouncing listeners. unbind nulls every field, removes both listeners and
 * finishes with the base unbind, throwing if it is called twice.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.templete;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class HealthEduTemplateFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private HealthEduTemplateFragment target;

    /**
     * Held separately so unbind can remove their listeners after the target's fields have been
     * cleared.
     */
    private View doctorContentClickView;
    private View saveClickView;

    @UiThread
    public HealthEduTemplateFragment_ViewBinding(final HealthEduTemplateFragment target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the ID is missing from the layout or the view is not of
        // the given class; the string names the field in that error.
        target.headerTitleView = Utils.findRequiredViewAsType(source, R.id.headerTitleView, "field 'headerTitleView'", TextView.class);
        target.headerContentView = Utils.findRequiredViewAsType(source, R.id.headerContentView, "field 'headerContentView'", EditText.class);
        target.doctorTitleView = Utils.findRequiredViewAsType(source, R.id.doctorTitleView, "field 'doctorTitleView'", TextView.class);


        View view;

        view = Utils.findRequiredView(source, R.id.doctorContentView, "field 'doctorContentView' and method 'onViewClicked'");
        target.doctorContentView = Utils.castView(view, R.id.doctorContentView, "field 'doctorContentView'", TextView.class);
        doctorContentClickView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the main loop has
        // posted the first, so a quick double tap does not run onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });

        target.knowledgeTitleView = Utils.findRequiredViewAsType(source, R.id.knowledgeTitleView, "field 'knowledgeTitleView'", TextView.class);
        target.knowledgeContentView = Utils.findRequiredViewAsType(source, R.id.knowledgeContentView, "field 'knowledgeContentView'", AppCompatSpinner.class);
        target.lifeCycleContentView = Utils.findRequiredViewAsType(source, R.id.lifeCycleContentView, "field 'lifeCycleContentView'", AppCompatSpinner.class);
        target.forPeopleContentView = Utils.findRequiredViewAsType(source, R.id.forPeopleContentView, "field 'forPeopleContentView'", AppCompatSpinner.class);
        target.contentEdit = Utils.findRequiredViewAsType(source, R.id.contentEdit, "field 'contentEdit'", EditText.class);
        target.markEdit = Utils.findRequiredViewAsType(source, R.id.markEdit, "field 'markEdit'", EditText.class);

        view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
        target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
        saveClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        HealthEduTemplateFragment target = this.target;
        // Calling unbind twice throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.headerTitleView = null;
        target.headerContentView = null;
        target.doctorTitleView = null;
        target.doctorContentView = null;
        target.knowledgeTitleView = null;
        target.knowledgeContentView = null;
        target.lifeCycleContentView = null;
        target.forPeopleContentView = null;
        target.contentEdit = null;
        target.markEdit = null;
        target.save = null;

        // Removing the listeners drops the views' references to the fragment through the click
        // callbacks.
        doctorContentClickView.setOnClickListener(null);
        doctorContentClickView = null;

        saveClickView.setOnClickListener(null);
        saveClickView = null;

        // The base unbind runs last, after this class's fields and listeners are cleared.
        super.unbind();
    }
}
