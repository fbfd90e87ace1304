/*
 * Connects GroupDetailActivity's view fields to the views in its layout and routes list item
 * clicks to its onItemClick method. The one-argument constructor binds against the window's decor
 * view. unbind clears each field and the click listener, and it can succeed only once.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.group_detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class GroupDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    private GroupDetailActivity target;

    private View listViewSource;

    @UiThread
    public GroupDetailActivity_ViewBinding(GroupDetailActivity target) {
        // Binds against the whole window, so every id must exist somewhere in the activity's view
        // tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupDetailActivity_ViewBinding(final GroupDetailActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each lookup fails with an error naming the field if the id is missing or the view has a
        // different type.
        target.groupIconIv = Utils.findRequiredViewAsType(source, R.id.groupIconIv, "field 'groupIconIv'", ImageView.class);
        target.leaderTv = Utils.findRequiredViewAsType(source, R.id.leaderTv, "field 'leaderTv'", TextView.class);
        target.membersCountTv = Utils.findRequiredViewAsType(source, R.id.membersCountTv, "field 'membersCountTv'", TextView.class);
        target.groupCreatedTimeTv = Utils.findRequiredViewAsType(source, R.id.groupCreatedTimeTv, "field 'groupCreatedTimeTv'", TextView.class);
        target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
        target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
        // Kept so that unbind can remove the click listener from the same view after the field is
        // cleared.
        listViewSource = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Passes the row position through unchanged; the activity turns it into a member
                // with adapter.getItem.
                target.onItemClick(p0, p1, p2, p3);
            }
        });
    }

    @Override
    public void unbind() {
        GroupDetailActivity target = this.target;
        // A second call finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.groupIconIv = null;
        target.leaderTv = null;
        target.membersCountTv = null;
        target.groupCreatedTimeTv = null;
        target.myPtrFrameLayout = null;
        target.listView = null;

        ((AdapterView<?>) listViewSource).setOnItemClickListener(null);
        listViewSource = null;

        // The base class clears its own bindings last, after this class's fields.
        super.unbind();
    }
}
