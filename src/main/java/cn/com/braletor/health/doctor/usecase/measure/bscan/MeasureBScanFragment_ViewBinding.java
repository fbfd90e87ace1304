/*
 * Connects MeasureBScanFragment's annotated fields to views in the inflated layout. Taps on the
 * select-resident, temp, test and finished views are routed through debouncing listeners to the
 * fragment's onClick. Each lookup is required, so a missing id or a view of the wrong class fails
 * at bind time with the field name in the message. Only the four clickable views are kept here, so
 * unbind can detach their listeners after nulling every field on the fragment.
 */
package cn.com.braletor.health.doctor.usecase.measure.bscan;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.usecase.measure.bscan.sub_group.SubGroup;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

public class MeasureBScanFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MeasureBScanFragment target;

  private View selectResidentBtnView;

  private View tempView;

  private View testView;

  private View finishedView;

  @UiThread
  public MeasureBScanFragment_ViewBinding(final MeasureBScanFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType looks the id up under source and casts it to the given class. The
    // description string names the field in the error raised when either step fails.
    target.presendentAvatarImg = Utils.findRequiredViewAsType(source, R.id.presendentAvatarImg, "field 'presendentAvatarImg'", RoundImageView.class);
    target.presendentNameTv = Utils.findRequiredViewAsType(source, R.id.presendentNameTv, "field 'presendentNameTv'", TextView.class);
    target.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    target.presendentAgeTv = Utils.findRequiredViewAsType(source, R.id.presendentAgeTv, "field 'presendentAgeTv'", TextView.class);
    // For a view that also takes clicks, it is fetched once, cast for the field and kept for
    // unbind. Its description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.selectResidentBtn, "field 'selectResidentBtn' and method 'onClick'");
    target.selectResidentBtn = Utils.castView(view, R.id.selectResidentBtn, "field 'selectResidentBtn'", Button.class);
    selectResidentBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.userInfo = Utils.findRequiredViewAsType(source, R.id.user_info, "field 'userInfo'", RelativeLayout.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.temp, "field 'temp' and method 'onClick'");
    target.temp = Utils.castView(view, R.id.temp, "field 'temp'", TextView.class);
    tempView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mtoolbar = Utils.findRequiredViewAsType(source, R.id.mtoolbar, "field 'mtoolbar'", Toolbar.class);
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.subGroup = Utils.findRequiredViewAsType(source, R.id.sub_group, "field 'subGroup'", SubGroup.class);
    // This id comes from the serial.jni R class, not the app's own R, matching the @BindView on
    // the fragment.
    target.scrollView = Utils.findRequiredViewAsType(source, serial.jni.R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
    view = Utils.findRequiredView(source, R.id.test, "field 'test' and method 'onClick'");
    target.test = Utils.castView(view, R.id.test, "field 'test'", Button.class);
    testView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.finished, "field 'finished' and method 'onClick'");
    target.finished = Utils.castView(view, R.id.finished, "field 'finished'", Button.class);
    finishedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local before the field is cleared, so a second unbind throws while
    // this one can still null the fragment's fields.
    MeasureBScanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.presendentAvatarImg = null;
    target.presendentNameTv = null;
    target.genderTv = null;
    target.presendentAgeTv = null;
    target.selectResidentBtn = null;
    target.userInfo = null;
    target.toolbarTitle = null;
    target.temp = null;
    target.mtoolbar = null;
    target.collapsingToolbar = null;
    target.appbar = null;
    target.subGroup = null;
    target.scrollView = null;
    target.test = null;
    target.finished = null;

    // Setting the listeners to null on the kept views drops the anonymous listeners that reference
    // the fragment.
    selectResidentBtnView.setOnClickListener(null);
    selectResidentBtnView = null;
    tempView.setOnClickListener(null);
    tempView = null;
    testView.setOnClickListener(null);
    testView = null;
    finishedView.setOnClickListener(null);
    finishedView = null;

    // The base binding is unbound last, after this subclass's fields are released.
    super.unbind();
  }
}
