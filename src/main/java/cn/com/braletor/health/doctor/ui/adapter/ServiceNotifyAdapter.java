/*
 * Shows service notifications in a RecyclerView, one row per notification with its time and
 * content. The constructor replaces a null list with an empty one, and updateNotifies swaps in a
 * new list and redraws every row. Tapping a row whose notification type is 1 shows the
 * R.string.feature_is_coming toast; taps on rows of other types do nothing.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.ServiceNotify;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceNotifyAdapter extends RecyclerView.Adapter<ServiceNotifyAdapter.ServiceNotifyViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied, so changes the caller makes to this list appear after the
     * next notify call.
     */
    private List<ServiceNotify> notifies;

    @Override
    public void onBindViewHolder(ServiceNotifyViewHolder holder, int position) {
        ServiceNotify notify = notifies.get(position);
        holder.bind(notify);
    }

    @Override
    public ServiceNotifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_system_notification, parent, false);

        return new ServiceNotifyViewHolder(view);
    }

    public ServiceNotifyAdapter(Context context, List<ServiceNotify> notifies) {
        this.context = context;
        if (notifies == null) {
            this.notifies = new ArrayList<>();
        } else {
            this.notifies = notifies;
        }
    }

    /**
     * Replaces the list reference and redraws all rows through notifyDataSetChanged, with no
     * per-item animation.
     */
    public void updateNotifies(List<ServiceNotify> notifies) {
        this.notifies = notifies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return notifies.size();
    }

    class ServiceNotifyViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup pictureLayout;
        private ImageView pictureIv;
        private ImageView typeIv;
        private TextView timeTv;
        private TextView titleTv;
        private TextView contentTv;
        private ViewGroup contentContainer;

        public ServiceNotifyViewHolder(View itemView) {
            super(itemView);

            pictureLayout = itemView.findViewById(R.id.pictureLayout);
            pictureIv = itemView.findViewById(R.id.pictureIv);
            typeIv = itemView.findViewById(R.id.typeIv);
            timeTv = itemView.findViewById(R.id.timeTv);
            titleTv = itemView.findViewById(R.id.notifyTitleTv);
            contentTv = itemView.findViewById(R.id.contentTv);
        }

        public void bind(ServiceNotify notify) {
            // When the time is null, timeTv is cleared.
            if (notify.getTime() != null) {
                // CalendarUtil.formatTime turns the notification time into the displayed text.
                timeTv.setText(CalendarUtil.formatTime(notify.getTime()));
            } else {
                timeTv.setText("");
            }
            contentTv.setText(notify.getContent());

            // A new listener is set on every bind, so a tap on a recycled row acts on the
            // notification bound last.
            View.OnClickListener clickListener = view -> {
                // The type is compared as a byte, and only the value 1 shows the toast.
                if (notify.getType().byteValue() == 1) {
                    ToastUtil.showToastRes(view.getContext(), R.string.feature_is_coming);
                }
            };

            itemView.setOnClickListener(clickListener);
        }
    }
}
