/*
 * Full-screen notice that lists which of three patient details differ from the signed record,
 * chosen by the bits of flag. Each shown row has an edit button, and there is a close button. Edit
 * clicks go to OnClickListener and relabel the pressed button with a fixed text while the window
 * stays open; only close dismisses it. Views are bound by ButterKnife on the content view.
 */
package cn.com.braletor.health.doctor.ui.popwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.braletor.health.doctor.R;

public class ReplaceRecordMsgWindow extends BasePopWindow {

    @BindView(R.id.nameText)
    TextView nameText;
    @BindView(R.id.editName)
    TextView editName;
    @BindView(R.id.nameGroup)
    LinearLayout nameGroup;
    @BindView(R.id.phoneText)
    TextView phoneText;
    @BindView(R.id.editPhone)
    TextView editPhone;
    @BindView(R.id.phoneGroup)
    LinearLayout phoneGroup;
    @BindView(R.id.idCardText)
    TextView idCardText;
    @BindView(R.id.editIdCard)
    TextView editIdCard;
    @BindView(R.id.idCardGroup)
    LinearLayout idCardGroup;
    @BindView(R.id.close)
    TextView close;

    private OnClickListener listener;

    public interface OnClickListener {
        void onIdCardEdit();

        void onPhoneEdit();

        void onNameEdit();
    }

    // flag bits: 4 = id card mismatch, 2 = name mismatch, 1 = phone mismatch
    private ReplaceRecordMsgWindow(Context context, String patientName, int flag, OnClickListener listener) {
        super(context);
        this.listener = listener;
        // Binding must come before the field accesses below, which would otherwise be null.
        ButterKnife.bind(this, getContentView());
        // Each bit is tested on its own. Flag 5 (binary 101) shows the id card and phone rows with
        // the patient name filled in and hides the name row; flag 0 hides all three rows and
        // leaves only close.
        if ((flag & (1 << 2)) == 1 << 2) {
            idCardText.setText(String.format("%s与签约身份证不一致", patientName));
        } else {
            idCardGroup.setVisibility(View.GONE);
        }
        if ((flag & (1 << 1)) == 1 << 1) {
            nameText.setText(String.format("%s与签约姓名不一致", patientName));
        } else {
            nameGroup.setVisibility(View.GONE);
        }
        if ((flag & (1 << 0)) == 1 << 0) {
            phoneText.setText(String.format("%s与签约本人电话不一致", patientName));
        } else {
            phoneGroup.setVisibility(View.GONE);
        }
    }

    /**
     * The constructor is private, so this is the only way to create the window; it is centered on
     * parent.
     */
    public static void show(View parent, String patientName, int flag, OnClickListener listener) {
        ReplaceRecordMsgWindow bindingMobileWindow = new ReplaceRecordMsgWindow(parent.getContext(), patientName, flag, listener);
        bindingMobileWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.window_replace_record;
    }

    @Override
    protected int getWindowHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Edit buttons act only when a listener is set. The new label then marks that detail as
     * handled while the window stays open.
     */
    @OnClick({R.id.editName, R.id.editPhone, R.id.editIdCard, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.editName:
                if (listener != null) {
                    listener.onNameEdit();
                    editName.setText("已修改");
                }
                break;
            case R.id.editPhone:
                if (listener != null) {
                    listener.onPhoneEdit();
                    editPhone.setText("已修改");
                }
                break;
            case R.id.editIdCard:
                if (listener != null) {
                    listener.onIdCardEdit();
                    editIdCard.setText("已修改");
                }
                break;
            case R.id.close:
                dismiss();
                break;
        }
    }
}
