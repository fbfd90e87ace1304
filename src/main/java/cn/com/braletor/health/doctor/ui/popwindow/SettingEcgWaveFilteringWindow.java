/*
 * Shows a full-screen popup window with three spinners for notch, baseline and low-pass filter
 * choices, built from hard-coded lists instead of resources. The constructor binds the views
 * through BasePopWindow.findView, and setupViews then fills the adapters and restores the
 * positions saved in PreferenceUtil. Confirm runs applySettings, which parses the chosen texts for
 * the listener, stores the three positions in the same preference entries that
 * SettingEcgWaveFilteringDialog uses, and dismisses; cancel and close only dismiss. Because
 * indexes are stored, a position saved from one screen is read against the other screen's list.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.app.Fragment;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置心电波形滤波参数的弹窗
 *
 */
public class SettingEcgWaveFilteringWindow extends BasePopWindow implements View.OnClickListener{

    private Spinner notchSpinner;
    private Spinner baseSpinner;
    private Spinner lowSpinner;

    private Button confirmButton, cancelButton;

    private View closeView;

    private ArrayAdapter<String> notchAdapter;
    private ArrayAdapter<String> baseAdapter;
    private ArrayAdapter<String> lowAdapter;

    private List<String> notchItems;
    private List<String> baseItems;
    private List<String> lowItems;

    /**
     * Selected indexes; they start as the stored values and are replaced by the spinner positions
     * on confirm.
     */
    private int notchPosition;
    private int basePosition;
    private int lowPosition;

    private OnSelectValueListener listener;

    public SettingEcgWaveFilteringWindow(Context context) {
        super(context);

        // Only the first three spinners and the confirm, cancel and close views of the layout are
        // bound here.
        notchSpinner = (Spinner) findView(R.id.spinner1);
        baseSpinner = (Spinner) findView(R.id.spinner2);
        lowSpinner = (Spinner) findView(R.id.spinner3);

        confirmButton = (Button) findView(R.id.confirm);
        cancelButton = (Button) findView(R.id.cancel);

        closeView = findView(R.id.close_this);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // setupViews runs after the views are found because it sets adapters and selections on
        // these spinners.
        setupViews();
    }

    public interface OnSelectValueListener {
        void onValuesSelected(int notchFilter, float baseFilter, int lowFilter);
    }

    //设置参数
    private void applySettings() {
        notchPosition = notchSpinner.getSelectedItemPosition();
        basePosition = baseSpinner.getSelectedItemPosition();
        lowPosition = lowSpinner.getSelectedItemPosition();

        String notchSelectItem = notchAdapter.getItem(notchPosition);
        String baseSelectItem = baseAdapter.getItem(basePosition);
        String lowSelectItem = lowAdapter.getItem(lowPosition);

        int notchFilter = 0;
        float baseFilter = 0;
        int lowFilter = 0;

        // The first notch entry has no Hz suffix, so it leaves notchFilter at 0, while "50Hz"
        // gives 50. Base "0.32Hz" parses to 0.32f and low "150Hz" to 150. Every entry listed in
        // setupViews parses this way, and no exception handling surrounds these calls.
        if (notchSelectItem.endsWith("Hz")) {
            notchFilter = Integer.parseInt(notchSelectItem.replaceAll("Hz", ""));
        }
        baseFilter = Float.parseFloat(baseSelectItem.replaceAll("Hz", ""));
        lowFilter = Integer.parseInt(lowSelectItem.replaceAll("Hz", ""));

        // The listener is called before saving and dismissing; when it is null, only the positions
        // are saved.
        if (listener != null) {
            listener.onValuesSelected(notchFilter, baseFilter, lowFilter);
        }

        // Writes the indexes to the entries that setupViews reads back: notch as power frequency,
        // base as high frequency and low as low pass.
        PreferenceUtil.edit().setPowerFrequency(notchPosition).setHighFrequency(basePosition).setLowPass(lowPosition).apply2();

        dismiss();
    }

    private void setupViews() {

        notchItems = new ArrayList<>();
        baseItems = new ArrayList<>();
        lowItems = new ArrayList<>();

        // Each stored value must be a valid index into the matching list below.
        notchPosition = PreferenceUtil.getPowerFrequency();
        basePosition = PreferenceUtil.getHighFrequency();
        lowPosition = PreferenceUtil.getLowPass();

        // List order gives a stored index its meaning, so reordering or inserting entries changes
        // what previously saved settings select.
        notchItems.add("关闭");
        notchItems.add("50Hz");
        notchItems.add("60Hz");

        baseItems.add("0.01Hz");
        baseItems.add("0.05Hz");
        baseItems.add("0.32Hz");
        baseItems.add("0.67Hz");

        lowItems.add("25Hz");
        lowItems.add("35Hz");
        lowItems.add("45Hz");
        lowItems.add("75Hz");
        lowItems.add("100Hz");
        lowItems.add("150Hz");
        lowItems.add("270Hz");
        lowItems.add("300Hz");

        // simple_spinner_item draws the closed spinner, and the drop-down resource set below draws
        // the open list.
        notchAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, notchItems);
        baseAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, baseItems);
        lowAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, lowItems);

        notchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        baseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        lowAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        notchSpinner.setAdapter(notchAdapter);
        baseSpinner.setAdapter(baseAdapter);
        lowSpinner.setAdapter(lowAdapter);

        notchSpinner.setSelection(notchPosition);
        baseSpinner.setSelection(basePosition);
        lowSpinner.setSelection(lowPosition);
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
            case R.id.cancel:
            case R.id.close_this:
                dismiss();
                break;
        }
    }

    @Override
    protected int getWindowWidth() {
        // Width and height are both MATCH_PARENT, so the window covers its parent.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_window_set_ecg_wave;
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * show needs the fragment to be attached and to have its view created: the activity is the
     * window's context, and the fragment's view is the parent passed to showAtLocation, which
     * centres the window with no offset.
     */
    public static class Builder {
        private Fragment fragment;
        private SettingEcgWaveFilteringWindow.OnSelectValueListener listener;

        public static SettingEcgWaveFilteringWindow.Builder from(Fragment fragment) {
            SettingEcgWaveFilteringWindow.Builder builder = new SettingEcgWaveFilteringWindow.Builder();
            builder.fragment = fragment;
            return builder;
        }

        public SettingEcgWaveFilteringWindow.Builder setListener(SettingEcgWaveFilteringWindow.OnSelectValueListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            SettingEcgWaveFilteringWindow window = new SettingEcgWaveFilteringWindow(fragment.getActivity());
            window.setOnSelectValueListener(listener);
            window.showAtLocation(fragment.getView(), Gravity.CENTER, 0, 0);
        }
    }
}
