package cn.com.braletor.health.doctor.view.customize.healthrecord;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.braletor.health.doctor.view.customize.CheckBoxGroup2;

/** The health-record form's check box group: options and value as in CheckBoxGroup2. */
public class CheckBoxGroup extends CheckBoxGroup2 {

    public CheckBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
