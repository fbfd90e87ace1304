/*
 * Connects ChooseResidentFragment's annotated fields and handlers to the views of its layout. The
 * constructor looks up each required view by id, casts it into the fragment's field, and installs
 * listeners that call onItemClick, add and clearInputAccount. unbind reverses this by nulling the
 * fields and removing the listeners, then hands off to the base binding. It may run only once.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.choose_resident;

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
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

public class ChooseResidentFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null by unbind, which uses that value to detect a second call.
   */
  private ChooseResidentFragment target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * fragment's fields are nulled.
   */
  private View listViewView;

  private View addLayoutView;

  private View clearInputView;

  @UiThread
  public ChooseResidentFragment_ViewBinding(final ChooseResidentFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails with the quoted field description if the id is absent or the
    // view has a different type.
    target.mySearchToolbar = Utils.findRequiredViewAsType(source, R.id.mySearchToolbar, "field 'mySearchToolbar'", MySearchToolbar.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", MyEditText.class);
    target.myServiceItemsTv = Utils.findRequiredViewAsType(source, R.id.myServiceItemsTv, "field 'myServiceItemsTv'", TextView.class);
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    View view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'");
    target.listView = Utils.castView(view, R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.totalCountTv = Utils.findRequiredViewAsType(source, R.id.totalCountTv, "field 'totalCountTv'", TextView.class);
    target.iServicedCountTv = Utils.findRequiredViewAsType(source, R.id.iServicedCountTv, "field 'iServicedCountTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addLayout, "field 'addLayout' and method 'add'");
    target.addLayout = Utils.castView(view, R.id.addLayout, "field 'addLayout'", ViewGroup.class);
    addLayoutView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on add starts
    // AddResidentActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
    // The clear icon has no field in the fragment, only a click handler.
    view = Utils.findRequiredView(source, R.id.clearInputIv, "method 'clearInputAccount'");
    clearInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInputAccount();
      }
    });
  }

  @Override
  public void unbind() {
    ChooseResidentFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mySearchToolbar = null;
    target.searchEt = null;
    target.myServiceItemsTv = null;
    target.myPtrFrameLayout = null;
    target.listView = null;
    target.totalCountTv = null;
    target.iServicedCountTv = null;
    target.addLayout = null;

    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    addLayoutView.setOnClickListener(null);
    addLayoutView = null;
    clearInputView.setOnClickListener(null);
    clearInputView = null;

    // The base binding is released last, after this class's own fields and listeners.
    super.unbind();
  }
}
