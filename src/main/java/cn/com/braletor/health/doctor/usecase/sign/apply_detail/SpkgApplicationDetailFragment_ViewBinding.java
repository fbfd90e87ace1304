/*
 * Butter Knife binding for the detail fragment. The constructor looks up each annotated view in
 * the inflated layout, stores it in the matching fragment field and wires the four click handlers.
 * unbind reverses this and may run only once. The click views are also kept here, so their
 * listeners can still be removed after the fragment fields are nulled.
 */
package cn.com.braletor.health.doctor.usecase.sign.apply_detail;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;
import cn.com.braletor.health.doctor.view.customize.ResidentHeaderView;
import cn.com.braletor.health.doctor.view.customize.TeamPanel;

public class SpkgApplicationDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SpkgApplicationDetailFragment target;

  /**
   * These are kept apart from the fragment fields because unbind nulls those fields before it
   * clears the listeners.
   */
  private View viewAgreeBtn;

  private View viewDisagreeBtn;

  private View viewSignProofIv;

  private View viewSignProofIv2;

  /**
   * Each required lookup throws if the id is absent or the view has another type. The message
   * strings name the field and method for that error.
   */
  @UiThread
  public SpkgApplicationDetailFragment_ViewBinding(final SpkgApplicationDetailFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    target.residentHeaderView = Utils.findRequiredViewAsType(source, R.id.residentHeaderView, "field 'residentHeaderView'", ResidentHeaderView.class);
    target.dateTv = Utils.findRequiredViewAsType(source, R.id.dateTv, "field 'dateTv'", TextView.class);
    target.serviceContentLayout = Utils.findRequiredViewAsType(source, R.id.serviceContentLayout, "field 'serviceContentLayout'", LinearLayout.class);
    target.signAgreementLayout = Utils.findRequiredViewAsType(source, R.id.signAgreementLayout, "field 'signAgreementLayout'", OptionsItemLayout.class);
    // Each click view is found once and then cast, so the same instance serves as the field, the
    // stored view and the listener host.
    view = Utils.findRequiredView(source, R.id.disagreeBtn, "field 'disagreeBtn' and method 'disagree'");
    target.disagreeBtn = Utils.castView(view, R.id.disagreeBtn, "field 'disagreeBtn'", Button.class);
    viewDisagreeBtn = view;
    // DebouncingOnClickListener drops further taps until it re-enables itself on the main thread,
    // so a quick double tap reaches disagree once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.disagree();
      }
    });
    view = Utils.findRequiredView(source, R.id.agreeBtn, "field 'agreeBtn' and method 'agree'");
    target.agreeBtn = Utils.castView(view, R.id.agreeBtn, "field 'agreeBtn'", Button.class);
    viewAgreeBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.agree();
      }
    });
    target.spkgNameTv = Utils.findRequiredViewAsType(source, R.id.spkgNameTv, "field 'spkgNameTv'", TextView.class);
    // The field name differs from its id here: typeTv is bound to spkgTypeTv.
    target.typeTv = Utils.findRequiredViewAsType(source, R.id.spkgTypeTv, "field 'typeTv'", TextView.class);
    target.providerNameTv = Utils.findRequiredViewAsType(source, R.id.providerNameTv, "field 'providerNameTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.priceTv, "field 'priceTv'", TextView.class);
    target.signCountTv = Utils.findRequiredViewAsType(source, R.id.signCountTv, "field 'signCountTv'", TextView.class);
    target.signProofLayout = Utils.findRequiredViewAsType(source, R.id.signProofLayout, "field 'signProofLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.signProofIv, "field 'signProofIv' and method 'signProofIv'");
    target.signProofIv = Utils.castView(view, R.id.signProofIv, "field 'signProofIv'", ImageView.class);
    viewSignProofIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signProofIv();
      }
    });
    view = Utils.findRequiredView(source, R.id.signProofIv2, "field 'signProofIv2' and method 'signProofIv2'");
    target.signProofIv2 = Utils.castView(view, R.id.signProofIv2, "field 'signProofIv2'", ImageView.class);
    viewSignProofIv2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signProofIv2();
      }
    });
    target.teamTitleTv = Utils.findRequiredViewAsType(source, R.id.teamTitleTv, "field 'teamTitleTv'", TextView.class);
    target.teamPanel = Utils.findRequiredViewAsType(source, R.id.teamPanel, "field 'teamPanel'", TeamPanel.class);
  }

  /**
   * A second call throws, because the first call clears target. The fields are nulled first, then
   * the listeners are removed, and the base binding is released last.
   */
  @Override
  public void unbind() {
    SpkgApplicationDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.residentHeaderView = null;
    target.dateTv = null;
    target.serviceContentLayout = null;
    target.signAgreementLayout = null;
    target.disagreeBtn = null;
    target.agreeBtn = null;
    target.spkgNameTv = null;
    target.typeTv = null;
    target.providerNameTv = null;
    target.priceTv = null;
    target.signCountTv = null;
    target.signProofLayout = null;
    target.signProofIv = null;
    target.signProofIv2 = null;
    target.teamTitleTv = null;
    target.teamPanel = null;

    // Removing the listeners drops the references to the fragment that these views hold through
    // their click handlers.
    viewDisagreeBtn.setOnClickListener(null);
    viewDisagreeBtn = null;
    viewAgreeBtn.setOnClickListener(null);
    viewAgreeBtn = null;
    viewSignProofIv.setOnClickListener(null);
    viewSignProofIv = null;
    viewSignProofIv2.setOnClickListener(null);
    viewSignProofIv2 = null;

    super.unbind();
  }
}
