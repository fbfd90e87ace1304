/*
 * Connects an AddOrEditFamilyActivity to the views of its layout. The constructor looks up each
 * view by id, casts it to the field's type and stores it in the activity. It also hooks a
 * debounced click on the village group field to the activity's cunMinXiaoZuTv method. unbind
 * reverses this once: it clears every field and the listener, then hands off to the base binding.
 * Both run on the UI thread.
 */
package cn.com.braletor.health.doctor.usecase.phservice.family.add;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

import serial.jni.R;

public class AddOrEditFamilyActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity being bound. The constructor sets it and unbind clears it, so null here means the
   * bindings were already released.
   */
  private AddOrEditFamilyActivity target22;

  /**
   * Kept only so unbind can detach the click listener from the same view it was set on.
   */
  private View cunMinXiaoZuView;

  @UiThread
  public AddOrEditFamilyActivity_ViewBinding(AddOrEditFamilyActivity target22) {
    // Binds against the window's decor view, so every id is searched across the whole activity
    // window.
    this(target22, target22.getWindow().getDecorView());
  }

  @UiThread
  public AddOrEditFamilyActivity_ViewBinding(final AddOrEditFamilyActivity target, View source) {
    // The base binding runs first, so its own fields are in place before this class's fields are
    // bound.
    super(target, source);
    this.target22 = target;

    // Each findRequiredViewAsType call throws, naming the field, if the id is absent from source
    // or the view has another type. A layout change therefore fails at bind time rather than as a
    // later null field.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.customNumberEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.customNumberEt, "field 'customNumberEt'", MyEditText.class);
    target.membersCountTitleTv = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.membersCountTitleTv, "field 'membersCountTitleTv'", TextView.class);
    target.membersCountEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.membersCountEt, "field 'membersCountEt'", MyEditText.class);
    target.nowMembersCountEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.nowMembersCountEt, "field 'nowMembersCountEt'", MyEditText.class);
    target.houseLocationSpinner = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.houseLocationSpinner, "field 'houseLocationSpinner'", Spinner.class);
    target.houseAreaEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.houseAreaEt, "field 'houseAreaEt'", MyEditText.class);
    target.disabledCountEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.disabledCountEt, "field 'disabledCountEt'", MyEditText.class);
    target.yearMoneyEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.yearMoneyEt, "field 'yearMoneyEt'", MyEditText.class);
    target.distanceToWeiShengZhanEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.distanceToWeiShengZhanEt, "field 'distanceToWeiShengZhanEt'", MyEditText.class);
    target.distanceToWeiShengYuanEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.distanceToWeiShengYuanEt, "field 'distanceToWeiShengYuanEt'", MyEditText.class);
    target.houseTypeSpinner = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.houseTypeSpinner, "field 'houseTypeSpinner'", Spinner.class);
    target.toiletTypeSpinner = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.toiletTypeSpinner, "field 'toiletTypeSpinner'", Spinner.class);
    target.usefuelSpinner = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.usefuelSpinner, "field 'usefuelSpinner'", Spinner.class);
    target.hasFridgeOrNotSpinner = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.hasFridgeOrNotSpinner, "field 'hasFridgeOrNotSpinner'", Spinner.class);
    target.useWaterSpinner = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.useWaterSpinner, "field 'useWaterSpinner'", Spinner.class);
    target.helpPopulationSpinner = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.helpPopulationSpinner, "field 'helpPopulationSpinner'", Spinner.class);
    target.cunMinXiaoZuTitleTv = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.cunMinXiaoZuTitleTv, "field 'cunMinXiaoZuTitleTv'", TextView.class);
    // This view is looked up untyped first because it serves both a field and a click handler. The
    // description string names both so an error message points at either use.
    View view = Utils.findRequiredView(source, cn.com.braletor.health.doctor.R.id.cunMinXiaoZuEt, "field 'cunMinXiaoZuEt' and method 'cunMinXiaoZuTv'");
    target.cunMinXiaoZuEt = Utils.castView(view, cn.com.braletor.health.doctor.R.id.cunMinXiaoZuEt, "field 'cunMinXiaoZuEt'", TextView.class);
    cunMinXiaoZuView = view;
    // DebouncingOnClickListener ignores repeated clicks that arrive before it re-enables itself,
    // so rapid taps run cunMinXiaoZuTv once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cunMinXiaoZuTv();
      }
    });
    target.familyAddressTitleTv = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.familyAddressTitleTv, "field 'familyAddressTitleTv'", TextView.class);
    target.familyAddressEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.familyAddressEt, "field 'familyAddressEt'", MyEditText.class);
    target.familyPhoneNoEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.familyPhoneNoEt, "field 'familyPhoneNoEt'", MyEditText.class);
    target.remarkEt = Utils.findRequiredViewAsType(source, cn.com.braletor.health.doctor.R.id.remarkEt, "field 'remarkEt'", MyEditText.class);
  }

  @Override
  public void unbind() {
    AddOrEditFamilyActivity target22 = this.target22;
    // A second unbind throws instead of running again, since the first one nulled target22.
    if (target22 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target22 = null;

    // Nulling the fields drops the activity's references to views once the bindings are released.
    target22.scrollView = null;
    target22.customNumberEt = null;
    target22.membersCountTitleTv = null;
    target22.membersCountEt = null;
    target22.nowMembersCountEt = null;
    target22.houseLocationSpinner = null;
    target22.houseAreaEt = null;
    target22.disabledCountEt = null;
    target22.yearMoneyEt = null;
    target22.distanceToWeiShengZhanEt = null;
    target22.distanceToWeiShengYuanEt = null;
    target22.houseTypeSpinner = null;
    target22.toiletTypeSpinner = null;
    target22.usefuelSpinner = null;
    target22.hasFridgeOrNotSpinner = null;
    target22.useWaterSpinner = null;
    target22.helpPopulationSpinner = null;
    target22.cunMinXiaoZuTitleTv = null;
    target22.cunMinXiaoZuEt = null;
    target22.familyAddressTitleTv = null;
    target22.familyAddressEt = null;
    target22.familyPhoneNoEt = null;
    target22.remarkEt = null;

    // Removing the listener drops the anonymous class, which captured target and so held a
    // reference to the activity.
    cunMinXiaoZuView.setOnClickListener(null);
    cunMinXiaoZuView = null;

    // Base fields are cleared last, after this class's own.
    super.unbind();
  }
}
