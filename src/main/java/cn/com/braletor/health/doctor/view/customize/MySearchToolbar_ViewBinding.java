/*
 * Connects a MySearchToolbar to its inflated child views. The constructor finds the search field
 * and clear button by id, stores them in the toolbar's fields, and routes editor actions, text
 * changes and debounced clicks to the toolbar's handler methods. unbind reverses each step, so a
 * later bind starts with no leftover listeners.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class MySearchToolbar_ViewBinding implements Unbinder {
  private MySearchToolbar target;

  private View searchEtView;

  private TextWatcher searchEtTextWatcher;

  private View clearInputIvView;

  @UiThread
  public MySearchToolbar_ViewBinding(MySearchToolbar target) {
    // The toolbar itself is the root that is searched for the child views.
    this(target, target);
  }

  @UiThread
  public MySearchToolbar_ViewBinding(final MySearchToolbar target, View source) {
    this.target = target;

    View view;
    // The description string appears in the error raised when the view is missing or has the wrong
    // type.
    view = Utils.findRequiredView(source, R.id.searchEt, "field 'searchEt', method 'onEditorAction', and method 'afterSearchTextChange'");
    target.searchEt = Utils.castView(view, R.id.searchEt, "field 'searchEt'", MyEditText.class);
    searchEtView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        return target.onEditorAction(textView, actionId, event);
      }
    });
    // The toolbar is notified from onTextChanged, so on each edit it sees the new text before
    // afterTextChanged runs.
    searchEtTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.afterSearchTextChange(s);
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchEtTextWatcher);
    view = Utils.findRequiredView(source, R.id.clearInputIv, "field 'clearInputIv' and method 'clearInputAccount'");
    target.clearInputIv = Utils.castView(view, R.id.clearInputIv, "field 'clearInputIv'", ImageView.class);
    clearInputIvView = view;
    // Rapid repeated taps are debounced, so a single burst does not run clearInputAccount several
    // times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearInputAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MySearchToolbar target = this.target;
    // A second unbind throws. MySearchToolbar nulls its unbinder after calling it, so it never
    // makes a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The toolbar's fields are cleared first; the listeners are then removed through the view
    // references kept here.
    target.searchEt = null;
    target.clearInputIv = null;

    ((TextView) searchEtView).setOnEditorActionListener(null);
    ((TextView) searchEtView).removeTextChangedListener(searchEtTextWatcher);
    searchEtTextWatcher = null;
    searchEtView = null;

    clearInputIvView.setOnClickListener(null);
    clearInputIvView = null;
  }
}
