/*
 * Wires the template picker's test and finished views so a tap on either goes through
 * ButterKnife's debouncing listener to the fragment's onViewClicked, with the tapped view passed
 * along. Both views are kept in fields so unbind can detach their listeners.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class BScanSelectTempletFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BScanSelectTempletFragment target;

  private View testView;

  private View finishedView;

  @UiThread
  public BScanSelectTempletFragment_ViewBinding(final BScanSelectTempletFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.test, "method 'onViewClicked'");
    testView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.finished, "method 'onViewClicked'");
    finishedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since target and both view fields are already null. Clearing target
    // first marks this binding as spent before the listeners are removed and the base binding
    // unbinds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    testView.setOnClickListener(null);
    testView = null;
    finishedView.setOnClickListener(null);
    finishedView = null;

    super.unbind();
  }
}
