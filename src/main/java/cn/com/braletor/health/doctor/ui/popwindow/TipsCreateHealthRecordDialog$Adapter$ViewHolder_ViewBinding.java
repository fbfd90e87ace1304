/*
 * Wires the name and commit text views of a member row holder to views found in its row layout,
 * and nulls them again on unbind. Each lookup is required, so a layout missing either id fails
 * when the binding is built rather than later.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class TipsCreateHealthRecordDialog$Adapter$ViewHolder_ViewBinding implements Unbinder {
  private TipsCreateHealthRecordDialog.Adapter.ViewHolder target;

  @UiThread
  public TipsCreateHealthRecordDialog$Adapter$ViewHolder_ViewBinding(
      TipsCreateHealthRecordDialog.Adapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.commit = Utils.findRequiredViewAsType(source, R.id.commit, "field 'commit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsCreateHealthRecordDialog.Adapter.ViewHolder target = this.target;
    // Unbind may run once per binding; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.commit = null;
  }
}
