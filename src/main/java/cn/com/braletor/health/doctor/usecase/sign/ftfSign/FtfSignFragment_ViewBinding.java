/*
 * Ties FtfSignFragment's layout views to its fields and its handler methods, and later undoes
 * every one of those ties. The constructor first lets the base binding run, then looks up each
 * required view by id in the source view, stores it on the fragment and, for some views, attaches
 * a click or check listener that calls the matching fragment method. Each view that gets a
 * listener is also kept here, so unbind can detach it. unbind works only once: it clears the
 * fragment's fields, removes the listeners, then lets the base class clear its own bindings.
 */
package cn.com.braletor.health.doctor.usecase.sign.ftfSign;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.CrowTagView;
import cn.com.braletor.health.doctor.view.customize.PersonalMessageView;
import cn.com.braletor.health.doctor.view.customize.RoundSelectButton;
import cn.com.braletor.health.doctor.view.customize.ServiceItemsPickerView;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;
import cn.com.braletor.health.doctor.view.customize.TeamPanel;

public class FtfSignFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Holds the fragment until unbind runs; null means the bindings have been cleared, which unbind
   * checks before doing anything.
   */
  private FtfSignFragment target;

  /**
   * Only views that carry a listener get a field like this, because unbind needs them to remove
   * the listener; views bound only to a fragment field are not kept here.
   */
  private View viewSpkgHeaderView;

  private View viewProofPhototIv;

  private View viewAgreementCb;

  private View viewAgreementTv;

  private View viewToSignBtn;

  private View viewSignatureImage;

  private View viewAdult;

  private View viewChild;

  private View viewHasIdCard;

  private View viewNoIdCard;

  private View viewCheckSignedOrNotTv;

  /**
   * Must run on the UI thread, since it reads the view tree and sets listeners; super runs first
   * so the base class's bindings exist before this class adds its own.
   */
  @UiThread
  public FtfSignFragment_ViewBinding(final FtfSignFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names both the field and the method, so the lookup's error points at
    // the binding that needed this id; the view is cast in a separate step because the same
    // untyped view is also given a listener.
    view = Utils.findRequiredView(source, R.id.spkgHeaderView, "field 'spkgHeaderView' and method 'toChangeService'");
    target.spkgHeaderView = Utils.castView(view, R.id.spkgHeaderView, "field 'spkgHeaderView'", SpkgHeaderView.class);
    viewSpkgHeaderView = view;
    // The debouncing listener drops quick repeated taps, so toChangeService is not called twice
    // for one burst of clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toChangeService();
      }
    });
    // Bound to a field only, with no listener, so no reference to it is kept for unbind.
    target.proofPhototLayout = Utils.findRequiredViewAsType(source, R.id.proofPhototLayout, "field 'proofPhototLayout'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.proofPhototIv, "field 'proofPhototIv' and method 'chooseProofPhotot'");
    target.proofPhototIv = Utils.castView(view, R.id.proofPhototIv, "field 'proofPhototIv'", ImageView.class);
    viewProofPhototIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.chooseProofPhotot();
      }
    });
    target.teamTitleTv = Utils.findRequiredViewAsType(source, R.id.teamTitleTv, "field 'teamTitleTv'", TextView.class);
    target.teamPanel = Utils.findRequiredViewAsType(source, R.id.teamPanel, "field 'teamPanel'", TeamPanel.class);
    // The checkbox gets a check-change listener rather than a click listener, so
    // onAgreementCheckChange also runs when the checked state is changed in code, not just by a
    // tap.
    view = Utils.findRequiredView(source, R.id.agreementCb, "field 'agreementCb' and method 'onAgreementCheckChange'");
    target.agreementCb = Utils.castView(view, R.id.agreementCb, "field 'agreementCb'", CheckBox.class);
    viewAgreementCb = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onAgreementCheckChange(buttonView, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreementTv, "field 'agreementTv' and method 'toSeeAgreement'");
    target.agreementTv = Utils.castView(view, R.id.agreementTv, "field 'agreementTv'", TextView.class);
    viewAgreementTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toSeeAgreement();
      }
    });
    // Tapping the sign button calls the fragment's sign method; other taps on it close together
    // are dropped.
    view = Utils.findRequiredView(source, R.id.toSignBtn, "field 'toSignBtn' and method 'sign'");
    target.toSignBtn = Utils.castView(view, R.id.toSignBtn, "field 'toSignBtn'", Button.class);
    viewToSignBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sign();
      }
    });
    target.addSign = Utils.findRequiredViewAsType(source, R.id.addSign, "field 'addSign'", FrameLayout.class);
    // The signature image is both stored on the fragment and made tappable, so tapping it calls
    // addSignImage.
    view = Utils.findRequiredView(source, R.id.signatureImage, "field 'signatureImage' and method 'addSignImage'");
    target.signatureImage = Utils.castView(view, R.id.signatureImage, "field 'signatureImage'", ImageView.class);
    viewSignatureImage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addSignImage();
      }
    });
    target.subTitle1 = Utils.findRequiredViewAsType(source, R.id.subTitle1, "field 'subTitle1'", TextView.class);
    target.subTitle2 = Utils.findRequiredViewAsType(source, R.id.subTitle2, "field 'subTitle2'", TextView.class);
    // adult, child, hasIdCard and noIdCard are each bound the same way: a field of type
    // RoundSelectButton plus a click listener calling their own handler.
    view = Utils.findRequiredView(source, R.id.adult, "field 'adult' and method 'onAdult'");
    target.adult = Utils.castView(view, R.id.adult, "field 'adult'", RoundSelectButton.class);
    viewAdult = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAdult();
      }
    });
    view = Utils.findRequiredView(source, R.id.child, "field 'child' and method 'onChild'");
    target.child = Utils.castView(view, R.id.child, "field 'child'", RoundSelectButton.class);
    viewChild = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChild();
      }
    });
    view = Utils.findRequiredView(source, R.id.hasIdCard, "field 'hasIdCard' and method 'onHasIdCard'");
    target.hasIdCard = Utils.castView(view, R.id.hasIdCard, "field 'hasIdCard'", RoundSelectButton.class);
    viewHasIdCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHasIdCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.noIdCard, "field 'noIdCard' and method 'onNoIdCard'");
    target.noIdCard = Utils.castView(view, R.id.noIdCard, "field 'noIdCard'", RoundSelectButton.class);
    viewNoIdCard = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNoIdCard();
      }
    });
    target.idCardMenu = Utils.findRequiredViewAsType(source, R.id.idCardMenu, "field 'idCardMenu'", LinearLayout.class);
    target.personalMessageView = Utils.findRequiredViewAsType(source, R.id.personalMessageView, "field 'personalMessageView'", PersonalMessageView.class);
    // The field is pickerView but the layout id is serviceItem; the description string uses the
    // field name.
    target.pickerView = Utils.findRequiredViewAsType(source, R.id.serviceItem, "field 'pickerView'", ServiceItemsPickerView.class);
    target.tags = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tags'", CrowTagView.class);
    // This view has a method binding but no fragment field, so only this class's reference keeps
    // it, and its description names just the method.
    view = Utils.findRequiredView(source, R.id.checkSignedOrNotTv, "method 'checkSignedOrNot'");
    viewCheckSignedOrNotTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkSignedOrNot();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled before any clearing, so a second unbind
    // call throws instead of clearing twice.
    FtfSignFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets it stop holding views from a layout that is being torn
    // down.
    target.spkgHeaderView = null;
    target.proofPhototLayout = null;
    target.proofPhototIv = null;
    target.teamTitleTv = null;
    target.teamPanel = null;
    target.agreementCb = null;
    target.agreementTv = null;
    target.toSignBtn = null;
    target.addSign = null;
    target.signatureImage = null;
    target.subTitle1 = null;
    target.subTitle2 = null;
    target.adult = null;
    target.child = null;
    target.hasIdCard = null;
    target.noIdCard = null;
    target.idCardMenu = null;
    target.personalMessageView = null;
    target.pickerView = null;
    target.tags = null;

    // Each listener captures the fragment, so it is removed before the reference is dropped;
    // without this a view could still call into an unbound fragment.
    viewSpkgHeaderView.setOnClickListener(null);
    viewSpkgHeaderView = null;
    viewProofPhototIv.setOnClickListener(null);
    viewProofPhototIv = null;
    ((CompoundButton) viewAgreementCb).setOnCheckedChangeListener(null);
    viewAgreementCb = null;
    viewAgreementTv.setOnClickListener(null);
    viewAgreementTv = null;
    viewToSignBtn.setOnClickListener(null);
    viewToSignBtn = null;
    viewSignatureImage.setOnClickListener(null);
    viewSignatureImage = null;
    viewAdult.setOnClickListener(null);
    viewAdult = null;
    viewChild.setOnClickListener(null);
    viewChild = null;
    viewHasIdCard.setOnClickListener(null);
    viewHasIdCard = null;
    viewNoIdCard.setOnClickListener(null);
    viewNoIdCard = null;
    viewCheckSignedOrNotTv.setOnClickListener(null);
    viewCheckSignedOrNotTv = null;

    // The base class's bindings are cleared last, mirroring the constructor, which set them up
    // first.
    super.unbind();
  }
}
