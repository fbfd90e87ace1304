/*
 * Butter Knife binding for the detail fragment. The constructor looks up each annotated view in
 * the inflated layout, assigns it to the fragment's fields, and routes clicks on the update-time
 * label and the save button to onViewClicked. unbind reverses all of it.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

public class HealthEduBillboardDetailFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HealthEduBillboardDetailFragment target;

  private View viewUpdateTime;

  private View viewSave;

  @UiThread
  public HealthEduBillboardDetailFragment_ViewBinding(final HealthEduBillboardDetailFragment target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type, so the layout must
    // contain every bound view.
    target.headerTitleView = Utils.findRequiredViewAsType(source, R.id.headerTitleView, "field 'headerTitleView'", TextView.class);
    target.orgName = Utils.findRequiredViewAsType(source, R.id.orgName, "field 'orgName'", TextView.class);
    target.doctorTitleView = Utils.findRequiredViewAsType(source, R.id.doctorTitleView, "field 'doctorTitleView'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", EditText.class);
    target.knowledgeTitleView = Utils.findRequiredViewAsType(source, R.id.knowledgeTitleView, "field 'knowledgeTitleView'", TextView.class);
    // These views keep a separate reference so that unbind can remove their click listeners.
    view = Utils.findRequiredView(source, R.id.updateTime, "field 'updateTime' and method 'onViewClicked'");
    target.updateTime = Utils.castView(view, R.id.updateTime, "field 'updateTime'", TextView.class);
    viewUpdateTime = view;
    // The debouncing listener drops clicks that arrive too close together, such as a double tap on
    // save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", EditText.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", EditText.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'save' and method 'onViewClicked'");
    target.save = Utils.castView(view, R.id.save, "field 'save'", Button.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HealthEduBillboardDetailFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.headerTitleView = null;
    target.orgName = null;
    target.doctorTitleView = null;
    target.name = null;
    target.knowledgeTitleView = null;
    target.updateTime = null;
    target.address = null;
    target.description = null;
    target.save = null;

    // Listeners are removed so the views no longer reach the fragment through the listener
    // objects.
    viewUpdateTime.setOnClickListener(null);
    viewUpdateTime = null;
    viewSave.setOnClickListener(null);
    viewSave = null;

    // Base bindings are released last, after this class's own.
    super.unbind();
  }
}
