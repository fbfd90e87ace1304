/*
 * A grid popup for choosing a body-mark image. createContentView fills an adapter with an empty
 * first entry followed by the files listed by HS_Preset.BodyMark, and scrolls to the last chosen
 * entry. Tapping a cell records its path in the static selectedFile, passes the decoded bitmap to
 * the listener with opaque black pixels made transparent, and dismisses the popup. show and
 * dismiss share one PopupWindow held by the Holder singleton, so at most one such popup is open.
 * showAnchored turns an anchor view and a gravity into window coordinates for show.
 */
package cn.com.drarinor.hsbscan;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.control.HS_Preset;

import cn.com.drarinor.hsbscan.helper.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopupOfBodyMark {
    public interface OnSelectListener {
        public void onSelect(Bitmap mark);
    }

    private PopupWindow popupWindow;

    /**
     * Holder creates the instance lazily on first use, and that one instance owns the current
     * popupWindow.
     */
    private static class Holder {
        public static final PopupOfBodyMark INSTANCE = new PopupOfBodyMark();
    }

    /**
     * The field is static, so the last choice outlives each popup and is marked again the next
     * time one opens.
     */
    private static String selectedFile = "";

    private static class ListAdapter extends BaseAdapter {
        private final List<String> items;
        private final OnSelectListener listener;
        private final Context context;

        /**
         * The leading "" entry sits at position 0 in front of the preset files; with no files, it
         * is the only cell.
         */
        ListAdapter(Context conn, String[] probeIds, OnSelectListener listener) {
            this.context = conn;
            this.listener = listener;
            items = new ArrayList<>();
            items.add("");
            if( probeIds!=null && probeIds.length>0 ) {
                items.addAll(Arrays.asList(probeIds));
            }
        }

        @Override
        public String getItem(int position) {
            return items != null && position >= 0 && position < items.size() ? items.get(position) : null;
        }

        /**
         * Returns the first position whose path equals selectedFile, or 0 (the leading empty
         * entry) when none does.
         */
        public int indexOfSelected() {
            int pos = 0;
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals(selectedFile)) {
                    pos = i;
                    break;
                }
            }
            return pos;
        }

        /**
         * Only pixels exactly equal to opaque black 0xFF000000 become fully transparent 0; a
         * near-black 0xFF000001 is kept. The copy is a new ARGB_8888 bitmap, and a null input
         * gives null.
         */
        private Bitmap removeBlackBackground(Bitmap bitmap){
            Bitmap dst = null;
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                int[] dst_list = new int[width * height];
                bitmap.getPixels(dst_list, 0, width, 0, 0, width, height);
                for (int i = 0; i < height; i++) {
                    for (int j = 0; j < width; j++) {
                        int index = i * width + j;
                        if (dst_list[index] == 0xFF000000) {
                            dst_list[index] = 0;
                        }
                    }
                }
                dst.setPixels(dst_list, 0, width, 0, 0, width, height);
            }
            return dst;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            final String filePath = items.get(position);
            // The file is decoded again on every bind, and the click handler below uses that same
            // bitmap.
            final Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.popup_body_mark_item, null);
                holder.image = convertView.findViewById(R.id.iv_image);
                holder.idText = convertView.findViewById(R.id.view_id);
                holder.mask = convertView.findViewById(R.id.view_mask);
                convertView.setTag(holder);
            }
            // A file that cannot be decoded clears the cell image; tapping such a cell passes null
            // to the listener.
            if( bitmap!=null ) {
                holder.image.setImageBitmap(bitmap);
            } else {
                holder.image.setImageDrawable(null);
            }
            holder.idText.setText(String.valueOf(position));
            // The mask marks the cell whose path matches the last choice.
            holder.mask.setVisibility(selectedFile.equals(filePath) ? View.VISIBLE : View.GONE);
            // The choice is recorded before the listener runs, and the popup is closed after it.
            holder.image.setOnClickListener(v -> {
                selectedFile = filePath;
                listener.onSelect(removeBlackBackground(bitmap));
                PopupOfBodyMark.dismiss();
            });
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        static class ViewHolder {
            ImageView image;
            TextView idText;
            View mask;
        }
    }

    private static View createContentView(Context context, OnSelectListener listener) {
        View view =  LayoutInflater.from(context).inflate(R.layout.popup_body_mark, null);
        GridView gridView = view.findViewById(R.id.grid_view);
        ListAdapter adapter = new ListAdapter(context, new HS_Preset.BodyMark().getFiles(), listener);
        gridView.setAdapter(adapter);
        gridView.setSelection(adapter.indexOfSelected());
        return view;
    }

    public static void dismiss() {
        if (Holder.INSTANCE.popupWindow != null) {
            Holder.INSTANCE.popupWindow.dismiss();
            Holder.INSTANCE.popupWindow = null;
        }
    }

    /**
     * A widthDp of 0 picks a width. In landscape, a tablet gets 400 dp and a phone gets half the
     * screen height in dp: for 720 px at density 2, that is 720 / 2 / 2 = 180 dp. In portrait, a
     * tablet gets 300 dp and a phone 250 dp.
     */
    public static void show(Activity context, int x, int y, int gravity, float widthDp, OnSelectListener listener) {
        //0 is auto set
        if( widthDp==0.0f ){
            boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            if( landscape ){
                if( Utils.Display.isTablet(context) ){
                    widthDp = 400.0f;
                }else{
                    widthDp = Utils.Display.getScreenHeightByOrientation(context)/Utils.Display.getDensity(context)/2.0f;
                }
            }else{
                if( Utils.Display.isTablet(context) ){
                    widthDp = 300.0f;
                }else{
                    widthDp = 250.0f;
                }
            }
        }
        // Any open popup is closed first, so only the new one remains referenced.
        dismiss();
        Holder.INSTANCE.popupWindow = new PopupWindow(context);
        Holder.INSTANCE.popupWindow.setOutsideTouchable(true);
        // The popup does not take focus and closes on outside touches, so the screen behind it
        // keeps its input.
        Holder.INSTANCE.popupWindow.setFocusable(false);
        Holder.INSTANCE.popupWindow.setContentView(createContentView(context, listener));
        Holder.INSTANCE.popupWindow.setWidth(Utils.Display.dpToPx(context, widthDp));
        Holder.INSTANCE.popupWindow.setHeight( Utils.Display.isOrientationMatch(context, false, true) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT );
        Holder.INSTANCE.popupWindow.setBackgroundDrawable(null);
        Holder.INSTANCE.popupWindow.showAtLocation(context.getWindow().getDecorView(), gravity, x, y);
    }

    /**
     * Gravity picks an edge of the anchor: LEFT uses its left x and RIGHT its right x, while TOP
     * uses its top y and BOTTOM its bottom y. An anchor at (100,200), sized 50x40, with
     * RIGHT|BOTTOM gives (150,240). With CENTER, neither test matches and the axis stays 0.
     */
    public static void showAnchored(Activity context, View relative, int gravity, float width, OnSelectListener listener) {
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
        // LEFT|TOP puts the popup's top-left corner at the computed point, whatever gravity the
        // caller passed.
        show(context, menuX, menuY, Gravity.LEFT | Gravity.TOP, width, listener);
    }
}
