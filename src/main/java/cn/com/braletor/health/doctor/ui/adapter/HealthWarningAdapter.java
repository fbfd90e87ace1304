/*
 * Lists health warnings in a RecyclerView, one row per Warning, showing time, index type, read
 * state, level and the subject's name. The current user is loaded once per adapter: the
 * constructor starts loadCurrentUser, which caches the user for the latest user id in currentUser
 * on the main thread. Each bind then loads only the warning's health record. Its callback shows a
 * self label when the cached user owns that record and the record's name otherwise. boundWarning
 * discards callbacks that arrive after the holder has been rebound.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.User;
import cn.com.braletor.health.doctor.storage.bean.Warning;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.storage.service.HealthRecordStorage;
import cn.com.braletor.health.doctor.storage.service.UserStorage;
import cn.com.braletor.health.doctor.ui.activity.HealthWarningDetailActivity;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.Objects;
import cn.com.braletor.health.doctor.view.customize.OptionsItemLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HealthWarningAdapter extends RecyclerView.Adapter<HealthWarningAdapter.HealthWarningViewHolder>{

    private Context context;
    private List<Warning> warnings;
    /**
     * This stays null until loadCurrentUser's callback runs. Rows whose record loads finish before
     * then compare against null and show the record name rather than the self label.
     */
    private User currentUser = null;

    public HealthWarningAdapter(Context context, List<Warning> warnings) {
        this.context = context;
        // A null list becomes an empty one so getItemCount can call size.
        if(warnings == null) {
            this.warnings = new ArrayList<>();
        } else {
            this.warnings = warnings;
        }

        loadCurrentUser();
    }

    /**
     * This only replaces currentUser and does not refresh rows already bound. A row picks up a
     * newly loaded user only at its next bind.
     */
    public void loadCurrentUser() {
        UserStorage.getInstance()
                .loadByKey(PreferenceUtil.getLatestUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(user -> currentUser = user);
    }

    @Override
    public int getItemCount() {
        return warnings.size();
    }

    @Override
    public void onBindViewHolder(HealthWarningViewHolder holder, int position) {
        holder.bindWarning(warnings.get(position));
    }

    @Override
    public HealthWarningViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.list_item_health_warning, parent, false);
        return new HealthWarningViewHolder(itemView);
    }

    public void setWarnings(List<Warning> warnings) {
        this.warnings = warnings;
        // Notifies so every visible row is rebound against the new list.
        notifyDataSetChanged();
    }

    class HealthWarningViewHolder extends RecyclerView.ViewHolder {

        private OptionsItemLayout operateLayout;
        private TextView unReadTv;
        private TextView nameTv;
        private TextView timeTv;
        private TextView levelTv;
        private TextView typeTv;
        private Warning boundWarning;

        public HealthWarningViewHolder(View itemView) {
            super(itemView);
            operateLayout = itemView.findViewById(R.id.operateLayout);
            unReadTv = itemView.findViewById(R.id.unReadTv);
            nameTv = itemView.findViewById(R.id.nameTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            levelTv = itemView.findViewById(R.id.levelTv);
            typeTv = itemView.findViewById(R.id.typeTv);
        }

        /**
         * The level view's background must be a LevelListDrawable for the cast. The action title
         * is the see-detail string for every warning, handled or not.
         */
        private void bindLevel(Warning warning) {
            levelTv.setText(warning.getLevelString(context));
            levelTv.setTextColor(warning.getLevelColor(context));
            ((LevelListDrawable) levelTv.getBackground()).setLevel(warning.getLevel());
            operateLayout.setTitle(R.string.see_detail);
        }

        public void bindWarning(Warning warning) {
            // This is recorded before the asynchronous record load so its callback can drop
            // results for a warning this holder no longer shows.
            boundWarning = warning;
            final String warningTime = warning.getWarningTime() == null ?
                    null : CalendarUtil.formatDateTime(warning.getWarningTime());
            timeTv.setText(!TextUtils.isEmpty(warningTime) ? "：" + warningTime : null);

            typeTv.setText(String.format(Locale.getDefault(), "%s预警", warning.getHealthIndex().getTitle(context)));
            unReadTv.setVisibility(warning.isRead() ? View.GONE : View.VISIBLE);

            HealthRecordStorage.getInstance()
                    .loadByKey(warning.getHealthRecordId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(healthRecord -> {
                        if (boundWarning != warning) {
                            return;
                        }
                        // The self label depends only on the cached user's health record id
                        // matching the warning's. Otherwise the loaded record supplies the name,
                        // and a null record clears it.
                        if (currentUser != null && Objects.equals(currentUser.getHealthRecordId(), warning.getHealthRecordId())) {
                            nameTv.setText("：自己");
                        } else {
                            nameTv.setText(healthRecord == null ? null : "：" + healthRecord.getName());
                        }
                    });

            bindLevel(warning);

            // Rebinding replaces the listener, so a tap always opens the detail screen for the
            // warning currently shown, passing only its id under extra_warning_id.
            itemView.setOnClickListener(
                    v -> {
                        Bundle bundle = new Bundle();
                        bundle.putLong("extra_warning_id", warning.getId());
                        ActivityNavigator.startActivity(context, HealthWarningDetailActivity.class, bundle);
                    }
            );
        }
    }
}
