/*
 * Connects AddResidentFragment to its layout with ButterKnife. It assigns the four edit text
 * fields and wires the search, auto-recognize and add views to the fragment's matching methods.
 * The base binding handles BaseFragment's own views. unbind reverses all of it and releases the
 * fragment.
 */
package cn.com.braletor.health.doctor.usecase.cooperate.add_resident;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class AddResidentFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AddResidentFragment target;

  private View view2131298763;

  private View view2131296348;

  private View view2131296455;

  /**
   * Each lookup is required, so a layout missing one of these ids fails here and not on a later
   * click.
   */
  @UiThread
  public AddResidentFragment_ViewBinding(final AddResidentFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.nameEt = Utils.findRequiredViewAsType(source, R.id.nameEt, "field 'nameEt'", MyEditText.class);
    target.idCardEt = Utils.findRequiredViewAsType(source, R.id.idCardEt, "field 'idCardEt'", MyEditText.class);
    target.phoneNoEt = Utils.findRequiredViewAsType(source, R.id.phoneNoEt, "field 'phoneNoEt'", MyEditText.class);
    target.addressEt = Utils.findRequiredViewAsType(source, R.id.addressEt, "field 'addressEt'", MyEditText.class);
    view = Utils.findRequiredView(source, R.id.searchTv, "method 'searchTv'");
    view2131298763 = view;
    // ButterKnife's DebouncingOnClickListener drops a click that comes right after another, so a
    // double tap does not open search twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.searchTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.autoRecognizeTv, "method 'autoRecognize'");
    view2131296455 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.autoRecognize();
      }
    });
    view = Utils.findRequiredView(source, R.id.addBtn, "method 'add'");
    view2131296348 = view;
    // The same debouncing keeps a quick double tap on add from sending the resident twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.add();
      }
    });
  }

  @Override
  public void unbind() {
    AddResidentFragment target = this.target;
    // Calling unbind a second time throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameEt = null;
    target.idCardEt = null;
    target.phoneNoEt = null;
    target.addressEt = null;

    // The listeners are removed as well as the references, so the views no longer call into the
    // fragment.
    view2131298763.setOnClickListener(null);
    view2131298763 = null;
    view2131296455.setOnClickListener(null);
    view2131296455 = null;
    view2131296348.setOnClickListener(null);
    view2131296348 = null;

    super.unbind();
  }
}
