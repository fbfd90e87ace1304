/*
 * Binds the family-sign fragment's views and user actions to its layout with Butter Knife's helper
 * calls. The constructor looks up each required view in the source view, stores it in the
 * fragment's field, and attaches click or check-change listeners that call fragment methods such
 * as sign or addMember. unbind reverses this: it clears the fragment's view fields, detaches every
 * listener, and then lets the base binding release its own views. The two calls must pair:
 * construct once per view creation, unbind once when the view is destroyed.
 */
package cn.com.braletor.health.doctor.usecase.sign.familysign;

import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;
import cn.com.braletor.health.doctor.view.customize.TeamPanel;

public class FamilySignFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind. Null means the binding was already released,
   * which unbind checks before doing anything.
   */
  private FamilySignFragment fragment;

  /**
   * The Ref fields keep only the views that were given listeners, so unbind can detach those
   * listeners. Views that are only assigned, such as memberLayout, need no Ref.
   */
  private View spkgHeaderViewRef;

  private View addOrChangeFamilyTvRef;

  private View proofPhotoIv1Ref;

  private View agreementCbRef;

  private View agreementTvRef;

  private View toSignBtnRef;

  private View addSignRef;

  private View addMemberRef;

  /**
   * Must run on the main thread with a source view holding every listed id. findRequiredView
   * throws, quoting the description string, when an id is missing, and castView throws when the
   * view is not of the given class.
   */
  @UiThread
  public FamilySignFragment_ViewBinding(final FamilySignFragment fragment, View source) {
    // The base binding runs first, so any views it binds are set before this class's views.
    super(fragment, source);

    this.fragment = fragment;

    View view;
    // The view is looked up once, then used both for the cast into the fragment field and for
    // attaching the listener.
    view = Utils.findRequiredView(source, R.id.spkgHeaderView, "field 'spkgHeaderView' and method 'toChangeService'");
    fragment.spkgHeaderView = Utils.castView(view, R.id.spkgHeaderView, "field 'spkgHeaderView'", SpkgHeaderView.class);
    spkgHeaderViewRef = view;
    // A debouncing listener ignores a click that arrives before the previous handled click has
    // been re-enabled by a main-thread post. This guards actions such as sign and addSignImage
    // against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.toChangeService();
      }
    });
    fragment.memberLayout = Utils.findRequiredViewAsType(source, R.id.memberLayout, "field 'memberLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.addOrChangeFamilyTv, "field 'addOrChangeFamilyTv' and method 'addOrChangeFamily'");
    fragment.addOrChangeFamilyTv = Utils.castView(view, R.id.addOrChangeFamilyTv, "field 'addOrChangeFamilyTv'", TextView.class);
    addOrChangeFamilyTvRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.addOrChangeFamily();
      }
    });
    fragment.proofPhotoLayout1 = Utils.findRequiredViewAsType(source, R.id.proofPhotoLayout1, "field 'proofPhotoLayout1'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.proofPhotoIv1, "field 'proofPhotoIv1' and method 'chooseProofPhoto1'");
    fragment.proofPhotoIv1 = Utils.castView(view, R.id.proofPhotoIv1, "field 'proofPhotoIv1'", ImageView.class);
    proofPhotoIv1Ref = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.chooseProofPhoto1();
      }
    });
    fragment.teamTitleTv = Utils.findRequiredViewAsType(source, R.id.teamTitleTv, "field 'teamTitleTv'", TextView.class);
    fragment.teamPanel = Utils.findRequiredViewAsType(source, R.id.teamPanel, "field 'teamPanel'", TeamPanel.class);
    view = Utils.findRequiredView(source, R.id.agreementCb, "field 'agreementCb' and method 'onAgreementCheckChange'");
    fragment.agreementCb = Utils.castView(view, R.id.agreementCb, "field 'agreementCb'", CheckBox.class);
    agreementCbRef = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.onAgreementCheckChange(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreementTv, "field 'agreementTv' and method 'toSeeAgreement'");
    fragment.agreementTv = Utils.castView(view, R.id.agreementTv, "field 'agreementTv'", TextView.class);
    agreementTvRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.toSeeAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.toSignBtn, "field 'toSignBtn' and method 'sign'");
    fragment.toSignBtn = Utils.castView(view, R.id.toSignBtn, "field 'toSignBtn'", Button.class);
    toSignBtnRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.sign();
      }
    });
    fragment.signatureImage = Utils.findRequiredViewAsType(source, R.id.signatureImage, "field 'signatureImage'", ImageView.class);
    fragment.byFileTv = Utils.findRequiredViewAsType(source, R.id.byFileTv, "field 'byFileTv'", TextView.class);
    fragment.residentTv = Utils.findRequiredViewAsType(source, R.id.residentTv, "field 'residentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.addSign, "field 'addSign' and method 'addSignImage'");
    fragment.addSign = Utils.castView(view, R.id.addSign, "field 'addSign'", FrameLayout.class);
    addSignRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.addSignImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.addMember, "field 'addMember' and method 'addMember'");
    fragment.addMember = Utils.castView(view, R.id.addMember, "field 'addMember'", TextView.class);
    addMemberRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        fragment.addMember();
      }
    });
    fragment.scrollView = Utils.findRequiredViewAsType(source, serial.jni.R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local so the null check, the clearing and the writes to the
    // fragment all use one reference.
    FamilySignFragment fragment = this.fragment;
    if (fragment == null) {
      // A second unbind, without a new construction in between, ends here.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.fragment = null;

    // Nulling the fragment's fields stops it from holding views after its view hierarchy is gone.
    // Any fragment code touching these fields after unbind sees null.
    fragment.spkgHeaderView = null;
    fragment.memberLayout = null;
    fragment.addOrChangeFamilyTv = null;
    fragment.proofPhotoLayout1 = null;
    fragment.proofPhotoIv1 = null;
    fragment.teamTitleTv = null;
    fragment.teamPanel = null;
    fragment.agreementCb = null;
    fragment.agreementTv = null;
    fragment.toSignBtn = null;
    fragment.signatureImage = null;
    fragment.byFileTv = null;
    fragment.residentTv = null;
    fragment.addSign = null;
    fragment.addMember = null;
    fragment.scrollView = null;

    // Each anonymous listener captures the fragment, so it is detached before the Ref is dropped.
    spkgHeaderViewRef.setOnClickListener(null);
    spkgHeaderViewRef = null;
    addOrChangeFamilyTvRef.setOnClickListener(null);
    addOrChangeFamilyTvRef = null;
    proofPhotoIv1Ref.setOnClickListener(null);
    proofPhotoIv1Ref = null;
    ((CompoundButton) agreementCbRef).setOnCheckedChangeListener(null);
    agreementCbRef = null;
    agreementTvRef.setOnClickListener(null);
    agreementTvRef = null;
    toSignBtnRef.setOnClickListener(null);
    toSignBtnRef = null;
    addSignRef.setOnClickListener(null);
    addSignRef = null;
    addMemberRef.setOnClickListener(null);
    addMemberRef = null;

    // The base binding is released last, after this class's fields and listeners are cleared.
    super.unbind();
  }
}
