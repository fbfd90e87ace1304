/*
 * Connects a CrowTagView's annotated fields to views in its inflated layout and routes their
 * clicks. The constructor looks up each required id, casts the view to the field's type and stores
 * it on the target. The fifteen tag toggles forward clicks to onViewClicked, and the expand label
 * forwards to expend, each through a debouncing listener. Every view given a listener is also kept
 * here, so unbind can null the target's fields and then remove those listeners. unbind works once;
 * a second call throws.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

import com.google.android.flexbox.FlexboxLayout;

public class CrowTagView_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null is what marks the bindings as released.
   */
  private CrowTagView target;

  /**
   * Each of these sixteen references holds a view that received a click listener, kept only so
   * unbind can remove it.
   */
  private View diabetesView;
  private View tuberculosisView;
  private View psychosisView;
  private View disabledView;
  private View agedView;
  private View childrenView;
  private View hypertensionView;
  private View copdView;
  private View gravidaView;
  private View lowView;
  private View wubaoView;
  private View poorView;
  private View familyPlanningView;
  private View onlyChildView;
  private View floatingView;
  private View expendView;

  /**
   * Searches the target itself for the views, which fits when the layout was inflated into the
   * target.
   */
  @UiThread
  public CrowTagView_ViewBinding(CrowTagView target) {
    this(target, target);
  }

  @UiThread
  public CrowTagView_ViewBinding(final CrowTagView target, View source) {
    // target is final here so the anonymous listeners below can capture it.
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, when the id is
    // absent from source. A layout lacking any of these ids therefore fails at construction rather
    // than on first use. castView likewise throws when the found view is not a CheckedTextView.
    view = Utils.findRequiredView(source, R.id.diabetes, "field 'diabetes' and method 'onViewClicked'");
    target.diabetes = Utils.castView(view, R.id.diabetes, "field 'diabetes'", CheckedTextView.class);
    diabetesView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a fast double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining toggles follow the same pattern: find, cast, remember for unbind, and route to
    // the shared onViewClicked, which tells them apart by view id.
    view = Utils.findRequiredView(source, R.id.tuberculosis, "field 'tuberculosis' and method 'onViewClicked'");
    target.tuberculosis = Utils.castView(view, R.id.tuberculosis, "field 'tuberculosis'", CheckedTextView.class);
    tuberculosisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.psychosis, "field 'psychosis' and method 'onViewClicked'");
    target.psychosis = Utils.castView(view, R.id.psychosis, "field 'psychosis'", CheckedTextView.class);
    psychosisView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.disabled, "field 'disabled' and method 'onViewClicked'");
    target.disabled = Utils.castView(view, R.id.disabled, "field 'disabled'", CheckedTextView.class);
    disabledView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.aged, "field 'aged' and method 'onViewClicked'");
    target.aged = Utils.castView(view, R.id.aged, "field 'aged'", CheckedTextView.class);
    agedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.children, "field 'children' and method 'onViewClicked'");
    target.children = Utils.castView(view, R.id.children, "field 'children'", CheckedTextView.class);
    childrenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hypertension, "field 'hypertension' and method 'onViewClicked'");
    target.hypertension = Utils.castView(view, R.id.hypertension, "field 'hypertension'", CheckedTextView.class);
    hypertensionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copd, "field 'copd' and method 'onViewClicked'");
    target.copd = Utils.castView(view, R.id.copd, "field 'copd'", CheckedTextView.class);
    copdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gravida, "field 'gravida' and method 'onViewClicked'");
    target.gravida = Utils.castView(view, R.id.gravida, "field 'gravida'", CheckedTextView.class);
    gravidaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.low, "field 'low' and method 'onViewClicked'");
    target.low = Utils.castView(view, R.id.low, "field 'low'", CheckedTextView.class);
    lowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wubao, "field 'wubao' and method 'onViewClicked'");
    target.wubao = Utils.castView(view, R.id.wubao, "field 'wubao'", CheckedTextView.class);
    wubaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.poor, "field 'poor' and method 'onViewClicked'");
    target.poor = Utils.castView(view, R.id.poor, "field 'poor'", CheckedTextView.class);
    poorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.familyPlanning, "field 'familyPlanning' and method 'onViewClicked'");
    target.familyPlanning = Utils.castView(view, R.id.familyPlanning, "field 'familyPlanning'", CheckedTextView.class);
    familyPlanningView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.onlyChild, "field 'onlyChild' and method 'onViewClicked'");
    target.onlyChild = Utils.castView(view, R.id.onlyChild, "field 'onlyChild'", CheckedTextView.class);
    onlyChildView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.floating, "field 'floating' and method 'onViewClicked'");
    target.floating = Utils.castView(view, R.id.floating, "field 'floating'", CheckedTextView.class);
    floatingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The expand label is bound the same way, but its listener calls expend, which takes no view
    // argument.
    view = Utils.findRequiredView(source, R.id.expend, "field 'expend' and method 'expend'");
    target.expend = Utils.castView(view, R.id.expend, "field 'expend'", TextView.class);
    expendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.expend();
      }
    });
    // The container and the icon get no listener, so they need no saved reference and only have
    // their fields cleared in unbind.
    target.tags = Utils.findRequiredViewAsType(source, R.id.tagContent, "field 'tags'", FlexboxLayout.class);
    target.expandMenuIcon = Utils.findRequiredViewAsType(source, R.id.expandMenuIcon, "field 'expandMenuIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and then nulling target first makes a second call fail with the exception instead of
    // touching already-cleared references.
    CrowTagView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any use of these fields inside CrowTagView, such as getTagNum or a click, would
    // throw NullPointerException.
    target.diabetes = null;
    target.tuberculosis = null;
    target.psychosis = null;
    target.disabled = null;
    target.aged = null;
    target.children = null;
    target.hypertension = null;
    target.copd = null;
    target.gravida = null;
    target.low = null;
    target.wubao = null;
    target.poor = null;
    target.familyPlanning = null;
    target.onlyChild = null;
    target.floating = null;
    target.expend = null;
    target.tags = null;
    target.expandMenuIcon = null;

    // Removing each listener drops its captured reference to the target, so later clicks on the
    // released views call nothing.
    diabetesView.setOnClickListener(null);
    diabetesView = null;
    tuberculosisView.setOnClickListener(null);
    tuberculosisView = null;
    psychosisView.setOnClickListener(null);
    psychosisView = null;
    disabledView.setOnClickListener(null);
    disabledView = null;
    agedView.setOnClickListener(null);
    agedView = null;
    childrenView.setOnClickListener(null);
    childrenView = null;
    hypertensionView.setOnClickListener(null);
    hypertensionView = null;
    copdView.setOnClickListener(null);
    copdView = null;
    gravidaView.setOnClickListener(null);
    gravidaView = null;
    lowView.setOnClickListener(null);
    lowView = null;
    wubaoView.setOnClickListener(null);
    wubaoView = null;
    poorView.setOnClickListener(null);
    poorView = null;
    familyPlanningView.setOnClickListener(null);
    familyPlanningView = null;
    onlyChildView.setOnClickListener(null);
    onlyChildView = null;
    floatingView.setOnClickListener(null);
    floatingView = null;
    // The expand label is released last, the same way as the toggles.
    expendView.setOnClickListener(null);
    expendView = null;
  }
}
