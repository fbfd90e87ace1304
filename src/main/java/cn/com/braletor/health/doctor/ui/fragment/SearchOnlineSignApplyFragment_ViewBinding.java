/*
 * Binds the search toolbar, the pull-to-refresh layout and the list view of the online sign-up
 * application search fragment to its fields, and clears them in unbind. Each lookup throws at bind
 * time if its id is missing or holds another view type. unbind may run only once: the target
 * reference set in the constructor is nulled first, so a second call throws.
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

public class SearchOnlineSignApplyFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchOnlineSignApplyFragment target;

  @UiThread
  public SearchOnlineSignApplyFragment_ViewBinding(SearchOnlineSignApplyFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mySearchToolbar = Utils.findRequiredViewAsType(source, R.id.mySearchToolbar, "field 'mySearchToolbar'", MySearchToolbar.class);
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    SearchOnlineSignApplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields marks the binding as released before anything else is
    // touched.
    this.target = null;

    target.mySearchToolbar = null;
    target.myPtrFrameLayout = null;
    target.listView = null;

    super.unbind();
  }
}
