/*
 * Binds a SignResidentWaitForServiceFragment to its layout. The constructor fills the tool bar,
 * pull-to-refresh frame and resident list fields, routes list row clicks to selectOneResident, and
 * routes search-row taps to search. unbind clears those fields and both listeners, and a second
 * call throws.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFilterFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class SignResidentWaitForServiceFragment_ViewBinding extends BaseFilterFragment_ViewBinding {
  private SignResidentWaitForServiceFragment target;

  private View viewResidentList;

  private View viewSearch;

  @UiThread
  public SignResidentWaitForServiceFragment_ViewBinding(
      final SignResidentWaitForServiceFragment target, View source) {
    // The base binding runs first and handles the filter parts inherited by the fragment.
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", MyPtrFrameLayout.class);
    // The list is found once, then both cast into the field and given the row click listener.
    viewResidentList = Utils.findRequiredView(source, R.id.residentListView, "field 'residentListView' and method 'selectOneResident'");
    target.residentListView = Utils.castView(viewResidentList, R.id.residentListView, "field 'residentListView'", ListView.class);
    ((AdapterView<?>) viewResidentList).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.selectOneResident(p0, p1, p2, p3);
      }
    });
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
    SignResidentWaitForServiceFragment target = this.target;
    // target is set to null below, which makes this check fail on any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.ptrClassicFrameLayout = null;
    target.residentListView = null;

    ((AdapterView<?>) viewResidentList).setOnItemClickListener(null);
    viewResidentList = null;
    // Unhooking both listeners releases the fragment from the views' listeners.
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    // The base class unbinds last, after this class's own bindings.
    super.unbind();
  }
}
