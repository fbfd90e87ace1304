/*
 * Binds the search toolbar, the no-result text and the resident list of the signed-resident search
 * fragment. It routes list item clicks to the fragment's selectOneResident with the same parent,
 * view, position and id. The list is also kept in residentItemClickView so unbind can remove the
 * item listener after clearing the fields. unbind may run only once and then releases the base
 * binding.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

public class SearchSignResidentFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SearchSignResidentFragment target;

  /**
   * Holds the list for unbind, where it is cast to AdapterView; this works because it is the same
   * list view bound to residentListView.
   */
  private View residentItemClickView;

  @UiThread
  public SearchSignResidentFragment_ViewBinding(final SearchSignResidentFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mySearchToolbar = Utils.findRequiredViewAsType(source, R.id.mySearchToolbar, "field 'mySearchToolbar'", MySearchToolbar.class);
    target.noResidentFindTv = Utils.findRequiredViewAsType(source, R.id.noResidentFindTv, "field 'noResidentFindTv'", TextView.class);
    // Found once and cast afterwards, so the field and the item listener share one instance.
    View view = Utils.findRequiredView(source, R.id.residentListView, "field 'residentListView' and method 'selectOneResident'");
    target.residentListView = Utils.castView(view, R.id.residentListView, "field 'residentListView'", ListView.class);
    residentItemClickView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.selectOneResident(parent, itemView, position, id);
      }
    });
  }

  @Override
  public void unbind() {
    SearchSignResidentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mySearchToolbar = null;
    target.noResidentFindTv = null;
    target.residentListView = null;

    ((AdapterView) residentItemClickView).setOnItemClickListener(null);
    // Cleared after its listener is removed, so the binding keeps no reference to the list.
    residentItemClickView = null;

    super.unbind();
  }
}
