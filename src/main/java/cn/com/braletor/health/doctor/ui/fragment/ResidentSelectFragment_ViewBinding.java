/*
 * Binds the resident select fragment's list view to its listView field and clears it in unbind.
 * unbind may run only once before the base binding is released.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class ResidentSelectFragment_ViewBinding extends BaseFragment_ViewBinding {
  private ResidentSelectFragment target;

  @UiThread
  public ResidentSelectFragment_ViewBinding(ResidentSelectFragment target, View source) {
    super(target, source);

    this.target = target;

    // Throws, naming listView, if the layout lacks this id or holds a view there that is not a
    // ListView.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    ResidentSelectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;

    super.unbind();
  }
}
