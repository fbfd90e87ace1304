/*
 * Drop-down menu under an anchor view, with one text row per item string. A single
 * OnMenuItemClickListener handles clicks on every row. The window hands it the list of row views
 * and the window itself, so onClick turns the clicked view into its index in that list, calls
 * onItemClick, then dismisses. Both Builder and showMenu build the window and show it below the
 * anchor with no offset.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.braletor.health.doctor.util.Tools;

import java.util.ArrayList;
import java.util.List;

import serial.jni.R;

public class MenuPopWindow extends BasePopWindow {

    /**
     * Row views in the order they were added. The listener receives this same list, so an index
     * from indexOf matches the item's position in items.
     */
    private List<View> itemViews = new ArrayList<>();
    private OnMenuItemClickListener listener;
    private LinearLayout container;

    /**
     * Collects items, listener and anchor for show. Anchor and listener must be set, since show
     * reads the anchor's context and the constructor calls methods on the listener.
     */
    public static class Builder {
        private String[] items;
        private OnMenuItemClickListener listener;
        private View anchor;

        public Builder setListener(OnMenuItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setItems(String... items) {
            this.items = items;
            return this;
        }

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public void show() {
            MenuPopWindow menuPopWindow = new MenuPopWindow(anchor.getContext(), listener, items);
            menuPopWindow.showAsDropDown(anchor, 0, 0);
        }
    }

    /**
     * Holds per-window state, so one instance used for two menus reports indexes against whichever
     * window set it last.
     */
    public abstract static class OnMenuItemClickListener implements View.OnClickListener {

        private List<View> itemViews;
        private PopupWindow popupWindow;

        public void setItemViews(List<View> itemViews) {
            this.itemViews = itemViews;
        }

        public void setPopupWindow(PopupWindow popupWindow) {
            this.popupWindow = popupWindow;
        }

        @Override
        public void onClick(View v) {
            // The index is -1 for a view that is not in the list. onItemClick runs before the
            // window is dismissed.
            if (itemViews != null)
                onItemClick(itemViews.indexOf(v));
            if (popupWindow != null)
                popupWindow.dismiss();
        }

        public abstract void onItemClick(int index);
    }

    /**
     * A null items array gives an empty menu. Giving the listener this window and the row list
     * lets a row click both report its index and close the menu.
     */
    public MenuPopWindow(Context context, OnMenuItemClickListener listener, String... items) {
        super(context);
        this.listener = listener;
        container = (LinearLayout) findView(R.id.content);
        if (items != null) {
            for (String item : items) {
                addItem(item);
            }
        }
        listener.setPopupWindow(this);
        listener.setItemViews(itemViews);
    }

    private void addItem(String title) {
        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setBackgroundResource(cn.com.braletor.health.doctor.R.drawable.white_with_clickable_effect);
        // Rows are at least 42 dp tall with 6 dp horizontal padding. setTextSize with one argument
        // takes scaled pixels, so 18 follows the user's font size setting.
        textView.setMinHeight(Tools.dp2px(getContext(), 42));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Tools.dp2px(getContext(), 6);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextColor(getContext().getResources().getColor(cn.com.braletor.health.doctor.R.color.blue_light));
        textView.setTextSize(18);
        textView.setText(title);
        // Every row shares the one listener, which identifies the row by view identity.
        textView.setOnClickListener(listener);
        container.addView(textView);
        itemViews.add(textView);
    }

    public static void showMenu(View parent, OnMenuItemClickListener listener, String... items) {
        MenuPopWindow menuPopWindow = new MenuPopWindow(parent.getContext(), listener, items);
        menuPopWindow.showAsDropDown(parent, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        return cn.com.braletor.health.doctor.R.layout.popwindow_meun;
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
