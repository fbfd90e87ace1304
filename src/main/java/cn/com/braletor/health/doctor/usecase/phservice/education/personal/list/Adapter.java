package cn.com.braletor.health.doctor.usecase.phservice.education.personal.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.HealthEducation;
import cn.com.braletor.health.doctor.usecase.phservice.education.EducationType;
import cn.com.braletor.health.doctor.util.TimeDate;

import java.util.List;

/**
 * Rows of personal health educations: resident, type, activity date and sync state. An unsynced
 * row offers a resync; the photo opens a preview.
 */
public class Adapter extends BaseAdapter {

    public interface onActionListener {
        void onResync(HealthEducation education);

        void onPhotoClick(HealthEducation education);
    }

    private List<HealthEducation> items;
    private onActionListener actionListener;

    public void setItems(List<HealthEducation> items) {
        this.items = items;
    }

    public void setActionListener(onActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public HealthEducation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_health_edu, parent, false);
        }
        HealthEducation education = getItem(position);
        ((TextView) convertView.findViewById(R.id.nameTv)).setText(education.getUname());
        ((TextView) convertView.findViewById(R.id.typeTv)).setText(EducationType.fromCode(education.getBusinesstype()).label);
        ((TextView) convertView.findViewById(R.id.dateTv)).setText(education.getActivitytime() == null ? ""
                : TimeDate.from(education.getActivitytime()).formatDate());
        TextView syncTv = convertView.findViewById(R.id.syncTv);
        syncTv.setText(education.hasSynced() ? "已同步" : "未同步，点击同步");
        syncTv.setOnClickListener(education.hasSynced() ? null : v -> {
            if (actionListener != null) actionListener.onResync(education);
        });
        ImageView photoIv = convertView.findViewById(R.id.photoIv);
        photoIv.setOnClickListener(v -> {
            if (actionListener != null) actionListener.onPhotoClick(education);
        });
        return convertView;
    }
}
