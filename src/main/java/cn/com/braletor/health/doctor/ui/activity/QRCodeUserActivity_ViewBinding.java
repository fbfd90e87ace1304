/*
 * Binds QRCodeUserActivity's five view fields to views found under a source view, which is the
 * window's decor view by default, after the base binding has bound its own. No listeners are
 * attached, so unbind only nulls these fields and then delegates to the base class.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;

public class QRCodeUserActivity_ViewBinding extends BaseActivity_ViewBinding {

    private QRCodeUserActivity target9;

    @UiThread
    public QRCodeUserActivity_ViewBinding(QRCodeUserActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        QRCodeUserActivity target9 = this.target9;
        // target9 is cleared by the first unbind, so a second call throws instead of silently
        // doing nothing.
        if (target9 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target9 = null;
            target9.mAvatarIv = null;
            target9.mNameTv = null;
            target9.ageTv = null;
            target9.qrcodeIv = null;
            target9.genderTv = null;
            super.unbind();
        }
    }

    @UiThread
    public QRCodeUserActivity_ViewBinding(QRCodeUserActivity activity, View source) {
        super(activity, source);
        this.target9 = activity;
        // Each lookup is required and type-checked: a missing id, or a view of another class,
        // throws with the field name in the message.
        activity.mAvatarIv = Utils.findRequiredViewAsType(source, R.id.mAvatarIv, "field 'mAvatarIv'", ImageView.class);
        activity.mNameTv = Utils.findRequiredViewAsType(source, R.id.mNameTv, "field 'mNameTv'", TextView.class);
        activity.ageTv = Utils.findRequiredViewAsType(source, R.id.ageTv, "field 'ageTv'", TextView.class);
        activity.qrcodeIv = Utils.findRequiredViewAsType(source, R.id.qrcodeIv, "field 'qrcodeIv'", ImageView.class);
        activity.genderTv = Utils.findRequiredViewAsType(source, R.id.genderTv, "field 'genderTv'", TextView.class);
    }
}
