package cn.com.braletor.health.doctor.view.customize;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.GregorianCalendar;

/** The date picker keeps the date picked within its range and shows it in either mode. */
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

    /** With a range starting in April, a date in a later year keeps its own month and day. */
    @Test
    public void aLaterYearKeepsItsMonthAndDayAfterAnAprilMinDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePicker picker = new DatePicker(activity, null);
        activity.setContentView(picker);
        picker.setMinDate(new GregorianCalendar(2018, Calendar.APRIL, 10).getTime());
        picker.setDate(2019, 6, 20);
        ShadowLooper.idleMainLooper();
        assertEquals("2019-06-20", DatePicker.dateFormat.format(picker.getDate()));
    }

    /** In the first year of a range starting in April, April offers days up to 30, not 31. */
    @Test
    public void theFirstMonthOfAnAprilRangeEndsOnThe30th() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePicker picker = new DatePicker(activity, null);
        activity.setContentView(picker);
        picker.setMinDate(new GregorianCalendar(2018, Calendar.APRIL, 10).getTime());
        picker.setDate(2018, 4, 20);
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(30), picker.days.get(picker.days.size() - 1));
    }

    /** A picker made in calendar-dialog mode shows the date that is set. */
    @Test
    public void theCalendarDialogModeShowsTheDateSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePicker picker = new DatePicker(activity, 1);
        activity.setContentView(picker);
        picker.setDate(2020, 5, 6);
        TextView text = picker.findViewById(R.id.mDateTimeTv);
        assertEquals("2020-05-06", text == null ? null : text.getText().toString());
    }
}
