package cn.com.braletor.health.doctor.view.customize;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The spinner date picker keeps the date picked within its range. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

    /** Choosing the range's last year with a later month selected moves the month back to the range's last month. */
    @Test
    public void aMonthPastTheLastYearsEndBecomesItsLastMonth() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePicker picker = new DatePicker(activity, null);
        activity.setContentView(picker);
        picker.setMaxDate(new GregorianCalendar(2020, Calendar.MARCH, 15).getTime());
        picker.setDate(2019, 8, 10);
        ShadowLooper.idleMainLooper();
        picker.yearSpinner.setSelection(picker.years.indexOf(2020));
        ShadowLooper.idleMainLooper();
        assertEquals(3, picker.getMonth());
    }
}
