/*
 * Connects WorkFragment's annotated fields and handlers to the inflated layout, and later undoes
 * that connection. The constructor runs the base binding first. It then looks up each required
 * view by id, casts it into the fragment field, and attaches a listener that forwards to the
 * matching fragment method. Each view that has a listener is also kept in a private field so
 * unbind can detach it. unbind must run at most once: it clears the fragment's fields and the
 * listeners, then calls the base unbind last.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MyToolbar;

public class WorkFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null while bound; unbind sets it to null and uses that to detect a second call.
   */
  private WorkFragment target;

  /**
   * These view references let unbind remove listeners after the fragment's own fields are nulled;
   * the create-plan view has no fragment field, so this is its only reference.
   */
  private View viewPlanList;

  private View viewServiceCenter;

  private View viewCooperatorCenter;

  private View viewHealthException;

  private View viewToFollow;

  private View viewWaitForService;

  private View viewMyPlan;

  private View viewCreatePlan;

  @UiThread
  public WorkFragment_ViewBinding(final WorkFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Fails with an error that includes the description string if the id is missing from the
    // layout or the view has the wrong type.
    target.myToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbarWork, "field 'myToolbar'", MyToolbar.class);
    target.ptrClassicFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptrClassicFrameLayout, "field 'ptrClassicFrameLayout'", MyPtrFrameLayout.class);
    target.noPlanLayout = Utils.findRequiredViewAsType(source, R.id.noPlanLayout, "field 'noPlanLayout'", ViewGroup.class);
    // One lookup serves the field and both item listeners, so the description names all three
    // bindings.
    view = Utils.findRequiredView(source, R.id.planListView, "field 'planListView', method 'onPlanClick', and method 'onPlanLongClick'");
    target.planListView = Utils.castView(view, R.id.planListView, "field 'planListView'", ListView.class);
    viewPlanList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onPlanClick(parent, itemView, position, id);
      }
    });
    ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The fragment's return value is passed through, so its true consumes the long press.
        return target.onPlanLongClick(parent, itemView, position, id);
      }
    });
    view = Utils.findRequiredView(source, R.id.serviceCenterTv, "field 'serviceCenterTv' and method 'serviceCenter'");
    target.serviceCenterTv = Utils.castView(view, R.id.serviceCenterTv, "field 'serviceCenterTv'", TextView.class);
    viewServiceCenter = view;
    // ButterKnife's debouncing listener ignores a second click that arrives before it re-enables
    // clicks, so a quick double tap starts one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.serviceCenter();
      }
    });
    view = Utils.findRequiredView(source, R.id.cooperatorCenterTv, "field 'cooperatorCenterTv' and method 'cooperatorCenter'");
    target.cooperatorCenterTv = Utils.castView(view, R.id.cooperatorCenterTv, "field 'cooperatorCenterTv'", TextView.class);
    viewCooperatorCenter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.cooperatorCenter();
      }
    });
    view = Utils.findRequiredView(source, R.id.healthExceptionTv, "field 'healthExceptionTv' and method 'healthException'");
    target.healthExceptionTv = Utils.castView(view, R.id.healthExceptionTv, "field 'healthExceptionTv'", TextView.class);
    viewHealthException = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.healthException();
      }
    });
    view = Utils.findRequiredView(source, R.id.toFollowTv, "field 'toFollowTv' and method 'toFollow'");
    target.toFollowTv = Utils.castView(view, R.id.toFollowTv, "field 'toFollowTv'", TextView.class);
    viewToFollow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.waitForServiceTv, "field 'waitForServiceTv' and method 'waitForService'");
    target.waitForServiceTv = Utils.castView(view, R.id.waitForServiceTv, "field 'waitForServiceTv'", TextView.class);
    viewWaitForService = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.waitForService();
      }
    });
    view = Utils.findRequiredView(source, R.id.myPlanTv, "field 'myPlanTv' and method 'myPlan'");
    target.myPlanTv = Utils.castView(view, R.id.myPlanTv, "field 'myPlanTv'", TextView.class);
    viewMyPlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.myPlan();
      }
    });
    // The create-plan view is looked up only to attach its listener; no fragment field receives
    // it.
    view = Utils.findRequiredView(source, R.id.createPlanTv, "method 'createPlan'");
    viewCreatePlan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.createPlan();
      }
    });
  }

  @Override
  public void unbind() {
    WorkFragment target = this.target;
    // A second unbind reaches this with target already null and throws instead of dereferencing
    // the released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining work, so even a re-entrant call during unbinding sees the
    // bindings as released.
    this.target = null;

    // Nulling the fragment's fields drops its references to the destroyed view hierarchy.
    target.myToolbar = null;
    target.ptrClassicFrameLayout = null;
    target.noPlanLayout = null;
    target.planListView = null;
    target.serviceCenterTv = null;
    target.cooperatorCenterTv = null;
    target.healthExceptionTv = null;
    target.toFollowTv = null;
    target.waitForServiceTv = null;
    target.myPlanTv = null;

    ((AdapterView<?>) viewPlanList).setOnItemClickListener(null);
    ((AdapterView<?>) viewPlanList).setOnItemLongClickListener(null);
    viewPlanList = null;
    // Listeners are removed from the kept views because they capture the fragment, which would
    // otherwise stay reachable from those views.
    viewServiceCenter.setOnClickListener(null);
    viewServiceCenter = null;
    viewCooperatorCenter.setOnClickListener(null);
    viewCooperatorCenter = null;
    viewHealthException.setOnClickListener(null);
    viewHealthException = null;
    viewToFollow.setOnClickListener(null);
    viewToFollow = null;
    viewWaitForService.setOnClickListener(null);
    viewWaitForService = null;
    viewMyPlan.setOnClickListener(null);
    viewMyPlan = null;
    viewCreatePlan.setOnClickListener(null);
    viewCreatePlan = null;

    // The base unbind runs after this class has released its own bindings, the reverse of the
    // constructor order.
    super.unbind();
  }
}
