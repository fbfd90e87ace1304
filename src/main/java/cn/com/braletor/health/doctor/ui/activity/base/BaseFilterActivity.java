/*
 * Wraps a subclass's screen in an end-edge drawer that holds filter groups built at run time. The
 * groups are checkable button groups, laid out in a width-fitted grid for style 1, and start/end
 * date ranges chosen in a picker. Each setContentView variant puts the subclass content into a
 * drawer shell, and onContentReady sizes the drawer and wires the reset and finish buttons. Two
 * FilterCondition objects are kept: the one being edited, and a clone taken at the last close. On
 * every close the subclass gets onFilterChanged with whether the two differ, then a new clone is
 * taken; both survive recreation through the saved state.
 */
package cn.com.braletor.health.doctor.ui.activity.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.ui.popwindow.DataTimePicker;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.util.PhoneUtil;
import cn.com.braletor.health.doctor.util.TimeDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Description: 抽屉筛选按钮基础类<br>
 */

public abstract class BaseFilterActivity extends BaseActivity {
  /**
   * The condition being edited. It is built by the subclass's createDefaultCondition when the
   * activity object is constructed, and replaced by the saved copy in onCreate after a recreation.
   */
  private FilterCondition currentCondition = createDefaultCondition();
  /**
   * The baseline compared against currentCondition when the drawer closes. It must be an
   * independent clone, not the same object, or no change could ever be seen.
   */
  private FilterCondition lastCondition = currentCondition.clone();
  /**
   * 筛选内容区域布局资源
   */
  private static final int[] filterGroupLayouts = {
      R.layout.filter_condition_group1,
      R.layout.filter_condition_group2,
      R.layout.filter_condition_group3,
      R.layout.filter_condition_group4,
      R.layout.filter_condition_group5,
  };

  /**
   * 筛选组内容布局资源
   */
  private static final int[] filterItemLayouts = {
      R.layout.filter_condition_checkable_item1,
      R.layout.filter_condition_checkable_item2,
      R.layout.filter_condition_checkable_item3,
  };

  /**
   * Also assigned directly in each setContentView override, which needs it to insert the content
   * view.
   */
  @BindView(R.id.drawerLayout) public DrawerLayout drawerLayout;
  @BindView(R.id.drawer) protected RelativeLayout drawer;
  @BindView(R.id.drawerTitleTv) protected TextView drawerTitleTv;
  @BindView(R.id.conditionGroupsLayout) protected LinearLayout conditionGroupsLayout;
  @BindView(R.id.resetBtn) Button resetBtn;
  @BindView(R.id.finishBtn) Button finishBtn;

  /**
   * Holds the group views from addConditionGroup and addDateRangeGroup in insertion order.
   * addTaggedConditionGroup does not add here, and the remove methods only detach views from the
   * layout without touching this list.
   */
  protected List<View> groupViews = new ArrayList<>();


  /**
   * 设置抽屉标题
   * @param title
   */
  protected void setDrawerTitle(String title) {
    drawerTitleTv.setText(title);
  }

  /**
   * 打开抽屉
   */
  protected void openDrawer() {
    // The drawer sits at Gravity.END, the same edge that closeDrawer and onBackPressed test.
    if (!this.drawerLayout.isDrawerOpen(Gravity.END)) {
      this.drawerLayout.openDrawer(Gravity.END);
    }
  }

  /**
   * Called from the item's own checked-change listener, after sibling unchecking is done, for both
   * the checked and the unchecked transition.
   */
  public interface OnCheckChangeListener<T> {
    /**
     * 选框点击回调
     * @param cb
     * @param checkableCondition
     * @param isChecked
     */
    void onCheckChanged(final CompoundButton cb, final CheckableCondition<T> checkableCondition, boolean isChecked);
  }

  /**
   * 添加一组选框元素
   * @param groupTitle
   * @param groupStyle
   * @param itemStyle
   * @param checkableConditions
   */
  public void addConditionGroup(String groupTitle, int groupStyle, int itemStyle, final CheckableCondition... checkableConditions) {
    LayoutInflater inflater = LayoutInflater.from(this);
    // groupStyle is 1-based, so style 1 picks the first group layout, up to 5; itemStyle is
    // 1-based too, from 1 to 3. A value outside these ranges throws
    // ArrayIndexOutOfBoundsException.
    View groupView = inflater.inflate(filterGroupLayouts[groupStyle - 1], conditionGroupsLayout, false);
    conditionGroupsLayout.addView(groupView);
    groupViews.add(groupView);
    TextView groupNameTv = groupView.findViewById(R.id.groupNameTv);
    groupNameTv.setText(groupTitle);
    int m = 0;
    ViewGroup itemContainer = groupView.findViewById(R.id.itemContainer);
    // Only style 1 is treated as a GridLayout with a column count derived from the width. Other
    // styles leave m at 0, so item margins keep their layout values.
    if (groupStyle == 1) {
      GridLayout layout = (GridLayout) itemContainer;
      // Relies on drawer's layout width being a pixel value, which adjustDrawerWidth sets in
      // onContentReady. Called earlier, it would use whatever width the layout declared.
      int width = drawer.getLayoutParams().width - drawer.getPaddingLeft() - drawer.getPaddingRight();
      // The cast requires conditionGroupsLayout to sit directly in a FrameLayout.
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) conditionGroupsLayout.getLayoutParams();
      width -= (layoutParams.leftMargin + layoutParams.rightMargin + conditionGroupsLayout.getPaddingLeft() + conditionGroupsLayout.getPaddingRight());
      int bw = PhoneUtil.dp2px(this, 76);
      int pd = PhoneUtil.dp2px(this, 5);
      // Example with width 600 px, bw 152 and pd 10. isn 2 gives 304+40=344 and fits, isn 3 gives
      // 456+60=516 and fits, and isn 4 gives 608+80=688, which exceeds the width, so the loop
      // stops at 4.
      int isn = 1;
      //按可用宽度计算列数及按钮左右边距
      while (bw * ++isn + 2 * (pd * isn) <= width) { }
      // The loop leaves isn one past the last count that fit, hence the decrement: 3 columns in
      // the example, and 1 if even two do not fit.
      layout.setColumnCount(--isn);
      // The spare width is split into equal left and right margins per button: (600-456)/6 = 24 px
      // in the example. A negative result leaves margins untouched because of the m > 0 check.
      m = (width - bw * isn) / (isn * 2);
    }

    for (int i = 0; i < checkableConditions.length; ++i) {
      CheckableCondition condition = checkableConditions[i];
      CompoundButton cb = (CompoundButton) inflater.inflate(filterItemLayouts[itemStyle - 1], itemContainer, false);
      cb.setText(condition.label);
      // The condition is kept as the tag; the change listener and uncheckSiblings read it back
      // from there.
      cb.setTag(condition);
      // Set before the listener is attached, so the initial state fires no callback and unchecks
      // no siblings.
      cb.setChecked(condition.checked);
      if (m > 0) {
        GridLayout.LayoutParams p = (GridLayout.LayoutParams) cb.getLayoutParams();
        int gap = PhoneUtil.dp2px(this, 5);
        p.setMargins(m, gap, m, gap);
        cb.setLayoutParams(p);
      }
      cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
        CheckableCondition c = (CheckableCondition) buttonView.getTag();
        if (isChecked) {
          // The clicked item's exclusive flag becomes deep. An exclusive item clears every other
          // item in its group, while a non-exclusive one clears only exclusive siblings; each
          // sibling unchecked this way fires its own listener with false.
          uncheckSiblings(itemContainer, buttonView, c.exclusive);
        }

        if (c.listener != null) {
          c.listener.onCheckChanged(buttonView, c, isChecked);
        }
      });
      itemContainer.addView(cb);
    }
  }

  protected void removeAllGroups() {
    // Drops every group view, tagged or not.
    conditionGroupsLayout.removeAllViews();
  }

  protected void removeGroupByTag(String tag) {
    View v;
    // i only advances when the child at i is kept, because a removal shifts later children down
    // one slot.
    for (int i = 0; i < conditionGroupsLayout.getChildCount();) {
      if (Objects.equals((v = conditionGroupsLayout.getChildAt(i)).getTag(), tag)) {
        conditionGroupsLayout.removeView(v);
        continue;
      }
      ++i;
    }
  }

  /**
   * Non-checkable views and the clicked view itself are only descended into, so the clicked button
   * is never unchecked. Every other checkable with a CheckableCondition tag is unchecked when deep
   * is true or when it is itself exclusive.
   */
  private void uncheckSiblings(View parent, View exception, boolean deep) {
    if (!(parent instanceof Checkable) || parent == exception) {
      if (parent instanceof ViewGroup) {
        ViewGroup viewGroup = (ViewGroup) parent;
        for (int i = 0; i < viewGroup.getChildCount(); ++i) {
          uncheckSiblings(viewGroup.getChildAt(i), exception, deep);
        }
      }
      return;
    }

    // Checkables without a CheckableCondition tag are left as they are.
    if (parent.getTag() != null && parent.getTag() instanceof CheckableCondition) {
      CheckableCondition condition = (CheckableCondition) parent.getTag();
      if (deep || condition.exclusive) {
        ((Checkable) parent).setChecked(false);
      }
    }
  }

  /**
   * Ignores tags and exclusive flags, and does not descend into a view that is itself Checkable.
   */
  protected void uncheckAll(View parent) {
    if (parent instanceof Checkable) {
      ((Checkable) parent).setChecked(false);
    } else if (parent instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) parent;
      for (int i = 0; i < viewGroup.getChildCount(); ++i) {
        uncheckAll(viewGroup.getChildAt(i));
      }
    }
  }

  /**
   * 重置选中状态
   */
  public void resetChecks() {
    // Each item that was checked fires its listener with false. The date-range text views are not
    // Checkable, so they keep their text.
    uncheckAll(conditionGroupsLayout);
  }

  /**
   * Builds a group like addConditionGroup, but the tag serves both as the group title and as the
   * key for removeGroupByTag. Items use the layout at groupStyle, and grid buttons are sized for
   * 80 dp instead of 76 dp.
   */
  protected void addTaggedConditionGroup(String tag, int groupStyle, final CheckableCondition... checkableConditions) {
    LayoutInflater inflater = LayoutInflater.from(this);
    View groupView = inflater.inflate(filterGroupLayouts[groupStyle - 1], conditionGroupsLayout, false);
    groupView.setTag(tag);
    conditionGroupsLayout.addView(groupView);
    TextView groupNameTv = groupView.findViewById(R.id.groupNameTv);
    groupNameTv.setText(tag);
    int m = 0;
    ViewGroup itemContainer = groupView.findViewById(R.id.itemContainer);
    if (groupStyle == 1) {
      GridLayout layout = (GridLayout) itemContainer;
      int width = drawer.getLayoutParams().width - drawer.getPaddingLeft() - drawer.getPaddingRight();
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) conditionGroupsLayout.getLayoutParams();
      width -= (layoutParams.leftMargin + layoutParams.rightMargin + conditionGroupsLayout.getPaddingLeft() + conditionGroupsLayout.getPaddingRight());
      int bw = PhoneUtil.dp2px(this, 80);
      int pd = PhoneUtil.dp2px(this, 5);
      int isn = 1;
      //按可用宽度计算列数及按钮左右边距
      while (bw * ++isn + 2 * (pd * isn) <= width) { }
      layout.setColumnCount(--isn);
      m = (width - bw * isn) / (isn * 2);
    }

    for (int i = 0; i < checkableConditions.length; ++i) {
      CheckableCondition condition = checkableConditions[i];
      CompoundButton cb = (CompoundButton) inflater.inflate(filterItemLayouts[groupStyle - 1], itemContainer, false);
      cb.setText(condition.label);
      cb.setTag(condition);
      cb.setChecked(condition.checked);
      cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
        CheckableCondition c = (CheckableCondition) buttonView.getTag();
        if (isChecked) {
          uncheckSiblings(itemContainer, buttonView, c.exclusive);
        }

        if (c.listener != null) {
          c.listener.onCheckChanged(buttonView, c, isChecked);
        }
      });
      if (m > 0) {
        GridLayout.LayoutParams p = (GridLayout.LayoutParams) cb.getLayoutParams();
        int gap = PhoneUtil.dp2px(this, 5);
        p.setMargins(m, gap, m, gap);
        cb.setLayoutParams(p);
      }
      itemContainer.addView(cb);
    }
  }

  /**
   * A single selectable item. Label is the button text, value is the caller's payload, and
   * exclusive controls sibling clearing. checked is only read when the button is built; toggling
   * the button does not write back to it.
   */
  public static class CheckableCondition<T> {
    public String label;
    public T value;
    public boolean exclusive;
    public boolean checked;
    public OnCheckChangeListener<T> listener;

    public CheckableCondition(String label, T value, boolean exclusive, OnCheckChangeListener<T> listener) {
      // Defaults checked to false.
      this(label, value, exclusive, false, listener);
    }

    public CheckableCondition(String label, T value, boolean exclusive, boolean checked, OnCheckChangeListener<T> listener) {
      this.label = label;
      this.value = value;
      this.exclusive = exclusive;
      this.checked = checked;
      this.listener = listener;
    }
  }

  /**
   * 调整抽屉宽度
   */
  protected void adjustDrawerWidth() {
    ViewGroup.LayoutParams lp = this.drawer.getLayoutParams();
    // Sets 80 percent of the screen width in pixels, truncated; a 1080 px screen gives 864. The
    // grid column math in the add methods reads this width.
    lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
    this.drawer.setLayoutParams(lp);
  }

  /**
   * Returning true accepts the date, so the field shows it and the picker closes; false leaves
   * both as they were. On clear it receives null, and its return value is ignored.
   */
  public interface OnDatePickListener {
    /**
     * 用户选中日期
     * @param date
     * @return
     */
    boolean onDatePicked(@Nullable Date date);
  }

  public void addDateRangeGroup(String groupTitle, OnDatePickListener timeStartPicker, OnDatePickListener timeEndPicker) {
    LayoutInflater inflater = LayoutInflater.from(this);
    // Index 3 selects the fourth group layout, which must contain startTime and endTime text
    // views.
    View groupView = inflater.inflate(filterGroupLayouts[3], conditionGroupsLayout, false);
    conditionGroupsLayout.addView(groupView);
    TextView groupNameTv = groupView.findViewById(R.id.groupNameTv);
    groupViews.add(groupView);
    groupNameTv.setText(groupTitle);
    TextView startTimeTv = groupView.findViewById(R.id.startTime);
    TextView endTimeTv = groupView.findViewById(R.id.endTime);
    // One listener serves both fields, telling them apart by view id.
    View.OnClickListener oc = v -> {
      CharSequence prefillVal = ((TextView) v).getText();
      // An empty field opens the picker at the current time. Otherwise the field's text, written
      // by format on an earlier selection, is parsed back as the starting time.
      TimeDate prefillDate = TextUtils.isEmpty(prefillVal) ? TimeDate.now() : TimeDate.parse(prefillVal.toString());
      DataTimePicker.builder()
          .setShowClear(true)
          .setClearListener(window -> {
            ((TextView) v).setText("");
            // Clearing always empties the field and closes the picker, whatever the listener
            // returns.
            if (v.getId() == R.id.startTime) {
              //已选开始时间
              timeStartPicker.onDatePicked(null);
            } else {
              //已选结束时间
              timeEndPicker.onDatePicked(null);
            }
            window.dismiss();
          })
          .setCurrentTime(prefillDate.toMillis())
          .setSelectListener((window, date) -> {
            if (v.getId() == R.id.startTime) {
              //已选开始时间
              if (timeStartPicker.onDatePicked(date)) {
                ((TextView) v).setText(TimeDate.from(date).format());
                window.dismiss();
              }
            } else {
              //已选结束时间
              if (timeEndPicker.onDatePicked(date)) {
                ((TextView) v).setText(TimeDate.from(date).format());
                window.dismiss();
              }
            }
          }).show(this);
    };
    startTimeTv.setOnClickListener(oc);
    endTimeTv.setOnClickListener(oc);
  }

  @Override
  public void setContentView(@LayoutRes int layoutResID) {
    // Removes every child of the shell's drawer layout except the last one, the drawer panel. The
    // content then goes in at index 0, so it is drawn beneath the drawer.
    View dv = getLayoutInflater().inflate(R.layout.activity_base_filter, null);
    drawerLayout = dv.findViewById(R.id.drawerLayout);
    // Inflated with drawerLayout as parent but not attached, so its root gets layout params
    // generated for DrawerLayout.
    View cv = getLayoutInflater().inflate(layoutResID, drawerLayout, false);
    final int cc = drawerLayout.getChildCount();
    if (cc > 1) {
      drawerLayout.removeViews(0, cc - 1);
    }
    drawerLayout.addView(cv, 0);
    // The shell, not the caller's layout, becomes the activity's content view.
    super.setContentView(dv);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    // Same wrapping as the resource variant, using the given view and params.
    View dv = getLayoutInflater().inflate(R.layout.activity_base_filter, null);
    drawerLayout = dv.findViewById(R.id.drawerLayout);
    final int cc = drawerLayout.getChildCount();
    if (cc > 1) {
      drawerLayout.removeViews(0, cc - 1);
    }
    drawerLayout.addView(view, 0, params);
    super.setContentView(dv);
  }

  @Override
  public void setContentView(View view) {
    // Same wrapping as the resource variant, using the given view.
    View dv = getLayoutInflater().inflate(R.layout.activity_base_filter, null);
    drawerLayout = dv.findViewById(R.id.drawerLayout);
    final int cc = drawerLayout.getChildCount();
    if (cc > 1) {
      drawerLayout.removeViews(0, cc - 1);
    }
    drawerLayout.addView(view, 0);
    super.setContentView(dv);
  }

  @Override
  public void onBackPressed() {
    // Back closes an open drawer first; only the next press reaches the default handling.
    if (drawerLayout.isDrawerOpen(Gravity.END)) {
      drawerLayout.closeDrawer(Gravity.END);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // Keys match onSaveInstanceState. These replace the conditions made by the field
      // initializers, so pending edits and the last baseline survive recreation.
      lastCondition = savedInstanceState.getParcelable("lastFilterCondition");
      currentCondition = savedInstanceState.getParcelable("curFilterCondition");
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("lastFilterCondition", lastCondition);
    outState.putParcelable("curFilterCondition", currentCondition);
  }

  public void closeDrawer() {
    if (drawerLayout.isDrawerOpen(Gravity.END))
      drawerLayout.closeDrawer(Gravity.END);
  }

  public FilterCondition getContactsFilterCondition() {
    return currentCondition;
  }

  protected abstract FilterCondition createDefaultCondition();

  /**
   * isDiff is true when the condition differs from the baseline taken at the previous close.
   */
  protected abstract void onFilterChanged(boolean isDiff);

  /**
   * Called after every close; subclasses can also call it to accept the current state as the
   * baseline.
   */
  protected void snapshotCondition() {
    lastCondition = currentCondition.clone();
  }

  @Override
  @CallSuper
  protected void onContentReady() {
    //调整抽屉宽度
    adjustDrawerWidth();

    fitViewForStatusBarIfNecessary(findViewById(R.id.drawerTitleTv));

    drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // Runs for every close, whether by back press, the finish button or a swipe. The snapshot
        // taken right after makes this state the baseline for the next close.
        onFilterChanged(!currentCondition.equals(lastCondition));
        snapshotCondition();
      }
    });

    // Reset only unchecks items; the drawer stays open and the change is reported when it closes.
    resetBtn.setOnClickListener(v -> resetChecks());
    finishBtn.setOnClickListener(v -> closeDrawer());
  }

  /**
   * equals must compare content and clone must return an independent copy, or onDrawerClosed
   * cannot detect edits. Parcelable lets both conditions go into the saved-state bundle.
   */
  public abstract static class FilterCondition implements Parcelable, Cloneable {
    @Override
    public abstract boolean equals(Object obj);

    @Override
    public abstract FilterCondition clone();
  }
}
