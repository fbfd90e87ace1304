/*
 * Connects DataGeneratorActivity to its layout. The constructor looks up each view by ID, stores
 * the two pickers, the list and the send button in the activity's fields, and attaches click
 * listeners that call send, bp, bo, bg, bd and bmi. Each clicked view is also kept here so unbind
 * can detach its listener. The superclass binding is set up first and released last, and unbind
 * may run only once.
 */
package cn.com.braletor.health.doctor.usecase.test;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.DatePicker;

public class DataGeneratorActivity_ViewBinding extends BaseActivity_ViewBinding {
  private DataGeneratorActivity target;

  private View sendView;

  private View bpView;

  private View boView;

  private View bgView;

  private View bdView;

  private View bmiView;

  @UiThread
  public DataGeneratorActivity_ViewBinding(DataGeneratorActivity target) {
    // Uses the window's decor view as the root to search for IDs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataGeneratorActivity_ViewBinding(final DataGeneratorActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType fails with the given description if the ID is missing or the view has
    // another type, so the layout must contain every one of these views.
    target.mBeginDatePicker = Utils.findRequiredViewAsType(source, R.id.mBeginDatePicker, "field 'mBeginDatePicker'", DatePicker.class);
    target.mEndDatePicker = Utils.findRequiredViewAsType(source, R.id.mEndDatePicker, "field 'mEndDatePicker'", DatePicker.class);
    target.dataListView = Utils.findRequiredViewAsType(source, R.id.dataListView, "field 'dataListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.sendBtn, "field 'sendBtn' and method 'send'");
    target.sendBtn = Utils.castView(view, R.id.sendBtn, "field 'sendBtn'", Button.class);
    sendView = view;
    // Clicks go through a debouncing listener, which drops further clicks that arrive in quick
    // succession before calling the handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
    // These five views need only a click listener, not an activity field, so they are kept here
    // just for unbind.
    view = Utils.findRequiredView(source, R.id.bp, "method 'bp'");
    bpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bp();
      }
    });
    view = Utils.findRequiredView(source, R.id.bo, "method 'bo'");
    boView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bo();
      }
    });
    view = Utils.findRequiredView(source, R.id.bg, "method 'bg'");
    bgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bg();
      }
    });
    view = Utils.findRequiredView(source, R.id.bd, "method 'bd'");
    bdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bd();
      }
    });
    view = Utils.findRequiredView(source, R.id.bmi, "method 'bmi'");
    bmiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bmi();
      }
    });
  }

  @Override
  public void unbind() {
    DataGeneratorActivity target = this.target;
    // A second call fails here, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBeginDatePicker = null;
    target.mEndDatePicker = null;
    target.dataListView = null;
    target.sendBtn = null;

    // Removing each listener drops the reference its anonymous class holds to the activity through
    // target.
    sendView.setOnClickListener(null);
    sendView = null;
    bpView.setOnClickListener(null);
    bpView = null;
    boView.setOnClickListener(null);
    boView = null;
    bgView.setOnClickListener(null);
    bgView = null;
    bdView.setOnClickListener(null);
    bdView = null;
    bmiView.setOnClickListener(null);
    bmiView = null;

    // The superclass is released last, the reverse of the constructor's order.
    super.unbind();
  }
}
