/*
 * Butter Knife binding for AlreadyApplyingOrSignedWindow. Its constructor looks up every annotated
 * view in the inflated content, stores each in the window's fields and wires the two click
 * handlers; unbind reverses all of that exactly once. The window obtains an instance through
 * ButterKnife.bind and calls unbind from its dismiss.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;

public class AlreadyApplyingOrSignedWindow_ViewBinding implements Unbinder {
  private AlreadyApplyingOrSignedWindow target;

  /**
   * Kept so that unbind can detach the click listener after the target's fields are cleared.
   */
  private View closeIvView;

  private View goToSpckContractView;

  @UiThread
  public AlreadyApplyingOrSignedWindow_ViewBinding(AlreadyApplyingOrSignedWindow target,
      View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    // Required lookup: if the id is missing, Butter Knife throws with a message naming the field
    // and the method.
    view = Utils.findRequiredView(source, R.id.closeIv, "field 'closeIv' and method 'dismiss'");
    target.closeIv = Utils.castView(view, R.id.closeIv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    // The debouncing listener ignores repeated clicks that arrive before it re-enables itself on
    // the main thread, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.dismiss();
      }
    });
    target.titleLayout = Utils.findRequiredViewAsType(source, R.id.titleLayout, "field 'titleLayout'", RelativeLayout.class);
    target.desTv = Utils.findRequiredViewAsType(source, R.id.desTv, "field 'desTv'", TextView.class);
    target.list_group = Utils.findRequiredViewAsType(source, R.id.list_group, "field 'list_group'", ViewGroup.class);
    target.teamNameTv = Utils.findRequiredViewAsType(source, R.id.teamNameTv, "field 'teamNameTv'", TextView.class);
    target.teamMemberRecyclerView = Utils.findRequiredViewAsType(source, R.id.teamMemberRecyclerView, "field 'teamMemberRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.goToSpckContract, "field 'button' and method 'goToSpckContract'");
    target.button = Utils.castView(view, R.id.goToSpckContract, "field 'button'", Button.class);
    goToSpckContractView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSpckContract();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AlreadyApplyingOrSignedWindow target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.closeIv = null;
    target.titleLayout = null;
    target.desTv = null;
    target.list_group = null;
    target.teamNameTv = null;
    target.teamMemberRecyclerView = null;
    target.button = null;

    // Removing the listeners stops clicks from reaching the window once its fields are cleared.
    closeIvView.setOnClickListener(null);
    closeIvView = null;
    goToSpckContractView.setOnClickListener(null);
    goToSpckContractView = null;
  }
}
