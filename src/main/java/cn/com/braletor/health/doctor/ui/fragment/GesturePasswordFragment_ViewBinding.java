/*
 * Connects GesturePasswordFragment's three view fields to their views by id in the inflated
 * layout: the ViewAnimator that switches pages, the verification view and the password-setting
 * view. findRequiredViewAsType fails at bind time when any of them is missing or has another type.
 * unbind throws on a second call, then sets all three fields to null before the base binding's
 * unbind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ViewAnimator;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.gesture.password.SetGesturePasswordVew;
import cn.com.braletor.health.doctor.view.customize.gesture.password.VerifyPasswordView;

public class GesturePasswordFragment_ViewBinding extends BaseFragment_ViewBinding {
    private GesturePasswordFragment target;

    @UiThread
    public GesturePasswordFragment_ViewBinding(GesturePasswordFragment target, View source) {
        super(target, source);

        this.target = target;

        // The error text names the field, so a failed lookup reports which binding broke.
        target.viewStub = Utils.findRequiredViewAsType(source, R.id.viewStub, "field 'viewStub'", ViewAnimator.class);
        target.verifyPasswordView = Utils.findRequiredViewAsType(source, R.id.verifyPasswordView, "field 'verifyPasswordView'", VerifyPasswordView.class);
        target.setGesturePasswordVew = Utils.findRequiredViewAsType(source, R.id.setGesturePasswordVew, "field 'setGesturePasswordVew'", SetGesturePasswordVew.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        GesturePasswordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so the null check above catches a repeated unbind.
        this.target = null;

        target.viewStub = null;
        target.verifyPasswordView = null;
        target.setGesturePasswordVew = null;

        super.unbind();
    }
}
