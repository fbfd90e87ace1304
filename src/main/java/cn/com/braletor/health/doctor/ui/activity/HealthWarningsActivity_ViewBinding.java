/*
 * Butter Knife view binding for HealthWarningsActivity. It finds the pull-to-refresh layout and
 * the list view in a source view and assigns them to the activity's fields, on top of the base
 * class bindings. unbind clears both fields and then the base bindings.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseFilterActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class HealthWarningsActivity_ViewBinding extends BaseFilterActivity_ViewBinding {
    private HealthWarningsActivity target;

    @UiThread
    public HealthWarningsActivity_ViewBinding(HealthWarningsActivity target) {
        // With no explicit source, the window's decor view is searched.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public HealthWarningsActivity_ViewBinding(HealthWarningsActivity target, View source) {
        super(target, source);
        this.target = target;

        // Throws if the view is missing or of another type, naming the field in the message.
        target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
        target.msgListView = Utils.findRequiredViewAsType(source, R.id.msgListView, "field 'msgListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        HealthWarningsActivity target = this.target;
        if (target == null) {
            // A second unbind fails here instead of clearing the fields again.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.myPtrFrameLayout = null;
        target.msgListView = null;

        // The base bindings are released after this class's own fields.
        super.unbind();
    }
}
