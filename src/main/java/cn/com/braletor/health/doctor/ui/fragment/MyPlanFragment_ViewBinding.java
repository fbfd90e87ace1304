/*
 * Binds the plan fragment's radio group field and routes checked-state changes of its three radio
 * buttons to the fragment's panel-switching methods. unbind clears the field and the listeners
 * once, then defers to the base binding.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class MyPlanFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MyPlanFragment target;

  /**
   * These references are kept only so unbind can detach the checked-change listeners. The fragment
   * has no fields for these buttons.
   */
  private View calendarRbView;

  private View allPlanTodoRbView;

  private View allPlanDoneRbView;

  @UiThread
  public MyPlanFragment_ViewBinding(final MyPlanFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.switchRadioGroup = Utils.findRequiredViewAsType(source, R.id.switchRadioGroup, "field 'switchRadioGroup'", RadioGroup.class);
    // The cast to CompoundButton is required because setOnCheckedChangeListener is declared there.
    // A view of another type under this id would throw ClassCastException.
    view = Utils.findRequiredView(source, R.id.calendarRb, "method 'showCalendarPage'");
    calendarRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is passed through unfiltered, so the fragment handlers receive uncheck events
        // as well and must ignore them themselves.
        target.showCalendarPage(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.allPlanTodoRb, "method 'showAllPlansTodo'");
    allPlanTodoRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.showAllPlansTodo(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.allPlanDoneRb, "method 'showAllPlansDone'");
    allPlanDoneRbView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.showAllPlansDone(buttonView, isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    MyPlanFragment target = this.target;
    // Fails on a second call, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the radio group is a fragment field. The three buttons are reached only through this
    // class.
    target.switchRadioGroup = null;

    ((CompoundButton) calendarRbView).setOnCheckedChangeListener(null);
    calendarRbView = null;
    ((CompoundButton) allPlanTodoRbView).setOnCheckedChangeListener(null);
    allPlanTodoRbView = null;
    ((CompoundButton) allPlanDoneRbView).setOnCheckedChangeListener(null);
    allPlanDoneRbView = null;

    // The base binding is cleared last.
    super.unbind();
  }
}
