/*
 * Wires the dialog fragment's Butter Knife fields and handler methods to its layout. The
 * constructor finds each required view, stores it in the fragment's field, and installs listeners
 * that forward to the fragment's handlers, keeping each view here as well. unbind, which may run
 * only once, nulls the fragment's fields and removes those same listeners.
 */
package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class GetEduTemplateDialogFragment_ViewBinding implements Unbinder {
  private GetEduTemplateDialogFragment target;

  private View searchEtView;

  private View clearInputIvView;

  private View searchButtonView;

  private View closeButtonView;

  private View listViewView;

  private TextWatcher searchEtTextWatcher;

  @UiThread
  public GetEduTemplateDialogFragment_ViewBinding(final GetEduTemplateDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and the description string
    // names the affected field and methods in that error.
    target.searchEt = Utils.castView(view = Utils.findRequiredView(source, R.id.searchEt, "field 'searchEt', method 'onEditorAction', and method 'afterSearchTextChange'"), R.id.searchEt, "field 'searchEt'", MyEditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        return target.onEditorAction(p0, p1, p2);
      }
    });
    // Kept in a field so unbind can remove this exact watcher.
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      // The fragment's afterSearchTextChange runs from onTextChanged on every edit. The before and
      // after callbacks do nothing.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.afterSearchTextChange(p0);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    target.clearInputIv = Utils.castView(view = Utils.findRequiredView(source, R.id.clearInputIv, "field 'clearInputIv' and method 'clearInputAccount'"), R.id.clearInputIv, "field 'clearInputIv'", ImageView.class);
    clearInputIvView = view;
    // The debouncing listener makes Butter Knife drop rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInputAccount();
      }
    });
    target.noDataTv = Utils.findRequiredViewAsType(source, R.id.noDataTv, "field 'noDataTv'", TextView.class);
    target.listView = Utils.castView(view = Utils.findRequiredView(source, R.id.listView, "field 'listView' and method 'onItemClick'"), R.id.listView, "field 'listView'", ListView.class);
    listViewView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    // The fragment has no field for the search button or the close view. They are kept here only
    // so unbind can clear their listeners.
    view = Utils.findRequiredView(source, R.id.searchButton, "method 'search'");
    searchButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "method 'dismiss'");
    closeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // A close click goes through the fragment's overridden dismiss.
        target.dismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GetEduTemplateDialogFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are cleared so it holds no views after unbinding.
    target.searchEt = null;
    target.clearInputIv = null;
    target.noDataTv = null;
    target.listView = null;

    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    searchEtTextWatcher = null;
    searchEtView = null;
    clearInputIvView.setOnClickListener(null);
    clearInputIvView = null;
    ((AdapterView<?>) listViewView).setOnItemClickListener(null);
    listViewView = null;
    searchButtonView.setOnClickListener(null);
    searchButtonView = null;
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
