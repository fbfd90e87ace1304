/*
 * A list popup for choosing a color map. The adapter loads the maps named by a numeric parameter
 * id from HS_ColorMap or HS_DopplerColorMap and marks the current one. A tap passes the position
 * to the listener and closes the popup. A single static PopupWindow is shared by show and dismiss,
 * and showAnchored converts an anchor and a gravity into coordinates exactly as PopupOfBodyMark
 * does.
 */
package cn.com.drarinor.hsbscan;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.control.HS_ColorMap;
import api.control.HS_DopplerColorMap;
import api.type.HS_Rgba;

import cn.com.drarinor.hsbscan.helper.AdapterBaseBind;
import cn.com.drarinor.hsbscan.helper.Utils;
import cn.com.drarinor.hsbscan.helper.ViewOfColor;

public class PopupOfColors {

    public interface OnParamListener {
        void onParamSelected(int index);
    }

    /**
     * Each item is one HS_Rgba[] color map, and the bound value slot is unused (Void).
     */
    static class AdapterBase extends AdapterBaseBind<HS_Rgba[], Void> {
        private int selectedIndex = 0;

        AdapterBase(Context context, int param_id, int layout) {
            super(context, layout);
            // Id 0 reads HS_ColorMap; ids 8 and 11 read the Doppler maps under the "CDFI" and "PW"
            // names. Any other id leaves the list empty, with selectedIndex 0.
            switch (param_id) {
                case 0: {
                    HS_ColorMap param = new HS_ColorMap();
                    for (int i = 0; i < param.getSize(); i++) {
                        super.addItem(param.getValue(i), null);
                    }
                    selectedIndex = param.getIndex();
                    break;
                }
                case 8: {
                    HS_DopplerColorMap param = new HS_DopplerColorMap();
                    for (int i = 0; i < param.getSize("CDFI"); i++) {
                        super.addItem(param.getValue("CDFI", i), null);
                    }
                    selectedIndex = param.getIndex("CDFI");
                    break;
                }
                case 11: {
                    HS_DopplerColorMap param = new HS_DopplerColorMap();
                    for (int i = 0; i < param.getSize("PW"); i++) {
                        super.addItem(param.getValue("PW", i), null);
                    }
                    selectedIndex = param.getIndex("PW");
                    break;
                }
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused, and each bind looks up its child views again, since no
            // holder is kept.
            if (view == null) {
                view = super.inflateView(viewGroup);
            }
            ImageView flag = view.findViewById(R.id.flag);
            // INVISIBLE rather than GONE keeps every row the same width whether or not it is
            // marked.
            flag.setVisibility(i == selectedIndex ? View.VISIBLE : View.INVISIBLE);

            ViewOfColor colorList = view.findViewById(R.id.color);
            colorList.setColor(super.getItem(i));

            TextView id = view.findViewById(R.id.id);
            id.setText(Utils.Str.format3("%d", i));
            return view;
        }

        public int getSelectedIndex(){
            return selectedIndex;
        }
    }

    private static PopupWindow popupWindow;

    private static View createContentView(Context context, int param_id, OnParamListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_colors, null);
        ListView listview = view.findViewById(R.id.list_view);
        AdapterBase adapter = new AdapterBase(context, param_id, R.layout.popup_colors_item);
        listview.setAdapter(adapter);
        // Scrolls to the current map. selectedIndex is read once, when the adapter is built, and
        // the popup closes on a pick, so it is never stale while shown.
        listview.setSelection(adapter.getSelectedIndex());
        listview.setOnItemClickListener((parent, view1, position, id) -> {
            listener.onParamSelected(position);
            dismiss();
        });
        return view;
    }

    public static void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * dismiss runs first, so opening a new popup replaces the old one. The width is converted from
     * dp, and the height wraps the list.
     */
    public static void show(Activity context, int x, int y, int gravity, float widthDp, int param_id, OnParamListener listener) {
        dismiss();
        popupWindow = new PopupWindow(context);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setContentView(createContentView(context, param_id, listener));
        popupWindow.setWidth(Utils.Display.dpToPx(context, widthDp));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.showAtLocation(context.getWindow().getDecorView(), gravity, x, y);
    }

    public static void showAnchored(Activity context, View relative, int gravity, float width, int param_id, OnParamListener listener) {
        int menuX = 0;
        int menuY = 0;
        int[] location1 = new int[2];
        relative.getLocationInWindow(location1);
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) {
            menuX = location1[0];
        } else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) {
            menuX = location1[0] + relative.getWidth();
        }
        if ((gravity & Gravity.TOP) == Gravity.TOP) {
            menuY = location1[1];
        } else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            menuY = location1[1] + relative.getHeight();
        }
        // LEFT|TOP places the popup's top-left corner on the anchor edge chosen above.
        show(context, menuX, menuY, Gravity.LEFT | Gravity.TOP, width, param_id, listener);
    }
}
