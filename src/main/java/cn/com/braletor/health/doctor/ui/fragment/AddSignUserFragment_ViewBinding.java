/*
 * Binds AddSignUserFragment's five input fields and its confirm text to views in the inflated
 * layout and sends clicks on the confirm text to confirm. Every lookup is required, so a missing
 * id or a wrong type fails in the constructor with a message naming the field. unbind clears all
 * six fields and the confirm listener once, then calls the base unbind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class AddSignUserFragment_ViewBinding extends BaseFragment_ViewBinding {

  private AddSignUserFragment target;

  private View confirmView;

  @UiThread
  public AddSignUserFragment_ViewBinding(final AddSignUserFragment target, View source) {
    super(target, source);
    this.target = target;

    target.phoneNoEt = Utils.findRequiredViewAsType(source, R.id.phoneNoEt, "field 'phoneNoEt'", MyEditText.class);
    // Some lookups pass numeric resource ids in place of R constants; they are looked up in the
    // layout the same way.
    target.nameEt = Utils.findRequiredViewAsType(source, 2131298077, "field 'nameEt'", MyEditText.class);
    target.idCardEt = Utils.findRequiredViewAsType(source, 2131297569, "field 'idCardEt'", MyEditText.class);
    target.contactNameEt = Utils.findRequiredViewAsType(source, R.id.contactNameEt, "field 'contactNameEt'", MyEditText.class);
    target.contactPhoneEt = Utils.findRequiredViewAsType(source, R.id.contactPhoneEt, "field 'contactPhoneEt'", MyEditText.class);
    final View view;
    // The confirm view is both a bound field and the click target, so one lookup serves both.
    view = Utils.findRequiredView(source, 2131296873, "field 'confirmTv' and method 'confirm'");
    target.confirmTv = Utils.castView(view, 2131296873, "field 'confirmTv'", TextView.class);
    confirmView = view;
    // Debouncing drops rapid repeat taps, so a double tap does not call confirm, and the
    // presenter, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirm();
      }
    });
  }

  @Override
  public void unbind() {
    AddSignUserFragment target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneNoEt = null;
    target.nameEt = null;
    target.idCardEt = null;
    target.contactNameEt = null;
    target.contactPhoneEt = null;
    target.confirmTv = null;

    // The listener has to be removed from the kept view, since the fragment's own confirmTv field
    // was just cleared.
    confirmView.setOnClickListener(null);
    confirmView = null;

    super.unbind();
  }
}
