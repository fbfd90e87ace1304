package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.bo.FamilySignMember;
import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.util.ToastUtil;

/**
 * One member row of the family sign form: name, phone and ID card number, with buttons to read
 * the ID card by photo and to remove the row. getMember checks the input and gives null (after a
 * toast) when it is not valid.
 */
public class FamilySignMemberItemView extends LinearLayout {

    public interface OnOcrClickListener {
        void onOcrClick(int position);
    }

    public interface OnItemRemovedListener {
        void onItemRemoved(FamilySignMemberItemView view);
    }

    private final EditText nameEt;
    private final EditText phoneEt;
    private final EditText idCardEt;
    private final ServiceItemsPickerView servicePicker;
    private Spkg spkg;
    private FamilySignMember member;

    public FamilySignMemberItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_family_sign_member_item, this);
        nameEt = findViewById(R.id.nameEt);
        phoneEt = findViewById(R.id.phoneEt);
        idCardEt = findViewById(R.id.idCardEt);
        servicePicker = findViewById(R.id.servicePicker);
    }

    public void setSpkg(Spkg spkg) {
        this.spkg = spkg;
        servicePicker.setSpkg(spkg);
    }

    /** A null member leaves the row blank for manual entry. */
    public void setMember(FamilySignMember member) {
        this.member = member;
        if (member != null) {
            nameEt.setText(member.name);
            phoneEt.setText(member.phone);
            idCardEt.setText(member.cardId);
        }
    }

    public void setOcrClickListener(OnOcrClickListener listener) {
        findViewById(R.id.ocrBtn).setOnClickListener(v -> {
            if (listener != null) {
                listener.onOcrClick(getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1);
            }
        });
    }

    public void setOnItemRemovedListener(OnItemRemovedListener listener) {
        findViewById(R.id.removeBtn).setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemRemoved(this);
            }
        });
    }

    /** Fills the fields that were recognised; empty values leave a field as it is. */
    public void fillRecognizedInfo(String name, String phone, String idCard) {
        if (!TextUtils.isEmpty(name)) {
            nameEt.setText(name);
        }
        if (!TextUtils.isEmpty(phone)) {
            phoneEt.setText(phone);
        }
        if (!TextUtils.isEmpty(idCard)) {
            idCardEt.setText(idCard);
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(getName()) && TextUtils.isEmpty(getPhone()) && TextUtils.isEmpty(getIdCard());
    }

    public String getName() {
        return nameEt.getText().toString().trim();
    }

    public String getIdCard() {
        return idCardEt.getText().toString().trim().toUpperCase();
    }

    private String getPhone() {
        return phoneEt.getText().toString().trim();
    }

    /** The member as entered, or null after a toast when the name or ID card number is not valid. */
    public FamilySignMember getMember() {
        if (TextUtils.isEmpty(getName())) {
            ToastUtil.showToast(getContext(), "请输入姓名");
            nameEt.requestFocus();
            return null;
        }
        if (!new IdcardValidator().isValid(getIdCard())) {
            ToastUtil.showToast(getContext(), String.format("%s的身份证号不正确", getName()));
            idCardEt.requestFocus();
            return null;
        }
        FamilySignMember result = member != null ? member : new FamilySignMember(getName(), getPhone(), getIdCard());
        result.name = getName();
        result.phone = getPhone();
        result.cardId = getIdCard();
        try {
            result.serviceItems = servicePicker.getSelectedServiceItems(result.cardId, result.name);
        } catch (ServiceItemsPickerView.SelectServiceException e) {
            ToastUtil.showToast(getContext(), e.getMessage());
            return null;
        }
        return result;
    }
}
