/*
 * Binds the fragment's fields to views in the inflated layout and wires three option rows to their
 * click handlers, then undoes all of it on unbind. The constructor looks up each required view by
 * id, casts it to its field type, and keeps each clickable row so unbind can detach its listener.
 * unbind may succeed only once per binding.
 */
package cn.com.braletor.health.doctor.usecase.phservice.choose_service;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

public class Fragment_ViewBinding extends BaseFragment_ViewBinding {
  private Fragment target;

  private View serviceByOrderView;

  private View healthEducationView;

  private View informedBookView;

  @UiThread
  public Fragment_ViewBinding(final Fragment target, View source) {
    super(target, source);

    this.target = target;

    // A required lookup fails when the id is absent from the layout, and the quoted text names the
    // field in that failure message.
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.serviceByOrderLayout, "field 'serviceByOrderLayout' and method 'serviceByOrder'");
    target.serviceByOrderLayout = Utils.castView(view, R.id.serviceByOrderLayout, "field 'serviceByOrderLayout'", OptionsItemLayout.class);
    serviceByOrderView = view;
    // Debouncing listeners drop taps that arrive too soon after an accepted one, so a quick double
    // tap does not start the target screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.serviceByOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.healthEducationLayout, "field 'healthEducationLayout' and method 'healthEducationLayout'");
    target.healthEducationLayout = Utils.castView(view, R.id.healthEducationLayout, "field 'healthEducationLayout'", OptionsItemLayout.class);
    healthEducationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.healthEducationLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.informedBook, "field 'informedBook' and method 'goInformedDetail'");
    target.informedBook = Utils.castView(view, R.id.informedBook, "field 'informedBook'", OptionsItemLayout.class);
    informedBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goInformedDetail();
      }
    });
  }

  @Override
  public void unbind() {
    Fragment target = this.target;
    // A second call throws, because the first call nulls the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myPtrFrameLayout = null;
    target.listView = null;
    target.serviceByOrderLayout = null;
    target.healthEducationLayout = null;
    target.informedBook = null;

    // Listeners are removed from the stored views so that later clicks no longer reach the unbound
    // fragment.
    serviceByOrderView.setOnClickListener(null);
    serviceByOrderView = null;
    healthEducationView.setOnClickListener(null);
    healthEducationView = null;
    informedBookView.setOnClickListener(null);
    informedBookView = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
