/*
 * Binds the activity's pull-to-refresh layout, expandable list and title text view to its fields
 * by view id, after the base class has done its own binding, and clears them again on unbind. The
 * single-argument constructor looks the views up under the window's decor view.
 */
package cn.com.braletor.health.doctor.usecase.memory.history;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class ServiceMemoryHistoryActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ServiceMemoryHistoryActivity target;

  @UiThread
  public ServiceMemoryHistoryActivity_ViewBinding(ServiceMemoryHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceMemoryHistoryActivity_ViewBinding(ServiceMemoryHistoryActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup fails at once, naming the field in the message, if the id is missing or the view
    // has another type.
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ExpandableListView.class);
    target.memoryTitleTv = Utils.findRequiredViewAsType(source, R.id.memoryTitleTv, "field 'memoryTitleTv'", TextView.class);
  }

  @Override
  public void unbind() {
    ServiceMemoryHistoryActivity target = this.target;
    // The first call sets target to null, so a second unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.listView = null;
    target.memoryTitleTv = null;

    super.unbind();
  }
}
