/*
 * Connects the fragment's bound fields to views in the inflated layout, wires three click
 * listeners, and reverses all of it in unbind. The constructor looks up each id; a view that is
 * missing or of the wrong type makes the lookup throw with a message naming the field. It keeps
 * the three clickable views so that unbind can later remove their listeners. unbind clears target
 * first, so a second call throws.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

import com.google.android.flexbox.FlexboxLayout;

public class MeasureBScanReport2Fragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null while bound. Set to null in unbind, which marks the bindings as cleared.
   */
  private MeasureBScanReport2Fragment target;

  /**
   * Kept only so that unbind can remove the click listener set on it.
   */
  private View viewFinished;

  private View viewMenuText;

  private View viewBscanReportEt5;

  @UiThread
  public MeasureBScanReport2Fragment_ViewBinding(final MeasureBScanReport2Fragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name when the id is absent or the view
    // is not of the given class.
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", Toolbar.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.bscanReportName = Utils.findRequiredViewAsType(source, R.id.bscan_report_name, "field 'bscanReportName'", EditText.class);
    target.bscanReportBody = Utils.findRequiredViewAsType(source, R.id.bscan_report_body, "field 'bscanReportBody'", EditText.class);
    target.bscanReportNo = Utils.findRequiredViewAsType(source, R.id.bscan_report_no, "field 'bscanReportNo'", EditText.class);
    target.bscanReportUname = Utils.findRequiredViewAsType(source, R.id.bscan_report_uname, "field 'bscanReportUname'", TextView.class);
    target.bscanReportUsex = Utils.findRequiredViewAsType(source, R.id.bscan_report_usex, "field 'bscanReportUsex'", TextView.class);
    target.bscanReportUage = Utils.findRequiredViewAsType(source, R.id.bscan_report_uage, "field 'bscanReportUage'", TextView.class);
    target.bscanReportDepartments = Utils.findRequiredViewAsType(source, R.id.bscan_report_departments, "field 'bscanReportDepartments'", EditText.class);
    target.bscanReportDoctor = Utils.findRequiredViewAsType(source, R.id.bscan_report_doctor, "field 'bscanReportDoctor'", EditText.class);
    target.bscanReportEt1 = Utils.findRequiredViewAsType(source, R.id.bscan_report_et1, "field 'bscanReportEt1'", EditText.class);
    target.bscanReportEt2 = Utils.findRequiredViewAsType(source, R.id.bscan_report_et2, "field 'bscanReportEt2'", EditText.class);
    target.bscanReportEt3 = Utils.findRequiredViewAsType(source, R.id.bscan_report_et3, "field 'bscanReportEt3'", EditText.class);
    target.bscanReportEt4 = Utils.findRequiredViewAsType(source, R.id.bscan_report_et4, "field 'bscanReportEt4'", EditText.class);
    target.bscanDescValue = Utils.findRequiredViewAsType(source, R.id.bscan_desc_value, "field 'bscanDescValue'", EditText.class);
    target.bscanDiagnosValue = Utils.findRequiredViewAsType(source, R.id.bscan_diagnos_value, "field 'bscanDiagnosValue'", EditText.class);
    target.bscanReportEt7 = Utils.findRequiredViewAsType(source, R.id.bscan_report_et7, "field 'bscanReportEt7'", EditText.class);
    target.signatureImage = Utils.findRequiredViewAsType(source, R.id.signature_image, "field 'signatureImage'", ImageView.class);
    // The view is looked up once and serves both the field and the click handler. castView then
    // checks its type.
    view = Utils.findRequiredView(source, R.id.bscan_report_et5, "field 'bscanReportEt5' and method 'onViewClicked'");
    target.bscanReportEt5 = Utils.castView(view, R.id.bscan_report_et5, "field 'bscanReportEt5'", TextView.class);
    viewBscanReportEt5 = view;
    // DebouncingOnClickListener drops further clicks until the re-enable it posts after a click
    // has run. A quick double tap therefore runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The date field and the finished button both route to onViewClicked(View), which switches
        // on the id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.finished, "field 'finished' and method 'onViewClicked'");
    target.finished = Utils.castView(view, R.id.finished, "field 'finished'", Button.class);
    viewFinished = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageLayout = Utils.findRequiredViewAsType(source, R.id.imageLayout, "field 'imageLayout'", FlexboxLayout.class);
    target.bscanDiagnosTitle = Utils.findRequiredViewAsType(source, R.id.bscan_diagnos_title, "field 'bscanDiagnosTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.menuText, "field 'menuText' and method 'onViewClicked'");
    target.menuText = Utils.castView(view, R.id.menuText, "field 'menuText'", ImageView.class);
    viewMenuText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // menuText goes to the no-argument overload and does not pass the view.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MeasureBScanReport2Fragment target = this.target;
    // Guards against a second unbind, because target is cleared on the line below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appbar = null;
    target.scrollView = null;
    target.bscanReportName = null;
    target.bscanReportBody = null;
    target.bscanReportNo = null;
    target.bscanReportUname = null;
    target.bscanReportUsex = null;
    target.bscanReportUage = null;
    target.bscanReportDepartments = null;
    target.bscanReportDoctor = null;
    target.bscanReportEt1 = null;
    target.bscanReportEt2 = null;
    target.bscanReportEt3 = null;
    target.bscanReportEt4 = null;
    target.bscanDescValue = null;
    target.bscanDiagnosValue = null;
    target.bscanReportEt7 = null;
    target.signatureImage = null;
    target.bscanReportEt5 = null;
    target.finished = null;
    target.imageLayout = null;
    target.bscanDiagnosTitle = null;
    target.menuText = null;

    // Listeners are removed so that the views no longer hold the anonymous listener, which refers
    // to the fragment.
    viewBscanReportEt5.setOnClickListener(null);
    viewBscanReportEt5 = null;
    viewFinished.setOnClickListener(null);
    viewFinished = null;
    viewMenuText.setOnClickListener(null);
    viewMenuText = null;

    // The base bindings are released last, after this class's own fields.
    super.unbind();
  }
}
