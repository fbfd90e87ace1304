/*
 * Connects MyServiceRecordsActivity's annotated fields and click handlers to views in its layout,
 * and undoes that on unbind. The constructor looks up each required view by id, casts it to the
 * field's type and installs click listeners that forward to oneKeyToSync and search; the
 * one-argument constructor uses the window's decor view as the root. Call unbind only once: it
 * clears the target first, so a second call throws IllegalStateException. It then nulls the
 * fields, detaches the listeners and lets the base binding clean up.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;

public class MyServiceRecordsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyServiceRecordsActivity target;

  private View oneKeyToSyncView;

  private View searchView;

  @UiThread
  public MyServiceRecordsActivity_ViewBinding(MyServiceRecordsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @Override
  public void unbind() {
    MyServiceRecordsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oneKeyToSyncTv = null;
    target.serviceCountTv = null;
    target.listView = null;
    target.myPtrFrameLayout = null;

    oneKeyToSyncView.setOnClickListener(null);
    oneKeyToSyncView = null;
    searchView.setOnClickListener(null);
    searchView = null;

    super.unbind();
  }

  @UiThread
  public MyServiceRecordsActivity_ViewBinding(final MyServiceRecordsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.oneKeyToSyncTv, "field 'oneKeyToSyncTv' and method 'oneKeyToSync'");
    target.oneKeyToSyncTv = Utils.castView(view, R.id.oneKeyToSyncTv, "field 'oneKeyToSyncTv'", TextView.class);
    oneKeyToSyncView = view;
    // DebouncingOnClickListener collapses rapid repeated taps into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oneKeyToSync();
      }
    });
    target.serviceCountTv = Utils.findRequiredViewAsType(source, R.id.serviceCountTv, "field 'serviceCountTv'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    // The search view is kept only so its listener can be detached on unbind; the activity has no
    // field for it.
    view = Utils.findRequiredView(source, R.id.searchView, "method 'search'");
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
  }
}
