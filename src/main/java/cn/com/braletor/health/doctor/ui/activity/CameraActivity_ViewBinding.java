/*
 * Connects CameraActivity's annotated fields and click handlers to the views under source. Seven
 * required views are looked up and cast to their field types. torchSwitcher, shutterBtn and
 * cancelBtn get debounced listeners that call switchTorch, pressShutter and onBackPressed. unbind
 * nulls every field, detaches those three listeners and then calls super.unbind.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.OnTouchSurfaceView;

public class CameraActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CameraActivity target;

  private View clickTorchSwitcher;

  private View clickShutterBtn;

  private View clickCancelBtn;

  @UiThread
  public CameraActivity_ViewBinding(CameraActivity target) {
    // This form uses the decor view as the search root, so the activity's layout must already
    // contain every required view or the lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraActivity_ViewBinding(final CameraActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", OnTouchSurfaceView.class);
    target.cutFrameIv = Utils.findRequiredViewAsType(source, R.id.cutFrameIv, "field 'cutFrameIv'", ImageView.class);
    // The clickable views are also kept in the click fields, because unbind needs them to remove
    // listeners after the activity's own fields are nulled.
    view = Utils.findRequiredView(source, R.id.torchSwitcher, "field 'torchSwitcher' and method 'switchTorch'");
    target.torchSwitcher = Utils.castView(view, R.id.torchSwitcher, "field 'torchSwitcher'", TextSwitcher.class);
    clickTorchSwitcher = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchTorch();
      }
    });
    view = Utils.findRequiredView(source, R.id.shutterBtn, "field 'shutterBtn' and method 'pressShutter'");
    target.shutterBtn = Utils.castView(view, R.id.shutterBtn, "field 'shutterBtn'", ImageButton.class);
    clickShutterBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressShutter();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'onBackPressed'");
    // cancelBtn is declared as a plain View, so it is assigned without a cast.
    target.cancelBtn = view;
    clickCancelBtn = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap runs the handler
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    target.cutFrameLayout = Utils.findRequiredViewAsType(source, R.id.cutFrameLayout, "field 'cutFrameLayout'", RelativeLayout.class);
    target.descriptionTv = Utils.findRequiredViewAsType(source, R.id.descriptionTv, "field 'descriptionTv'", TextView.class);
  }

  @Override
  public void unbind() {
    CameraActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.surfaceView = null;
    target.cutFrameIv = null;
    target.torchSwitcher = null;
    target.shutterBtn = null;
    target.cancelBtn = null;
    target.cutFrameLayout = null;
    target.descriptionTv = null;

    // The listeners are detached after the fields are nulled; the click references still point to
    // the views here.
    clickTorchSwitcher.setOnClickListener(null);
    clickTorchSwitcher = null;
    clickShutterBtn.setOnClickListener(null);
    clickShutterBtn = null;
    clickCancelBtn.setOnClickListener(null);
    clickCancelBtn = null;

    // super.unbind runs last, after this class has released its own bindings.
    super.unbind();
  }
}
