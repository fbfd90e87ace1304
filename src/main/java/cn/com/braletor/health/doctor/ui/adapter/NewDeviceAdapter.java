/*
 * Shows an array of supported devices as a RecyclerView list, each row with the device icon and
 * name and with the used-time text hidden. Taps are not handled by a click listener: each row gets
 * a touch listener that feeds a GestureDetector, whose listener reacts to a single tap. On that
 * tap the tapped device's code is written into the shared bundle under "deviceIndexCode" and
 * DeviceSearchActivity is opened with it. setBundle has to be called before the first tap, and the
 * context given to the constructor must be a SelectMeasureDeviceActivity, because the tap handler
 * casts it.
 */
package cn.com.braletor.health.doctor.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;
import cn.com.braletor.health.doctor.constant.device.SupportDeviceFactory;
import cn.com.braletor.health.doctor.manager.ActivityNavigator;
import cn.com.braletor.health.doctor.ui.activity.DeviceSearchActivity;
import cn.com.braletor.health.doctor.ui.activity.SelectMeasureDeviceActivity;

public class NewDeviceAdapter extends RecyclerView.Adapter<NewDeviceAdapter.SupportViewHolder> {

    /**
     * Bundle shared by every row; each tap writes the device code into it and passes it on, so a
     * later tap overwrites the code left by an earlier one.
     */
    private Bundle bundle;

    /**
     * 当前页面上下文
     */
    private Context context;
    /**
     * 设备列表
     */
    private SupportDeviceFactory[] devices;

    public NewDeviceAdapter(Context context, SupportDeviceFactory[] devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getItemCount() {
        // Row count is the array length, so the devices array must be non-null.
        return devices.length;
    }

    @Override
    public void onBindViewHolder(@NonNull SupportViewHolder holder, int position) {
        holder.bind(devices[position]);
    }

    @Override
    @NonNull
    public SupportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView attaches the row itself while the layout
        // params still come from the parent.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_device, parent, false);
        return new SupportViewHolder(itemView);
    }


    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    class SupportViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private TextView nameTv;
        private TextView usedTimeTv;

        public SupportViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.supportDeviceImage);
            nameTv = itemView.findViewById(R.id.supportDeviceNameTv);
            usedTimeTv = itemView.findViewById(R.id.usedTimeTv);
            // The touch listener, with its own detector, is set once when the holder is created,
            // so rebinding a recycled holder never stacks listeners.
            itemView.setOnTouchListener(new DeviceTouchListener(this));
        }

        public void bind(SupportDeviceFactory device) {
            image.setImageResource(device.getIconResId());
            nameTv.setText(device.getName());
            // The used-time text is hidden for every device row.
            usedTimeTv.setVisibility(View.GONE);
        }
    }


    /**
     * 通过手势检测处理条目点击
     */
    @SuppressLint("ClickableViewAccessibility")
    class DeviceTouchListener implements View.OnTouchListener {

        DeviceGestureDetector gestureDetector;
        DeviceOnGestureListener gestureListener;

        /**
         * The gesture listener is built first because the detector needs it in its constructor;
         * both keep the holder so the tap can read its current position.
         */
        public DeviceTouchListener(RecyclerView.ViewHolder holder) {
            this.gestureListener = new DeviceOnGestureListener(holder);
            this.gestureDetector = new DeviceGestureDetector(context, gestureListener);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The touched view is handed to the gesture listener before the event is analysed.
            gestureDetector.bindView(v);
            // Because onDown returns true, the detector claims the gesture from its first down
            // event, so the rest of that gesture keeps reaching this listener.
            return gestureDetector.onTouchEvent(event);
        }
    }

    class DeviceGestureDetector extends GestureDetector {

        private DeviceOnGestureListener listener;

        public DeviceGestureDetector(Context context, DeviceOnGestureListener listener) {
            super(context, listener);
            this.listener = listener;
        }

        public void bindView(View v) {
            listener.setView(v);
        }
    }

    class DeviceOnGestureListener implements GestureDetector.OnGestureListener {

        private View view;
        private RecyclerView.ViewHolder holder;

        public DeviceOnGestureListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        public void setView(View view) {
            this.view = view;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true here makes the detector keep tracking the gesture so that it can
            // later report onSingleTapUp.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The position is read at tap time, so the device matches the row as it is laid out
            // now; for example, tapping the third row reads devices[2].
            int index = holder.getLayoutPosition();
            bundle.putInt("deviceIndexCode", devices[index].getCode());
            // The cast succeeds only when the adapter was built with a
            // SelectMeasureDeviceActivity; any other context throws ClassCastException on the
            // first tap.
            ActivityNavigator.navigateTo((SelectMeasureDeviceActivity) context, DeviceSearchActivity.class, bundle);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Scrolls and flings return false and are left unhandled, so only a tap starts
            // navigation.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }
    }
}
