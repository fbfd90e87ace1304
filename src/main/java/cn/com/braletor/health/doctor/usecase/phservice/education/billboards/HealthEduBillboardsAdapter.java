/*
 * Shows a paged list of Billboards rows, each drawn through a ViewHolder that fills four text
 * fields and shows either a sync button or a synced icon. The adapter passes its fragment and the
 * sync listener into each holder when the holder is created. bind then stores the current
 * Billboards, so the click handlers act on whichever row is shown. Tapping the row opens the
 * detail screen and the sync button forwards to the listener. The flag opens a memory list, but
 * only for rows already synced.
 */
package cn.com.braletor.health.doctor.usecase.phservice.education.billboards;

import android.app.Fragment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.network.httpservice.response.phisb.ApiGroupHealthEdu;
import cn.com.braletor.health.doctor.storage.bean.Billboards;
import cn.com.braletor.health.doctor.ui.adapter.base.AbstractAdapter;
import cn.com.braletor.health.doctor.ui.adapter.base.BaseViewHolder;
import cn.com.braletor.health.doctor.usecase.phservice.education.group.memory.list.GroupHealthEduMemoryListActivity;
import cn.com.braletor.health.doctor.util.ToastUtil;

public class HealthEduBillboardsAdapter extends AbstractAdapter<Billboards> {
    private OnSyncClickListener syncClickListener;

    public HealthEduBillboardsAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_health_edu_billboard;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, @NonNull ViewGroup parent, int viewType) {
        // The listener is read when the holder is built, so setOnSyncClickListener must be called
        // before the list creates rows. Holders made earlier keep a null listener, and their sync
        // button does nothing.
        return new ViewHolder(view, getFragment(), syncClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(getItem(position));
        }
    }

    public void setOnSyncClickListener(OnSyncClickListener listener) {
        syncClickListener = listener;
    }

    public static class ViewHolder extends BaseViewHolder {
        @BindView(serial.jni.R.id.title)
        TextView title;
        @BindView(R.id.knowledge_infox)
        TextView knowledge;
        @BindView(R.id.life_cycle_using)
        TextView lifeCycle;
        @BindView(R.id.for_people)
        TextView forPeople;
        @BindView(R.id.flagTv)
        TextView flag;
        @BindView(R.id.synStatus)
        ImageView synStatus;
        @BindView(R.id.syn)
        Button syn;

        /**
         * Set by bind and read by all three click handlers; it is replaced each time the holder is
         * reused for another position.
         */
        private Billboards billboards;

        public ViewHolder(View view, Fragment fragment, OnSyncClickListener syncListener) {
            super(view, fragment);
            ButterKnife.bind(this, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HealthEduBillboardDetailFragment.start(getFragment(), billboards);
                }
            });

            syn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (syncListener != null) {
                        syncListener.onSyncClick(billboards);
                    }
                }
            });

            flag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An unsynced row only shows a toast asking the user to sync first. Otherwise
                    // the memory list opens for the row's eduId.
                    if (!billboards.isSync()) {
                        ToastUtil.show(getContext(), "请先同步健康教育宣传栏");
                        return;
                    }
                    ApiGroupHealthEdu groupHealthEdu = new ApiGroupHealthEdu();
                    groupHealthEdu.id = billboards.getId();
                    groupHealthEdu.eduId = billboards.getEduId();
                    GroupHealthEduMemoryListActivity.start(getContext(), groupHealthEdu.eduId, "健康宣传栏记忆");
                }
            });
        }

        public void bind(Billboards billboards) {
            // A null item leaves the holder's views and stored billboards as they were from its
            // previous binding.
            if (billboards == null) {
                return;
            }
            this.billboards = billboards;
            title.setText(billboards.getBillboarksName());
            knowledge.setText(billboards.getBillboarksPlace());
            lifeCycle.setText(billboards.getOrgName());
            forPeople.setText(billboards.getUpdateBoardDate());
            // Exactly one of the two sync widgets is visible: unsynced rows show the button, and
            // synced rows show the status icon.
            if (!billboards.isSync()) {
                synStatus.setVisibility(View.GONE);
                syn.setVisibility(View.VISIBLE);
            } else {
                synStatus.setVisibility(View.VISIBLE);
                syn.setVisibility(View.GONE);
            }
        }
    }

    public interface OnSyncClickListener {
        void onSyncClick(Billboards billboards);
    }

}
