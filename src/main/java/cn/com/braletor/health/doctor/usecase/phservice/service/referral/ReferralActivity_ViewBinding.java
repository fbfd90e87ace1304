/*
 * Connects ReferralActivity's annotated fields and click methods to the views in its layout. The
 * constructor finds each required view, stores it in the activity field and attaches click
 * listeners that call ok, toSeeResidentOverview or showDatePickerDialog. The clicked views are
 * also kept here, so unbind can detach their listeners after clearing the activity fields. The
 * binding is single-use: after unbind, target is null and a second unbind throws.
 */
package cn.com.braletor.health.doctor.usecase.phservice.service.referral;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.BreadCrumbNavigator;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class ReferralActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null only while bound; unbind checks it to detect a second call.
   */
  private ReferralActivity target;

  /**
   * Kept so unbind can remove the listener after the activity field is nulled.
   */
  private View residentLayoutView;

  /**
   * Kept for the same listener removal as residentLayoutView.
   */
  private View referralDateEtView;

  /**
   * Kept for the same listener removal as residentLayoutView.
   */
  private View finishTvView;

  /**
   * Kept for the same listener removal as residentLayoutView.
   */
  private View editDateEtView;

  @UiThread
  public ReferralActivity_ViewBinding(ReferralActivity target) {
    // Searches the whole window starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReferralActivity_ViewBinding(final ReferralActivity target, View source) {
    // The base class binds its own fields before this class binds the referral views.
    super(target, source);

    this.target = target;

    View view;
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.rootLayout, "field 'rootLayout'", ViewGroup.class);
    // Fetched as a plain View first, because the click listener is attached to it as well as
    // casting it to the field type. The description string is used only in the error message when
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.residentLayout, "field 'residentLayout' and method 'toSeeResidentOverview'");
    target.residentLayout = Utils.castView(view, R.id.residentLayout, "field 'residentLayout'", ViewGroup.class);
    residentLayoutView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not open the
    // overview twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSeeResidentOverview();
      }
    });
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", ImageView.class);
    target.sexTv = Utils.findRequiredViewAsType(source, R.id.sexTv, "field 'sexTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.nameTv, "field 'nameTv'", TextView.class);
    target.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv, "field 'ageTv'", TextView.class);
    target.breadCrumbNavigator = Utils.findRequiredViewAsType(source, R.id.breadCrumbNavigator, "field 'breadCrumbNavigator'", BreadCrumbNavigator.class);
    // A debounced finish button means one tap triggers a single submit and a single result.
    view = Utils.findRequiredView(source, R.id.finishTv, "field 'finishTv' and method 'ok'");
    target.finishTv = Utils.castView(view, R.id.finishTv, "field 'finishTv'", TextView.class);
    finishTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ok();
      }
    });
    target.targetOrganizationEt = Utils.findRequiredViewAsType(source, R.id.targetOrganizationEt, "field 'targetOrganizationEt'", MyEditText.class);
    target.targetDepartmentEt = Utils.findRequiredViewAsType(source, R.id.targetDepartmentEt, "field 'targetDepartmentEt'", MyEditText.class);
    target.targetDoctorEt = Utils.findRequiredViewAsType(source, R.id.targetDoctorEt, "field 'targetDoctorEt'", MyEditText.class);
    target.oriDoctorEt = Utils.findRequiredViewAsType(source, R.id.oriDoctorEt, "field 'oriDoctorEt'", MyEditText.class);
    target.firstImpressionEt = Utils.findRequiredViewAsType(source, R.id.firstImpressionEt, "field 'firstImpressionEt'", MyEditText.class);
    target.mainHpiEt = Utils.findRequiredViewAsType(source, R.id.mainHpiEt, "field 'mainHpiEt'", MyEditText.class);
    target.mainPmhEt = Utils.findRequiredViewAsType(source, R.id.mainPmhEt, "field 'mainPmhEt'", MyEditText.class);
    target.treatHistoryEt = Utils.findRequiredViewAsType(source, R.id.treatHistoryEt, "field 'treatHistoryEt'", MyEditText.class);
    target.oriDoctorPhoneEt = Utils.findRequiredViewAsType(source, R.id.oriDoctorPhoneEt, "field 'oriDoctorPhoneEt'", MyEditText.class);
    // Both date fields are wired to the same method with the clicked view as the argument.
    view = Utils.findRequiredView(source, R.id.referralDateEt, "field 'referralDateEt' and method 'showDatePickerDialog'");
    target.referralDateEt = Utils.castView(view, R.id.referralDateEt, "field 'referralDateEt'", MyEditText.class);
    referralDateEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam turns the clicked View into the TextView parameter that showDatePickerDialog
        // expects.
        target.showDatePickerDialog(Utils.castParam(p0, "doClick", 0, "showDatePickerDialog", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.editDateEt, "field 'editDateEt' and method 'showDatePickerDialog'");
    target.editDateEt = Utils.castView(view, R.id.editDateEt, "field 'editDateEt'", MyEditText.class);
    editDateEtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The same method as for the referral date; the passed view decides which date is set.
        target.showDatePickerDialog(Utils.castParam(p0, "doClick", 0, "showDatePickerDialog", 0, TextView.class));
      }
    });
  }

  @Override
  public void unbind() {
    ReferralActivity target = this.target;
    // Fails fast on a second unbind instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references after unbinding.
    target.rootLayout = null;
    target.residentLayout = null;
    target.avatarIv = null;
    target.sexTv = null;
    target.nameTv = null;
    target.ageTv = null;
    target.breadCrumbNavigator = null;
    target.finishTv = null;
    target.targetOrganizationEt = null;
    target.targetDepartmentEt = null;
    target.targetDoctorEt = null;
    target.oriDoctorEt = null;
    target.firstImpressionEt = null;
    target.mainHpiEt = null;
    target.mainPmhEt = null;
    target.treatHistoryEt = null;
    target.oriDoctorPhoneEt = null;
    target.referralDateEt = null;
    target.editDateEt = null;

    // Listeners are removed through the kept views, because the activity fields are already null
    // at this point.
    residentLayoutView.setOnClickListener(null);
    residentLayoutView = null;
    finishTvView.setOnClickListener(null);
    finishTvView = null;
    referralDateEtView.setOnClickListener(null);
    referralDateEtView = null;
    editDateEtView.setOnClickListener(null);
    editDateEtView = null;

    // The base class releases its own bindings last.
    super.unbind();
  }
}
