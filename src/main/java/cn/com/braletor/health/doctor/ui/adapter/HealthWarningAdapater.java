/*
 * Lists health warnings in a RecyclerView, one row per Warning, showing time, index type, read
 * state, level and the subject's name. The name is filled asynchronously. Each bind loads the
 * latest user on an IO thread and, back on the main thread, shows a fixed self label when that
 * user's health record matches the warning. Otherwise it loads the warning's health record and
 * shows its name. boundWarning lets these late callbacks notice that the holder has since been
 * bound to another warning, and tapping a row opens the warning detail screen.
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

public class HealthWarningAdapater extends RecyclerView.Adapter<HealthWarningAdapater.HealthWarningViewHolder>{

    private Context context;
    private List<Warning> warnings;

    public HealthWarningAdapater(Context context, List<Warning> warnings) {
        this.context = context;
        // A null list is replaced with an empty one so getItemCount can always call size.
        if(warnings == null) {
            this.warnings = new ArrayList<>();
        } else {
            this.warnings = warnings;
        }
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

    @Override
    public int getItemCount() {
        return warnings.size();
    }

    public void setWarnings(List<Warning> warnings) {
        // The list is swapped without a change notification, so the caller has to notify the
        // adapter before the rows refresh.
        this.warnings = warnings;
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

        public void bindWarning(Warning warning) {
            // This is recorded first so both asynchronous callbacks below can compare against it.
            // They then skip writing a name into a row that now shows another warning.
            boundWarning = warning;
            final String warningTime = warning.getWarningTime() == null ?
                    null : CalendarUtil.formatDateTime(warning.getWarningTime());
            // A null or empty formatted time clears the view instead of leaving only the colon
            // prefix.
            timeTv.setText(!TextUtils.isEmpty(warningTime) ? "：" + warningTime : null);

            typeTv.setText(String.format(Locale.getDefault(), "%s预警", warning.getHealthIndex().getTitle(context)));
            unReadTv.setVisibility(warning.isRead() ? View.GONE : View.VISIBLE);

            UserStorage.getInstance()
                        .loadByKey(PreferenceUtil.getLatestUserId())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                user -> {
                                    // The holder was rebound while the user was loading, so this
                                    // result belongs to another warning.
                                    if (boundWarning != warning) {
                                        return;
                                    }
                                    // Self is shown only when the loaded user has the latest user
                                    // id and owns the warning's health record. A null user falls
                                    // through to the record lookup.
                                    if (user != null && Objects.equals(PreferenceUtil.getLatestUserId(), user.getUserId())
                                            && Objects.equals(user.getHealthRecordId(), warning.getHealthRecordId())) {
                                        nameTv.setText("：自己");
                                    } else {
                                        HealthRecordStorage.getInstance()
                                                .loadByKey(warning.getHealthRecordId())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .map(healthRecord -> {
                                                            // The name is set inside map, which runs on the main
                                                            // thread because of observeOn. This second check
                                                            // covers a rebind during the record load, and a null
                                                            // record clears the name.
                                                            if (boundWarning == warning) {
                                                                nameTv.setText(healthRecord == null ?
                                                                        null : "：" + healthRecord.getName());
                                                            }
                                                            return healthRecord;
                                                        }
                                                )
                                                .subscribe();
                                    }
                                }
                        );

            // Text, color and the background's drawable level all come from the warning. The
            // background must be a LevelListDrawable or the cast throws.
            levelTv.setText(warning.getLevelString(context));
            levelTv.setTextColor(warning.getLevelColor(context));
            ((LevelListDrawable) levelTv.getBackground()).setLevel(warning.getLevel());

            // Handled warnings get a view-details title and the rest a handle-now title.
            operateLayout.setTitle(warning.isHandled() ? "查看详情" : "马上处理");

            // Each bind replaces the listener, so the captured warning is always the one currently
            // shown.
            itemView.setOnClickListener(
                    v -> {
                        Bundle bundle = new Bundle();
                        // The detail screen receives only the warning id, under extra_warning_id.
                        bundle.putLong("extra_warning_id", warning.getId());
                        ActivityNavigator.startActivity(context, HealthWarningDetailActivity.class, bundle);
                    }
            );
        }

    }
}
