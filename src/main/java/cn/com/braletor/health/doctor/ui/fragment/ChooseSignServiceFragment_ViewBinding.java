/*
 * Binds the package list and the pull-to-refresh layout to the fragment, and forwards item taps on
 * the list to clickOneSpkg. The list view is also kept here, so unbind can remove its item-click
 * listener after the fragment's fields are cleared.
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

public class ChooseSignServiceFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ChooseSignServiceFragment target;

  private View spkgListView;

  @UiThread
  public ChooseSignServiceFragment_ViewBinding(final ChooseSignServiceFragment target,
      View source) {
    super(target, source);

    this.target = target;

    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    View view;
    // The list is found untyped, cast for the field, and also cast to AdapterView for the
    // listener. It must therefore be an AdapterView in the layout.
    view = Utils.findRequiredView(source, R.id.spkgListView, "field 'spkgListView' and method 'clickOneSpkg'");
    target.spkgListView = Utils.castView(view, R.id.spkgListView, "field 'spkgListView'", ListView.class);
    spkgListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // All four arguments are forwarded as-is. clickOneSpkg only uses the position.
        target.clickOneSpkg(p0, p1, p2, p3);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseSignServiceFragment target = this.target;
    // A second unbind fails here instead of touching the cleared list.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.spkgListView = null;

    ((AdapterView<?>) spkgListView).setOnItemClickListener(null);
    // The listener is detached just before the reference is dropped, so the list no longer reaches
    // the fragment.
    spkgListView = null;

    super.unbind();
  }
}
