/*
 * Shows a two-level menu popup and reports the user's choice to an OnSelectedListener. A group
 * either opens to show child items or acts as an item itself. The caller fills a Data with
 * parallel lists of group names, child names and child values, plus the current selection, then
 * calls showAtLocation or showAnchored. createView wires an Adapter into an ExpandableListView
 * that keeps at most one group open. The window lives in one static field shared by every menu, so
 * opening a new menu dismisses the previous one, and each selection path also ends in dismiss.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.drarinor.hsbscan.helper.Utils;

import java.util.ArrayList;
import java.util.List;

public class PopupOfMenu {

    /**
     * The single open window, or null, shared by every menu shown through this class.
     */
    private static PopupWindow popupWindow;

    private static View createView(Context context, Data data, boolean isCenterGroup, boolean isCenterChild, OnSelectedListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_menu_level2, null);
        ExpandableListView listView = contentView.findViewById(R.id.expanded_list_view);
        Adapter adapter = new Adapter(context, data, isCenterGroup, isCenterChild, listener);
        listView.setAdapter(adapter);
        // Expanding a group calls the adapter's onGroupExpanded, which does nothing for a group
        // that has children, so here it only opens the selected group's children. A selected leaf
        // group is left closed, because expanding it would report a selection and dismiss the
        // popup at once.
        if (data.getSelectedGroup() >= 0 && data.hasChildren(data.getSelectedGroup())) {
            listView.expandGroup(data.getSelectedGroup());
        }
        // Expanding one group collapses all the others, so at most one is open. The listener is
        // registered after the first expandGroup, so that call does not trigger it.
        listView.setOnGroupExpandListener(groupPosition -> {
            int count = listView.getExpandableListAdapter().getGroupCount();
            for (int i = 0; i < count; i++) {
                if (groupPosition != i) {
                    listView.collapseGroup(i);
                }
            }
        });
        return contentView;
    }

    public static void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Null data shows nothing and leaves any open popup in place. Otherwise the previous window is
     * dismissed, width is converted from dp to pixels and the height wraps the content. The window
     * is not focusable.
     */
    public static void showAtLocation(Activity activity, Data data, int x, int y, int gravity, float width, boolean isCenterGroup, boolean isCenterChild, OnSelectedListener listener) {
        if (data != null) {
            dismiss();
            popupWindow = new PopupWindow(activity);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(false);
            popupWindow.setContentView(createView(activity, data, isCenterGroup, isCenterChild, listener));
            popupWindow.setWidth(Utils.Display.dpToPx(activity, width));
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(null);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
        }
    }

    /**
     * Turns the anchor's position in its window into a point. LEFT takes the anchor's left edge
     * and RIGHT its right edge, TOP its top and BOTTOM its bottom, and a missing flag gives 0. The
     * popup's top-left corner then goes at that point. Example: an anchor at (40, 300) that is 120
     * wide and 48 high, with gravity LEFT|BOTTOM, opens at (40, 348).
     */
    public static void showAnchored(Activity activity, Data data, View anchor, int gravity, float width, boolean isCenterGroup, boolean isCenterChild, OnSelectedListener listener) {
        if (data != null) {
            int[] anchorLoc = new int[2];
            anchor.getLocationInWindow(anchorLoc);
            int x = (gravity & Gravity.LEFT) == Gravity.LEFT
                    ? anchorLoc[0] : (gravity & Gravity.RIGHT) == Gravity.RIGHT ? anchorLoc[0] + anchor.getWidth() : 0;
            int y = (gravity & Gravity.TOP) == Gravity.TOP
                    ? anchorLoc[1] : (gravity & Gravity.BOTTOM) == Gravity.BOTTOM ? anchorLoc[1] + anchor.getHeight() : 0;
            showAtLocation(activity, data, x, y, Gravity.LEFT | Gravity.TOP, width, isCenterGroup, isCenterChild, listener);
        }
    }

    public interface OnSelectedListener {

        /**
         * Fired when the flag icon beside a child is tapped, with that child's value as operate.
         */
        void onItemClick(int groupPosition, String groupName, int childPosition, String childName, String operate);

        /**
         * Fired for a tapped child, or for an expanded group with no children. For such a group,
         * childPosition is 0, childName repeats the group name and operate is empty. isChanged is
         * true when the choice differs from the selection stored in Data.
         */
        void onItemSelected(int groupPosition, String groupName, int childPosition, String childName, String operate, boolean isChanged);

    }

    /**
     * Possible child values. The adapter shows a child's flag icon only when the value equals the
     * text of MORE.
     */
    public static class ChildFlag {
        public static final String NONE = "none";
        public static final String MORE = "more";
        public static final String BUTTON = "button";
    }

    private static class Adapter extends BaseExpandableListAdapter {

        Context context;
        Data data;
        OnSelectedListener listener;

        boolean isCenterGroup;
        boolean isCenterChild;

        Adapter(Context context, Data data, boolean isCenterGroup, boolean isCenterChild, OnSelectedListener listener) {
            this.context = context;
            this.data = data;
            this.isCenterGroup = isCenterGroup;
            this.isCenterChild = isCenterChild;
            this.listener = listener;
            // This calls the base class's onGroupExpanded, not the override below, so building the
            // adapter never fires the listener or dismisses the popup.
            super.onGroupExpanded(data.getSelectedGroup());
        }

        @Override
        public String getChild(int groupPosition, int childPosition) {
            return this.data.getChildName(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ItemViewChild view;
            if (convertView != null) {
                view = (ItemViewChild) convertView.getTag();
            } else {
                view = new ItemViewChild();
                convertView = View.inflate(parent.getContext(), R.layout.popup_menu_level2_item_child, null);
                view.layout = convertView.findViewById(R.id.layout);
                view.text = convertView.findViewById(R.id.text);
                view.flag = convertView.findViewById(R.id.flag);
                convertView.setTag(view);
            }
            // The listeners are set again on every bind, because a reused row needs the positions
            // of the child it now shows. Tapping the child that is already selected reports
            // isChanged as false.
            view.text.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemSelected(groupPosition, data.getGroupName(groupPosition), childPosition, data.getChildName(groupPosition, childPosition), data.getChildValue(groupPosition, childPosition),
                            groupPosition != data.getSelectedGroup() || childPosition != data.getSelectedChild());
                }
                dismiss();
            });
            // The selected child gets a yellow background with black text and icon. Every other
            // child is reset to the dark gray scheme, because rows are reused.
            if (groupPosition == data.getSelectedGroup() && childPosition == data.getSelectedChild()) {
                view.layout.setBackgroundResource(R.color.ultrasound_button_yellow);
                view.text.setTextColor(Utils.Display.getColor(context, R.color.ultrasound_color_black));
                view.flag.setImageDrawable(Utils.Display.getDrawable(context, R.drawable.helper_icon_more_black));
            } else {
                view.layout.setBackgroundColor(Utils.Display.getColor(context, R.color.ultrasound_color_gray_dark));
                view.text.setTextColor(Utils.Display.getColor(context, R.color.ultrasound_main_text_enable));
                view.flag.setImageDrawable(Utils.Display.getDrawable(context, R.drawable.helper_icon_more_white));
            }
            view.text.setText(data.getChildName(groupPosition, childPosition));
            // getChildValue gives an empty string for a group with no value list, so such children
            // never show the flag.
            view.flag.setVisibility(data.getChildValue(groupPosition, childPosition).equals("more") ? View.VISIBLE : View.GONE);
            // Tapping the flag reports onItemClick rather than onItemSelected, and passes no
            // isChanged.
            view.flag.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(groupPosition, data.getGroupName(groupPosition), childPosition, data.getChildName(groupPosition, childPosition), data.getChildValue(groupPosition, childPosition));
                }
                dismiss();
            });
            // Text is centred only when isCenterChild is true. Otherwise the layout's own gravity
            // applies.
            if (isCenterChild) {
                view.text.setGravity(Gravity.CENTER);
            }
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
            return data.getGroupCount();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ItemViewGroup view;
            if (convertView != null) {
                view = (ItemViewGroup) convertView.getTag();
            } else {
                view = new ItemViewGroup();
                convertView = View.inflate(parent.getContext(), R.layout.popup_menu_level2_item_group, null);
                view.layout = convertView.findViewById(R.id.layout);
                view.icon = convertView.findViewById(R.id.icon);
                view.text = convertView.findViewById(R.id.text);
                view.flag = convertView.findViewById(R.id.flag);
                convertView.setTag(view);
            }
            // Only a leaf group shows the highlight itself. A selected group with children is
            // marked by its flag instead, and its selected child is highlighted in the child row.
            if (data.hasChildren(groupPosition) == false && groupPosition == data.getSelectedGroup()) {
                view.layout.setBackgroundResource(R.color.ultrasound_button_yellow);
                view.text.setTextColor(Utils.Display.getColor(context, R.color.ultrasound_color_black));
            } else {
                view.layout.setBackgroundResource(R.color.ultrasound_main_back);
                view.text.setTextColor(Utils.Display.getColor(context, R.color.ultrasound_main_text_enable));
            }
            // Leaf groups get no icon. Other groups show the expanded or the collapsed icon,
            // following isExpanded.
            view.icon.setImageDrawable(data.hasChildren(groupPosition)
                    ? Utils.Display.getDrawable(context, isExpanded ? R.drawable.helper_icon_expand_white : R.drawable.helper_icon_collapse_white) : null);
            view.text.setText(data.getGroupName(groupPosition));
            // INVISIBLE, unlike GONE, keeps the flag's space, so the row layout does not shift
            // between groups.
            view.flag.setVisibility(data.hasChildren(groupPosition) && groupPosition == data.getSelectedGroup() ? View.VISIBLE : View.INVISIBLE);
            // The text is centred only when isCenterGroup is true. Otherwise the gravity from the
            // layout applies.
            if (isCenterGroup) {
                view.text.setGravity(Gravity.CENTER);
            }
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

        @Override
        public void onGroupExpanded(int groupPosition) {
            if (data.hasChildren(groupPosition) == false) {
                if (listener != null) {
                    listener.onItemSelected(groupPosition, data.getGroupName(groupPosition), 0, data.getGroupName(groupPosition), "",
                            groupPosition != data.getSelectedGroup() || (data.getSelectedChild() != 0));
                }
                dismiss();
            }
        }

        static class ItemViewGroup {
            LinearLayout layout;
            ImageView icon;
            TextView text;
            ImageView flag;
        }

        static class ItemViewChild {
            LinearLayout layout;
            TextView text;
            ImageView flag;
        }

    }

    /**
     * Three parallel lists indexed by group, which addGroup keeps in step. A null list of child
     * names makes a group a leaf. childValues holds the operate string for each child.
     */
    public static class Data {
        private final List<String> groupNames = new ArrayList<>();
        private final List<List<String>> childNames = new ArrayList<>();
        private final List<List<String>> childValues = new ArrayList<>();

        /**
         * The selection starts at group 0, child 0 until setSelected changes it. createView reads
         * it once to pick the group to expand, so a change made after showing affects only the
         * highlights on later row binds.
         */
        private int selectedGroup = 0;
        private int selectedChild = 0;

        public void addGroup(String groupName, List<String> childNames, List<String> childValues) {
            this.groupNames.add(groupName);
            this.childNames.add(childNames);
            this.childValues.add(childValues);
        }

        String getChildName(int groupPosition, int childPosition) {
            // A leaf group gives an empty name rather than null.
            return this.childNames.get(groupPosition) == null ? "" : this.childNames.get(groupPosition).get(childPosition);
        }

        int getChildCount(int groupPosition) {
            return this.childNames.get(groupPosition) == null ? 0 : this.childNames.get(groupPosition).size();
        }

        int getSelectedChild() {
            return selectedChild;
        }

        int getSelectedGroup() {
            return selectedGroup;
        }

        String getGroupName(int groupPosition) {
            return this.groupNames.get(groupPosition);
        }

        int getGroupCount() {
            return this.groupNames.size();
        }

        String getChildValue(int groupPosition, int childPosition) {
            return this.childValues == null || this.childValues.get(groupPosition) == null ? "" : this.childValues.get(groupPosition).get(childPosition);
        }

        boolean hasChildren(int groupPosition) {
            // Only a null list makes a leaf. An empty list still counts as having children, though
            // it shows none.
            return this.childNames.get(groupPosition) == null ? false : true;
        }

        public void setSelected(int groupIndex, int childIndex) {
            this.selectedGroup = groupIndex;
            this.selectedChild = childIndex;
        }
    }
}
