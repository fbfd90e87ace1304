package cn.com.braletor.health.doctor.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;
import cn.com.braletor.health.doctor.ui.activity.HealthMeasureActivity;

/**
 * The devices used before for a health index. A tap picks the device: when a device is being
 * switched ("isSwitchDevice") it goes back as the result, else the measuring screen opens with it.
 */
public class DeviceUsedAdapter extends RecyclerView.Adapter<DeviceUsedAdapter.ViewHolder> {

    private final Activity activity;
    private List<SnailBTMeasureDevice> devices;
    private Bundle arguments;

    public DeviceUsedAdapter(Activity activity, List<SnailBTMeasureDevice> devices) {
        this.activity = activity;
        this.devices = devices == null ? new ArrayList<>() : devices;
    }

    public void setArguments(Bundle arguments) {
        this.arguments = arguments;
    }

    public void updateData(List<SnailBTMeasureDevice> devices) {
        this.devices = devices == null ? new ArrayList<>() : devices;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SnailBTMeasureDevice device = devices.get(position);
        holder.nameView.setText(device.getDeviceShowName());
        holder.addressView.setText(device.getmMacAddress());
        holder.itemView.setOnClickListener(v -> pick(device));
    }

    private void pick(SnailBTMeasureDevice device) {
        Bundle args = arguments == null ? new Bundle() : new Bundle(arguments);
        args.putSerializable("measureDevice", device);
        if (args.getBoolean("isSwitchDevice", false)) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtras(args));
            activity.finish();
        } else {
            ActivityNavigator.navigateTo(activity, HealthMeasureActivity.class, args);
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameView;
        final TextView addressView;

        ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.deviceNameTv);
            addressView = itemView.findViewById(R.id.deviceAddressTv);
        }
    }
}
