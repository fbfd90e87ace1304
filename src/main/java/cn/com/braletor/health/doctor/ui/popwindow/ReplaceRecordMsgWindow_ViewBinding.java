/*
 * Binds ReplaceRecordMsgWindow's ten view fields to views in the given layout and routes clicks on
 * the three edit buttons and on close to onViewClicked. The four clickable views are kept in
 * fields so unbind can detach their listeners after clearing the window's fields.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class ReplaceRecordMsgWindow_ViewBinding implements Unbinder {
  private ReplaceRecordMsgWindow target;

  private View editNameView;

  private View editPhoneView;

  private View editIdCardView;

  private View closeView;

  @UiThread
  public ReplaceRecordMsgWindow_ViewBinding(final ReplaceRecordMsgWindow target, View source) {
    this.target = target;

    View view;
    target.nameText = Utils.findRequiredViewAsType(source, R.id.nameText, "field 'nameText'", TextView.class);
    // The view is looked up once and then cast, because it serves both the field and the click
    // handler. Keeping it in editNameView lets unbind remove the listener.
    view = Utils.findRequiredView(source, R.id.editName, "field 'editName' and method 'onViewClicked'");
    target.editName = Utils.castView(view, R.id.editName, "field 'editName'", TextView.class);
    editNameView = view;
    // DebouncingOnClickListener drops a click that arrives before an earlier debounced click has
    // been handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.nameGroup = Utils.findRequiredViewAsType(source, R.id.nameGroup, "field 'nameGroup'", LinearLayout.class);
    target.phoneText = Utils.findRequiredViewAsType(source, R.id.phoneText, "field 'phoneText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editPhone, "field 'editPhone' and method 'onViewClicked'");
    target.editPhone = Utils.castView(view, R.id.editPhone, "field 'editPhone'", TextView.class);
    editPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.phoneGroup = Utils.findRequiredViewAsType(source, R.id.phoneGroup, "field 'phoneGroup'", LinearLayout.class);
    target.idCardText = Utils.findRequiredViewAsType(source, R.id.idCardText, "field 'idCardText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.editIdCard, "field 'editIdCard' and method 'onViewClicked'");
    target.editIdCard = Utils.castView(view, R.id.editIdCard, "field 'editIdCard'", TextView.class);
    editIdCardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.idCardGroup = Utils.findRequiredViewAsType(source, R.id.idCardGroup, "field 'idCardGroup'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = Utils.castView(view, R.id.close, "field 'close'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReplaceRecordMsgWindow target = this.target;
    // The first call clears target, so a second call throws instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameText = null;
    target.editName = null;
    target.nameGroup = null;
    target.phoneText = null;
    target.editPhone = null;
    target.phoneGroup = null;
    target.idCardText = null;
    target.editIdCard = null;
    target.idCardGroup = null;
    target.close = null;

    // Removing the listeners drops the views' references to the anonymous handlers, which hold
    // target.
    editNameView.setOnClickListener(null);
    editNameView = null;
    editPhoneView.setOnClickListener(null);
    editPhoneView = null;
    editIdCardView.setOnClickListener(null);
    editIdCardView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
