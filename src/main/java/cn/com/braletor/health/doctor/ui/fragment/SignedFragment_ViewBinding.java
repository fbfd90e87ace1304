/*
 * Binds SignedFragment's annotated views and its search click to a layout root, after the base
 * class makes its own bindings, and releases them again. The constructor looks up each required
 * view by id, assigns it to the fragment field and fails if a view is missing or of the wrong
 * type. It also makes the search view call search through a debounced listener. unbind clears
 * those fields and the listener, then lets the base class release its own bindings.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.FilterTagView;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class SignedFragment_ViewBinding extends BaseFilterFragment_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private SignedFragment target;

  /**
   * Kept so unbind can remove the click listener that was installed.
   */
  private View searchView;

  @UiThread
  public SignedFragment_ViewBinding(final SignedFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.signedNum = Utils.findRequiredViewAsType(source, R.id.serviceCountTv, "field 'signedNum'", TextView.class);
    target.filterTagView = Utils.findRequiredViewAsType(source, R.id.filterTag, "field 'filterTagView'", FilterTagView.class);
    view = Utils.findRequiredView(source, R.id.searchTv, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.search();
      }
    });
  }

  @Override
  public void unbind() {
    SignedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.listView = null;
    target.signedNum = null;
    target.filterTagView = null;

    searchView.setOnClickListener(null);
    searchView = null;

    super.unbind();
  }
}
