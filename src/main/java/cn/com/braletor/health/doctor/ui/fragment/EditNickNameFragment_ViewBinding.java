/*
 * Connects EditNickNameFragment's nickNameEt field to the view with id nickNameEt.
 * findRequiredViewAsType fails at bind time if that view is missing or not a MyEditText. unbind
 * clears the field before running the base binding's unbind.
 */
package cn.com.braletor.health.doctor.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.MyEditText;

public class EditNickNameFragment_ViewBinding extends BaseFragment_ViewBinding {
    private EditNickNameFragment target;

    @UiThread
    public EditNickNameFragment_ViewBinding(EditNickNameFragment target, View source) {
        super(target, source);

        this.target = target;

        target.nickNameEt = Utils.findRequiredViewAsType(source, R.id.nickNameEt, "field 'nickNameEt'", MyEditText.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        EditNickNameFragment target = this.target;
        // target is set to null just below, so a repeated unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nickNameEt = null;

        super.unbind();
    }
}
