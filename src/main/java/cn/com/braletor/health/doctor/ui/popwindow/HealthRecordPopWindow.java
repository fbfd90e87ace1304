/*
 * Shows a full-screen single-choice list of key/label entries and reports the tapped entry to an
 * OnSelectDataListener. The static helpers read a string resource holding JSON (a string array or
 * an object), turn it into Data items, mark the item whose label equals the current value as
 * selected, then build the window and center it. On a row tap the ViewHolder asks
 * itemClickListener for the current selection, the adapter moves the selected flag, and the
 * listener receives the item, or null for the key "-1" entry. The window then closes. The adapter,
 * its Data list and itemClickListener are the state these steps share.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HealthRecordPopWindow extends BasePopWindow {

    private RecyclerView recyclerView;
    private LinearLayout rootLayout;
    private Adapter adapter;
    private OnSelectDataListener selectListener;

    /**
     * Label for the extra "no value" row that the three-argument constructor puts first in the
     * list.
     */
    private String unregisteredLabel = "未登记";

    public void setSelectListener(OnSelectDataListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Inserts the "-1" entry at index 0 of the caller's own list, so that list must be mutable and
     * the caller sees the insertion, with every other item moved up one position.
     * itemClickListener is already set here because field initializers run after super returns and
     * before the constructor body.
     */
    public HealthRecordPopWindow(Context context, List<Data> data, OnSelectDataListener listener) {
        super(context);
        this.selectListener = listener;
        data.add(0, new Data("-1", unregisteredLabel));
        this.adapter = new Adapter(data, itemClickListener);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        rootLayout = (LinearLayout) findView(R.id.rootLayout);
        // Taps that reach the root layout rather than a row close the window without calling the
        // select listener.
        rootLayout.setOnClickListener(v -> dismiss());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Works like the other constructor, but the leading "-1" row uses the given label. When label
     * is null or empty that row is left out, so position 0 is then a real item.
     */
    public HealthRecordPopWindow(Context context, List<Data> data, String label, OnSelectDataListener listener) {
        super(context);
        this.selectListener = listener;
        if (!TextUtils.isEmpty(label)) {
            data.add(0, new Data("-1", label));
        }
        this.adapter = new Adapter(data, itemClickListener);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        rootLayout = (LinearLayout) findView(R.id.rootLayout);
        rootLayout.setOnClickListener(v -> dismiss());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }


    /**
     * Gson parses the text as a String[], and each string becomes a Data with a null key, so
     * tapping it passes the Data itself to the listener. Empty or null input gives an empty list.
     * Every entry equal to value is marked: value "B" on ["A","B"] selects index 1, which becomes
     * index 2 once the constructor adds its leading row.
     */
    private static List<Data> parseStringArray(String array, String value) {
        List<Data> data = new ArrayList<>();
        if (TextUtils.isEmpty(array)) {
            return data;
        }
        String[] dataStrings = new Gson().fromJson(array, String[].class);
        Data dataItem;
        for (String dataString : dataStrings) {
            dataItem = new Data(null, dataString);
            if (value != null && value.equals(dataString)) {
                dataItem.setSelected(true);
            }
            data.add(dataItem);
        }
        return data;
    }


    /**
     * Iterates in insertion order, which LinkedHashMap keeps, so rows appear in the same order as
     * the map. Selection compares value with the map's values (the labels), not its keys. A null
     * map gives an empty list.
     */
    public static List<Data> buildDataList(LinkedHashMap<String, String> dataMap, String value) {
        List<Data> data = new ArrayList<>();
        if (dataMap == null) {
            return data;
        }
        Data dataItem;
        for (String key : dataMap.keySet()) {
            dataItem = new Data(key, dataMap.get(key));
            if (value != null && value.equals(dataMap.get(key))) {
                dataItem.setSelected(true);
            }
            data.add(dataItem);
        }
        return data;
    }


    /**
     * arrayId names a string resource whose text is a JSON string array, not an Android
     * string-array resource.
     */
    public static void showStringArrayPicker(Activity activity, int arrayId, String selectValue, OnSelectDataListener listener) {
        List<Data> data = parseStringArray(activity.getString(arrayId), selectValue);
        HealthRecordPopWindow healthRecordPopWindow = new HealthRecordPopWindow(activity, data, listener);
        healthRecordPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Gson fills a raw LinkedHashMap from the JSON object text and keeps its key order. Each map
     * key becomes a Data key and each value becomes its label.
     */
    public static void showJsonMapPicker(Activity activity, int jsonId, String value, OnSelectDataListener listener) {
        String dataString = activity.getString(jsonId);
        Gson gson = new Gson();
        LinkedHashMap<String, String> dataMap = gson.fromJson(dataString, LinkedHashMap.class);
        List<Data> data = buildDataList(dataMap, value);
        HealthRecordPopWindow healthRecordPopWindow = new HealthRecordPopWindow(activity, data, listener);
        healthRecordPopWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.window_health_record;
    }

    @Override
    protected int getWindowHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }


    /**
     * Receives the chosen item, or null when the "-1" row was picked.
     */
    public interface OnSelectDataListener {
        void onDataSelected(Data data);
    }

    /**
     * One row: key identifies it to the caller, label is the text shown, and selected drives the
     * radio button. Items built from a JSON array have a null key.
     */
    public static class Data {
        private String key;
        private String label;
        private boolean selected;

        public Data(String key, String label) {
            this.key = key;
            this.label = label;
        }

        public String getKey() {
            return key;
        }

        public String getLabel() {
            return label;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    public static class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Data> data;
        private OnItemClickListener clickListener;

        public Adapter(List<Data> data, OnItemClickListener listener) {
            this.data = data;
            this.clickListener = listener;
        }

        /**
         * Scans the list and returns the index of the first selected item, or -1 when no item is
         * selected.
         */
        public int getSelectedPosition() {
            int count = data.size();
            for (int i = 0; i < count; i++) {
                if (data.get(i).selected) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Moves the selected flag from the old row to the new one and redraws only those rows
         * through notifyItemChanged.
         */
        public void updateSelection(int oldSelection, int newSelection) {
            if (oldSelection > 0) {
                data.get(oldSelection).setSelected(false);
                notifyItemChanged(oldSelection);
            }
            if (newSelection > 0) {
                data.get(newSelection).setSelected(true);
                notifyItemChanged(newSelection);
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Binding stores the row's current Data in its holder, and the click handler later reports
         * that Data.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            if (viewHolder instanceof ViewHolder) {
                ((ViewHolder) viewHolder).bind(data.get(i));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_health_popwindow, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);
            viewHolder.clickListener = clickListener;
            return viewHolder;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            private RadioButton radioButton;
            private TextView labelView;

            private Data data;
            private OnItemClickListener clickListener;

            public ViewHolder(View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.radioButton);
                labelView = itemView.findViewById(serial.jni.R.id.content);
                // Reads the old selection before anything changes, then passes it with the tapped
                // position so the adapter can move the flag from one row to the other.
                itemView.setOnClickListener(v -> {
                    if (clickListener == null) {
                        return;
                    }
                    int position = clickListener.getCurrentSelection();
                    clickListener.onItemSelected(data, getAdapterPosition(), position);
                });
            }

            public void bind(Data data) {
                this.data = data;
                radioButton.setChecked(data.isSelected());
                labelView.setText(data.label);
            }
        }


        private interface OnItemClickListener {
            void onItemSelected(Data data, int newSelection, int oldSelection);

            int getCurrentSelection();
        }

    }

    /**
     * Connects holder clicks to the outer window: it reads and updates the selection through
     * adapter, notifies selectListener and dismisses. It reads the adapter field only when a call
     * arrives, so it works even though it is created before the constructor assigns adapter.
     */
    private Adapter.OnItemClickListener itemClickListener = new Adapter.OnItemClickListener() {

        @Override
        public int getCurrentSelection() {
            return adapter.getSelectedPosition();
        }

        @Override
        public void onItemSelected(Data data, int newSelection, int oldSelection) {
            adapter.updateSelection(oldSelection, newSelection);
            if (selectListener != null) {
                // the "-1" entry stands for "nothing selected"
                if (data.key != null && data.key.equals("-1"))
                    selectListener.onDataSelected(null);
                else
                    selectListener.onDataSelected(data);
            }
            // Dismissal happens after the listener returns, whether or not a listener was set.
            HealthRecordPopWindow.this.dismiss();
        }
    };
}
