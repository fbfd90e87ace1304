/*
 * Connects QRCodeSpkgFragment's annotated fields and click handlers to its layout. Both package
 * panels call toChangeService and the detail text calls toSeeServiceDetail, each through a
 * debouncing listener, while the QR image view is bound only as a field. Each clickable view is
 * looked up once, cast to its field type and kept so that unbind can remove its listener. unbind
 * then nulls every field and can run only once.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class QRCodeSpkgFragment_ViewBinding extends BaseFragment_ViewBinding {
  private QRCodeSpkgFragment target;

  /**
   * These three kept references to the clickable views are needed to detach their listeners on
   * unbind.
   */
  private View noServiceSelectedLayoutView;

  private View serviceProfileLayoutView;

  private View toSeeServiceDetailTvView;

  @UiThread
  public QRCodeSpkgFragment_ViewBinding(final QRCodeSpkgFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.noServiceSelectedLayout, "field 'noServiceSelectedLayout' and method 'toChangeService'");
    // castView checks the found view against the field type, so a change to the view's class in
    // the layout fails at bind time with the given description.
    target.noServiceSelectedLayout = Utils.castView(view, R.id.noServiceSelectedLayout, "field 'noServiceSelectedLayout'", RelativeLayout.class);
    noServiceSelectedLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toChangeService();
      }
    });
    view = Utils.findRequiredView(source, R.id.serviceProfileLayout, "field 'serviceProfileLayout' and method 'toChangeService'");
    target.serviceProfileLayout = Utils.castView(view, R.id.serviceProfileLayout, "field 'serviceProfileLayout'", LinearLayout.class);
    serviceProfileLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toChangeService();
      }
    });
    view = Utils.findRequiredView(source, R.id.toSeeServiceDetailTv, "field 'toSeeServiceDetailTv' and method 'toSeeServiceDetail'");
    target.toSeeServiceDetailTv = Utils.castView(view, R.id.toSeeServiceDetailTv, "field 'toSeeServiceDetailTv'", TextView.class);
    toSeeServiceDetailTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSeeServiceDetail();
      }
    });
    target.qrcodeIv = Utils.findRequiredViewAsType(source, R.id.qrcodeIv, "field 'qrcodeIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    QRCodeSpkgFragment target = this.target;
    // Throws on a second call, since target is cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noServiceSelectedLayout = null;
    target.serviceProfileLayout = null;
    target.toSeeServiceDetailTv = null;
    target.qrcodeIv = null;

    noServiceSelectedLayoutView.setOnClickListener(null);
    noServiceSelectedLayoutView = null;
    serviceProfileLayoutView.setOnClickListener(null);
    serviceProfileLayoutView = null;
    toSeeServiceDetailTvView.setOnClickListener(null);
    toSeeServiceDetailTvView = null;

    super.unbind();
  }
}
