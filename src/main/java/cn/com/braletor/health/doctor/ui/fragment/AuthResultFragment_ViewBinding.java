/*
 * Connects AuthResultFragment's three display views and its bottom button to the layout. It wires
 * the button's click to bottomBtnClicked, and unbind clears all of it once.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class AuthResultFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AuthResultFragment target;

  /**
   * The bottom button, kept so unbind can remove its listener.
   */
  private View view7f09012a;

  @UiThread
  public AuthResultFragment_ViewBinding(final AuthResultFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.iconIv, "field 'iconIv'", ImageView.class);
    target.authResultTv = Utils.findRequiredViewAsType(source, R.id.authResultTv, "field 'authResultTv'", TextView.class);
    target.reviewResultTv = Utils.findRequiredViewAsType(source, R.id.reviewResultTv, "field 'reviewResultTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bottomBtn, "field 'bottomBtn' and method 'bottomBtnClicked'");
    // castView checks that the view already found is a Button, so one lookup serves both the field
    // and the listener.
    target.bottomBtn = Utils.castView(view, R.id.bottomBtn, "field 'bottomBtn'", Button.class);
    view7f09012a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bottomBtnClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AuthResultFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.authResultTv = null;
    target.reviewResultTv = null;
    target.bottomBtn = null;

    view7f09012a.setOnClickListener(null);
    view7f09012a = null;

    // Base cleanup runs after this class's fields and listener are cleared.
    super.unbind();
  }
}
