/*
 * Connects PreLoginActivity's fields and click handlers to views found under a source view, and
 * undoes that on unbind. The one-argument constructor uses the window's decor view as the source.
 * The two-argument one first lets BaseActivity_ViewBinding bind its own views, then looks up the
 * pager and both buttons. It keeps the button views so unbind can detach their listeners. Lookups
 * are required, so a missing id throws instead of leaving a field null.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;
import cn.com.braletor.health.doctor.view.customize.SplashPager;

public class PreLoginActivity_ViewBinding extends BaseActivity_ViewBinding {

    private PreLoginActivity target8;

    private View toLoginBtnView;
    private View toSignUpBtnView;

    @UiThread
    public PreLoginActivity_ViewBinding(final PreLoginActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @Override
    public void unbind() {
        PreLoginActivity target8 = this.target8;
        // target8 is nulled on the first unbind, so a second call fails fast instead of touching
        // the views again.
        if (target8 == null) throw new IllegalStateException("Bindings already cleared.");

        this.target8 = null;

        target8.splashPager = null;
        target8.toLoginBtn = null;
        target8.toSignUpBtn = null;


        // The anonymous listeners capture the activity, so they are removed before the view
        // references are dropped; otherwise the buttons would keep the activity reachable.
        toLoginBtnView.setOnClickListener(null);
        toLoginBtnView = null;
        toSignUpBtnView.setOnClickListener(null);
        toSignUpBtnView = null;

        // The base binding is released last, after this subclass has cleared its own fields.
        super.unbind();
    }

    @UiThread
    public PreLoginActivity_ViewBinding(final PreLoginActivity activity, View source) {
        super(activity, source);

        this.target8 = activity;

        View view;
        activity.splashPager = Utils.findRequiredViewAsType(source, R.id.splashPager, "field 'splashPager'", SplashPager.class);
        // The button is found once as a plain View and then cast, so the same instance fills the
        // field and receives the listener.
        view = Utils.findRequiredView(source, R.id.toLoginBtn, "field 'toLoginBtn' and method 'goToLoginPage'");
        activity.toLoginBtn = Utils.castView(view, R.id.toLoginBtn, "field 'toLoginBtn'", Button.class);
        this.toLoginBtnView = view;
        // The debouncing listener ignores taps that come in quick succession after the first, so
        // one burst opens the login screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                 activity.goToLoginPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.toSignUpBtn, "field 'toSignUpBtn' and method 'goToSignUpPage'");
        activity.toSignUpBtn = Utils.castView(view, R.id.toSignUpBtn, "field 'toSignUpBtn'", Button.class);
        this.toSignUpBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                 activity.goToSignUpPage();
            }
        });
    }
}
