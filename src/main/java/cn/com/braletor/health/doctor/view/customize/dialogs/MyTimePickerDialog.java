package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * A time picker whose listener hears the chosen time once, however often the platform reports
 * it (some versions report it twice).
 */
public class MyTimePickerDialog extends TimePickerDialog {

    public abstract static class OneShotTimeSetListener implements OnTimeSetListener {

        private boolean handled;

        @Override
        public final void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (!handled) {
                handled = true;
                onTimeSelected(view, hourOfDay, minute);
            }
        }

        public abstract void onTimeSelected(TimePicker view, int hourOfDay, int minute);
    }

    public MyTimePickerDialog(Context context, OneShotTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }
}
