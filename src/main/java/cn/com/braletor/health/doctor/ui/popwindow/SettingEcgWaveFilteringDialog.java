/*
 * Shows a dialog fragment with five spinners whose entries come from string-array resources and
 * whose starting selections are the positions stored in PreferenceUtil. When the view is created,
 * initView binds the spinners and buttons and restores those positions. Confirm runs
 * applySettings, which turns the chosen entries into numbers for the listener and stores the
 * chosen positions back. The default button only moves the spinners to fixed positions, and cancel
 * or close dismiss without storing anything. Positions rather than values are persisted, so the
 * meaning of a stored setting depends on the order of each resource array.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.view.customize.dialogs.DefaultDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingEcgWaveFilteringDialog extends DefaultDialogFragment implements View.OnClickListener{

    private Spinner notchSpinner;
    private Spinner baseSpinner;
    private Spinner lowSpinner;

    private Spinner sensitiveSpinner;
    private Spinner checkSpeedSpinner;

    private Button confirmButton, cancelButton;

    private View closeView;
    private View defaultSettingView;

    private ArrayAdapter<String> notchAdapter;
    private ArrayAdapter<String> baseAdapter;
    private ArrayAdapter<String> lowAdapter;

    private ArrayAdapter<String> sensitiveAdapter;
    private ArrayAdapter<String> checkSpeedAdapter;

    /**
     * Last positions read from or written to the preferences; initView fills them from storage and
     * applySettings overwrites them with the current selections.
     */
    private int notchPosition;
    private int basePosition;
    private int lowPosition;

    private int sensitivePosition;
    private int checkSpeedPosition;

    /**
     * Receives the parsed values on confirm; when it is null, confirm still stores the positions
     * and dismisses.
     */
    private OnSelectValueListener listener;

    /**
     * The units follow the stripped suffixes: the three filter values come from Hz entries,
     * sensitive from mm/mV entries and checkSpeed from mm/s entries.
     */
    public interface OnSelectValueListener {
        void onValuesSelected(int notchFilter, float baseFilter, int lowFilter, int sensitive, float checkSpeed);
    }

    /**
     * Only moves the selections; nothing is stored or reported until confirm calls applySettings,
     * so closing afterwards keeps the stored values. Each fixed index must lie inside the matching
     * resource array.
     */
    private void restoreDefaults() {
        notchSpinner.setSelection(2);
        baseSpinner.setSelection(3);
        lowSpinner.setSelection(0);
        sensitiveSpinner.setSelection(1);
        checkSpeedSpinner.setSelection(3);
    }

    //设置参数
    private void applySettings() {
        // The position is read from each spinner, and the same index then picks the entry text
        // from the adapter built over the same list.
        notchPosition = notchSpinner.getSelectedItemPosition();
        basePosition = baseSpinner.getSelectedItemPosition();
        lowPosition = lowSpinner.getSelectedItemPosition();
        sensitivePosition = sensitiveSpinner.getSelectedItemPosition();
        checkSpeedPosition = checkSpeedSpinner.getSelectedItemPosition();

        String notchSelectItem = notchAdapter.getItem(notchPosition);
        String baseSelectItem = baseAdapter.getItem(basePosition);
        String lowSelectItem = lowAdapter.getItem(lowPosition);
        String sensitiveSelectItem = sensitiveAdapter.getItem(sensitivePosition);
        String checkSpeedSelectItem = checkSpeedAdapter.getItem(checkSpeedPosition);

        // Each value stays 0 unless its entry parses; for example, a notch entry without the Hz
        // suffix leaves notchFilter at 0.
        int notchFilter = 0;
        float baseFilter = 0;
        int lowFilter = 0;
        int sensitive = 0;
        float checkSpeed = 0;

        // Parsing runs in a fixed order inside one try, so the first entry that fails to parse
        // stops the rest: values parsed before it keep their numbers, later ones stay 0, and the
        // listener is still called. An entry such as "0.05Hz" becomes 0.05f, and "10mm/mV" becomes
        // 10.
        try {
            if (notchSelectItem.endsWith("Hz")) {
                notchFilter = Integer.parseInt(notchSelectItem.replaceAll("Hz", ""));
            }
            baseFilter = Float.parseFloat(baseSelectItem.replaceAll("Hz", ""));
            lowFilter = Integer.parseInt(lowSelectItem.replaceAll("Hz", ""));
            sensitive = Integer.parseInt(sensitiveSelectItem.replaceAll("mm/mV", ""));
            checkSpeed = Float.parseFloat(checkSpeedSelectItem.replaceAll("mm/s", ""));
        } catch (Exception ignore) {}

        // The listener gets the values before anything is stored and before the dialog is
        // dismissed.
        if (listener != null) {
            listener.onValuesSelected(notchFilter, baseFilter, lowFilter, sensitive, checkSpeed);
        }

        // Stores the indexes under the same entries initView reads back: notch as power frequency,
        // base as high frequency and low as low pass.
        PreferenceUtil.edit()
                .setPowerFrequency(notchPosition)
                .setHighFrequency(basePosition)
                .setLowPass(lowPosition)
                .setSensitive(sensitivePosition)
                .setCheckSpeed(checkSpeedPosition)
                .apply2();

        dismiss();
    }

    private void initView() {

        // Returns before any binding when the fragment has no view, which leaves the spinners,
        // adapters and click handlers unset.
        if (getView() == null) return;

        notchSpinner = (Spinner) getView().findViewById(R.id.spinner1);
        baseSpinner = (Spinner) getView().findViewById(R.id.spinner2);
        lowSpinner = (Spinner) getView().findViewById(R.id.spinner3);
        sensitiveSpinner = (Spinner) getView().findViewById(R.id.spinner4);
        checkSpeedSpinner = (Spinner) getView().findViewById(R.id.spinner5);

        confirmButton = (Button) getView().findViewById(R.id.confirm);
        cancelButton = (Button) getView().findViewById(R.id.cancel);

        closeView = getView().findViewById(R.id.close_this);
        defaultSettingView = getView().findViewById(R.id.default_setting);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        defaultSettingView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // The stored positions are read here but applied only after setAdapter, so each selection
        // indexes into the loaded entries.
        notchPosition = PreferenceUtil.getPowerFrequency();
        basePosition = PreferenceUtil.getHighFrequency();
        lowPosition = PreferenceUtil.getLowPass();
        sensitivePosition = PreferenceUtil.getSensitive();
        checkSpeedPosition = PreferenceUtil.getCheckSpeed();

        List<String> notchItems = new ArrayList<>();
        List<String> baseItems = new ArrayList<>();
        List<String> lowItems = new ArrayList<>();
        List<String> sensitive = new ArrayList<>();
        List<String> checkSpeedItems = new ArrayList<>();

        // Copies each resource array into its own ArrayList for its adapter; the order here
        // defines what a stored index means.
        notchItems.addAll(Arrays.asList(getResources().getStringArray(R.array.ecg_notchFilter)));
        baseItems.addAll(Arrays.asList(getResources().getStringArray(R.array.ecg_baseFilter)));
        lowItems.addAll(Arrays.asList(getResources().getStringArray(R.array.ecf_lowFilter)));
        sensitive.addAll(Arrays.asList(getResources().getStringArray(R.array.ecg_sensitive)));
        checkSpeedItems.addAll(Arrays.asList(getResources().getStringArray(R.array.ecg_checkSpeed)));

        notchAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, notchItems);
        baseAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, baseItems);
        lowAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lowItems);
        sensitiveAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, sensitive);
        checkSpeedAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, checkSpeedItems);

        notchSpinner.setAdapter(notchAdapter);
        baseSpinner.setAdapter(baseAdapter);
        lowSpinner.setAdapter(lowAdapter);
        sensitiveSpinner.setAdapter(sensitiveAdapter);
        checkSpeedSpinner.setAdapter(checkSpeedAdapter);

        notchSpinner.setSelection(notchPosition);
        baseSpinner.setSelection(basePosition);
        lowSpinner.setSelection(lowPosition);

        sensitiveSpinner.setSelection(sensitivePosition);
        checkSpeedSpinner.setSelection(checkSpeedPosition);

    }

    public void setOnSelectValueListener(OnSelectValueListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                applySettings();
                break;
            case R.id.default_setting:
                restoreDefaults();
                break;
            case R.id.cancel:
            case R.id.close_this:
                dismiss();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passes attachToRoot as false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.popup_window_set_ecg_wave, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * initView runs here, after onCreateView, so getView() already returns the inflated layout.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    @Override
    public boolean isCancelableOnBack() {
        return true;
    }

    /**
     * Collects the activity and listener; each show call creates a new dialog.
     */
    public static class Builder {
        private Activity activity;
        private OnSelectValueListener listener;

        public static Builder from(Activity activity) {
            Builder builder = new Builder();
            builder.activity = activity;
            return builder;
        }

        public Builder setListener(OnSelectValueListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            SettingEcgWaveFilteringDialog dialog = new SettingEcgWaveFilteringDialog();
            dialog.setOnSelectValueListener(listener);
            // The activity must be an AppCompatActivity, otherwise the cast throws
            // ClassCastException; the dialog is added under the tag "null".
            dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), "null");
        }
    }
}
