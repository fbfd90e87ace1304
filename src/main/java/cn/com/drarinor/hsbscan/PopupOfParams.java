/*
 * Shows one shared popup that lists the imaging parameters for the current scan mode and lets the
 * user step one of them with a vertical slider. show and showAtAnchor first close any popup
 * already open and store the activity, then build the content. loadItems picks the rows from the
 * HS_Mode checks and the probe, the list adapter reads that same list, and refreshControls loads
 * the selected parameter's range, index and formatted value into the slider and text. Slider drags
 * go through updateValue, which writes the index to the matching HS_ control and reads the value
 * back; the default and zoom buttons go through applyPreset and toggleZoom. All state lives in one
 * lazily built instance plus a static selected row, and release clears the view references when
 * the window goes away.
 */
package cn.com.drarinor.hsbscan;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import api.control.HS_Brightness;
import api.control.HS_ColorMap;
import api.control.HS_Contrast;
import api.control.HS_Depth;
import api.control.HS_DopplerColorMap;
import api.control.HS_DopplerCorrectionAngle;
import api.control.HS_DopplerDynRange;
import api.control.HS_DopplerGain;
import api.control.HS_DopplerInvert;
import api.control.HS_DopplerPersistence;
import api.control.HS_DopplerSampleVolume;
import api.control.HS_DopplerScale;
import api.control.HS_DopplerSpeed;
import api.control.HS_DopplerSteerAngle;
import api.control.HS_DopplerVolume;
import api.control.HS_DopplerWallFilter;
import api.control.HS_DynRange;
import api.control.HS_Focus;
import api.control.HS_FrameAvg;
import api.control.HS_Gain;
import api.control.HS_Gray;
import api.control.HS_MSpeed;
import api.control.HS_Preset;
import api.control.HS_SmartSRI;
import api.control.HS_Zoom;
import api.os.HS_Mode;
import api.os.HS_ProbeCollection;

import cn.com.drarinor.hsbscan.helper.AdapterBaseBind;
import cn.com.drarinor.hsbscan.helper.ButtonTextMain;
import cn.com.drarinor.hsbscan.helper.SliderVertical;
import cn.com.drarinor.hsbscan.helper.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Nothing outside this class constructs it. Every public entry point is static and works on
 * Holder.instance, so only one popup's views are held at any time.
 */
public class PopupOfParams {
    /**
     * Row picked in the list. It is static and release does not reset it, so reopening the popup
     * starts on the last row, after loadItems clamps it to the new list's bounds.
     */
    private static int selectedIndex;
    /**
     * Set by show before the content is built. loadItems, the Item labels and the adapter's
     * colours resolve resources through it, and release sets it back to null.
     */
    private Activity activity;
    /**
     * Non-null only while a popup is showing; dismiss uses it to decide whether there is anything
     * to close.
     */
    private PopupWindow popupWindow;
    private ListView listView;
    private TextView valueText;
    private SliderVertical slider;
    private View spaceView;
    private ButtonTextMain zoomButton;
    private ButtonTextMain defaultButton;
    private ButtonTextMain closeButton;
    /**
     * Rows for the current mode. loadItems replaces this with a new list rather than clearing it,
     * and the adapter captures the list it sees when constructed, so the adapter must be built
     * after loadItems.
     */
    private List<Item> items = new ArrayList<>();

    /**
     * Callbacks for the caller. Every call site checks for null, so passing null just skips them.
     * After a value change they run as onValueChanged, onRefresh, onUpdated; after a preset,
     * onPresetApplied follows those three.
     */
    public interface OnParamListener {
        void onValueChanged();
        void onRefresh();
        void onUpdated();
        void onPresetApplied();
    }

    /**
     * Lazy holder: the JVM builds the instance the first time Holder is touched, and class
     * initialisation guarantees that happens once.
     */
    private static class Holder {
        private static final PopupOfParams instance = new PopupOfParams();
    }

    /**
     * Inflates the popup layout with no parent, stores its views on the shared instance and wires
     * them. The order matters: loadItems must run before the adapter is built so the adapter sees
     * the new list, and refreshControls needs the slider and text already bound.
     */
    private static View createContentView(Context context, OnParamListener listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.popup_params, null);

        Holder.instance.listView = view.findViewById(R.id.list_view);
        Holder.instance.valueText = view.findViewById(R.id.text_value);
        Holder.instance.slider = view.findViewById(R.id.slider);
        Holder.instance.spaceView = view.findViewById(R.id.space_view);
        Holder.instance.zoomButton = view.findViewById(R.id.button_zoom);
        Holder.instance.defaultButton = view.findViewById(R.id.button_default);
        Holder.instance.closeButton = view.findViewById(R.id.button_close);

        // Tablets get tick size 8, other devices 6.
        Holder.instance.slider.setTickSize(Utils.Display.isTablet(context) ? 8 : 6);

        Holder.instance.loadItems();

        // The adapter reads items and selectedIndex through the shared instance, so it needs no
        // reference to this view.
        AdapterBase adapter = new AdapterBase(context, R.layout.popup_params_item);
        Holder.instance.listView.setAdapter(adapter);
        // Fills the slider and text for the row kept from the previous showing, or row 0 on first
        // use.
        Holder.instance.refreshControls(selectedIndex, listener);

        // Tapping a row makes it the selection, redraws the list so getView moves the highlight,
        // and loads that parameter into the slider.
        Holder.instance.listView.setOnItemClickListener((parent, itemView, position, id) -> {
            selectedIndex = position;
            adapter.notifyDataSetChanged();
            Holder.instance.refreshControls(selectedIndex, listener);
        });
        // Only user drags write to the hardware control. refreshControls also calls
        // slider.setValue, and without the fromUser check that call would feed the current index
        // straight back through updateValue and fire the listener.
        Holder.instance.slider.setOnChangeListener((vertical, value, fromUser) -> {
            if (fromUser) Holder.instance.updateValue(selectedIndex, value, listener);
        });
        // Each button uses selectedIndex as it is at click time, not as it was when the button was
        // wired.
        Holder.instance.zoomButton.setOnClickListener(view1 -> Holder.instance.toggleZoom(selectedIndex, listener));
        Holder.instance.defaultButton.setOnClickListener(view1 -> Holder.instance.applyPreset(selectedIndex, listener));
        Holder.instance.closeButton.setOnClickListener(view1 -> dismiss());

        return view;
    }

    /**
     * With no window showing, nothing happens. The window's dismiss listener may also call
     * release; clearing the same fields twice still leaves them null.
     */
    public static void dismiss() {
        if (Holder.instance.popupWindow != null) {
            Holder.instance.popupWindow.dismiss();
            release();
        }
    }

    /**
     * Drops every view reference and the activity, so the shared instance no longer holds the
     * closed window's views. The items list and selectedIndex are kept.
     */
    private static void release() {
        Holder.instance.popupWindow = null;
        Holder.instance.activity = null;
        Holder.instance.listView = null;
        Holder.instance.valueText = null;
        Holder.instance.slider = null;
        Holder.instance.spaceView = null;
        Holder.instance.zoomButton = null;
        Holder.instance.defaultButton = null;
        Holder.instance.closeButton = null;
    }

    /**
     * Called only from user slider moves. It looks up the selected row's key and mode, writes the
     * slider position as that control's index, then reads the value back through a new instance.
     * The text therefore shows what the control reports, not the raw index; for example, HS_Depth
     * moved to index 3 calls setIndex(3), and a getValue() of 40 then shows as "40mm".
     */
    private void updateValue(int index, int value, OnParamListener listener) {
        // 更新 TextView 值
        String paramKey = items.get(index).paramKey;
        String mode = items.get(index).mode;
        String valueStr = "";
        // Each case pairs one HS_ control with its display format. Keys that carry a mode string
        // pass it through, while HS_DopplerSampleVolume always uses argument 1 and HS_Focus
        // argument 0, the same as in refreshControls.
        switch (paramKey) {
            case "HS_DopplerGain":
                new HS_DopplerGain().setIndex(mode, value);
                valueStr = String.valueOf(new HS_DopplerGain().getValue(mode));
                break;
            case "HS_DopplerDynRange":
                new HS_DopplerDynRange().setIndex(value);
                valueStr = String.valueOf(new HS_DopplerDynRange().getValue());
                break;
            case "HS_DopplerSteerAngle":
                new HS_DopplerSteerAngle().setIndex(value);
                valueStr = new HS_DopplerSteerAngle().getValue() + "°";
                break;
            case "HS_DopplerCorrectionAngle":
                new HS_DopplerCorrectionAngle().setIndex(value);
                valueStr = new HS_DopplerCorrectionAngle().getValue() + "°";
                break;
            case "HS_DopplerScale":
                new HS_DopplerScale().setIndex(mode, value);
                // Locale.UK fixes the decimal point, so 2.5 prints as "2.5cm/s" even on devices
                // whose locale uses a decimal comma.
                valueStr = String.format(Locale.UK, "%.1fcm/s", new HS_DopplerScale().getSpeed(mode));
                break;
            case "HS_DopplerWallFilter":
                new HS_DopplerWallFilter().setIndex(mode, value);
                valueStr = String.format(Locale.UK, "%dHz", new HS_DopplerWallFilter().getValue(mode));
                break;
            case "HS_DopplerPersistence":
                new HS_DopplerPersistence().setIndex(value);
                valueStr = String.valueOf(new HS_DopplerPersistence().getValue());
                break;
            case "HS_DopplerSpeed":
                new HS_DopplerSpeed().setIndex(value);
                // This control displays its index rather than a value.
                valueStr = String.valueOf(new HS_DopplerSpeed().getIndex());
                break;
            case "HS_DopplerInvert":
                new HS_DopplerInvert().setIndex(value);
                // The boolean state is shown as the localised on or off string.
                valueStr = Utils.Display.getStringRes(Holder.instance.activity, new HS_DopplerInvert().getValue() ? R.string.aar_dialog_params_switch_on : R.string.aar_dialog_params_switch_off);
                break;
            case "HS_DopplerSampleVolume":
                new HS_DopplerSampleVolume().setIndex(1, value);
                valueStr = String.format(Locale.UK, "%.1fmm", new HS_DopplerSampleVolume().getValue(1));
                break;
            case "HS_DopplerColorMap":
                new HS_DopplerColorMap().setIndex(mode, value);
                valueStr = String.valueOf(new HS_DopplerColorMap().getIndex(mode));
                break;
            case "HS_DopplerVolume":
                new HS_DopplerVolume().setIndex(value);
                // The doubled percent sign prints a literal percent sign, so 80 becomes "80%".
                valueStr = String.format(Locale.UK, "%d%%", new HS_DopplerVolume().getValue());
                break;
            case "HS_Gain":
                new HS_Gain().setIndex(value);
                valueStr = String.valueOf(new HS_Gain().getValue());
                break;
            case "HS_DynRange":
                new HS_DynRange().setIndex(value);
                valueStr = String.valueOf(new HS_DynRange().getValue());
                break;
            case "HS_Depth":
                new HS_Depth().setIndex(value);
                valueStr = String.format(Locale.UK, "%dmm", new HS_Depth().getValue());
                break;
            case "HS_Focus":
                new HS_Focus().setIndex(0, value);
                valueStr = String.format(Locale.UK, "%dmm", new HS_Focus().getValue(0));
                break;
            case "HS_Brightness":
                new HS_Brightness().setIndex(value);
                valueStr = String.valueOf(new HS_Brightness().getValue());
                break;
            case "HS_Contrast":
                new HS_Contrast().setIndex(value);
                valueStr = String.valueOf(new HS_Contrast().getValue());
                break;
            case "HS_FrameAvg":
                new HS_FrameAvg().setIndex(value);
                valueStr = String.valueOf(new HS_FrameAvg().getValue());
                break;
            case "HS_Gray":
                new HS_Gray().setIndex(value);
                valueStr = String.valueOf(new HS_Gray().getValue());
                break;
            case "HS_SmartSRI":
                new HS_SmartSRI().setIndex(value);
                valueStr = String.valueOf(new HS_SmartSRI().getValue());
                break;
            case "HS_ColorMap":
                new HS_ColorMap().setIndex(value);
                valueStr = String.valueOf(new HS_ColorMap().getIndex());
                break;
            case "HS_Zoom":
                new HS_Zoom().setIndex(value);
                // getValue is scaled by 100 and printed with no decimals, so 1.5 shows as "150%".
                valueStr = String.format(Locale.UK, "%.0f%%", new HS_Zoom().getValue() * 100.0);
                break;
            case "HS_MSpeed":
                new HS_MSpeed().setIndex(value);
                valueStr = String.valueOf(new HS_MSpeed().getValue());
                break;
            // A key with no case clears the text but still fires the callbacks below.
            default:
                valueStr = "";
                break;
        }
        Holder.instance.valueText.setText(valueStr);
        if (listener != null) {
            listener.onValueChanged();
            listener.onRefresh();
            listener.onUpdated();
        }
    }

    /**
     * Applies the preset through HS_Preset.Setting, then reloads the selected row from the
     * controls so the slider and text match the new values, then notifies the listener with
     * onPresetApplied last. The item list is not rebuilt, so the rows stay as they were loaded.
     */
    private void applyPreset(int index, OnParamListener listener) {
        new HS_Preset.Setting().setPreset();
        refreshControls(index, listener);
        if (listener != null) {
            listener.onValueChanged();
            listener.onRefresh();
            listener.onUpdated();
            listener.onPresetApplied();
        }
    }

    /**
     * Reads the control behind the row at position and loads its range, index and text into the
     * slider. If position is outside the list it returns without touching the views, which also
     * covers an empty list. Indices count from 0, so a getSize of 5 gives the range 0..4 and each
     * slider step is one index. The defaults give an enabled, orientation-0 slider with the zoom
     * button hidden; only the HS_Focus and HS_Zoom cases change them.
     */
    private void refreshControls(int position, OnParamListener listener) {
        if (position < 0 || position >= items.size()) return;
        String paramKey = items.get(position).paramKey;
        String mode = items.get(position).mode;
        int value, size;
        String valueStr = "";
        boolean visible = false;
        boolean canUse = true;
        int orientation = 0;
        switch (paramKey) {
            case "HS_DopplerGain":
                size = new HS_DopplerGain().getSize(mode) - 1;
                value = new HS_DopplerGain().getIndex(mode);
                valueStr = String.valueOf(new HS_DopplerGain().getValue(mode));
                break;
            case "HS_DopplerDynRange":
                size = new HS_DopplerDynRange().getSize() - 1;
                value = new HS_DopplerDynRange().getIndex();
                valueStr = String.valueOf(new HS_DopplerDynRange().getValue());
                break;
            case "HS_DopplerSteerAngle":
                size = new HS_DopplerSteerAngle().getSize() - 1;
                value = new HS_DopplerSteerAngle().getIndex();
                valueStr = new HS_DopplerSteerAngle().getValue() + "°";
                break;
            case "HS_DopplerCorrectionAngle":
                size = new HS_DopplerCorrectionAngle().getSize() - 1;
                value = new HS_DopplerCorrectionAngle().getIndex();
                valueStr = new HS_DopplerCorrectionAngle().getValue() + "°";
                break;
            case "HS_DopplerScale":
                size = new HS_DopplerScale().getSize(mode) - 1;
                value = new HS_DopplerScale().getIndex(mode);
                valueStr = String.format(Locale.UK, "%.1fcm/s", new HS_DopplerScale().getSpeed(mode));
                break;
            case "HS_DopplerWallFilter":
                size = new HS_DopplerWallFilter().getSize(mode) - 1;
                value = new HS_DopplerWallFilter().getIndex(mode);
                valueStr = String.format(Locale.UK, "%dHz", new HS_DopplerWallFilter().getValue(mode));
                break;
            case "HS_DopplerPersistence":
                size = new HS_DopplerPersistence().getSize() - 1;
                value = new HS_DopplerPersistence().getIndex();
                valueStr = String.valueOf(new HS_DopplerPersistence().getValue());
                break;
            case "HS_DopplerSpeed":
                size = new HS_DopplerSpeed().getSize() - 1;
                value = new HS_DopplerSpeed().getIndex();
                valueStr = String.valueOf(new HS_DopplerSpeed().getIndex());
                break;
            case "HS_DopplerInvert":
                size = new HS_DopplerInvert().getSize() - 1;
                value = new HS_DopplerInvert().getIndex();
                valueStr = Utils.Display.getStringRes(Holder.instance.activity, new HS_DopplerInvert().getValue() ? R.string.aar_dialog_params_switch_on : R.string.aar_dialog_params_switch_off);
                break;
            case "HS_DopplerSampleVolume":
                size = new HS_DopplerSampleVolume().getSize(1) - 1;
                value = new HS_DopplerSampleVolume().getIndex(1);
                valueStr = String.format(Locale.UK, "%.1fmm", new HS_DopplerSampleVolume().getValue(1));
                break;
            case "HS_DopplerColorMap":
                size = new HS_DopplerColorMap().getSize(mode) - 1;
                value = new HS_DopplerColorMap().getIndex(mode);
                valueStr = String.valueOf(new HS_DopplerColorMap().getIndex(mode));
                break;
            case "HS_DopplerVolume":
                size = new HS_DopplerVolume().getSize() - 1;
                value = new HS_DopplerVolume().getIndex();
                valueStr = String.format(Locale.UK, "%d%%", new HS_DopplerVolume().getValue());
                break;
            case "HS_Gain":
                size = new HS_Gain().getSize() - 1;
                value = new HS_Gain().getIndex();
                valueStr = String.valueOf(new HS_Gain().getValue());
                break;
            case "HS_DynRange":
                size = new HS_DynRange().getSize() - 1;
                value = new HS_DynRange().getIndex();
                valueStr = String.valueOf(new HS_DynRange().getValue());
                break;
            case "HS_Depth":
                size = new HS_Depth().getSize() - 1;
                value = new HS_Depth().getIndex();
                valueStr = String.format(Locale.UK, "%dmm", new HS_Depth().getValue());
                break;
            case "HS_Focus":
                // This is the only parameter that sets slider orientation 1.
                orientation = 1;
                size = new HS_Focus().getSize(0) - 1;
                value = new HS_Focus().getIndex(0);
                valueStr = String.format(Locale.UK, "%dmm", new HS_Focus().getValue(0));
                break;
            case "HS_Brightness":
                size = new HS_Brightness().getSize() - 1;
                value = new HS_Brightness().getIndex();
                valueStr = String.valueOf(new HS_Brightness().getValue());
                break;
            case "HS_Contrast":
                size = new HS_Contrast().getSize() - 1;
                value = new HS_Contrast().getIndex();
                valueStr = String.valueOf(new HS_Contrast().getValue());
                break;
            case "HS_FrameAvg":
                size = new HS_FrameAvg().getSize() - 1;
                value = new HS_FrameAvg().getIndex();
                valueStr = String.valueOf(new HS_FrameAvg().getValue());
                break;
            case "HS_Gray":
                size = new HS_Gray().getSize() - 1;
                value = new HS_Gray().getIndex();
                valueStr = String.valueOf(new HS_Gray().getValue());
                break;
            case "HS_SmartSRI":
                size = new HS_SmartSRI().getSize() - 1;
                value = new HS_SmartSRI().getIndex();
                valueStr = String.valueOf(new HS_SmartSRI().getValue());
                break;
            case "HS_ColorMap":
                size = new HS_ColorMap().getSize() - 1;
                value = new HS_ColorMap().getIndex();
                valueStr = String.valueOf(new HS_ColorMap().getIndex());
                break;
            case "HS_Zoom":
                // Zoom is the one row that shows the extra button and spacer, and its slider is
                // enabled only while zoom is open.
                visible = true;
                canUse = new HS_Zoom().isOpened();
                size = new HS_Zoom().getSize() - 1;
                value = new HS_Zoom().getIndex();
                valueStr = String.format(Locale.UK, "%.0f%%", new HS_Zoom().getValue() * 100.0);
                // While zoom is open the button shows the off label, and while closed the on
                // label, so the label names the state a tap switches to.
                Holder.instance.zoomButton.setText(Utils.Display.getStringRes(Holder.instance.activity, new HS_Zoom().isOpened() ? R.string.aar_dialog_params_switch_off : R.string.aar_dialog_params_switch_on));
                break;
            case "HS_MSpeed":
                size = new HS_MSpeed().getSize() - 1;
                value = new HS_MSpeed().getIndex();
                valueStr = String.valueOf(new HS_MSpeed().getValue());
                break;
            // Unknown keys collapse the slider to the range 0..0 at 0 with empty text.
            default:
                size = 0;
                value = 0;
                valueStr = "";
                break;
        }
        Holder.instance.valueText.setText(valueStr);
        // The slider is configured after the switch, so every case, default included, resets
        // enable state, orientation, range and value. The range is set before the value.
        Holder.instance.slider.setEnabled(canUse);
        Holder.instance.slider.setOrientation(orientation);
        Holder.instance.slider.setRange(0, size);
        Holder.instance.slider.setValue(value);
        // GONE rather than invisible, so the spacer and button take no room for the other rows.
        Holder.instance.spaceView.setVisibility(visible ? View.VISIBLE : View.GONE);
        Holder.instance.zoomButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds the rows from the current HS_Mode. Mode numbers 0 to 7 get HS_Gain through
     * HS_ColorMap, plus the zoom and M speed rows when isModeB and hasM report true. Numbers 8 to
     * 10 get Doppler rows keyed by "CDFI" or "PDI", and 11 to 15 get Doppler rows keyed by "PW".
     * Any other mode leaves the list empty, and the clamp below then sets selectedIndex to 0,
     * which refreshControls rejects.
     */
    private void loadItems() {
        items = new ArrayList<>();
        HS_Mode hsMode = new HS_Mode();
        HS_ProbeCollection probes = new HS_ProbeCollection();
        if (hsMode.isMode(0) || hsMode.isMode(1) || hsMode.isMode(2) || hsMode.isMode(3) || hsMode.isMode(4) || hsMode.isMode(5) || hsMode.isMode(6) || hsMode.isMode(7)) {
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_gain, "HS_Gain", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_dynRange, "HS_DynRange", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_depth, "HS_Depth", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_focus, "HS_Focus", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_bright, "HS_Brightness", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_contrast, "HS_Contrast", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_frameAvg, "HS_FrameAvg", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_gray, "HS_Gray", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_smart_sri, "HS_SmartSRI", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_pseudo_color, "HS_ColorMap", ""));
            if (hsMode.isModeB()) {
                items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_zoom, "HS_Zoom", ""));
            }
            if (hsMode.hasM()) {
                items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_speed_m, "HS_MSpeed", ""));
            }
        } else if (hsMode.isMode(8) || hsMode.isMode(9) || hsMode.isMode(10)) {
            // isModeCDFI decides which mode string the Doppler controls in this group receive.
            String mode = hsMode.isModeCDFI() ? "CDFI" : "PDI";
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_gain, "HS_DopplerGain", mode));
            // The steer-angle row is listed only when the current probe reports isLinear; the same
            // check appears in the next group.
            if (probes.getProbe().isLinear()) {
                items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_steer_angle, "HS_DopplerSteerAngle", ""));
            }
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_scale, "HS_DopplerScale", mode));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_wallfilter, "HS_DopplerWallFilter", mode));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_persistence, "HS_DopplerPersistence", mode));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_color_map, "HS_DopplerColorMap", mode));
        } else if (hsMode.isMode(11) || hsMode.isMode(12) || hsMode.isMode(13) || hsMode.isMode(14) || hsMode.isMode(15)) {
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_gain, "HS_DopplerGain", "PW"));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_dynRange, "HS_DopplerDynRange", ""));
            if (probes.getProbe().isLinear()) {
                items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_steer_angle, "HS_DopplerSteerAngle", ""));
            }
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_ca, "HS_DopplerCorrectionAngle", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_scale, "HS_DopplerScale", "PW"));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_wallfilter, "HS_DopplerWallFilter", "PW"));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_speed, "HS_DopplerSpeed", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_invert, "HS_DopplerInvert", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_door_size, "HS_DopplerSampleVolume", ""));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_color_map, "HS_DopplerColorMap", "PW"));
            items.add(new Item(Holder.instance.activity, R.string.aar_dialog_params_doppler_volume, "HS_DopplerVolume", ""));
        }
        // 防止索引越界
        selectedIndex = Math.max(0, Math.min(selectedIndex, items.size() - 1));
    }

    /**
     * Flips the zoom open state only when the given row is HS_Zoom, then reloads the row so the
     * slider's enable state and the button label follow. The listener is not called here.
     */
    private void toggleZoom(int index, OnParamListener listener) {
        if (items.get(index).paramKey.equals("HS_Zoom")) {
            new HS_Zoom().setOpen(!new HS_Zoom().isOpened());
            refreshControls(index, listener);
        }
    }

    /**
     * One list row. The label is resolved to a string at construction, so rows keep their text
     * after release nulls the activity. paramKey selects the switch case in updateValue and
     * refreshControls, and mode is the string passed to controls that take one, empty when unused.
     */
    public static class Item {
        private String label;
        private String paramKey;
        private String mode;

        public Item(Context context, int label, String paramKey, String mode) {
            this.label = Utils.Display.getStringRes(context, label);
            this.paramKey = paramKey;
            this.mode = mode;
        }
    }

    /**
     * Binds Holder.instance.items as it stands at construction; a later loadItems would assign a
     * new list that this adapter never sees.
     */
    static class AdapterBase extends AdapterBaseBind<Item, Void> {
        AdapterBase(Context context, int resource) {
            super(context, resource, Holder.instance.items, null);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused, and only a missing one is inflated.
            if (convertView == null) convertView = super.inflateView(parent);
            LinearLayout layout = convertView.findViewById(R.id.layout);
            TextView text = convertView.findViewById(R.id.text);

            // The selected row gets the yellow background and black text, the others a transparent
            // background and the enabled text colour. Because this reads the static selectedIndex,
            // notifyDataSetChanged is enough to move the highlight.
            layout.setBackgroundResource(position == selectedIndex ? R.color.ultrasound_button_yellow : R.color.ultrasound_color_transparent);
            text.setTextColor(Utils.Display.getColor(Holder.instance.activity, position == selectedIndex ? R.color.ultrasound_color_black : R.color.ultrasound_main_text_enable));
            text.setText(((Item) getItem(position)).label);
            return convertView;
        }
    }

    /**
     * Shows the popup at x, y relative to the activity's decor view using gravity, with widthDP
     * converted to pixels. Any popup already showing is closed first. The activity is stored
     * before the content is built because loadItems and the item labels read it.
     */
    public static void show(Activity activity, int x, int y, int gravity, float widthDP, OnParamListener listener) {
        dismiss();
        Holder.instance.activity = activity;
        Holder.instance.popupWindow = new PopupWindow(activity);
        Holder.instance.popupWindow.setOutsideTouchable(true);
        PopupWindow window = Holder.instance.popupWindow;
        // The listener captures this window and releases only if it is still the current one. A
        // listener from an earlier window that runs after a newer popup has been created therefore
        // does not clear the newer popup's views.
        window.setOnDismissListener(() -> {
            if (Holder.instance.popupWindow == window) release();
        });
        // Not focusable, so input focus and key events stay with the activity while the popup is
        // open.
        Holder.instance.popupWindow.setFocusable(false);
        Holder.instance.popupWindow.setContentView(createContentView(activity, listener));
        Holder.instance.popupWindow.setWidth(Utils.Display.dpToPx(activity, widthDP));
        // When the helper's orientation check passes, the popup fills the available height;
        // otherwise it wraps its content.
        Holder.instance.popupWindow.setHeight(Utils.Display.isOrientationMatch(activity, false, true) ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        Holder.instance.popupWindow.setBackgroundDrawable(null);
        Holder.instance.popupWindow.showAtLocation(activity.getWindow().getDecorView(), gravity, x, y);
    }

    /**
     * Places the popup's top-left corner on an edge of anchorView chosen by gravity, then shows it
     * with LEFT|TOP. LEFT uses the anchor's left edge and RIGHT its right edge; TOP uses its top
     * edge and BOTTOM its bottom edge. For example, an anchor at (100, 200) in its window, 50 wide
     * and 40 high, with RIGHT|BOTTOM gives x 150 and y 240.
     */
    public static void showAtAnchor(Activity activity, View anchorView, int gravity, float widthDP, OnParamListener listener) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        int x = 0, y = 0;
        // The tests compare whole bit patterns because Gravity.RIGHT shares a bit with LEFT, and a
        // single-bit test would read RIGHT as LEFT. With the full comparison, RIGHT fails the LEFT
        // test and reaches the next branch. TOP and BOTTOM share a bit in the same way, and a
        // gravity with neither flag of a pair leaves that coordinate at 0.
        if ((gravity & Gravity.LEFT) == Gravity.LEFT) x = location[0];
        else if ((gravity & Gravity.RIGHT) == Gravity.RIGHT) x = location[0] + anchorView.getWidth();
        if ((gravity & Gravity.TOP) == Gravity.TOP) y = location[1];
        else if ((gravity & Gravity.BOTTOM) == Gravity.BOTTOM) y = location[1] + anchorView.getHeight();

        // The coordinates are now absolute, so the popup is placed by its top-left corner.
        show(activity, x, y, Gravity.LEFT | Gravity.TOP, widthDP, listener);
    }
}
