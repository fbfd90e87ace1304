/*
 * Wires the certificate screen's views to its fragment fields and routes the three clicks to
 * submit, pickFirstPicture and pickSecondPicture. The clickable views are also kept in this
 * binding's own fields, so unbind can detach their listeners after the fragment's references are
 * cleared.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class CertificationAuthFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CertificationAuthFragment target;

  private View submitBtnView;
  private View frontLayoutView;
  private View backLayoutView;

  @UiThread
  public CertificationAuthFragment_ViewBinding(final CertificationAuthFragment target,
      View source) {
    // The base binding runs first, so views shared with BaseFragment are bound before this class
    // adds its own.
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has the wrong type.
    // The quoted text names the field in that error.
    target.positiveIv = Utils.findRequiredViewAsType(source, R.id.positiveIv, "field 'positiveIv'", ImageView.class);
    target.nagtiveIv = Utils.findRequiredViewAsType(source, R.id.nagtiveIv, "field 'nagtiveIv'", ImageView.class);
    View view;
    // The view is looked up once and then used both for the field and for the click listener,
    // which is why it is found untyped and cast separately.
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'submit'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    // DebouncingOnClickListener ignores clicks that come in while a previous one is still being
    // handled, so a double tap does not submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectCrtcardFrontLayout, "field 'selectCrtcardFrontLayout' and method 'pickFirstPicture'");
    target.selectCrtcardFrontLayout = Utils.castView(view, R.id.selectCrtcardFrontLayout, "field 'selectCrtcardFrontLayout'", FrameLayout.class);
    frontLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickFirstPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectCrtcardBackLayout, "field 'selectCrtcardBackLayout' and method 'pickSecondPicture'");
    target.selectCrtcardBackLayout = Utils.castView(view, R.id.selectCrtcardBackLayout, "field 'selectCrtcardBackLayout'", FrameLayout.class);
    backLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickSecondPicture();
      }
    });
  }

  @Override
  public void unbind() {
    CertificationAuthFragment target = this.target;
    // unbind may only run once. A second call fails here instead of dereferencing the
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fragment's fields are, so the listeners can no longer be
    // reached through this binding.
    this.target = null;

    target.positiveIv = null;
    target.nagtiveIv = null;
    target.submitBtn = null;
    target.selectCrtcardFrontLayout = null;
    target.selectCrtcardBackLayout = null;

    // Each listener is detached, then the view reference is dropped, so the views no longer hold
    // the fragment through these anonymous classes.
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
    frontLayoutView.setOnClickListener(null);
    frontLayoutView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;

    // The base bindings are released last, after this class's own bindings.
    super.unbind();
  }
}
