package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/** The title line of the app's custom dialogs. */
public class DialogTitle extends AppCompatTextView {

    public DialogTitle(Context context) {
        super(context);
    }

    public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
