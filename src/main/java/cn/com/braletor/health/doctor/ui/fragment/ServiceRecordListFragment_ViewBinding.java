/*
 * Binds the pull-to-refresh layout and the list view of ServiceRecordListFragment into its fields
 * and forwards list item clicks to the fragment's OnItemClick with the row position; unbind
 * detaches the listener and clears the fields, and may run only once.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class ServiceRecordListFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ServiceRecordListFragment target;

  /**
   * Kept so unbind can remove the item click listener.
   */
  private View listViewItemView;

  @UiThread
  public ServiceRecordListFragment_ViewBinding(final ServiceRecordListFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    // A single lookup fills the field and takes the listener, hence the description naming both.
    view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'OnItemClick'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewItemView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is forwarded; the fragment uses it as an index into its record list.
        target.OnItemClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    ServiceRecordListFragment target = this.target;
    // A second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.listView = null;

    ((AdapterView<?>) listViewItemView).setOnItemClickListener(null);
    listViewItemView = null;

    super.unbind();
  }
}
