/*
 * Binds the reader fragment's views and clicks. The constructor looks up each required view by id
 * into the fragment's fields and wires the read and finish buttons to readIdCard and readFinished
 * through debouncing listeners. unbind reverses this: it nulls the fields, removes the two
 * listeners, then calls the base unbind. The button views are kept in their own fields so their
 * listeners can still be cleared after the fragment's fields are nulled.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.IDCardView;

public class IDCardReaderFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null on unbind, which makes a second unbind throw IllegalStateException.
   */
  private IDCardReaderFragment target;

  /**
   * Kept only so that unbind can detach this button's click listener.
   */
  private View readIdCardView;

  private View readFinishView;

  @UiThread
  public IDCardReaderFragment_ViewBinding(final IDCardReaderFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The required-view lookup fails with an exception naming the field when the id is missing or
    // the view has a different type.
    target.idcardView = Utils.findRequiredViewAsType(source, R.id.idcard_view, "field 'idcardView'", IDCardView.class);
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.mToolBar, "field 'mToolBar'", Toolbar.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.readIdcardStatusTV = Utils.findRequiredViewAsType(source, R.id.read_idcard_status_tv, "field 'readIdcardStatusTV'", TextView.class);
    target.readIdcardDevice = Utils.findRequiredViewAsType(source, R.id.read_idcard_device, "field 'readIdcardDevice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.read_id_card, "field 'readIdCardBtn' and method 'readIdCard'");
    target.readIdCardBtn = Utils.castView(view, R.id.read_id_card, "field 'readIdCardBtn'", Button.class);
    readIdCardView = view;
    // The debouncing listener ignores clicks that arrive before the previous one is processed, so
    // a double tap triggers one read.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readIdCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_finish, "field 'readFinishBtn' and method 'readFinished'");
    target.readFinishBtn = Utils.castView(view, R.id.read_finish, "field 'readFinishBtn'", Button.class);
    readFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readFinished();
      }
    });
  }

  @Override
  public void unbind() {
    IDCardReaderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.idcardView = null;
    target.mToolBar = null;
    target.toolbarTitle = null;
    target.readIdcardStatusTV = null;
    target.readIdcardDevice = null;
    target.readIdCardBtn = null;
    target.readFinishBtn = null;

    // Removing the listeners stops the views from calling into the fragment after its bindings are
    // cleared.
    readIdCardView.setOnClickListener(null);
    readIdCardView = null;
    readFinishView.setOnClickListener(null);
    readFinishView = null;

    super.unbind();
  }
}
