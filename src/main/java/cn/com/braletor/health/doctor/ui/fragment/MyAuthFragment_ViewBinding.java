/*
 * Attaches the list view and the pull-to-refresh layout of MyAuthFragment after the base bindings,
 * and clears both once in unbind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class MyAuthFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MyAuthFragment target;

  @UiThread
  public MyAuthFragment_ViewBinding(MyAuthFragment target, View source) {
    super(target, source);

    this.target = target;

    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  public void unbind() {
    MyAuthFragment target = this.target;
    // Calling unbind a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.listView = null;

    // The base bindings are released last.
    super.unbind();
  }
}
