/*
 * Connects RealNameAuthFragment to its inflated layout. The constructor looks up each required
 * view by id, assigns it to the fragment's package-visible fields, and attaches debounced click
 * listeners that call submit, pickFrontPicture and pickBackPicture. The three clicked views are
 * also kept in this object's own fields, so unbind can detach their listeners after clearing the
 * fragment's references. unbind may run once per binding; a second call throws.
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
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class RealNameAuthFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as already
   * released.
   */
  private RealNameAuthFragment target;

  /**
   * This and the next two view fields are held only so unbind can remove the click listener set on
   * each.
   */
  private View view2131299044;

  private View view2131298792;

  private View view2131298791;

  @UiThread
  public RealNameAuthFragment_ViewBinding(final RealNameAuthFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field description when the id is absent or the
    // view has another type, so a layout mismatch surfaces at bind time rather than on first use.
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.inputUserNameEdt, "field 'nameEt'", MyEditText.class);
    target.idCardEt = Utils.findRequiredViewAsType(source, R.id.inputIcNumEdt, "field 'idCardEt'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'submit'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    view2131299044 = view;
    // After a click, DebouncingOnClickListener ignores further clicks until the main thread runs
    // its reset, so a quick double tap calls submit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    target.frontPictureIv = Utils.findRequiredViewAsType(source, R.id.positiveIv, "field 'frontPictureIv'", ImageView.class);
    target.backgroundPictureIv = Utils.findRequiredViewAsType(source, R.id.nagtiveIv, "field 'backgroundPictureIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.selectIdcardFrontLayout, "field 'selectIdcardFrontLayout' and method 'pickFrontPicture'");
    target.selectIdcardFrontLayout = Utils.castView(view, R.id.selectIdcardFrontLayout, "field 'selectIdcardFrontLayout'", FrameLayout.class);
    view2131298792 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickFrontPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectIdcardBackLayout, "field 'selectIdcardBackLayout' and method 'pickBackPicture'");
    target.selectIdcardBackLayout = Utils.castView(view, R.id.selectIdcardBackLayout, "field 'selectIdcardBackLayout'", FrameLayout.class);
    view2131298791 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickBackPicture();
      }
    });
  }

  @Override
  public void unbind() {
    RealNameAuthFragment target = this.target;
    // Guards against unbinding twice, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.idCardEt = null;
    target.submitBtn = null;
    target.frontPictureIv = null;
    target.backgroundPictureIv = null;
    target.selectIdcardFrontLayout = null;
    target.selectIdcardBackLayout = null;

    // Removing the listeners drops the anonymous instances, each of which captures the fragment as
    // target.
    view2131299044.setOnClickListener(null);
    view2131299044 = null;
    view2131298792.setOnClickListener(null);
    view2131298792 = null;
    view2131298791.setOnClickListener(null);
    view2131298791 = null;

    super.unbind();
  }
}
