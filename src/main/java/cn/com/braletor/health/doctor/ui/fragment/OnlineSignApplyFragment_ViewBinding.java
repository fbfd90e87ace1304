/*
 * Binds OnlineSignApplyFragment's list, refresh layout, count text and tag view by id, after the
 * base binding has run. It also routes clicks on the search button to the fragment's search
 * method. unbind clears those fields, drops the click listener and then hands over to the base
 * unbind; it may run only once.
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

public class OnlineSignApplyFragment_ViewBinding extends BaseFilterFragment_ViewBinding {
  private OnlineSignApplyFragment target;

  private View searchView;

  @UiThread
  public OnlineSignApplyFragment_ViewBinding(final OnlineSignApplyFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.numCountTv = Utils.findRequiredViewAsType(source, R.id.numCountTv, "field 'numCountTv'", TextView.class);
    target.filterTagView = Utils.findRequiredViewAsType(source, R.id.filterTagView, "field 'filterTagView'", FilterTagView.class);
    // The button is not kept in a fragment field, so this binding holds it in order to remove the
    // listener later.
    view = Utils.findRequiredView(source, R.id.searchBtn, "method 'search'");
    searchView = view;
    // DebouncingOnClickListener ignores clicks that follow in quick succession, so rapid taps
    // reach search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.search();
      }
    });
  }

  @Override
  public void unbind() {
    OnlineSignApplyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.listView = null;
    target.numCountTv = null;
    target.filterTagView = null;

    searchView.setOnClickListener(null);
    searchView = null;

    super.unbind();
  }
}
