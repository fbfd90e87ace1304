/*
 * Connects PickFamilyFragment's annotated fields and its back-button handler to the layout. The
 * constructor looks up each required view by ID, checks its type and assigns it to the fragment,
 * then wires the back view to onViewClicked through a debouncing listener. unbind reverses this
 * once only, clearing the fields and the listener before passing on to the base binding.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.usecase.phservice.health_record.detail.SearchView;
import cn.com.braletor.health.doctor.view.customize.SmartRecyclerView;

public class PickFamilyFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PickFamilyFragment target;

  /**
   * Kept so that unbind can remove the click listener from the back view.
   */
  private View backView;

  @UiThread
  public PickFamilyFragment_ViewBinding(final PickFamilyFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.searchView = Utils.findRequiredViewAsType(source, R.id.searchView, "field 'searchView'", SearchView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", SmartRecyclerView.class);
    target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PickFamilyFragment target = this.target;
    // A second unbind call fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchView = null;
    target.recyclerView = null;
    target.menu = null;
    target.title = null;

    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
