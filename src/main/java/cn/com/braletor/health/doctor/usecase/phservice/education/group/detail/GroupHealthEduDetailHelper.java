package cn.com.braletor.health.doctor.usecase.phservice.education.group.detail;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.view.View;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.util.ArrayUtil;
import cn.com.braletor.health.doctor.util.TimeDate;
import cn.com.braletor.health.doctor.view.customize.healthrecord.HealthOption;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Pickers shared by the pages of the group education form. A page keeps each pick on the view as
 * a tag under the option map's key, so getSelectedValue and getLabel read it back.
 */
final class GroupHealthEduDetailHelper {

    private GroupHealthEduDetailHelper() {
    }

    @SuppressWarnings("unchecked")
    private static LinkedHashMap<String, String> picks(View page) {
        Object picks = page.getTag(R.id.tag_option_picks);
        if (!(picks instanceof LinkedHashMap)) {
            picks = new LinkedHashMap<String, String>();
            page.setTag(R.id.tag_option_picks, picks);
        }
        return (LinkedHashMap<String, String>) picks;
    }

    private static LinkedHashMap<String, String> optionMap(View page, String key) {
        int res = page.getResources().getIdentifier(key, "string", page.getContext().getPackageName());
        return res == 0 ? new LinkedHashMap<>() : ArrayUtil.getOptionMap(page.getContext(), res);
    }

    static void pickOption(View page, HealthOption option, int arrayRes) {
        String[] items = page.getResources().getStringArray(arrayRes);
        new AlertDialog.Builder(page.getContext())
                .setItems(items, (dialog, which) -> {
                    option.setContent(items[which]);
                    option.setTag(String.valueOf(which));
                })
                .show();
    }

    static void fillFromResource(View page, String key, int value, HealthOption option) {
        String label = optionMap(page, key).get(String.valueOf(value));
        option.setContent(label);
        picks(page).put(key, String.valueOf(value));
    }

    static String formatDate(View page, String key) {
        return picks(page).get(key);
    }

    static void pickFromList(View page, HealthOption option, LinkedHashMap<String, String> items, String key) {
        List<String> keys = new ArrayList<>(items.keySet());
        String[] labels = items.values().toArray(new String[0]);
        new AlertDialog.Builder(page.getContext())
                .setItems(labels, (dialog, which) -> {
                    option.setContent(labels[which]);
                    picks(page).put(key, keys.get(which));
                })
                .show();
    }

    static String stripLeadingZero(View page, String key) {
        String value = picks(page).get(key);
        return value == null ? null : optionMap(page, key).get(value);
    }

    static void pickDate(View page, HealthOption option) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(page.getContext(), (picker, year, month, day) -> {
            calendar.set(year, month, day);
            option.setContent(TimeDate.from(calendar.getTime()).formatDate());
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
