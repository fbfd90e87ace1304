/*
 * Connects DebugFragment to its layout. The constructor looks up each required view by id, stores
 * nine of them in the fragment's fields, and attaches listeners to nine buttons that forward
 * events to the fragment's handler methods. Seven compound buttons get checked-change listeners,
 * and two plain buttons get debounced click listeners. The button views are kept in fields so that
 * unbind can detach every listener, clear the fragment's view fields and hand over to the base
 * binding. unbind may be called only once per binding.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class DebugFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The fragment being bound. unbind clears it, and a null value is how a second unbind is
   * detected.
   */
  private DebugFragment target;

  /**
   * These views are kept only so that unbind can remove the listeners set on them.
   */
  private View devEnvView;
  private View testEnvView;
  private View test2EnvView;
  private View expEnvView;
  private View relEnvView;
  private View localH5View;
  private View remoteH5View;
  private View clearDataView;
  private View submitView;

  @UiThread
  public DebugFragment_ViewBinding(final DebugFragment target, View source) {
    // The base binding is set up before any of this class's own lookups.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has another type, and
    // the quoted field name goes into that error message.
    target.envRadioGroup = Utils.findRequiredViewAsType(source, R.id.envRadioGroup, "field 'envRadioGroup'", RadioGroup.class);
    target.h5RadioGroup = Utils.findRequiredViewAsType(source, R.id.h5RadioGroup, "field 'h5RadioGroup'", RadioGroup.class);
    target.webDebugSwitch = Utils.findRequiredViewAsType(source, R.id.webDebugSwitch, "field 'webDebugSwitch'", Switch.class);
    target.httpAddressApiEt = Utils.findRequiredViewAsType(source, R.id.httpAddressApiEt, "field 'httpAddressApiEt'", MyEditText.class);
    target.httpAddressResEt = Utils.findRequiredViewAsType(source, R.id.httpAddressResEt, "field 'httpAddressResEt'", MyEditText.class);
    target.httpAddressLoginEt = Utils.findRequiredViewAsType(source, R.id.httpAddressLoginEt, "field 'httpAddressLoginEt'", MyEditText.class);
    target.httpAddressAttachmentEt = Utils.findRequiredViewAsType(source, R.id.httpAddressAttachmentEt, "field 'httpAddressAttachmentEt'", MyEditText.class);
    target.webClientAddressEt = Utils.findRequiredViewAsType(source, R.id.webClientAddressEt, "field 'webClientAddressEt'", MyEditText.class);
    target.webBaseUrlEt = Utils.findRequiredViewAsType(source, R.id.webBaseUrlEt, "field 'webBaseUrlEt'", MyEditText.class);
    // The method name string serves only that error message. The view is cast to CompoundButton so
    // its checked-change callbacks reach the fragment, which receives both true and false events.
    view = Utils.findRequiredView(source, R.id.devEnvBtn, "method 'onDevBtnCheckedChange'");
    devEnvView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onDevBtnCheckedChange(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.testEnvBtn, "method 'onTestBtnCheckedChange'");
    testEnvView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onTestBtnCheckedChange(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.test2EnvBtn, "method 'onTestBtnCheckedChange2'");
    test2EnvView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onTestBtnCheckedChange2(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.expEnvBtn, "method 'onExpBtnCheckedChange'");
    expEnvView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onExpBtnCheckedChange(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.relEnvBtn, "method 'onRelBtnCheckedChange'");
    relEnvView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onRelBtnCheckedChange(button, isChecked);
      }
    });
    // The local and remote H5 buttons are wired the same way, passing the button and its state
    // straight through.
    view = Utils.findRequiredView(source, R.id.localH5Btn, "method 'onLocalH5BtnCheckedChange'");
    localH5View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onLocalH5BtnCheckedChange(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.remoteH5Btn, "method 'onRemoteH5BtnCheckedChange'");
    remoteH5View = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onRemoteH5BtnCheckedChange(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.mClearBtn, "method 'clearData'");
    clearDataView = view;
    // DebouncingOnClickListener drops clicks that arrive too soon after a previous one, so a
    // double tap does not clear data or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clearData();
      }
    });
    view = Utils.findRequiredView(source, R.id.mSubmitBtn, "method 'checkAndSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.checkAndSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    // Reading target into a local lets the method null the field before clearing the fragment. A
    // null field means unbind already ran, which is reported with IllegalStateException.
    DebugFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields keeps the fragment from holding on to the old view
    // hierarchy.
    target.envRadioGroup = null;
    target.h5RadioGroup = null;
    target.webDebugSwitch = null;
    target.httpAddressApiEt = null;
    target.httpAddressResEt = null;
    target.httpAddressLoginEt = null;
    target.httpAddressAttachmentEt = null;
    target.webClientAddressEt = null;
    target.webBaseUrlEt = null;

    ((CompoundButton) devEnvView).setOnCheckedChangeListener(null);
    // Every compound button's listener is cleared before its reference is dropped, so the views
    // let go of the anonymous listeners, which capture the fragment.
    devEnvView = null;
    ((CompoundButton) testEnvView).setOnCheckedChangeListener(null);
    testEnvView = null;
    ((CompoundButton) test2EnvView).setOnCheckedChangeListener(null);
    test2EnvView = null;
    ((CompoundButton) expEnvView).setOnCheckedChangeListener(null);
    expEnvView = null;
    ((CompoundButton) relEnvView).setOnCheckedChangeListener(null);
    relEnvView = null;
    ((CompoundButton) localH5View).setOnCheckedChangeListener(null);
    localH5View = null;
    ((CompoundButton) remoteH5View).setOnCheckedChangeListener(null);
    remoteH5View = null;
    // The two click buttons are detached the same way.
    clearDataView.setOnClickListener(null);
    clearDataView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // The base binding is released last, after this class's own bindings.
    super.unbind();
  }
}
