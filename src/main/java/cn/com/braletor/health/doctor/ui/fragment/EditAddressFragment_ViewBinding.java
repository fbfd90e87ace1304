/*
 * Connects EditAddressFragment's addressEt field to the view with id addressEt in the inflated
 * layout. findRequiredViewAsType fails at bind time if that view is missing or not a MyEditText;
 * unbind clears the field and then runs the base binding's unbind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class EditAddressFragment_ViewBinding extends BaseFragment_ViewBinding {
    private EditAddressFragment target;

    @UiThread
    public EditAddressFragment_ViewBinding(EditAddressFragment target, View source) {
        super(target, source);

        this.target = target;

        target.addressEt = Utils.findRequiredViewAsType(source, R.id.addressEt, "field 'addressEt'", MyEditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EditAddressFragment target = this.target;
        // target is cleared below, so a second unbind throws here instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addressEt = null;

        super.unbind();
    }
}
