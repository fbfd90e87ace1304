/*
 * Full-screen modal pop-up that lets the user pick a B-scan check result, normal or abnormal, and
 * reports the choice to a listener. The static show methods build the window from a fragment,
 * attach the listener and show it centred over the activity's decor view. The constructor
 * pre-checks the radio button that matches the incoming result. Pressing confirm maps the checked
 * radio button back to 0 or 1, calls the listener, and then dismisses, which releases the bindings
 * once.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HMRBScan;

public class BScanResultPopWindow extends PopupWindow implements View.OnClickListener {

    private Unbinder unbinder;

    @BindView(R.id.normal)
    public RadioButton normal;
    @BindView(R.id.abnormal)
    public RadioButton abnormal;
    @BindView(R.id.confirm)
    public Button confirm;

    @BindView(R.id.radioGroup)
    public RadioGroup radioGroup;
    @BindView(R.id.title)
    public TextView title;


    @HMRBScan.BScanCheckResult
    private int checkResult;
    private OnSelectedListener listener;


    public BScanResultPopWindow(@HMRBScan.BScanCheckResult int checkResult, Context context,String titleInfo) {
        super(context);
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own fields are set. The layout it returns must contain every bound id.
        final View rootView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
        unbinder = ButterKnife.bind(this, rootView);
        this.checkResult = checkResult;

        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);

        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        setFocusable(true);
        // Disabling clipping lets the window extend beyond the screen bounds.
        setClippingEnabled(false);

        confirm.setOnClickListener(this);

        // A null or empty title keeps whatever title the layout defines; show passes null, so only
        // showWithTitle changes the title.
        if(!TextUtils.isEmpty(titleInfo)){
            title.setText(titleInfo);
        }


        // 0 = normal, 1 = abnormal
        switch (checkResult) {
            case 0 :
                radioGroup.check(normal.getId());
                break;
            case 1 :
                radioGroup.check(abnormal.getId());
                break;
            // Any other value leaves neither button checked.
            default:
        }
    }

    public static void show(@HMRBScan.BScanCheckResult int checkResult, Fragment fragment, OnSelectedListener listener) {
        BScanResultPopWindow bScanResultPopWindow = new BScanResultPopWindow(checkResult, fragment.getActivity(), null);
        bScanResultPopWindow.listener = listener;
        // Anchored to the activity's decor view, so the fragment must be attached to an activity.
        bScanResultPopWindow.showAtLocation(fragment.getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    public static void showWithTitle(@HMRBScan.BScanCheckResult int checkResult, Fragment fragment, OnSelectedListener listener,String titleInfo) {
        BScanResultPopWindow bScanResultPopWindow = new BScanResultPopWindow(checkResult, fragment.getActivity(),titleInfo);
        bScanResultPopWindow.listener = listener;
        bScanResultPopWindow.showAtLocation(fragment.getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    @Override
    public void dismiss() {
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling the unbinder makes any later dismiss call skip unbind, which would otherwise
            // throw on a second call.
            unbinder = null;
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Example: with abnormal checked, the listener gets 1. With nothing checked, no result is
        // sent, but the window still closes.
        switch (radioGroup.getCheckedRadioButtonId()){
            case R.id.normal:
                if (listener != null) {
                    listener.onResultSelected(0);
                }
                break;
            case R.id.abnormal:
                if (listener != null) {
                    listener.onResultSelected(1);
                }
                break;
            default:
        }
        dismiss();
    }

    /**
     * Subclasses may override this to use another layout that carries the same view ids.
     */
    protected int getLayoutId() {
        return R.layout.window_bscan_result;
    }


    /**
     * Receives 0 for normal or 1 for abnormal when confirm is pressed.
     */
    public interface OnSelectedListener {
        void onResultSelected(@HMRBScan.BScanCheckResult int result);
    }
}
