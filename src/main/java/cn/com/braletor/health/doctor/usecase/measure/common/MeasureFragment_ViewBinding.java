package cn.com.braletor.health.doctor.usecase.measure.common;

import android.support.annotation.UiThread;
import android.view.View;

import cn.com.braletor.health.doctor.ui.fragment.base.BaseFragment_ViewBinding;

/** MeasureFragment binds no views beyond BaseFragment's; its subclasses' bindings build on this. */
public class MeasureFragment_ViewBinding extends BaseFragment_ViewBinding {

    @UiThread
    public MeasureFragment_ViewBinding(MeasureFragment target, View source) {
        super(target, source);
    }
}
