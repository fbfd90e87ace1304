/*
 * Binds a SignResidentWaitForFollowFragment to its layout. The constructor fills the tool bar,
 * pull-to-refresh frame and resident list fields, sends row clicks on the list to
 * selectOneResident, and sends taps on the search row to search. unbind clears those fields and
 * both listeners, and it can run only once.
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

public class SignResidentWaitForFollowFragment_ViewBinding extends BaseFilterFragment_ViewBinding {
  private SignResidentWaitForFollowFragment target;

  private View viewResidentList;

  private View viewSearch;

  @UiThread
  public SignResidentWaitForFollowFragment_ViewBinding(
      final SignResidentWaitForFollowFragment target, View source) {
    // The base binding goes first, so the filter parts it handles are bound before this class's
    // own fields.
    super(target, source);

    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", MyPtrFrameLayout.class);
    // The list is found once and then used twice: it is cast into the field and given the item
    // click listener.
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
    SignResidentWaitForFollowFragment target = this.target;
    // target is nulled just below, so a second call throws here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.ptrClassicFrameLayout = null;
    target.residentListView = null;

    ((AdapterView<?>) viewResidentList).setOnItemClickListener(null);
    viewResidentList = null;
    // Removing both listeners drops the anonymous classes' references to the fragment.
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    // The base class clears its bindings after this class has cleared its own.
    super.unbind();
  }
}
