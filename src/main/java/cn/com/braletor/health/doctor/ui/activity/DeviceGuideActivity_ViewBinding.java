/*
 * Uses ButterKnife to bind the device guide screen's got-it button to its click handler. unbind
 * releases that binding before the base class releases its own views.
 */
package cn.com.braletor.health.doctor.ui.activity;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.activity.base.BaseActivity_ViewBinding;

public class DeviceGuideActivity_ViewBinding extends BaseActivity_ViewBinding {
    private DeviceGuideActivity target4;

    private View gotItButton;

    @UiThread
    public DeviceGuideActivity_ViewBinding(DeviceGuideActivity target) {
        // Uses the window's decor view as the root in which the button is looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DeviceGuideActivity_ViewBinding(final DeviceGuideActivity target, View source) {
        super(target, source);

        this.target4 = target;

        View view;
        view = Utils.findRequiredView(source, R.id.gotItBtn, "method 'gotItClicked'");
        this.gotItButton = view;
        // The debouncing listener drops clicks that come too soon after one already handled, so a
        // quick double tap calls gotItClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotItClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks the bindings as already released, so a second unbind fails instead
        // of touching cleared views.
        if (this.target4 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target4 = null;

        this.gotItButton.setOnClickListener(null);
        this.gotItButton = null;

        super.unbind();
    }
}
