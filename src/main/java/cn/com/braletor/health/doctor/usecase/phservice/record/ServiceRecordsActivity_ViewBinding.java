/*
 * Wires the three OnClick handlers of ServiceRecordsActivity: the header, the sync text and the
 * create button each get a DebouncingOnClickListener that calls the matching method, and unbind
 * removes them again.
 */
package cn.com.braletor.health.doctor.usecase.phservice.record;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;

public class ServiceRecordsActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept only so that unbind can detect a second call.
   */
  private ServiceRecordsActivity target;

  /**
   * The views are held so that unbind can clear their listeners.
   */
  private View view2131298653;

  private View view2131299071;

  private View view2131296944;

  @UiThread
  public ServiceRecordsActivity_ViewBinding(ServiceRecordsActivity target) {
    // Uses the window's decor view as the root when searching for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ServiceRecordsActivity_ViewBinding(final ServiceRecordsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the layout lacks the view, naming the method in the message.
    view = Utils.findRequiredView(source, R.id.header, "method 'toSeeResidentOverview'");
    view2131298653 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSeeResidentOverview();
      }
    });
    view = Utils.findRequiredView(source, R.id.syncTv, "method 'sync'");
    view2131299071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sync();
      }
    });
    view = Utils.findRequiredView(source, R.id.createBtn, "method 'create'");
    view2131296944 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.create();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    view2131298653.setOnClickListener(null);
    view2131298653 = null;
    view2131299071.setOnClickListener(null);
    view2131299071 = null;
    view2131296944.setOnClickListener(null);
    view2131296944 = null;

    super.unbind();
  }
}
