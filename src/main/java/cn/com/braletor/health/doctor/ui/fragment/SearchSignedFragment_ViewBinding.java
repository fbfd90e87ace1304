/*
 * Attaches SearchSignedFragment's search toolbar, pull-to-refresh frame and list view to its
 * fields from the fragment's root view, and clears them again in unbind. The parent binding runs
 * first when binding and last when unbinding, so its work wraps these three fields in both
 * directions.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

public class SearchSignedFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchSignedFragment target;

  @UiThread
  public SearchSignedFragment_ViewBinding(SearchSignedFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mySearchToolbar = Utils.findRequiredViewAsType(source, R.id.mySearchToolbar, "field 'mySearchToolbar'", MySearchToolbar.class);
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    SearchSignedFragment target = this.target;
    // A second unbind throws here. The first call nulls target right after this check, so the
    // check can catch a repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mySearchToolbar = null;
    target.myPtrFrameLayout = null;
    target.listView = null;

    super.unbind();
  }
}
