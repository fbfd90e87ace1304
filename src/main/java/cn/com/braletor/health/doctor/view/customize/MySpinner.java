package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A drop-down list of entries. An entry may carry a key: a Map.Entry, or text "key:value"; the
 * text shown is the value. Without a key the entry's position is its key. android:entries gives them too.
 */
public class MySpinner extends AppCompatSpinner {

    private final List<Object> entries = new ArrayList<>();

    public MySpinner(Context context) {
        super(context);
    }

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] items = a.getTextArray(0);
        a.recycle();
        if (items != null) {
            setEntries(items); // android:entries may carry keys too
        }
    }

    public void setEntries(Object[] items) {
        setEntries(items == null ? null : Arrays.asList(items));
    }

    public void setEntries(List<?> items) {
        entries.clear();
        List<String> shown = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                entries.add(item);
                shown.add(valueOf(item));
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, shown);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /** Entries from a flat JSON object, key to shown text, in the object's order. */
    public void setEntriesJson(String json) {
        LinkedHashMap<?, ?> map = json == null ? null : new Gson().fromJson(json, LinkedHashMap.class);
        setEntries(map == null ? null : new ArrayList<>(map.entrySet()));
    }

    private static String keyOf(Object item, int position) {
        if (item instanceof Map.Entry) {
            return String.valueOf(((Map.Entry<?, ?>) item).getKey());
        }
        String text = String.valueOf(item);
        int colon = text.indexOf(':');
        return colon > 0 ? text.substring(0, colon) : String.valueOf(position);
    }

    private static String valueOf(Object item) {
        if (item instanceof Map.Entry) {
            return String.valueOf(((Map.Entry<?, ?>) item).getValue());
        }
        String text = String.valueOf(item);
        int colon = text.indexOf(':');
        return colon > 0 ? text.substring(colon + 1) : text;
    }

    public void setHint(CharSequence hint) {
        setPrompt(hint);
    }

    /** Selects the entry equal to the item (or showing the same text). */
    public void selectItem(Object item) {
        for (int i = 0; i < entries.size(); i++) {
            Object entry = entries.get(i);
            if (entry.equals(item) || valueOf(entry).equals(String.valueOf(item))) {
                setSelection(i);
                return;
            }
        }
    }

    public void setOnSpinnerSelectListener(OnItemSelectedListener listener) {
        setOnItemSelectedListener(listener);
    }

    public void selectPosition(int position) {
        setSelection(position);
    }

    public int getSelectedPosition() {
        return getSelectedItemPosition();
    }

    public String getSelectedItemKey() {
        int position = getSelectedItemPosition();
        return position >= 0 && position < entries.size() ? keyOf(entries.get(position), position) : null;
    }

    public String getSelectedItemValue() {
        int position = getSelectedItemPosition();
        return position >= 0 && position < entries.size() ? valueOf(entries.get(position)) : null;
    }
}
