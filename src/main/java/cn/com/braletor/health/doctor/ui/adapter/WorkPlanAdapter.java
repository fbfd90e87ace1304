/*
 * Lists work plans with a title, a start time, an end time and a background that marks whether the
 * plan is finished. The adapter starts with no data; setPlans supplies or replaces the list and
 * triggers a refresh. getView recycles rows through a ViewHolder kept in each row's tag and binds
 * the plan at that position.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.WorkPlan;
import cn.com.braletor.health.doctor.util.CalendarUtil;

import java.util.List;

/**
 * 工作计划列表适配器
 */

public class WorkPlanAdapter extends BaseAdapter {


    private Context context;

    private List<WorkPlan> plans;

    public WorkPlanAdapter(@NonNull Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Before setPlans is called, or after it is passed null, plans is null and the count is 0.
        // As a result, the list view asks getItem for no position.
        return plans == null ? 0 : plans.size();
    }

    @Override
    public WorkPlan getItem(int i) {
        return plans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setPlans(List<WorkPlan> plans) {
        this.plans = plans;
        // The list view re-reads the count and rebinds its visible rows against the newly stored
        // list.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;

        if (view == null) {
            // This is the only place a holder is created; recycled rows return it through their
            // tag.
            view = LayoutInflater.from(context).inflate(R.layout.list_item_fragment_work_plan, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.bind(getItem(i));
        return view;
    }

    private class ViewHolder {


        private TextView titleView;
        private TextView startTimeView;
        private TextView endTimeView;

        private RelativeLayout bgLayout;

        public ViewHolder(View view) {
            titleView = view.findViewById(R.id.planTitleTv);
            startTimeView = view.findViewById(R.id.planStartTimeTv);
            endTimeView = view.findViewById(R.id.planEndTimeTv);

            bgLayout = view.findViewById(R.id.workPlanBgLayout);
        }

        public void bind(WorkPlan plan) {
            titleView.setText(plan.getTitle());
            // Start and end times are formatted by CalendarUtil from the plan's stored values on
            // every bind.
            startTimeView.setText(CalendarUtil.formatDateTime(plan.getStartTime()));
            endTimeView.setText(CalendarUtil.formatDateTime(plan.getEndTime()));
            // A background is applied in both branches, because a recycled row may still carry the
            // drawable for the other state.
            if (plan.isFinished()) {
                bgLayout.setBackgroundResource(R.drawable.work_plan_finished_bg);
            } else {
                bgLayout.setBackgroundResource(R.drawable.work_plan_unfinished_bg);
            }
        }
    }
}
