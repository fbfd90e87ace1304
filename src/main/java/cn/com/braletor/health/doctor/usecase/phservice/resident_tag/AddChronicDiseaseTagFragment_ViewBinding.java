/*
 * Connects AddChronicDiseaseTagFragment's annotated fields and click method to the views under a
 * given root. The constructor looks up each required view by id, assigns the six fields, and
 * routes clicks on the doctor view, both date views and the add button to onViewClicked through a
 * debouncing listener. It keeps those four views so that unbind can detach their listeners. unbind
 * may run only once: it clears the target's fields and the listeners before the base binding's own
 * cleanup.
 */
package cn.com.braletor.health.doctor.usecase.phservice.resident_tag;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;

public class AddChronicDiseaseTagFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private AddChronicDiseaseTagFragment target;

  private View viewDiagnosisDate;

  private View viewDoctor;

  private View viewCreateDate;

  private View viewAddBtn;

  @UiThread
  public AddChronicDiseaseTagFragment_ViewBinding(final AddChronicDiseaseTagFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Reused for each clickable view: it is looked up once, cast into the target field and stored
    // in its own field for unbind.
    View view;
    target.residentHeaderView = Utils.findRequiredViewAsType(source, R.id.residentHeaderView, "field 'residentHeaderView'", ResidentHeaderView.class);
    view = Utils.findRequiredView(source, R.id.doctor, "field 'doctor' and method 'onViewClicked'");
    target.doctor = Utils.castView(view, R.id.doctor, "field 'doctor'", TextView.class);
    viewDoctor = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.diagnosisTitle = Utils.findRequiredViewAsType(source, R.id.diagnosisTitle, "field 'diagnosisTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.diagnosisDate, "field 'diagnosisDate' and method 'onViewClicked'");
    target.diagnosisDate = Utils.castView(view, R.id.diagnosisDate, "field 'diagnosisDate'", TextView.class);
    viewDiagnosisDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.createTitle = Utils.findRequiredViewAsType(source, R.id.createTitle, "field 'createTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.createDate, "field 'createDate' and method 'onViewClicked'");
    target.createDate = Utils.castView(view, R.id.createDate, "field 'createDate'", TextView.class);
    viewCreateDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The add button has no field on the target; only its listener is set.
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'onViewClicked'");
    viewAddBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddChronicDiseaseTagFragment target = this.target;
    // A second unbind throws here rather than failing later on view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.residentHeaderView = null;
    target.doctor = null;
    target.diagnosisTitle = null;
    target.diagnosisDate = null;
    target.createTitle = null;
    target.createDate = null;

    viewDoctor.setOnClickListener(null);
    viewDoctor = null;
    viewDiagnosisDate.setOnClickListener(null);
    viewDiagnosisDate = null;
    viewCreateDate.setOnClickListener(null);
    viewCreateDate = null;
    viewAddBtn.setOnClickListener(null);
    viewAddBtn = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
