/*
 * Connects MainActivity's annotated views to the activity and forwards tab changes to it. The
 * constructor finds the pager, the bottom group and four badge TextViews by id and stores them on
 * the activity. It gives each of the four tab buttons a listener that forwards to
 * onRadioBtnCheckedChange. unbind reverses this once, clearing the fields and detaching the
 * listeners before the base class unbinds.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainActivity target7;

  private View homePageRadioBtn;

  private View discoverRadioBtn;

  private View workRadioBtn;

  private View myCenterRadioBtn;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the activity's decor view as the root, so ids are looked up in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    // Kept for unbind; becoming null afterwards marks the bindings as cleared.
    this.target7 = target;

    // If an id is missing from the layout, the required lookups throw an exception naming the
    // field or method, rather than leaving a null field.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.mViewPager, "field 'mViewPager'", ViewPager.class);
    target.mBottomRadioGroup = Utils.findRequiredViewAsType(source, R.id.mBottomRadioGroup, "field 'mBottomRadioGroup'", LinearLayout.class);
    View view;
    // Each button is kept in a field only so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.homePageRadioBtn, "method 'onRadioBtnCheckedChange'");
    homePageRadioBtn = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioBtnCheckedChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.discoverRadioBtn, "method 'onRadioBtnCheckedChange'");
    discoverRadioBtn = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioBtnCheckedChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.workRadioBtn, "method 'onRadioBtnCheckedChange'");
    workRadioBtn = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioBtnCheckedChange(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.myCenterRadioBtn, "method 'onRadioBtnCheckedChange'");
    myCenterRadioBtn = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onRadioBtnCheckedChange(p0, p1);
      }
    });
    // List order sets the badge index: newMsgCountTv1 is index 0, which ChildFragmentAdapter reads
    // for pager position 0.
    target.newMsgCountTvs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.newMsgCountTv1, "field 'newMsgCountTvs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.newMsgCountTv2, "field 'newMsgCountTvs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.newMsgCountTv3, "field 'newMsgCountTvs'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.newMsgCountTv4, "field 'newMsgCountTvs'", TextView.class));
  }

  @Override
  public void unbind() {
    MainActivity target7 = this.target7;
    // A second unbind throws rather than silently doing nothing.
    if (target7 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target7 = null;

    target7.mViewPager = null;
    target7.mBottomRadioGroup = null;
    target7.newMsgCountTvs = null;

    ((CompoundButton) homePageRadioBtn).setOnCheckedChangeListener(null);
    homePageRadioBtn = null;
    ((CompoundButton) discoverRadioBtn).setOnCheckedChangeListener(null);
    discoverRadioBtn = null;
    ((CompoundButton) workRadioBtn).setOnCheckedChangeListener(null);
    workRadioBtn = null;
    ((CompoundButton) myCenterRadioBtn).setOnCheckedChangeListener(null);
    myCenterRadioBtn = null;

    // The base bindings are released last, after this class's own.
    super.unbind();
  }
}
