/*
 * Wraps an AppCompat text field with declarative validation. The constructor reads styled
 * attributes, and an input-type preset fills in the pattern, messages, keyboard type, hint and
 * length limit before any explicit pattern or message attribute overrides them. Reading the text
 * goes through applyTrimming, which strips spaces and tabs at the start, at the end or between
 * words according to the trimMode bit flags. validate checks the trimmed text in a fixed order:
 * required-but-empty, then the regular expression, then IdcardValidator for ID-card fields. On the
 * first failure it optionally shows a toast and throws InputException. With validateOnFocusLost
 * set, the same check runs each time the field loses focus.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.util.IdcardValidator;
import cn.com.braletor.health.doctor.util.ToastUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;

/**
 * 自定义文本输入框{@link AppCompatEditText},提供以下功能
 * <ul>
 * <li>{@link #trimMode} 手动设置文本自动切除规则</li>
 * <li>{@link #required} 是否需要非空验证</li>
 * <li>{@link #inputType} 根据指定输入类型，自动为输出框设置合适的输入限制类型</li>
 * <li>{@link #getValidatedString()} 获取输入框文本内容，并自动校验</li>
 * </ul>
 */
public class MyEditText extends AppCompatEditText implements GlobalConfig.RegularExpression {

    /**
     * @see TrimMode 切除开头空白
     */
    public static final int TRIM_START = 1;
    /**
     * @see TrimMode 切除中间空白
     */
    public static final int TRIM_COLLAPSE_SPACES = 2;
    /**
     * @see TrimMode 切除末尾空白
     */
    public static final int TRIM_END = 4;
    /**
     * 不限制长度
     */
    public static final int NO_LIMIT = -1;
    /**
     * @see InputType 这是账号名称输入框
     */
    public static final int TYPE_NAME = 0;
    /**
     * @see InputType 这是账号昵称输入框
     */
    public static final int TYPE_NICKNAME = 1;
    /**
     * @see InputType 这是备注名输入框
     */
    public static final int TYPE_REMARK_NAME = 2;
    /**
     * @see InputType 这是身份证号码输入框
     */
    public static final int TYPE_ID_CARD = 3;
    /**
     * @see InputType 这是手机号码输入框
     */
    public static final int TYPE_MOBILE_PHONE = 4;
    /**
     * @see InputType 这是联系方式输入框，兼容固定电话、手机号码
     */
    public static final int TYPE_TELEPHONE = 5;
    /**
     * @see InputType 这是ip地址输入框
     */
    public static final int TYPE_IP_ADDRESS = 6;
    /**
     * @see InputType 这是E-mail输入框
     */
    public static final int TYPE_EMAIL = 7;
    /**
     * @see InputType 这是密码输入框
     */
    public static final int TYPE_PASSWORD = 8;
    /**
     * @see InputType 这是短信验证码输入框
     */
    public static final int TYPE_SMS_CODE = 9;
    /**
     * @see InputType 这是小数输入框类型
     */
    public static final int TYPE_DECIMAL = 10;
    /**
     * 校验的正则表达式
     */
    private String pattern;
    /**
     * 是否需要非空校验
     */
    private boolean required;
    /**
     * 输入不符合{@link #pattern}时的提示
     */
    private String errorMessage;
    /**
     * 输入为空时的提示
     */
    private String emptyMessage;
    /**
     * @see TrimMode
     */
    @TrimMode
    private int trimMode;
    /**
     * Holds the preset chosen through the input-type attribute. It stays NO_LIMIT until
     * setMyInputType runs, and validate compares it only against TYPE_ID_CARD.
     */
    @InputType
    private int inputType = NO_LIMIT;
    /**
     * When true, onFocusChanged runs the full validation, toasts included, each time the field
     * loses focus.
     */
    private boolean validateOnFocusLost;
    /**
     * Copy of the freeze-text flag that getFreezesText returns. The constructor seeds it from the
     * superclass, the XML attribute may replace it, and setFreezesText updates it together with
     * the superclass.
     */
    private boolean freezesText;
    /**
     * A single validator shared by every instance; validate uses it only for TYPE_ID_CARD fields.
     */
    private static final IdcardValidator ID_CARD_VALIDATOR = new IdcardValidator();

    public MyEditText(Context context) {
        this(context, null);
    }

    public MyEditText(Context context, @Nullable AttributeSet attrs) {
        // Passes the widget's own default style attribute, so a theme can style every instance.
        this(context, attrs, R.attr.myEditTextStyle);
    }

    public MyEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Captured before readAttributes, so the attribute's fallback value is the superclass
        // setting.
        freezesText = super.getFreezesText();
        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public Editable getText() {
        return super.getText();
    }

    @Override
    public Editable getEditableText() {
        return super.getEditableText();
    }

    /**
     * 按裁剪模式处理文本中的空白
     *
     * @return 裁剪后的文本内容
     */
    public String getString() {
        // Example: with trimMode TRIM_START|TRIM_END (5), "  ab  cd " becomes "ab  cd". With
        // TRIM_COLLAPSE_SPACES added (7), it becomes "abcd".
        return applyTrimming(getText().toString());
    }

    /**
     * 用以获取兼容正则表达式的文本输入结果
     *
     * @return 完全满足正则表达式的文本内容
     * @throws InputException 当文本内容不符合正则表达式时抛出
     */
    public String getValidatedString() throws InputException {
        // Same as validate(true): an invalid entry shows its toast, when a message is set, before
        // the exception is thrown.
        return validate(true);
    }

    /**
     * 用以获取兼容正则表达式的文本输入结果
     *
     * @param showToast 当输入非法，是否弹出气泡提示
     * @return 完全满足正则表达式的文本内容
     * @throws InputException 当文本内容不符合正则表达式时抛出
     */
    public String validate(boolean showToast) throws InputException {
        // Validation works on the trimmed text. With TRIM_START or TRIM_END set, a field holding
        // only spaces counts as empty for the required check.
        String text = getString();
        // The required check comes first. For an empty field that is not required, the pattern and
        // ID-card checks are skipped because both need non-empty text, and "" is returned.
        if (required && TextUtils.isEmpty(text)) {
            if (showToast && !TextUtils.isEmpty(emptyMessage)) {
                ToastUtil.showMessage(getContext(), emptyMessage);
            }
            throw new InputException(this);
        }
        // String.matches must match the whole string, so even an unanchored pattern acts as a
        // full-text check.
        if (!TextUtils.isEmpty(pattern) && !TextUtils.isEmpty(text) && !text.matches(pattern)) {
            if (showToast && !TextUtils.isEmpty(errorMessage)) {
                ToastUtil.showMessage(getContext(), errorMessage);
            }
            throw new InputException(this);
        }
        // Runs only after the format check has passed, and only for ID-card fields. It toasts a
        // fixed resource message rather than errorMessage, and does so even when errorMessage is
        // empty.
        if (inputType == TYPE_ID_CARD && !TextUtils.isEmpty(text) && !ID_CARD_VALIDATOR.isValidIdcard(text)) {
            if (showToast){
                ToastUtil.showMessageRes(getContext(), R.string.exception_wrong_id_card_No);
            }
            throw new InputException(this);
        }
        return text;
    }


    public boolean isTrimEnd() {
        // Each flag is tested by masking. For example, trimMode 6 (COLLAPSE|END) makes isTrimEnd
        // and isCollapseSpaces true and isTrimStart false.
        return (trimMode & TRIM_END) == TRIM_END;
    }

    public boolean isCollapseSpaces() {
        return (trimMode & TRIM_COLLAPSE_SPACES) == TRIM_COLLAPSE_SPACES;
    }

    public boolean isTrimStart() {
        return (trimMode & TRIM_START) == TRIM_START;
    }

    @Override
    public boolean getFreezesText() {
        return freezesText;
    }

    @Override
    public void setFreezesText(boolean freezesText) {
        super.setFreezesText(freezesText);
        this.freezesText = freezesText;
    }

    public int getTrimMode() {
        return trimMode;
    }

    /**
     * 设置裁剪模式描述<br>
     * {@link #TRIM_START}<br>
     * {@link #TRIM_COLLAPSE_SPACES}<br>
     * {@link #TRIM_END}<br>
     *
     * @param trimMode 指定裁剪模式
     */
    public void setTrimMode(@TrimMode int trimMode) {
        // Takes effect on the next getString or validate call; the text already in the field is
        // not rewritten.
        this.trimMode = trimMode;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The result and the exception are both discarded; the call is made only for the toast it
        // may show.
        if (validateOnFocusLost && !focused) {
            try {
                getValidatedString();
            } catch (InputException ignored) {

            }
        }
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // Values come from the XML attributes first, then from the style referenced by
        // defStyleAttr.
        TypedArray tp = context.obtainStyledAttributes(attrs, R.styleable.MyEditText, defStyleAttr, 0);
        if (null == tp) {
            return;
        }
        final int indexCount = tp.getIndexCount();
        // 下标与 R.styleable.MyEditText 中的属性顺序对应，输入类型(4)需先于其他属性处理
        if (tp.hasValue(4)) {
            // setMyInputType overwrites pattern, emptyMessage and errorMessage. Running it before
            // the loop lets explicit pattern or message attributes replace the preset values
            // instead of being replaced by them.
            setMyInputType(tp.getInt(4, inputType));
        }
        // Visits only attributes that are actually present. Index 4 has no case here because it
        // was applied above.
        for (int i = 0; i < indexCount; i++) {
            int attr = tp.getIndex(i);
            switch (attr) {
                case 6:
                    pattern = tp.getString(attr);
                    break;
                case 1:
                    emptyMessage = tp.getString(attr);
                    break;
                case 2:
                    errorMessage = tp.getString(attr);
                    break;
                case 3:
                    freezesText = tp.getBoolean(attr, freezesText);
                    break;
                case 5:
                    required = tp.getBoolean(attr, required);
                    break;
                case 0:
                    validateOnFocusLost = tp.getBoolean(attr, validateOnFocusLost);
                    break;
                case 7:
                    // Stores the raw bit mask as given, for example 5 for start plus end.
                    trimMode = tp.getInt(attr, trimMode);
                    break;
            }
        }
        // Returns the TypedArray to the framework; tp must not be read after this.
        tp.recycle();
    }

    private static boolean isBlank(char ch) {
        // Only space and tab count as blank, so newlines and other whitespace survive every trim
        // step.
        return ch == ' ' || ch == '\t';
    }

    /**
     * Steps run in the order start, end, collapse. Collapsing never touches leading or trailing
     * blanks, so those remain unless their own flag is set.
     */
    private String applyTrimming(String ori) {
        String target = ori;
        if (isTrimStart()) {
            target = trimLeading(target);
        }
        if (isTrimEnd()) {
            target = trimTrailing(target);
        }
        target = isCollapseSpaces() ? collapseInnerSpaces(target) : target;
        return target;
    }

    /**
     * Returns -1 for null, empty or all-blank input, which the callers treat as nothing to keep.
     */
    private int findLastNonBlankIndex(String source) {
        if (source == null) {
            return -1;
        }
        int len = source.length();
        if (len <= 0) {
            return -1;
        }
        for (int i = len - 1; i >= 0; i--) {
            if (!isBlank(source.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private int findFirstNonBlankIndex(String source) {
        if (source == null) {
            return -1;
        }
        int len = source.length();
        if (len <= 0) {
            return -1;
        }
        for (int i = 0; i < len; i++) {
            if (!isBlank(source.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Example: "ab \t" gives a last non-blank index of 1 and returns "ab"; an all-blank string
     * returns "".
     */
    private String trimTrailing(String ori) {
        if (ori == null) {
            return null;
        }

        int lastNonBlankIndex = findLastNonBlankIndex(ori);
        if (lastNonBlankIndex < 0) {
            return "";
        }
        return ori.substring(0, lastNonBlankIndex + 1);
    }

    /**
     * Example: " \tab" gives a first non-blank index of 2 and returns "ab".
     */
    private String trimLeading(String ori) {
        if (ori == null) {
            return null;
        }
        int firstNonBlankIndex = findFirstNonBlankIndex(ori);
        if (firstNonBlankIndex < 0) {
            return "";
        }
        return ori.substring(firstNonBlankIndex, ori.length());
    }

    /**
     * Removes each run of blanks between the first and last non-blank characters completely
     * instead of reducing it to one space, and leaves blanks outside that span alone.
     */
    private String collapseInnerSpaces(String ori) {
        if (ori == null) {
            return null;
        }
        int first = findFirstNonBlankIndex(ori);
        if (first < 0) {
            return "";
        }
        int last = findLastNonBlankIndex(ori);
        // A single non-blank character has no inner span to scan.
        if (first == last) {
            return ori;
        }
        StringBuilder sb = new StringBuilder(ori);
        // The scan starts just after the first non-blank character and stops before the last one,
        // so every blank run found ends at a non-blank character inside the range.
        for (int i = ++first; i < last; i++) {
            if (isBlank(sb.charAt(i))) {
                for (int strip = i; strip <= last; strip++) {
                    if (!isBlank(sb.charAt(strip))) {
                        // Deletes the run [i, strip) and moves last back by the run's length, so
                        // it still points at the same final character; i then steps past the
                        // non-blank character now sitting at i. Example: "a  b" has first 0 and
                        // last 3; the run at 1..2 is deleted, last becomes 1 and the result is
                        // "ab".
                        sb.delete(i, strip);
                        last -= (strip - i);
                        break;
                    }
                }
            }
        }
        return sb.toString();
    }

    private void setMyInputType(int type) {
        inputType = type;
        // This local hides the field and holds the keyboard flags. A value of 0 means setInputType
        // is skipped.
        int inputType = 0;
        int hintId = 0;
        // NO_LIMIT means no length filter is added, so the email and IP presets get none.
        int lengthMax = NO_LIMIT;
        switch (type) {
            case TYPE_NAME:
                pattern = "^[\\u4e00-\\u9fa5]{2,6}$";
                emptyMessage = getContext().getString(R.string.exception_empty_name);
                errorMessage = getContext().getString(R.string.exception_error_name);
                hintId = R.string.hint_name;
                inputType = android.text.InputType.TYPE_TEXT_VARIATION_NORMAL;
                lengthMax = 6;
                break;
            case TYPE_NICKNAME:
                pattern = "^[0-9A-Za-z_\\-\\u4e00-\\u9fa5]{2,12}$";
                emptyMessage = getContext().getString(R.string.exception_empty_nickname);
                errorMessage = getContext().getString(R.string.exception_error_nickname);
                hintId = R.string.hint_nickname;
                inputType = android.text.InputType.TYPE_TEXT_VARIATION_NORMAL;
                lengthMax = 12;
                break;
            case TYPE_REMARK_NAME:
                pattern = "^[0-9A-Za-z_\\-\\u4e00-\\u9fa5]{2,12}$";
                emptyMessage = getContext().getString(R.string.exception_empty_remark_name);
                errorMessage = getContext().getString(R.string.exception_error_remark_name);
                hintId = R.string.hint_remark_name;
                inputType = android.text.InputType.TYPE_TEXT_VARIATION_NORMAL;
                lengthMax = 12;
                break;
            case TYPE_ID_CARD:
                pattern = "((^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|x|X)$)|(^(\\d{6})(\\d{2})(\\d{2})(\\d{2})(\\d{3})))";
                emptyMessage = getContext().getString(R.string.exception_empty_id_card_No);
                errorMessage = getContext().getString(R.string.exception_error_id_card_No);
                hintId = R.string.hint_idcard;
                inputType = android.text.InputType.TYPE_TEXT_VARIATION_NORMAL;
                // Eighteen characters fits the longer form. The pattern also accepts a 15-digit
                // form (6+2+2+2+3).
                lengthMax = 18;
                break;
            case TYPE_PASSWORD:
                pattern = "^[0-9A-Za-z_]{6,20}$";
                emptyMessage = getContext().getString(R.string.exception_empty_password);
                errorMessage = getContext().getString(R.string.exception_error_format_password);
                hintId = R.string.hint_password;
                inputType = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD;
                lengthMax = 20;
                break;
            case TYPE_MOBILE_PHONE:
                pattern = "^(13|14|15|16|17|18|19)[0-9]{9}$";
                emptyMessage = getContext().getString(R.string.exception_empty_mobile_phone_no);
                errorMessage = getContext().getString(R.string.exception_error_mobile_phone_no);
                hintId = R.string.hint_mobile_phone;
                inputType = android.text.InputType.TYPE_CLASS_NUMBER;
                lengthMax = 11;
                break;
            case TYPE_TELEPHONE:
                pattern = "((^(13|14|15|16|17|18|19)[0-9]{9}$|^((0\\d{2,3}-?)?\\d{7,8})$))";
                emptyMessage = getContext().getString(R.string.exception_empty_telephone_no);
                errorMessage = getContext().getString(R.string.exception_error_telephone_no);
                hintId = R.string.hint_telephone;
                inputType = android.text.InputType.TYPE_CLASS_PHONE;
                // Thirteen fits the longest landline form the pattern allows: a four-character
                // area code, a hyphen and eight digits, 4 + 1 + 8 = 13.
                lengthMax = 13;
                break;
            case TYPE_SMS_CODE:
                pattern = "^[0-9]{4}$";
                emptyMessage = getContext().getString(R.string.exception_empty_sms_code);
                errorMessage = getContext().getString(R.string.exception_error_sms_code);
                hintId = R.string.hint_sms_code;
                inputType = android.text.InputType.TYPE_CLASS_NUMBER;
                lengthMax = 4;
                break;
            case TYPE_EMAIL:
                pattern = "^\\w[\\w\\-]*(?:\\.\\w[\\w\\-]*)*(?<=\\w)@(?:\\w[\\w\\-]*\\.{1})+\\w+$";
                emptyMessage = getContext().getString(R.string.exception_empty_email);
                errorMessage = getContext().getString(R.string.exception_error_email);
                inputType = android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                hintId = R.string.hint_email;
                break;
            // Sets only the pattern and keyboard type. Messages, hint and length limit keep
            // whatever they held, so a failure toasts only if errorMessage comes from an
            // attribute.
            case TYPE_IP_ADDRESS:
                pattern = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
                inputType = android.text.InputType.TYPE_CLASS_PHONE;
                break;
            case TYPE_DECIMAL:
                // No pattern is set here. Unless a pattern attribute is given, only the required
                // check and the four-character filter apply.
                emptyMessage = getContext().getString(R.string.please_input_height);
                hintId = R.string.please_input_height;
                inputType = android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL;
                lengthMax = 4;
                break;
        }
        // Unknown type values leave the local at 0, which keeps the keyboard type from XML.
        if (inputType != 0) {
            setInputType(inputType);
        }
        // A hint given in XML or a style wins; the preset hint is only a fallback.
        if (TextUtils.isEmpty(getHint()) && hintId != 0) {
            setHint(hintId);
        }
        // An existing LengthFilter, for example one from android:maxLength, is kept and the preset
        // limit is not added. Otherwise the new filter is appended to the current filters, or
        // installed as the only filter.
        if (lengthMax != NO_LIMIT) {
            InputFilter[] filters = getFilters();
            if (null != filters && filters.length > 0) {
                boolean hasInputFilter = false;
                for (InputFilter filter : filters) {
                    if (filter instanceof InputFilter.LengthFilter) {
                        hasInputFilter = true;
                        break;
                    }
                }
                if (!hasInputFilter) {
                    InputFilter[] toUse = Arrays.copyOf(filters, filters.length + 1);
                    toUse[filters.length] = new InputFilter.LengthFilter(lengthMax);
                    setFilters(toUse);
                }
            } else {
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(lengthMax)});
            }
        }
    }

    /**
     * 定制输入模式类型<br>
     * {@link #TYPE_NAME}<br>
     * {@link #TYPE_NICKNAME}<br>
     * {@link #TYPE_IP_ADDRESS}<br>
     * {@link #TYPE_EMAIL}<br>
     * {@link #TYPE_MOBILE_PHONE}<br>
     * {@link #TYPE_TELEPHONE}<br>
     * {@link #TYPE_SMS_CODE}<br>
     * {@link #TYPE_ID_CARD}<br>
     * {@link #TYPE_PASSWORD}<br>
     * {@link #TYPE_DECIMAL}<br>
     *
     * @see #setMyInputType(int)
     */
    @IntDef({TYPE_NAME, TYPE_NICKNAME, TYPE_REMARK_NAME, TYPE_IP_ADDRESS, TYPE_EMAIL,
            TYPE_MOBILE_PHONE, TYPE_TELEPHONE, TYPE_SMS_CODE, TYPE_ID_CARD, TYPE_PASSWORD, TYPE_DECIMAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface InputType {
    }


    /**
     * 文本裁剪模式，可组合使用
     */
    @IntDef(value = {TRIM_START, TRIM_COLLAPSE_SPACES, TRIM_END}, flag = true)
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrimMode {
    }

    /**
     * Carries the field that failed validation, so a caller checking several fields can tell which
     * one threw.
     */
    public static class InputException extends Exception {
        public MyEditText view;

        public InputException(MyEditText view) {
            this.view = view;
        }
    }
}
