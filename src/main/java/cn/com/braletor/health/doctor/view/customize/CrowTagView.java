/*
 * Shows a collapsible panel of crowd-tag toggles for a health record. The constructor inflates the
 * layout, binds the fifteen toggle views through ButterKnife, and stores a distinct power-of-two
 * code as each toggle's view tag. Later methods read those tags back, so that step must run first.
 * Checked state comes in from a HealthRecord through CrowdTag's predicates or from a list of
 * codes. It goes out as a summed code from getTagNum, or per click through the
 * OnItemClickListener. Clicking the expand label shows or hides the tag container and flips the
 * arrow icon.
 */
package cn.com.braletor.health.doctor.view.customize;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.util.ArrayUtil;

import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class CrowTagView extends FrameLayout {

    /**
     * The fifteen CheckedTextView fields are filled when ButterKnife.bind runs in the constructor
     * and are null before that.
     */
    @BindView(R.id.diabetes)
    CheckedTextView diabetes;
    @BindView(R.id.tuberculosis)
    CheckedTextView tuberculosis;
    @BindView(R.id.psychosis)
    CheckedTextView psychosis;
    @BindView(R.id.disabled)
    CheckedTextView disabled;
    @BindView(R.id.aged)
    CheckedTextView aged;
    @BindView(R.id.children)
    CheckedTextView children;
    @BindView(R.id.hypertension)
    CheckedTextView hypertension;
    @BindView(R.id.copd)
    CheckedTextView copd;
    @BindView(R.id.gravida)
    CheckedTextView gravida;
    @BindView(R.id.low)
    CheckedTextView low;
    @BindView(R.id.wubao)
    CheckedTextView wubao;
    @BindView(R.id.poor)
    CheckedTextView poor;
    @BindView(R.id.familyPlanning)
    CheckedTextView familyPlanning;
    @BindView(R.id.onlyChild)
    CheckedTextView onlyChild;
    @BindView(R.id.floating)
    CheckedTextView floating;
    @BindView(R.id.expend)
    TextView expend;
    /**
     * Container holding the tag toggles. setCheckedTags walks its children, so any child placed
     * here must be a checked text view carrying a Long tag.
     */
    @BindView(R.id.tagContent)
    FlexboxLayout tags;
    @BindView(R.id.expandMenuIcon)
    ImageView expandMenuIcon;

    /**
     * Handle returned by ButterKnife.bind. Calling unbind on it nulls the bound fields and
     * detaches their click listeners.
     */
    Unbinder unbinder;

    private OnItemClickListener listener;

    /**
     * Record last passed to setHealthRecord, read by syncCheckedState.
     */
    private HealthRecord healthRecord;

    public CrowTagView(@NonNull Context context) {
        this(context, null);
    }

    public CrowTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating with this as root attaches the layout as this view's child. Binding must come next
     * because every field is null until then, and setTagValues needs the fields.
     */
    public CrowTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = FrameLayout.inflate(context, R.layout.layout_crow_tag, this);
        unbinder = ButterKnife.bind(this, view);
        setTagValues();
    }

    /**
     * Each code is a distinct power of two, so a sum of checked codes can be read back as a bit
     * set. onViewClicked repeats the same codes in the CrowdTag it builds, so the two places must
     * stay in step.
     */
    private void setTagValues() {
        diabetes.setTag(Long.valueOf(2));
        tuberculosis.setTag(Long.valueOf(8));
        psychosis.setTag(Long.valueOf(4));
        disabled.setTag(Long.valueOf(256));
        aged.setTag(Long.valueOf(64));
        children.setTag(Long.valueOf(32));
        hypertension.setTag(Long.valueOf(1));
        copd.setTag(Long.valueOf(128));
        gravida.setTag(Long.valueOf(16));
        low.setTag(Long.valueOf(8192));
        wubao.setTag(Long.valueOf(16384));
        poor.setTag(Long.valueOf(1024));
        familyPlanning.setTag(Long.valueOf(2048));
        onlyChild.setTag(Long.valueOf(4096));
        floating.setTag(Long.valueOf(32768));
    }

    /**
     * Sets every toggle from the record, clearing as well as setting, so it replaces any state
     * left by setCheckedTags or by the listener.
     */
    private void syncCheckedState() {
        diabetes.setChecked(CrowdTag.hasDiabetes(healthRecord));
        tuberculosis.setChecked(CrowdTag.hasTuberculosis(healthRecord));
        psychosis.setChecked(CrowdTag.hasSevereMentalIllness(healthRecord));
        disabled.setChecked(CrowdTag.hasDisability(healthRecord));
        aged.setChecked(CrowdTag.isElderly(healthRecord));
        children.setChecked(CrowdTag.isChild(healthRecord));
        hypertension.setChecked(CrowdTag.hasHypertension(healthRecord));
        copd.setChecked(CrowdTag.hasCopd(healthRecord));
        gravida.setChecked(CrowdTag.hasPregnancy(healthRecord));
        low.setChecked(CrowdTag.hasLowIncome(healthRecord));
        wubao.setChecked(CrowdTag.hasFiveGuarantee(healthRecord));
        poor.setChecked(CrowdTag.hasPovertyCard(healthRecord));
        familyPlanning.setChecked(CrowdTag.hasFamilyPlanningSpecial(healthRecord));
        onlyChild.setChecked(CrowdTag.hasOnlyChildDeath(healthRecord));
        floating.setChecked(CrowdTag.hasFloatingPopulation(healthRecord));
    }

    /**
     * Removing aged and children from the container also takes them out of setCheckedTags' loop.
     * Their fields still point at the detached views.
     */
    public void removeAgedAndChildrenTags() {
        tags.removeView(aged);
        tags.removeView(children);
    }

    public void hideExpandMenu() {
        expend.setVisibility(GONE);
        expandMenuIcon.setVisibility(GONE);
    }

    /**
     * Only ever checks toggles: a toggle whose code is not in the list keeps its current state,
     * and an empty list returns at once. For example, codes [1, 1024] check hypertension and poor
     * and leave the rest alone.
     */
    public void setCheckedTags(List<Long> tagCodes) {
        if (ArrayUtil.isEmpty(tagCodes)) {
            return;
        }

        AppCompatCheckedTextView child;
        int count = tags.getChildCount();
        for (int i = 0; i < count; i++) {
            // The cast and the unboxing rely on setTagValues having run and on every container
            // child being a checked text view.
            child = (AppCompatCheckedTextView) tags.getChildAt(i);
            long value = (long) child.getTag();
            //如果该天然的TAG包含在标记列表中，就将其设置为选择状态
            for (Long tag : tagCodes) {
                // The Long from the list is unboxed, so codes are compared by value rather than by
                // boxed identity.
                if (value == tag) {
                    child.setChecked(true);
                    break;
                }
            }
        }
    }

    @OnClick(R.id.expend)
    public void expend() {
        // State is read from the label text. When it equals the collapsed label, the tags are
        // shown and the label switches; any other text is treated as expanded and collapses.
        if (expend.getText().equals("展开")) {
            //将view设置为可见
            expend.setText("收起");
            tags.setVisibility(VISIBLE);
        } else {
            //将view设置为隐藏
            expend.setText("展开");
            tags.setVisibility(GONE);
        }
        // Rotation alternates between 0 and 180 degrees on every click regardless of the label, so
        // the arrow matches the label only if both start in step.
        float rotation = expandMenuIcon.getRotation() == 0 ? 180.f : 0;
        expandMenuIcon.setRotation(rotation);
    }

    /**
     * Sums the codes of the checked toggles, leaving out aged and children, which are never
     * counted. Because the codes are distinct powers of two, the sum equals their bitwise OR:
     * hypertension (1), diabetes (2) and poor (1024) checked give 1027. The largest possible
     * total, 64927, fits in the int accumulator, which is widened on return.
     */
    public long getTagNum() {
        int result = 0;
        result += diabetes.isChecked() ? (long) diabetes.getTag() : 0;
        result += tuberculosis.isChecked() ? (long) tuberculosis.getTag() : 0;
        result += psychosis.isChecked() ? (long) psychosis.getTag() : 0;
        result += disabled.isChecked() ? (long) disabled.getTag() : 0;
        result += hypertension.isChecked() ? (long) hypertension.getTag() : 0;
        result += copd.isChecked() ? (long) copd.getTag() : 0;
        result += gravida.isChecked() ? (long) gravida.getTag() : 0;
        result += low.isChecked() ? (long) low.getTag() : 0;
        result += wubao.isChecked() ? (long) wubao.getTag() : 0;
        result += poor.isChecked() ? (long) poor.getTag() : 0;
        result += familyPlanning.isChecked() ? (long) familyPlanning.getTag() : 0;
        result += onlyChild.isChecked() ? (long) onlyChild.getTag() : 0;
        result += floating.isChecked() ? (long) floating.getTag() : 0;
        return result;
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @OnClick({R.id.low, R.id.wubao, R.id.onlyChild, R.id.familyPlanning, R.id.poor,
            R.id.gravida, R.id.floating, R.id.hypertension, R.id.copd, R.id.tuberculosis,
            R.id.psychosis, R.id.diabetes, R.id.disabled, R.id.aged, R.id.children})
    public void onViewClicked(View view) {
        // Without a listener, clicks are ignored.
        if (listener == null) return;
        // The reported checked flag is the state at click time, because nothing in this class
        // toggles it on click; the listener decides whether to flip it. Each case builds a
        // CrowdTag from a display label and the same code setTagValues gave that view.
        switch (view.getId()) {
            case R.id.diabetes:
                listener.onTagClick(diabetes, diabetes.isChecked(), new CrowdTag("糖尿病", 2));
                break;
            case R.id.tuberculosis:
                listener.onTagClick(tuberculosis, tuberculosis.isChecked(), new CrowdTag("结核病", 8));
                break;
            case R.id.psychosis:
                listener.onTagClick(psychosis, psychosis.isChecked(), new CrowdTag("重精患者", 4));
                break;
            case R.id.disabled:
                listener.onTagClick(disabled, disabled.isChecked(), new CrowdTag("残疾人", 256));
                break;
            case R.id.aged:
                listener.onTagClick(aged, aged.isChecked(), new CrowdTag("老年人", 64));
                break;
            case R.id.children:
                listener.onTagClick(children, children.isChecked(), new CrowdTag("儿童", 32));
                break;
            case R.id.hypertension:
                listener.onTagClick(hypertension, hypertension.isChecked(), new CrowdTag("高血压", 1));
                break;
            case R.id.copd:
                listener.onTagClick(copd, copd.isChecked(), new CrowdTag("COPD", 128));
                break;
            case R.id.gravida:
                listener.onTagClick(gravida, gravida.isChecked(), new CrowdTag("孕产妇", 16));
                break;
            case R.id.low:
                listener.onTagClick(low, low.isChecked(), new CrowdTag("低保", 8192));
                break;
            case R.id.wubao:
                listener.onTagClick(wubao, wubao.isChecked(), new CrowdTag("五保", 16384));
                break;
            case R.id.poor:
                listener.onTagClick(poor, poor.isChecked(), new CrowdTag("建档立卡贫困户", 1024));
                break;
            case R.id.familyPlanning:
                listener.onTagClick(familyPlanning, familyPlanning.isChecked(), new CrowdTag("计生特殊", 2048));
                break;
            case R.id.onlyChild:
                listener.onTagClick(onlyChild, onlyChild.isChecked(), new CrowdTag("独生子女伤亡", 4096));
                break;
            case R.id.floating:
                listener.onTagClick(floating, floating.isChecked(), new CrowdTag("流动人口", 32768));
                break;
        }
    }

    /**
     * Stores the record and immediately re-syncs every toggle from it.
     */
    public void setHealthRecord(HealthRecord healthRecord) {
        this.healthRecord = healthRecord;
        syncCheckedState();
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for tag clicks, receiving the clicked view, its checked state at click time and the
     * matching CrowdTag.
     */
    public interface OnItemClickListener {
        void onTagClick(CheckedTextView tag, boolean isChecked, CrowdTag crowdTag);
    }
}
