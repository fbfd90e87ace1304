/*
 * Connects PhoneSignFragment to its layout with Butter Knife. Each bound field is looked up by id,
 * cast to its declared type and assigned on the fragment, and each click or checked-change handler
 * is attached to its view. The views that carry listeners are kept here, so unbind can detach
 * them, clear the fragment's fields and then release the base binding.
 */
package cn.com.braletor.health.doctor.usecase.sign.phonesign;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;
import cn.com.braletor.health.doctor.view.customize.SpkgHeaderView;

public class PhoneSignFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared at the start of unbind; a null target means unbinding has already happened.
   */
  private PhoneSignFragment target;

  /**
   * This field and the view fields below it keep each view that received a listener, so unbind can
   * detach it.
   */
  private View spkgHeaderView;

  private View recordFileView;

  private View playAudioView;

  private View callPhoneView;

  private View audioRecordView;

  private View agreementCheckBoxView;

  private View agreementTextView;

  private View confirmButtonView;

  private View questionView;

  @UiThread
  public PhoneSignFragment_ViewBinding(PhoneSignFragment target, View source) {
    // The base bindings are set up before this fragment's own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout. The description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.spkgHeaderView, "field 'spkgHeaderView' and method 'pickSpkg'");
    target.spkgHeaderView = Utils.castView(view, R.id.spkgHeaderView, "field 'spkgHeaderView'", SpkgHeaderView.class);
    spkgHeaderView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickSpkg();
      }
    });
    // Views with no handler are found and cast in one step, and no reference to them is kept here.
    target.userNameEt = Utils.findRequiredViewAsType(source, R.id.userNameEt, "field 'userNameEt'", MyEditText.class);
    target.commonUseIv = Utils.findRequiredViewAsType(source, R.id.commonUseIv, "field 'commonUseIv'", ImageView.class);
    target.phoneNoEt = Utils.findRequiredViewAsType(source, R.id.phoneNoEt, "field 'phoneNoEt'", MyEditText.class);
    target.idCardEt = Utils.findRequiredViewAsType(source, R.id.idCardEt, "field 'idCardEt'", MyEditText.class);
    target.emergencyContactNameEt = Utils.findRequiredViewAsType(source, R.id.emergencyContactNameEt, "field 'emergencyContactNameEt'", MyEditText.class);
    target.emergencyContactPhoneNoEt = Utils.findRequiredViewAsType(source, R.id.emergencyContactPhoneNoEt, "field 'emergencyContactPhoneNoEt'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.recordFileTv, "field 'recordFileTv' and method 'pickRecordFile'");
    target.recordFileTv = Utils.castView(view, R.id.recordFileTv, "field 'recordFileTv'", TextView.class);
    recordFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickRecordFile();
      }
    });
    target.playSeekBar = Utils.findRequiredViewAsType(source, R.id.playSeekBar, "field 'playSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.playAudioIv, "field 'playAudioIv' and method 'startOrPauseAudioPlay'");
    target.playAudioIv = Utils.castView(view, R.id.playAudioIv, "field 'playAudioIv'", ImageView.class);
    playAudioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startOrPauseAudioPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.callPhoneTv, "field 'callPhoneTv' and method 'callPhone'");
    target.callPhoneTv = Utils.castView(view, R.id.callPhoneTv, "field 'callPhoneTv'", TextView.class);
    callPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callPhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.audioRecordTv, "field 'audioRecordTv' and method 'audioRecord'");
    target.audioRecordTv = Utils.castView(view, R.id.audioRecordTv, "field 'audioRecordTv'", TextView.class);
    audioRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.audioRecord();
      }
    });
    // The agreement checkbox gets a checked-change listener rather than a debounced click, so
    // every state change reaches OnCheckedChanged.
    view = Utils.findRequiredView(source, R.id.agreementCb, "field 'agreementCb' and method 'OnCheckedChanged'");
    target.agreementCb = Utils.castView(view, R.id.agreementCb, "field 'agreementCb'", CheckBox.class);
    agreementCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChanged(p0, p1);
      }
    });
    view = Utils.findRequiredView(source, R.id.agreementTv, "field 'agreementTv' and method 'goToSeeAgreement'");
    target.agreementTv = Utils.castView(view, R.id.agreementTv, "field 'agreementTv'", TextView.class);
    agreementTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSeeAgreement();
      }
    });
    view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'confirm'");
    target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
    confirmButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
    // questionIv is bound only to a method, so no fragment field is set for it.
    view = Utils.findRequiredView(source, R.id.questionIv, "method 'question'");
    questionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.question();
      }
    });
  }

  @Override
  public void unbind() {
    PhoneSignFragment target = this.target;
    // A second unbind fails immediately instead of clearing everything twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's view fields are nulled so it holds no views after unbinding.
    target.spkgHeaderView = null;
    target.userNameEt = null;
    target.commonUseIv = null;
    target.phoneNoEt = null;
    target.idCardEt = null;
    target.emergencyContactNameEt = null;
    target.emergencyContactPhoneNoEt = null;
    target.recordFileTv = null;
    target.playSeekBar = null;
    target.playAudioIv = null;
    target.callPhoneTv = null;
    target.audioRecordTv = null;
    target.agreementCb = null;
    target.agreementTv = null;
    target.confirmBtn = null;

    // Listeners are removed so the views no longer call back into the fragment.
    spkgHeaderView.setOnClickListener(null);
    spkgHeaderView = null;
    recordFileView.setOnClickListener(null);
    recordFileView = null;
    playAudioView.setOnClickListener(null);
    playAudioView = null;
    callPhoneView.setOnClickListener(null);
    callPhoneView = null;
    audioRecordView.setOnClickListener(null);
    audioRecordView = null;
    ((CompoundButton) agreementCheckBoxView).setOnCheckedChangeListener(null);
    agreementCheckBoxView = null;
    agreementTextView.setOnClickListener(null);
    agreementTextView = null;
    confirmButtonView.setOnClickListener(null);
    confirmButtonView = null;
    questionView.setOnClickListener(null);
    questionView = null;

    // The base binding is released last, after this class's own views.
    super.unbind();
  }
}
