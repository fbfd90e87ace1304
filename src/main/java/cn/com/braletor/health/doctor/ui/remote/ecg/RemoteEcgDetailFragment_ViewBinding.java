/*
 * Connects RemoteEcgDetailFragment's bound fields to views in its layout and sends clicks on back,
 * print and save to onViewClicked. The constructor looks up each view by id, failing when a view
 * is missing or has the wrong type. It keeps the three clickable views so that unbind can detach
 * their listeners. unbind nulls every field and listener, throws if it is called a second time,
 * and then lets the base binding clear its own part.
 */
package cn.com.braletor.health.doctor.ui.remote.ecg;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.RoundImageView;

import com.github.barteksc.pdfviewer.PDFView;

public class RemoteEcgDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private RemoteEcgDetailFragment target;

  /**
   * These three views are kept only so that unbind can remove their click listeners.
   */
  private View backView;

  private View printView;

  private View saveView;

  @UiThread
  public RemoteEcgDetailFragment_ViewBinding(final RemoteEcgDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each clickable view is found once as a plain View, cast for its field, and given a
    // debouncing listener.
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onViewClicked'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has handled, so a fast
    // double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are found and cast in one step.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.userIcon = Utils.findRequiredViewAsType(source, R.id.userIcon, "field 'userIcon'", RoundImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.sex = Utils.findRequiredViewAsType(source, R.id.sex, "field 'sex'", TextView.class);
    target.age = Utils.findRequiredViewAsType(source, R.id.age, "field 'age'", TextView.class);
    target.addressIc = Utils.findRequiredViewAsType(source, R.id.addressIc, "field 'addressIc'", ImageView.class);
    target.addressTv = Utils.findRequiredViewAsType(source, R.id.addressTv, "field 'addressTv'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", LinearLayout.class);
    target.examItem = Utils.findRequiredViewAsType(source, R.id.examItem, "field 'examItem'", TextView.class);
    target.result = Utils.findRequiredViewAsType(source, R.id.result, "field 'result'", TextView.class);
    target.testTime = Utils.findRequiredViewAsType(source, R.id.testTime, "field 'testTime'", TextView.class);
    target.diagnosticTime = Utils.findRequiredViewAsType(source, R.id.diagnosticTime, "field 'diagnosticTime'", TextView.class);
    target.pafView = Utils.findRequiredViewAsType(source, R.id.pafView, "field 'pafView'", PDFView.class);
    view = Utils.findRequiredView(source, R.id.print, "field 'print' and method 'onViewClicked'");
    target.print = Utils.castView(view, R.id.print, "field 'print'", Button.class);
    printView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RemoteEcgDetailFragment target = this.target;
    // A second unbind fails here rather than reaching views that have already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work so that the check above catches repeat calls.
    this.target = null;

    target.back = null;
    target.titleTv = null;
    target.add = null;
    target.userIcon = null;
    target.userName = null;
    target.sex = null;
    target.age = null;
    target.addressIc = null;
    target.addressTv = null;
    target.title = null;
    target.examItem = null;
    target.result = null;
    target.testTime = null;
    target.diagnosticTime = null;
    target.pafView = null;
    target.print = null;
    target.save = null;

    // The anonymous listeners refer to the fragment, so removing them stops the views from holding
    // it.
    backView.setOnClickListener(null);
    backView = null;
    printView.setOnClickListener(null);
    printView = null;
    saveView.setOnClickListener(null);
    saveView = null;

    // The base binding releases its own fields last.
    super.unbind();
  }
}
