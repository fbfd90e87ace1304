/*
 * Shows one popup with two expandable lists of measurement items, the first filled with is2D true
 * and the second with is2D false, and starts the item the user picks. showAtLocation dismisses any
 * window it has open, builds the content through createView and keeps the new window on a lazily
 * created singleton, so at most one window from that method is open at once. Each list gets its
 * own AdapterMeasure, which copies group and child names into a Data when it is built. A tap on a
 * group or child first dismisses the popup, then calls start on the singleton's Measure.
 */
package cn.com.drarinor.hsbscan;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.measure.HS_MeasureProfessional;

import cn.com.drarinor.hsbscan.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class PopupOfMeasure {

    /**
     * Supplies both list titles and receives the start calls. It lives on the singleton, so every
     * click listener talks to the same object.
     */
    private final HS_MeasureProfessional.Measure measure = new HS_MeasureProfessional.Measure();
    /**
     * The window now on screen, or null when none is open. dismiss sets it back to null, so
     * calling dismiss twice does nothing the second time.
     */
    private PopupWindow popupWindow;

    private static View createView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_measure, null);
        ((TextView) contentView.findViewById(R.id.generic_title)).setText(Holder.instance.measure.getName(true));
        // The first list holds the groups for is2D true, and its title above comes from
        // getName(true).
        ExpandableListView listView = contentView.findViewById(R.id.generic_list);
        AdapterMeasure adapter = new AdapterMeasure(context, true);
        listView.setAdapter(adapter);
        // Every group is expanded at the start, so all children show without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        // Returning true consumes the group click, so the group never collapses. A group tap
        // passes only the group position to start, while a child tap below also passes the child
        // position.
        listView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            PopupOfMeasure.dismiss();
            Holder.instance.measure.start(true, groupPosition, 1);
            return true;
        });
        listView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            PopupOfMeasure.dismiss();
            Holder.instance.measure.start(true, groupPosition, childPosition, 1);
            return true;
        });

        ((TextView) contentView.findViewById(R.id.calc_title)).setText(Holder.instance.measure.getName(false));
        // The second list mirrors the first with is2D false, and its listeners pass false to
        // start.
        ExpandableListView listView2 = contentView.findViewById(R.id.calc_list);
        AdapterMeasure adapter2 = new AdapterMeasure(context, false);
        listView2.setAdapter(adapter2);
        for (int i = 0; i < adapter2.getGroupCount(); i++) {
            listView2.expandGroup(i);
        }
        listView2.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            PopupOfMeasure.dismiss();
            Holder.instance.measure.start(false, groupPosition, 1);
            return true;
        });
        listView2.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            PopupOfMeasure.dismiss();
            Holder.instance.measure.start(false, groupPosition, childPosition, 1);
            return true;
        });

        return contentView;
    }

    /**
     * Does nothing when no window is open. Clearing the field lets the next showAtLocation build a
     * fresh window.
     */
    public static void dismiss() {
        if (Holder.instance.popupWindow != null) {
            Holder.instance.popupWindow.dismiss();
            Holder.instance.popupWindow = null;
        }
    }

    /**
     * width is given in dp and converted to pixels, and the height wraps the content. The window
     * is not focusable and accepts outside touches. Any earlier window is dismissed first, so only
     * one stays open.
     */
    public static void showAtLocation(Activity activity, int x, int y, int gravity, float width) {
        dismiss();
        Holder.instance.popupWindow = new PopupWindow(activity);
        Holder.instance.popupWindow.setOutsideTouchable(true);
        Holder.instance.popupWindow.setFocusable(false);
        Holder.instance.popupWindow.setContentView(createView(activity));
        Holder.instance.popupWindow.setWidth(Utils.Display.dpToPx(activity, width));
        Holder.instance.popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        Holder.instance.popupWindow.setBackgroundDrawable(null);
        Holder.instance.popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
    }

    /**
     * Turns the anchor's position in its window into a point, then opens PopupOfParams there with
     * LEFT|TOP gravity and passes the listener along. The LEFT flag takes the anchor's left edge
     * and RIGHT its right edge. TOP takes its top and BOTTOM its bottom, and with neither flag the
     * coordinate is 0. Example: an anchor at (100, 200) that is 80 wide and 40 high, with gravity
     * RIGHT|BOTTOM, gives x = 180 and y = 240.
     */
    public static void showAnchored(Activity activity, View anchor, int gravity, float width, PopupOfParams.OnParamListener listener) {
        int[] anchorLoc = new int[2];
        anchor.getLocationInWindow(anchorLoc);
        int x = (gravity & Gravity.LEFT) == Gravity.LEFT
                ? anchorLoc[0] : (gravity & Gravity.RIGHT) == Gravity.RIGHT ? anchorLoc[0] + anchor.getWidth() : 0;
        int y = (gravity & Gravity.TOP) == Gravity.TOP
                ? anchorLoc[1] : (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? anchorLoc[1] + anchor.getHeight() : 0;
        PopupOfParams.show(activity, x, y, Gravity.LEFT | Gravity.TOP, width, listener);
    }

    /**
     * The JVM initialises Holder the first time instance is read, so the single PopupOfMeasure is
     * created lazily, exactly once.
     */
    private static class Holder {
        private static final PopupOfMeasure instance = new PopupOfMeasure();
    }

    public static class AdapterMeasure extends BaseExpandableListAdapter {

        private Context mContext;
        private Data data;

        /**
         * Builds its own Measure and copies one entry per group into Data: the group name and the
         * array of child names for the given is2D. The copy is made only here, so the lists show
         * what Measure reported when the adapter was built.
         */
        public AdapterMeasure(Context context, boolean is2D) {
            mContext = context;
            data = new Data();
            HS_MeasureProfessional.Measure measure = new HS_MeasureProfessional.Measure();
            for (int i = 0; i < measure.getGroupCount(is2D); i++) {
                data.addGroup(measure.getGroupName(is2D, i), measure.getChildName(is2D, i));
            }
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return this.data.getChildName(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemView view;
            // A recycled row keeps its ItemView in the tag, so the id lookups run only when a row
            // is first inflated.
            if (convertView != null) {
                view = (ItemView) convertView.getTag();
            } else {
                view = new ItemView();
                convertView = View.inflate(mContext, R.layout.popup_measure_list_item, null);
                view.layout = convertView.findViewById(R.id.layout);
                view.text = convertView.findViewById(R.id.text);
                convertView.setTag(view);
            }
            // Child rows get a dark gray background, while group rows use the main background. The
            // colours are set on every bind because rows are reused.
            view.layout.setBackgroundColor(Utils.Display.getColor(mContext, R.color.ultrasound_color_gray_dark));
            view.text.setTextColor(Utils.Display.getColor(mContext, R.color.ultrasound_main_text_enable));
            view.text.setText(data.getChildName(groupPosition, childPosition));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return this.data.getChildCount(groupPosition);
        }

        @Override
        public String getGroup(int groupPosition) {
            return this.data.getGroupName(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return this.data.getGroupCount();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ItemView view;
            if (convertView != null) {
                view = (ItemView) convertView.getTag();
            } else {
                view = new ItemView();
                convertView = View.inflate(mContext, R.layout.popup_measure_list_item, null);
                view.layout = convertView.findViewById(R.id.layout);
                view.text = convertView.findViewById(R.id.text);
                convertView.setTag(view);
            }
            view.layout.setBackgroundResource(R.color.ultrasound_main_back);
            view.text.setTextColor(Utils.Display.getColor(mContext, R.color.ultrasound_main_text_enable));
            view.text.setText(data.getGroupName(groupPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        static class ItemView {
            TextView text;
            LinearLayout layout;
        }

        /**
         * Two parallel lists: index i of groupNames and of childNames describe the same group, and
         * addGroup keeps them in step. A null child array marks a group with no children.
         */
        public static class Data {
            private List<String> groupNames = new ArrayList<>();
            private List<String[]> childNames = new ArrayList<>();

            public void addGroup(String groupName, String[] childNames) {
                this.groupNames.add(groupName);
                this.childNames.add(childNames);
            }

            String getChildName(int groupPosition, int childPosition) {
                // Returns null for a group whose array is null. A childPosition past the end of
                // the array throws.
                return this.childNames.get(groupPosition) == null ? null : this.childNames.get(groupPosition)[childPosition];
            }

            int getChildCount(int groupPosition) {
                // A null array counts as zero children, so such a group expands to nothing.
                return this.childNames.get(groupPosition) == null ? 0 : this.childNames.get(groupPosition).length;
            }

            String getGroupName(int groupPosition) {
                return this.groupNames.get(groupPosition);
            }

            int getGroupCount() {
                return this.groupNames.size();
            }
        }
    }
}
