/*
 * A sign-up form for a resident or a child, bound from a layout, whose fields are cleared and
 * relabelled according to the current Type. setType resets all input through refreshForType and
 * clearInputs, then adjusts the required-field asterisks and which controls show. The self-phone
 * checkbox and the own-phone text watcher work against each other: checking the box empties the
 * own phone and makes the guardian phone and relationship required, while typing an own phone
 * unchecks it. Callers fill the fields with fillUserInfo or setUserMessage, check them with
 * validate, and read the results through the getters.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.FunctionManager;
import cn.com.braletor.health.doctor.network.httpservice.response.phis.ApiBaseArchive;
import cn.com.braletor.health.doctor.ui.popwindow.SpinnerPopWindow;
import cn.com.braletor.health.doctor.util.HtmlUtils;
import cn.com.braletor.health.doctor.util.IDCardUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 签约用到的信息填写
 */

public class PersonalMessageView extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    /**
     * Starts at 0, which is RESIDENT, so the constructor lays out the resident form until setType
     * is called.
     */
    @Type
    private int type;

    /**
     * Shared by autoOcrTv and, in CHILD_FROM_SYSTEM mode, by nameEt.
     */
    private OnClickListener clickListener;

    // 若是选择的儿童来签约的，要记录当前的儿童id
    private String jwId;


    @BindView(R.id.nameTitleTv)
    TextView nameTitleTv;

    @BindView(R.id.nameEt)
    EditText nameEt;

    @BindView(R.id.autoOcrTv)
    TextView autoOcrTv;

    @BindView(R.id.idCardTitleTv)
    TextView idCardTitleTv;

    @BindView(R.id.idCardEt)
    EditText idCardEt;

    @BindView(R.id.idCardGroup)
    LinearLayout idCardGroup;

    @BindView(R.id.oneselfPhoneNoTitleTv)
    TextView oneselfPhoneNoTitleTv;

    @BindView(R.id.oneselfPhoneNoEt)
    EditText oneselfPhoneNoEt;


    @BindView(R.id.otherPhoneNoTv)
    TextView otherPhoneNoTv;

    @BindView(R.id.otherPhoneNoEt)
    EditText otherPhoneNoEt;


    @BindView(R.id.remarkSpinner)
    TextView remarkSpinner;

    @BindView(R.id.childrenNumTv)
    TextView childrenNumTv;

    @BindView(R.id.childrenNumEdit)
    EditText childrenNumEdit;

    @BindView(R.id.childrenNumGroup)
    LinearLayout childrenNumGroup;

    @BindView(R.id.otherRelationship)
    TextView otherRelationship;

    @BindView(R.id.hsaOnSelfPhone)
    CheckBox hsaOnSelfPhone;

    @BindView(R.id.selectRelationship)
    LinearLayout selectRelationship;

    @BindView(R.id.medicareType)
    TextView medicareType;

    @BindView(R.id.selectMedicareType)
    LinearLayout selectMedicareType; // 选择医保类型条目



    public PersonalMessageView(Context context) {
        this(context, null);
    }

    public PersonalMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors end up here, so every instance is inflated, bound and wired the
     * same way.
     */
    public PersonalMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // Inflates into this view itself, so the bound ids must exist before ButterKnife.bind runs
        // on the next line.
        LinearLayout.inflate(context, R.layout.view_personal_sign_message, this);
        ButterKnife.bind(this);
        // Runs with the default type, and clickListener is still null at this point.
        refreshForType();

        hsaOnSelfPhone.setOnCheckedChangeListener(this);


        // The flag is read once here, so a later change to it does not show or hide the medicare
        // row of a view already built.
        if (FunctionManager.medicalInsuranceEnabled) {
            // 选择医保类型
            selectMedicareType.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    SpinnerPopWindow.Builder.create()
                            .setAnchorView(medicareType)
                            .setItemClickListener(new SpinnerPopWindow.OnItemClickListener() {
                                @Override
                                public void onItemClick(String item) {
                                    // The "无" entry means no medicare type and leaves the field
                                    // empty, which getMedicareType then returns as an empty
                                    // string.
                                    if (item.equals("无")) {
                                        medicareType.setText("");
                                    } else {
                                        medicareType.setText(item);
                                    }
                                }
                            })
                            .setArrayResId(R.string.sign_medicare_type)
                            .show();
                }
            });
        } else {
            selectMedicareType.setVisibility(GONE);
        }



        // 选择标签
        selectRelationship.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                SpinnerPopWindow.Builder.create()
                        .setAnchorView(remarkSpinner)
                        .setItemClickListener(new SpinnerPopWindow.OnItemClickListener() {
                            @Override
                            public void onItemClick(String item) {
                                // The "请选择" placeholder clears the relationship, so validate
                                // treats it as not chosen.
                                if (item.equals("请选择")) {
                                    remarkSpinner.setText("");
                                } else {
                                    remarkSpinner.setText(item);
                                }
                            }
                        })
                        .setArrayResId(R.string.sign_remark)
                        .show();
            }
        });

        //为本人电话添加输入监听
        oneselfPhoneNoEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returns early on empty text because onCheckedChanged empties this field when the
                // box is checked; without this, that clearing would uncheck the box straight away.
                if (TextUtils.isEmpty(editable))
                    return;

                // Entering an own phone means the user has their own number, so the guardian-phone
                // mode is switched off.
                if (hsaOnSelfPhone.isChecked())
                    hsaOnSelfPhone.setChecked(false);
            }
        });

    }

    /**
     * 根据签约居民、儿童，显示不同的输入框
     */
    private void refreshForType() {

        // Every type change wipes all entries, jwId included, so data filled for one type never
        // carries over to another.
        clearInputs();

        HtmlUtils.setPrefixHighlighted(oneselfPhoneNoTitleTv, "本人电话", "*");

        // There is no default branch: any other value leaves the labels exactly as they were.
        switch (type) {
            case Type.RESIDENT:
                HtmlUtils.setPrefixHighlighted(nameTitleTv, "签约居民", "*");
                HtmlUtils.setPrefixHighlighted(idCardTitleTv, "身份证号", "*");
                otherPhoneNoTv.setText("监护人电话");
                otherRelationship.setText("监护人关系");
                childrenNumGroup.setVisibility(View.GONE);
                autoOcrTv.setVisibility(View.VISIBLE);
                nameEt.setFocusable(true);
                nameEt.setFocusableInTouchMode(true);
                nameEt.setOnClickListener(null);
                nameEt.setHint("请输入姓名");
                break;
            case Type.CHILD:
                HtmlUtils.setPrefixHighlighted(nameTitleTv, "儿童姓名", "*");
                HtmlUtils.setPrefixHighlighted(idCardTitleTv, "身份证号", "*");
                otherPhoneNoTv.setText("监护人电话");
                otherRelationship.setText("监护人关系");
                childrenNumGroup.setVisibility(View.GONE);
                autoOcrTv.setVisibility(View.VISIBLE);
                nameEt.setFocusable(true);
                nameEt.setFocusableInTouchMode(true);
                nameEt.setOnClickListener(null);
                nameEt.setHint("请输入姓名");
                break;
            // The ID title has no asterisk here, which matches validate skipping the ID checks for
            // this type.
            case Type.CHILD_FROM_SYSTEM:
                HtmlUtils.setPrefixHighlighted(nameTitleTv, "儿童姓名", "*");
                idCardTitleTv.setText("身份证号");
                otherPhoneNoTv.setText("监护人电话");
                otherRelationship.setText("监护人关系");
                childrenNumGroup.setVisibility(View.VISIBLE);
                // Read-only, because it is filled from the selected archive in
                // setUserMessage(Intent).
                childrenNumEdit.setFocusable(false);
                autoOcrTv.setVisibility(View.GONE);

                // 这个内部的listener点击为了跳到从系统中选择儿童的界面
                nameEt.setFocusable(false);
                // nameEt gets whatever clickListener holds at this moment, so setListener must be
                // called before setType for taps on the name to reach it.
                nameEt.setOnClickListener(clickListener);
                nameEt.setHint("请点此去系统搜索");
                break;
        }
    }

    private void clearInputs() {
        // Only fires onCheckedChanged if the box was checked; in that case the own-phone asterisk
        // comes back and the guardian ones go away.
        hsaOnSelfPhone.setChecked(false);
        jwId = null;
        nameEt.setText("");
        idCardEt.setText("");
        oneselfPhoneNoEt.setText("");
        otherPhoneNoEt.setText("");
        childrenNumEdit.setText("");
        remarkSpinner.setText("");
        // When the feature is off, the row is hidden and this field is left alone.
        if (FunctionManager.medicalInsuranceEnabled) {
            medicareType.setText("");
        }
    }

    /**
     * Checks the fields in a fixed order and returns the message for the first failure, or null
     * when all pass; most failures also move focus to the field at fault.
     */
    public String validate() {
        if (TextUtils.isEmpty(getUserName())) {
            nameEt.requestFocus();
            // In CHILD_FROM_SYSTEM the name is filled only by picking a child, so the message asks
            // for a selection rather than typing.
            return type == Type.CHILD_FROM_SYSTEM ? "请选择儿童" : "请输入姓名";
        }

        if (type != Type.CHILD_FROM_SYSTEM) {
            String s = getIdCard();
            if (TextUtils.isEmpty(s)) {
                idCardEt.requestFocus();
                return "请输入身份证号码";
            }
            if (!IDCardUtils.isValid(s)) {
                idCardEt.requestFocus();
                return "请输入正确的身份证号码";
            }
        }

        // Checked means the person has no own phone, so the guardian phone and relationship become
        // required and the own phone does not.
        final boolean isSelf = hsaOnSelfPhone.isChecked();
        final Editable oneselfPhoneNo = oneselfPhoneNoEt.getText();
        final Editable otherPhoneNo = otherPhoneNoEt.getText();

        if (!isSelf) {
            if (TextUtils.isEmpty(oneselfPhoneNo)) {
                oneselfPhoneNoEt.requestFocus();
                return "请输入本人电话";
            }
        } else {
            if (TextUtils.isEmpty(otherPhoneNo)) {
                otherPhoneNoEt.requestFocus();
                return "请输入监护人电话";
            }
            if (TextUtils.isEmpty(remarkSpinner.getText())) {
                return "请选择监护人关系";
            }
        }

        // Accepts an 11-digit mobile number starting 13 to 19, such as 13812345678, or a landline
        // of 7 to 8 digits with an optional 0-prefixed area code of 3 to 4 digits and optional
        // hyphen, such as 010-12345678 or 1234567.
        if (!TextUtils.isEmpty(oneselfPhoneNo) && !oneselfPhoneNo.toString().matches("((^(13|14|15|16|17|18|19)[0-9]{9}$|^((0\\d{2,3}-?)?\\d{7,8})$))")) {
            return "请输入正确的本人电话";
        }

        if (!TextUtils.isEmpty(otherPhoneNo) && !otherPhoneNo.toString().matches("((^(13|14|15|16|17|18|19)[0-9]{9}$|^((0\\d{2,3}-?)?\\d{7,8})$))")) {
            return "请输入正确的监护人电话";
        }

        // Even when the box is unchecked, a guardian phone that has been entered still needs a
        // relationship.
        if (!TextUtils.isEmpty(otherPhoneNoEt.getText()) && TextUtils.isEmpty(remarkSpinner.getText())) {
            return "请选择监护人关系";
        }

        return null;
    }

    public void clearAllFocus() {
        idCardEt.clearFocus();
        nameEt.clearFocus();
        oneselfPhoneNoEt.clearFocus();
        otherPhoneNoEt.clearFocus();
        childrenNumEdit.clearFocus();
    }

    /**
     * Only the name, ID and own phone count; the guardian phone, relationship and medicare type do
     * not.
     */
    public boolean hasInput() {
        return !TextUtils.isEmpty(nameEt.getText())
                || !TextUtils.isEmpty(idCardEt.getText())
                || !TextUtils.isEmpty(oneselfPhoneNoEt.getText())
                ;
    }


    /**
     * 设置姓名和身份证
     */
    public void fillNameAndIdCard(String name, String idCard) {
        fillUserInfo(name, idCard, null);
    }


    /**
     * 填充个人信息
     */
    public void fillUserInfo(String name, String idCard, String phoneNo) {
        // A null or empty argument leaves that field's current text as it is, which is how
        // fillNameAndIdCard and setUserMessage(String) fill only some fields.
        if (!TextUtils.isEmpty(name)) {
            nameEt.setText(name);
        }
        if (!TextUtils.isEmpty(idCard)) {
            idCardEt.setText(idCard);
        }
        if (!TextUtils.isEmpty(phoneNo)) {
            oneselfPhoneNoEt.setText(phoneNo);
        }
    }

    public String getChildCosNum() {
        // An empty field gives an empty string here, while getIdCard, getOneSelfPhoneNo and
        // getUserName turn empty text into null.
        return childrenNumEdit.getText() == null ? null : childrenNumEdit.getText().toString();
    }

    public String getContactPhone() {
        final Editable editable = otherPhoneNoEt.getText();
        return editable == null ? null : editable.toString();
    }

    public String getIdCard() {
        return TextUtils.isEmpty(idCardEt.getText()) ? null : idCardEt.getText().toString();
    }

    public EditText getIdCardEt() {
        return idCardEt;
    }

    /**
     * Set only by setUserMessage(Intent) and cleared by every type change.
     */
    public String getJwId() {
        return jwId;
    }

    public String getMedicareType() {
        final CharSequence text = medicareType.getText();
        return text == null ? null : text.toString();
    }

    public String getOneSelfPhoneNo() {
        if (TextUtils.isEmpty(oneselfPhoneNoEt.getText())) {
            return null;
        } else {
            return oneselfPhoneNoEt.getText().toString();
        }
    }

    public String getRemark() {
        final CharSequence text = remarkSpinner.getText();
        return text == null ? null : text.toString();
    }

    public String getUserName() {
        final Editable editable = nameEt.getText();
        return TextUtils.isEmpty(editable) ? null : editable.toString();
    }

    /**
     * 选择选择本人电话，联系人电话和关系的标题为需要输入，不选择即为非必填
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked clears the own phone and moves the asterisks to the guardian phone and
        // relationship; unchecked moves them back, which is the rule validate enforces.
        if (isChecked) {
            oneselfPhoneNoEt.setText("");
            oneselfPhoneNoTitleTv.setText("本人电话");
            HtmlUtils.setPrefixHighlighted(otherPhoneNoTv, "监护人电话", "*");
            HtmlUtils.setPrefixHighlighted(otherRelationship, "监护人关系", "*");
        } else {
            HtmlUtils.setPrefixHighlighted(oneselfPhoneNoTitleTv, "本人电话", "*");
            otherPhoneNoTv.setText("监护人电话");
            otherRelationship.setText("监护人关系");
        }
    }


    /**
     * Also handed to autoOcrTv at once; nameEt only receives it at the next refreshForType.
     */
    public void setListener(final OnClickListener clickListener) {
        this.clickListener = clickListener;
        autoOcrTv.setOnClickListener(clickListener);
    }


    /**
     * Calling this always clears whatever the user has entered, even when the type is unchanged.
     */
    public void setType(@Type int type) {
        this.type = type;
        refreshForType();
    }

    public void setUserMessage(String phoneNo) {
        fillUserInfo(null, null, phoneNo);
    }


    /**
     * The intent must carry an ApiBaseArchive under "extra_data"; otherwise the cast fails or the
     * field reads throw NullPointerException.
     */
    public void setUserMessage(Intent intent) {
        final ApiBaseArchive serializableExtra = (ApiBaseArchive) intent.getSerializableExtra("extra_data");
        nameEt.setText(serializableExtra.NAME);
        idCardEt.setText(serializableExtra.CARD_ID);
        // Fills the read-only children-number field and records the archive ID that getJwId
        // returns later.
        childrenNumEdit.setText(serializableExtra.CUSTOM_NUMBER);
        jwId = serializableExtra.ID;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

        int RESIDENT = 0; // 签约居民

        int CHILD = 1; // 签约儿童

        int CHILD_FROM_SYSTEM = 2; // 从系统中选儿童来签约

    }


}
