/*
 * Adds click bindings for the confirm-login screen on top of BaseActivity_ViewBinding. The
 * constructor lets the base bind first, then wires the close, confirm and cancel views to the
 * activity's package-private handlers through debouncing listeners. unbind removes those listeners
 * before letting the base unbind.
 */
package cn.com.braletor.health.doctor.usecase.camera.qrcode.confirm_login;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;

public class ConfirmToLoginByQrCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ConfirmToLoginByQrCodeActivity target;

  private View closeView;
  private View confirmView;
  private View cancelView;

  @UiThread
  public ConfirmToLoginByQrCodeActivity_ViewBinding(ConfirmToLoginByQrCodeActivity target) {
    // When only the activity is given, its window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmToLoginByQrCodeActivity_ViewBinding(final ConfirmToLoginByQrCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    closeView = Utils.findRequiredView(source, R.id.close, "method 'close'");
    closeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    confirmView = Utils.findRequiredView(source, R.id.confirm, "method 'confirm'");
    confirmView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    cancelView = Utils.findRequiredView(source, R.id.cancel, "method 'cancel'");
    cancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws IllegalStateException. Because the check runs before super.unbind,
    // the base bindings are released only on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    closeView.setOnClickListener(null);
    closeView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;

    super.unbind();
  }
}
