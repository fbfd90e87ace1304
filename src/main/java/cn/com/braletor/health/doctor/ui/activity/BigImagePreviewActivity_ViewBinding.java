/*
 * Wires BigImagePreviewActivity to its layout. The constructor finds the required imageView,
 * stores it in the activity's field and makes a debounced click on it call onBackPressed; unbind
 * reverses this.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;

public class BigImagePreviewActivity_ViewBinding extends BaseActivity_ViewBinding {
  private BigImagePreviewActivity target;

  private View clickImageView;

  @UiThread
  public BigImagePreviewActivity_ViewBinding(BigImagePreviewActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content must
    // already contain imageView or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BigImagePreviewActivity_ViewBinding(final BigImagePreviewActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.imageView, "field 'imageView' and method 'onBackPressed'");
    target.imageView = Utils.castView(view, R.id.imageView, "field 'imageView'", ImageView.class);
    clickImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
  }

  @Override
  public void unbind() {
    BigImagePreviewActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    // The listener is removed from the kept view so the view no longer references the activity
    // through it.
    clickImageView.setOnClickListener(null);
    clickImageView = null;

    super.unbind();
  }
}
