/*
 * Binds the views of the contract-detail layout to fields of SpkgContractDetailFragment and sends
 * clicks on six of them to the fragment methods of the same name. The constructor first lets the
 * base binding run, then looks up each view in source by id, casts it to the field's type and
 * assigns it to the target. Each clickable view is also kept in a private field so unbind can
 * detach its listener. Clicks go through DebouncingOnClickListener, which drops a click that
 * arrives too soon after another. unbind may run only once after construction: it clears the
 * fragment fields, removes the listeners, then calls the base unbind.
 */
package cn.com.braletor.health.doctor.usecase.sign.contract_detail;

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

public class SpkgContractDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Holds the fragment until unbind. unbind sets it to null, so null here means the bindings are
   * already cleared.
   */
  private SpkgContractDetailFragment target;

  /**
   * This field and the five below it keep each clickable view so unbind can remove the listener
   * set on it in the constructor.
   */
  private View residentHeaderClickView;

  private View signProofClickView;

  private View signProofIv2ClickView;

  private View cancelContractClickView;

  private View onceAgainSignClickView;

  private View renewClickView;

  @UiThread
  public SpkgContractDetailFragment_ViewBinding(final SpkgContractDetailFragment target,
      View source) {
    // The base binding runs first, so base-class fields are set before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source. The quoted text names the field
    // and method in that error. castView then throws if the view is not a ResidentHeaderView.
    view = Utils.findRequiredView(source, R.id.residentHeaderView, "field 'residentHeaderView' and method 'residentHeaderView'");
    target.residentHeaderView = Utils.castView(view, R.id.residentHeaderView, "field 'residentHeaderView'", ResidentHeaderView.class);
    residentHeaderClickView = view;
    // The anonymous listener holds the final target, so it must be removed in unbind or the view
    // keeps the fragment reachable.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.residentHeaderView();
      }
    });
    target.signDateTv = Utils.findRequiredViewAsType(source, R.id.signDateTv, "field 'signDateTv'", TextView.class);
    target.expireDateTv = Utils.findRequiredViewAsType(source, R.id.expireDateTv, "field 'expireDateTv'", TextView.class);
    target.serviceContentLayout = Utils.findRequiredViewAsType(source, R.id.serviceContentLayout, "field 'serviceContentLayout'", LinearLayout.class);
    target.signAgreementLayout = Utils.findRequiredViewAsType(source, R.id.signAgreementLayout, "field 'signAgreementLayout'", OptionsItemLayout.class);
    target.spkgIconIv = Utils.findRequiredViewAsType(source, R.id.spkgIconIv, "field 'spkgIconIv'", ImageView.class);
    target.spkgNameTv = Utils.findRequiredViewAsType(source, R.id.spkgNameTv, "field 'spkgNameTv'", TextView.class);
    target.spkgTypeTv = Utils.findRequiredViewAsType(source, R.id.spkgTypeTv, "field 'spkgTypeTv'", TextView.class);
    target.providerNameTv = Utils.findRequiredViewAsType(source, R.id.providerNameTv, "field 'providerNameTv'", TextView.class);
    target.priceTv = Utils.findRequiredViewAsType(source, R.id.priceTv, "field 'priceTv'", TextView.class);
    target.signCountTv = Utils.findRequiredViewAsType(source, R.id.signCountTv, "field 'signCountTv'", TextView.class);
    target.signProofLayout = Utils.findRequiredViewAsType(source, R.id.signProofLayout, "field 'signProofLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.signProofIv, "field 'signProofIv' and method 'signProofIv'");
    target.signProofIv = Utils.castView(view, R.id.signProofIv, "field 'signProofIv'", ImageView.class);
    signProofClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signProofIv();
      }
    });
    view = Utils.findRequiredView(source, R.id.signProofIv2, "field 'signProofIv2' and method 'signProofIv2'");
    target.signProofIv2 = Utils.castView(view, R.id.signProofIv2, "field 'signProofIv2'", ImageView.class);
    signProofIv2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signProofIv2();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelContract, "field 'cancelContract' and method 'cancelContract'");
    target.cancelContract = Utils.castView(view, R.id.cancelContract, "field 'cancelContract'", Button.class);
    cancelContractClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelContract();
      }
    });
    target.teamTitleTv = Utils.findRequiredViewAsType(source, R.id.teamTitleTv, "field 'teamTitleTv'", TextView.class);
    target.teamPanel = Utils.findRequiredViewAsType(source, R.id.teamPanel, "field 'teamPanel'", TeamPanel.class);
    view = Utils.findRequiredView(source, R.id.onceAgainSign, "field 'onceAgainSign' and method 'onceAgainSign'");
    target.onceAgainSign = Utils.castView(view, R.id.onceAgainSign, "field 'onceAgainSign'", Button.class);
    onceAgainSignClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onceAgainSign();
      }
    });
    // handwritingSignGroup is bound as a plain View with no cast, so any view type under that id
    // is accepted.
    target.handwritingSignGroup = Utils.findRequiredView(source, R.id.handwritingSignGroup, "field 'handwritingSignGroup'");
    target.handwritingSign = Utils.findRequiredViewAsType(source, R.id.handwritingSign, "field 'handwritingSign'", ImageView.class);
    // The layout id is R.id.Renew while the field and method are renew. The binding depends on the
    // id exactly as written.
    view = Utils.findRequiredView(source, R.id.Renew, "field 'renew' and method 'renew'");
    target.renew = Utils.castView(view, R.id.Renew, "field 'renew'", Button.class);
    renewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.renew();
      }
    });
  }

  @Override
  public void unbind() {
    SpkgContractDetailFragment target = this.target;
    // A second call to unbind fails here instead of clearing fields on a fragment that was already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work, so a later call to unbind hits the check above.
    this.target = null;

    // Every field assigned in the constructor is set back to null, so the fragment holds no views
    // after unbind.
    target.residentHeaderView = null;
    target.signDateTv = null;
    target.expireDateTv = null;
    target.serviceContentLayout = null;
    target.signAgreementLayout = null;
    target.spkgIconIv = null;
    target.spkgNameTv = null;
    target.spkgTypeTv = null;
    target.providerNameTv = null;
    target.priceTv = null;
    target.signCountTv = null;
    target.signProofLayout = null;
    target.signProofIv = null;
    target.signProofIv2 = null;
    target.cancelContract = null;
    target.teamTitleTv = null;
    target.teamPanel = null;
    target.onceAgainSign = null;
    target.handwritingSignGroup = null;
    target.handwritingSign = null;
    target.renew = null;

    // Removing each listener drops that listener's reference to the fragment before the stored
    // view is released.
    residentHeaderClickView.setOnClickListener(null);
    residentHeaderClickView = null;
    signProofClickView.setOnClickListener(null);
    signProofClickView = null;
    signProofIv2ClickView.setOnClickListener(null);
    signProofIv2ClickView = null;
    cancelContractClickView.setOnClickListener(null);
    cancelContractClickView = null;
    onceAgainSignClickView.setOnClickListener(null);
    onceAgainSignClickView = null;
    renewClickView.setOnClickListener(null);
    renewClickView = null;

    // The base unbind runs last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
