package cn.com.braletor.health.doctor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.storage.bean.SnailBTMeasureDevice;

/** The devices found by a Bluetooth scan: name and address. The list is the caller's, shared. */
public class DeviceSearchAdapter extends BaseAdapter {

    private final Context context;
    private final List<SnailBTMeasureDevice> devices;

    public DeviceSearchAdapter(Context context, List<SnailBTMeasureDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public SnailBTMeasureDevice getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.list_item_device, parent, false);
        }
        SnailBTMeasureDevice device = getItem(position);
        ((TextView) view.findViewById(R.id.deviceNameTv)).setText(device.getDeviceShowName());
        ((TextView) view.findViewById(R.id.deviceAddressTv)).setText(device.getmMacAddress());
        return view;
    }
}
