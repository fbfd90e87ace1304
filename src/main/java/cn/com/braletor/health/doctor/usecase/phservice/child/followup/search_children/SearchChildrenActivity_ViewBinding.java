/*
 * Connects SearchChildrenActivity to its layout. The constructor looks up the search toolbar,
 * search box, refresh layout and list by id, stores them in the activity's fields, and routes
 * clicks on the clear button to clearInputAccount. Each lookup is given the field or method name
 * to use in its error message. unbind undoes all of this and may be called only once.
 */
package cn.com.braletor.health.doctor.usecase.phservice.child.followup.search_children;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.MyPtrFrameLayout;
import cn.com.braletor.health.doctor.view.customize.MySearchToolbar;

public class SearchChildrenActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchChildrenActivity target;

  private View clearInputView;

  @UiThread
  public SearchChildrenActivity_ViewBinding(SearchChildrenActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchChildrenActivity_ViewBinding(final SearchChildrenActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mySearchToolbar = Utils.findRequiredViewAsType(source, R.id.mySearchToolbar, "field 'mySearchToolbar'", MySearchToolbar.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.searchEt, "field 'searchEt'", MyEditText.class);
    target.myPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.myPtrFrameLayout, "field 'myPtrFrameLayout'", MyPtrFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    clearInputView = Utils.findRequiredView(source, R.id.clearInputIv, "method 'clearInputAccount'");
    // DebouncingOnClickListener drops rapid repeat clicks before it calls the activity.
    clearInputView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearInputAccount();
      }
    });
  }

  @Override
  public void unbind() {
    SearchChildrenActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mySearchToolbar = null;
    target.searchEt = null;
    target.myPtrFrameLayout = null;
    target.recyclerView = null;

    clearInputView.setOnClickListener(null);
    clearInputView = null;

    // The base binding is released after this class's own views and listener.
    super.unbind();
  }
}
