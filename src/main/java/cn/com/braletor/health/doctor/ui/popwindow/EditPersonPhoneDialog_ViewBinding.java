/*
 * Binds EditPersonPhoneDialog to its layout. The constructor finds the recycler view and the
 * cancel view in source, fails with the quoted field name if a view is missing or has the wrong
 * type, and sends cancel clicks to onViewClicked through a debouncing listener. unbind clears
 * those fields and the listener.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class EditPersonPhoneDialog_ViewBinding implements Unbinder {
  private EditPersonPhoneDialog target;

  private View cancelView;

  @UiThread
  public EditPersonPhoneDialog_ViewBinding(final EditPersonPhoneDialog target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditPersonPhoneDialog target = this.target;
    // target is nulled straight away, so a second unbind call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.cancel = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
