/*
 * Wires the activity's text field and image grid by view id when constructed, failing if either
 * view is missing or has the wrong type. The one-argument constructor binds against the window's
 * decor view. unbind clears both fields and the stored activity.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.add;

import android.support.annotation.UiThread;
import android.support.v7.widget.GridLayout;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class AddGroupHealthEduMemoryActivity_ViewBinding extends BaseActivity_ViewBinding {

    private AddGroupHealthEduMemoryActivity activity;

    @UiThread
    public AddGroupHealthEduMemoryActivity_ViewBinding(AddGroupHealthEduMemoryActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public AddGroupHealthEduMemoryActivity_ViewBinding(AddGroupHealthEduMemoryActivity activity, View view) {
        super(activity, view);
        this.activity = activity;

        activity.contentEt = Utils.findRequiredViewAsType(view, R.id.contentEt, "field 'contentEt'", MyEditText.class);
        activity.imageLayout = Utils.findRequiredViewAsType(view, R.id.imageLayout, "field 'imageLayout'", GridLayout.class);
    }

    @Override
    public void unbind() {
        AddGroupHealthEduMemoryActivity activity = this.activity;
        // The activity reference is cleared on the first unbind, so a second call is detected here
        // and throws.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");

        this.activity = null;
        activity.contentEt = null;
        activity.imageLayout = null;

        super.unbind();
    }
}
