/*
 * Binds three views of a report screen's layout to the activity's fields on construction and
 * releases them on unbind. The one-argument constructor searches the window's decor view; the
 * two-argument one searches any given root after the base class binds its own views. Each lookup
 * requires a view of the stated type and reports the quoted field name if it is absent. Unbind
 * nulls the fields, then lets the base class release its views.
 */
package cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.ecgdemo;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.usecase.measure.ecg.keruikang.pc80b.creative.draw.ECGReportSurfaceView;

public class ReportActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set until unbind; null means the bindings are already cleared, which the check in unbind
   * relies on.
   */
  private ReportActivity target;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    ReportActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so that a second unbind call hits the exception above instead of
    // unbinding twice.
    this.target = null;

    target.imgLayout = null;
    target.surfaceView = null;
    target.resultTv = null;

    super.unbind();
  }

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    super(target, source);

    this.target = target;

    target.imgLayout = Utils.findRequiredViewAsType(source, R.id.imgLayout, "field 'imgLayout'", ViewGroup.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.ecgReportSurfaceView, "field 'surfaceView'", ECGReportSurfaceView.class);
    target.resultTv = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'resultTv'", TextView.class);
  }
}
