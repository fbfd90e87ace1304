/*
 * Looks up the fragment's two preview ImageViews, its submit Button and its two picture frames in
 * the source view, casts each to its field type and assigns it. The button and both frames also
 * get debounced click listeners that call submit, pickFirstPicture and pickSecondPicture. The
 * clickable views are kept in fields so that unbind can detach their listeners after nulling the
 * fragment's view fields. unbind can run only once.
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

public class WorkAuthfragment_ViewBinding extends BaseFragment_ViewBinding {
  private WorkAuthfragment target;

  private View submitView;

  private View frontLayoutView;

  private View backLayoutView;

  /**
   * Only this two-argument constructor exists, so views are always looked up in the given source.
   */
  @UiThread
  public WorkAuthfragment_ViewBinding(final WorkAuthfragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.positiveIv = Utils.findRequiredViewAsType(source, R.id.positiveIv, "field 'positiveIv'", ImageView.class);
    target.nagtiveIv = Utils.findRequiredViewAsType(source, R.id.nagtiveIv, "field 'nagtiveIv'", ImageView.class);
    // findRequiredView throws when the id is absent from source, and castView then checks that the
    // view is a Button.
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'submit'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitView = view;
    // DebouncingOnClickListener keeps rapid repeated taps from each calling submit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submit();
      }
    });
    // The front frame's click opens the front picker through pickFirstPicture.
    view = Utils.findRequiredView(source, R.id.selectWorkcardFrontLayout, "field 'selectWorkcardFrontLayout' and method 'pickFirstPicture'");
    target.selectWorkcardFrontLayout = Utils.castView(view, R.id.selectWorkcardFrontLayout, "field 'selectWorkcardFrontLayout'", FrameLayout.class);
    frontLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickFirstPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectWorkcardBackLayout, "field 'selectWorkcardBackLayout' and method 'pickSecondPicture'");
    target.selectWorkcardBackLayout = Utils.castView(view, R.id.selectWorkcardBackLayout, "field 'selectWorkcardBackLayout'", FrameLayout.class);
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
    WorkAuthfragment target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.positiveIv = null;
    target.nagtiveIv = null;
    target.submitBtn = null;
    target.selectWorkcardFrontLayout = null;
    target.selectWorkcardBackLayout = null;

    // Listeners are cleared so the views stop holding the fragment through target.
    submitView.setOnClickListener(null);
    submitView = null;
    frontLayoutView.setOnClickListener(null);
    frontLayoutView = null;
    backLayoutView.setOnClickListener(null);
    backLayoutView = null;

    // The base binding is unbound last, after this class's own fields.
    super.unbind();
  }
}
