/*
 * Binds the dialog's recycler view and cancel view from its layout and routes clicks on cancel to
 * onViewClicked; unbind undoes both and may run only once.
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

public class TipsCreateHealthRecordDialog_ViewBinding implements Unbinder {
  private TipsCreateHealthRecordDialog target;

  private View cancelView;

  @UiThread
  public TipsCreateHealthRecordDialog_ViewBinding(TipsCreateHealthRecordDialog target,
      View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the cancel field and its click handler, so the view is kept in
    // cancelView for unbind.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onViewClicked'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on an earlier one, so a
    // rapid double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsCreateHealthRecordDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.cancel = null;

    // Removing the listener drops the click handler's reference to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
