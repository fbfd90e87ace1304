/*
 * Shows one of three lazily created detail pages of a group health education record inside a
 * FrameLayout, following the selected tab of a bound TabLayout. Selecting a tab fades its page in
 * over 400 ms and unselecting fades the old page out, so the two overlap briefly as a cross-fade.
 * Each page implementing GroupHealthEduDetailView gets the shared GroupHealthEdu when attached and
 * again whenever setEduDetail or fillPlan replaces it. getContents then asks each created page to
 * write its inputs back into that same object.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.group.detail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.braletor.health.doctor.storage.bean.APIDoctor;
import cn.com.braletor.health.doctor.storage.bean.GroupHealthEdu;
import cn.com.braletor.health.doctor.storage.bean.HealthEducationPlan;

public class GroupHealthEduDetailViewSwitcher extends FrameLayout implements TabLayout.OnTabSelectedListener {

    /**
     * Only the latest hide and show animations are kept; a new one cancels a still-running one of
     * the same kind, whose cancel callback then settles its view's visibility.
     */
    private ObjectAnimator hideAnimator;
    private ObjectAnimator showAnimator;

    /**
     * Each page stays null until getPage first asks for its position; after that it is a child of
     * this layout and is reused.
     */
    private ActivityInfoView activityPage;
    private EduInfoView eduPage;
    private OtherEduActivitiesView otherPage;
    private GroupHealthEdu healthEdu;
    private onTabChangeListener tabChangeListener;

    interface onTabChangeListener {
        void onTabChanged();
    }

    public GroupHealthEduDetailViewSwitcher(@NonNull Context context) {
        this(context, null);
    }

    public GroupHealthEduDetailViewSwitcher(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupHealthEduDetailViewSwitcher(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Page 0 is created here with healthEdu still null and receives the real record later
        // through setEduDetail.
        View firstPage = getPage(0);
        //默认显示第一页
        fadeIn(firstPage);
    }

    //处理选中变化，显示和隐藏选定的页面
    private void setTabPageVisibility(TabLayout.Tab tab, int visible) {
        View page = getPage(tab.getPosition());
        if (visible == VISIBLE) {
            fadeIn(page);
        } else {
            fadeOut(page);
        }
    }

    /**
     * Positions 0, 1 and 2 map to the activity, education and other-activities pages; any other
     * position returns null. The assignment inside each attachPage call stores the page before it
     * is attached, so later calls return the same instance.
     */
    private View getPage(int position) {
        View view = null;
        switch (position) {
            case 0:
                if (activityPage == null)
                    attachPage(activityPage = new ActivityInfoView(getContext()));
                view = activityPage;
                break;
            case 1:
                if (eduPage == null)
                    attachPage(eduPage = new EduInfoView(getContext()));
                view = eduPage;
                break;
            case 2:
                if (otherPage == null)
                    attachPage(otherPage = new OtherEduActivitiesView(getContext()));
                view = otherPage;
                break;
        }
        return view;
    }

    private void attachPage(View page) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        page.setLayoutParams(lp);
        // New pages start GONE so only the fade-in reveals them; otherwise a freshly added child
        // would cover the current page at full opacity.
        page.setVisibility(GONE);
        addView(page);
        // A page created after setEduDetail still gets the current record here, because
        // setEduDetail only reaches children that already exist.
        if (page instanceof GroupHealthEduDetailView) {
            ((GroupHealthEduDetailView) page).setHealthEduDetail(healthEdu);
        }
    }

    public void fadeOut(View view) {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        hideAnimator = ObjectAnimator.ofFloat(view, FrameLayout.ALPHA, 1.0f, 0f);
        hideAnimator.setDuration(400);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both end and cancel hide the view, so a fade-out cut short never leaves a
                // half-transparent page on screen.
                view.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.start();
    }

    public void fadeIn(View view) {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        showAnimator = ObjectAnimator.ofFloat(view, FrameLayout.ALPHA, 0.0f, 1.0f);
        showAnimator.setDuration(400);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view turns visible at alpha 0 when the animation starts; a cancel also
                // leaves it visible, at whatever alpha it had reached.
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                view.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.start();
    }

    //与tab切换联动，ViewSwitcher显示与选中tab相同的页面
    public void bindTabLayout(TabLayout tabLayout) {
        tabLayout.addOnTabSelectedListener(this);
    }

    //附加详情的方案信息
    public void fillPlan(HealthEducationPlan currentPlan) {
        // Nothing happens until both a plan and a loaded record exist; then the plan is merged
        // into the record and every attached page is redrawn from it.
        if (currentPlan == null)
            return;
        if (healthEdu == null)
            return;
        healthEdu.fillPlanMsg(currentPlan);
        setEduDetail(healthEdu);
    }

    /**
     * Pages never created are skipped, so fields that only those pages edit keep whatever the
     * record already held.
     */
    public GroupHealthEdu getContents() {
        if (activityPage != null) {
            activityPage.fillEdu(healthEdu);
        }

        if (eduPage != null) {
            eduPage.fillEdu(healthEdu);
        }

        if (otherPage != null) {
            otherPage.fillEdu(healthEdu);
        }

        return healthEdu;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The change listener is told only on selection, after the new page has started fading in.
        setTabPageVisibility(tab, VISIBLE);
        if (tabChangeListener != null)
            tabChangeListener.onTabChanged();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabPageVisibility(tab, GONE);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Creates the education and other-activities pages if needed so both show the doctor before
     * their tabs are opened; the activity page is not given the doctor.
     */
    public void setApiDoctorInfo(APIDoctor doctor) {
        if (eduPage == null) {
            getPage(1);
        }
        eduPage.setDoctorInfo(doctor);

        if (otherPage == null) {
            getPage(2);
        }
        otherPage.setDoctorInfo(doctor);
    }

    /**
     * Replaces the shared record and hands it, or null, to every child implementing
     * GroupHealthEduDetailView.
     */
    public void setEduDetail(GroupHealthEdu groupHealthEdu) {
        this.healthEdu = groupHealthEdu;
        int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View page = this.getChildAt(i);
            if (page instanceof GroupHealthEduDetailView) {
                ((GroupHealthEduDetailView) page).setHealthEduDetail(groupHealthEdu);
            }
        }
    }

    public void setOnTabChangeListener(onTabChangeListener listener) {
        this.tabChangeListener = listener;
    }
}
