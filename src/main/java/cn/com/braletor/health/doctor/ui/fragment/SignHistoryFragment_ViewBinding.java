/*
 * Wires a SignHistoryFragment to its inflated layout. The constructor finds the pull-to-refresh
 * frame, history list and tips text by id, stores them in the fragment's fields, and routes taps
 * on the search row to the fragment's search method. unbind reverses all of this, and afterwards
 * the fragment's view fields are null.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class SignHistoryFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SignHistoryFragment target;

  private View viewSearch;

  @UiThread
  public SignHistoryFragment_ViewBinding(final SignHistoryFragment target, View source) {
    // The base binding runs first, so inherited fields are bound before this class fills the
    // fragment's own.
    super(target, source);

    this.target = target;

    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.historyListView, "field 'listView'", ListView.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.tipsTv, "field 'tipsTv'", TextView.class);
    viewSearch = Utils.findRequiredView(source, R.id.searchLl, "method 'search'");
    viewSearch.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }

  @Override
  public void unbind() {
    SignHistoryFragment target = this.target;
    // target is nulled on the first call, so a second unbind ends here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.listView = null;
    target.tipsTv = null;

    // Clearing the listener drops the anonymous class's hold on the fragment.
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    super.unbind();
  }
}
