/*
 * ButterKnife-style binder for WorkPlanDetailFragment. Its constructor finds each required view by
 * id in the source layout and assigns it to the matching fragment field. For six views it also
 * stores the view and attaches a DebouncingOnClickListener that forwards clicks to the fragment's
 * handler. unbind reverses this: it clears the fragment fields, removes those listeners, and
 * refuses a second call.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;

public class WorkPlanDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private WorkPlanDetailFragment target;

  /**
   * The six clickable views are kept here so unbind can remove their listeners after the
   * fragment's fields are cleared.
   */
  private View selectStartTimeView;
  private View selectEndTimeView;
  private View selectRemindView;
  private View cancelBtnView;
  private View doItNowBtnView;
  private View saveBtnView;

  @UiThread
  public WorkPlanDetailFragment_ViewBinding(final WorkPlanDetailFragment target, View source) {
    // The parent binder runs first and binds what BaseFragment declares.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view has the wrong type, and the
    // description string names the field in that error.
    target.planIsFinishedMarkIv = Utils.findRequiredViewAsType(source, R.id.planIsFinishedMarkIv, "field 'planIsFinishedMarkIv'", ImageView.class);
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.planTitleTv, "field 'titleEt'", MyEditText.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remarkTv, "field 'remarkTv'", MyEditText.class);
    // Clickable views are looked up untyped first, then cast for the field, and the same view
    // instance gets the listener.
    view = Utils.findRequiredView(source, R.id.selectStartTimeLayout, "field 'selectStartTimeLayout' and method 'pickStartTime'");
    target.selectStartTimeLayout = Utils.castView(view, R.id.selectStartTimeLayout, "field 'selectStartTimeLayout'", RelativeLayout.class);
    selectStartTimeView = view;
    // Debouncing drops a second click that arrives before the first has been handled, so a double
    // tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectEndTimeLayout, "field 'selectEndTimeLayout' and method 'pickEndTime'");
    target.selectEndTimeLayout = Utils.castView(view, R.id.selectEndTimeLayout, "field 'selectEndTimeLayout'", RelativeLayout.class);
    selectEndTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickEndTime();
      }
    });
    // Layout id selectRemindLayout is bound to the field alertTimeLayout, and its clicks go to
    // pickAlertTime.
    view = Utils.findRequiredView(source, R.id.selectRemindLayout, "field 'alertTimeLayout' and method 'pickAlertTime'");
    target.alertTimeLayout = Utils.castView(view, R.id.selectRemindLayout, "field 'alertTimeLayout'", RelativeLayout.class);
    selectRemindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickAlertTime();
      }
    });
    target.bottomContentLayout = Utils.findRequiredViewAsType(source, R.id.bottomContentLayout, "field 'bottomContentLayout'", LinearLayout.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.startTimeTv, "field 'startTimeTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.endTimeTv, "field 'endTimeTv'", TextView.class);
    target.remindContentTv = Utils.findRequiredViewAsType(source, R.id.remindContentTv, "field 'remindContentTv'", TextView.class);
    target.remindArrowIv = Utils.findRequiredViewAsType(source, R.id.remindArrowIv, "field 'remindArrowIv'", ImageView.class);
    target.startTimeArrowIv = Utils.findRequiredViewAsType(source, R.id.startTimeArrowIv, "field 'startTimeArrowIv'", ImageView.class);
    target.endTimeArrowIv = Utils.findRequiredViewAsType(source, R.id.endTimeArrowIv, "field 'endTimeArrowIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn' and method 'cancelPlan'");
    target.cancelBtn = Utils.castView(view, R.id.cancelBtn, "field 'cancelBtn'", Button.class);
    cancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelPlan();
      }
    });
    // The handler method has the same name as the field, doItNowBtn.
    view = Utils.findRequiredView(source, R.id.doItNowBtn, "field 'doItNowBtn' and method 'doItNowBtn'");
    target.doItNowBtn = Utils.castView(view, R.id.doItNowBtn, "field 'doItNowBtn'", Button.class);
    doItNowBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doItNowBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.saveBtn, "field 'saveBtn' and method 'save'");
    target.saveBtn = Utils.castView(view, R.id.saveBtn, "field 'saveBtn'", Button.class);
    saveBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", MyToolbar.class);
  }

  @Override
  public void unbind() {
    WorkPlanDetailFragment target = this.target;
    // A second unbind fails fast instead of dereferencing views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the destroyed view hierarchy be collected while the fragment object
    // lives on.
    target.planIsFinishedMarkIv = null;
    target.titleEt = null;
    target.remarkTv = null;
    target.selectStartTimeLayout = null;
    target.selectEndTimeLayout = null;
    target.alertTimeLayout = null;
    target.bottomContentLayout = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.remindContentTv = null;
    target.remindArrowIv = null;
    target.startTimeArrowIv = null;
    target.endTimeArrowIv = null;
    target.cancelBtn = null;
    target.doItNowBtn = null;
    target.saveBtn = null;
    target.mToolbar = null;

    // Removing the listeners stops the views from keeping the fragment reachable through the
    // anonymous listener classes.
    selectStartTimeView.setOnClickListener(null);
    selectStartTimeView = null;
    selectEndTimeView.setOnClickListener(null);
    selectEndTimeView = null;
    selectRemindView.setOnClickListener(null);
    selectRemindView = null;
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    doItNowBtnView.setOnClickListener(null);
    doItNowBtnView = null;
    saveBtnView.setOnClickListener(null);
    saveBtnView = null;

    // The parent's bindings are released last, after this class's own.
    super.unbind();
  }
}
