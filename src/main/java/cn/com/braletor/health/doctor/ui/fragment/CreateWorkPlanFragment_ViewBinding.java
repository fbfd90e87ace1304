/*
 * Connects CreateWorkPlanFragment's annotated fields to views found under the given root, and
 * routes clicks on four layouts to the fragment's picker and expand methods. The constructor fills
 * every field and listener, and unbind clears them later. The four clickable views are kept in
 * fields so their listeners can be removed.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class CreateWorkPlanFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CreateWorkPlanFragment target;

  private View viewSelectStartTimeLayout;

  private View viewSelectEndTimeLayout;

  private View viewExpandOrCollapseMoreLayout;

  private View viewSelectRemindLayout;

  /**
   * The parent binding runs first for its own fields. Each lookup here fails, with the quoted
   * field or method name in the message, when the id is missing or the view has another type.
   */
  @UiThread
  public CreateWorkPlanFragment_ViewBinding(final CreateWorkPlanFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.titleEt = Utils.findRequiredViewAsType(source, R.id.titleEt, "field 'titleEt'", MyEditText.class);
    target.remarkTv = Utils.findRequiredViewAsType(source, R.id.remarkTv, "field 'remarkTv'", MyEditText.class);
    // One view serves as both the bound field and the click source, so it is found once, then cast
    // and stored.
    view = Utils.findRequiredView(source, R.id.selectStartTimeLayout, "field 'selectStartTimeLayout' and method 'pickStartTime'");
    target.selectStartTimeLayout = Utils.castView(view, R.id.selectStartTimeLayout, "field 'selectStartTimeLayout'", RelativeLayout.class);
    viewSelectStartTimeLayout = view;
    // ButterKnife's debouncing listener drops a click that arrives right after another, so a
    // double tap does not open two pickers.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickStartTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.selectEndTimeLayout, "field 'selectEndTimeLayout' and method 'pickEndTime'");
    target.selectEndTimeLayout = Utils.castView(view, R.id.selectEndTimeLayout, "field 'selectEndTimeLayout'", RelativeLayout.class);
    viewSelectEndTimeLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickEndTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.expandOrCollapseMoreLayout, "field 'expandOrCollapseMoreLayout' and method 'expandOrCollapseMore'");
    target.expandOrCollapseMoreLayout = Utils.castView(view, R.id.expandOrCollapseMoreLayout, "field 'expandOrCollapseMoreLayout'", RelativeLayout.class);
    viewExpandOrCollapseMoreLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.expandOrCollapseMore();
      }
    });
    // The id selectRemindLayout feeds the field alertTimeLayout; the description string names the
    // field, not the id.
    view = Utils.findRequiredView(source, R.id.selectRemindLayout, "field 'alertTimeLayout' and method 'pickAlertTime'");
    target.alertTimeLayout = Utils.castView(view, R.id.selectRemindLayout, "field 'alertTimeLayout'", RelativeLayout.class);
    viewSelectRemindLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.pickAlertTime();
      }
    });
    target.expandMoreLayout = Utils.findRequiredViewAsType(source, R.id.expandMoreLayout, "field 'expandMoreLayout'", LinearLayout.class);
    target.startTimeTv = Utils.findRequiredViewAsType(source, R.id.startTimeTv, "field 'startTimeTv'", TextView.class);
    target.endTimeTv = Utils.findRequiredViewAsType(source, R.id.endTimeTv, "field 'endTimeTv'", TextView.class);
    target.remindContentTv = Utils.findRequiredViewAsType(source, R.id.remindContentTv, "field 'remindContentTv'", TextView.class);
    target.expandTitleTv = Utils.findRequiredViewAsType(source, R.id.expandTitleTv, "field 'expandTitleTv'", TextView.class);
    target.expandArrowIv = Utils.findRequiredViewAsType(source, R.id.expandArrowIv, "field 'expandArrowIv'", ImageView.class);
  }

  /**
   * Each binding can be cleared only once; a second call throws because target is already null.
   */
  @Override
  public void unbind() {
    // Copied into a local before the field is nulled, so the fragment's fields can still be
    // reached below.
    CreateWorkPlanFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleEt = null;
    target.remarkTv = null;
    target.selectStartTimeLayout = null;
    target.selectEndTimeLayout = null;
    target.expandOrCollapseMoreLayout = null;
    target.alertTimeLayout = null;
    target.expandMoreLayout = null;
    target.startTimeTv = null;
    target.endTimeTv = null;
    target.remindContentTv = null;
    target.expandTitleTv = null;
    target.expandArrowIv = null;

    // Detaching the listeners stops a retained view from calling into the fragment after
    // unbinding.
    viewSelectStartTimeLayout.setOnClickListener(null);
    viewSelectStartTimeLayout = null;
    viewSelectEndTimeLayout.setOnClickListener(null);
    viewSelectEndTimeLayout = null;
    viewExpandOrCollapseMoreLayout.setOnClickListener(null);
    viewExpandOrCollapseMoreLayout = null;
    viewSelectRemindLayout.setOnClickListener(null);
    viewSelectRemindLayout = null;

    // Parent fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
