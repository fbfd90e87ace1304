package cn.com.braletor.health.doctor.view.customize.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.braletor.health.doctor.R;

/** Tells that the device is being connected, or that it got disconnected, with a retry button. */
public class DeviceConnectDialog extends Dialog {

    private final TextView messageView;
    private final Button retryButton;

    public DeviceConnectDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(padding, padding, padding, padding);
        messageView = new TextView(context);
        retryButton = new Button(context);
        retryButton.setText(R.string.device_connect_retry);
        box.addView(messageView);
        box.addView(retryButton);
        setContentView(box);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        retryButton.setOnClickListener(v -> {
            dismiss();
            listener.onClick(v);
        });
    }

    public void showConnecting() {
        messageView.setText(R.string.device_connect_connecting);
        retryButton.setVisibility(View.GONE);
        show();
    }

    public void showDisconnected() {
        messageView.setText(R.string.device_connect_disconnected);
        retryButton.setVisibility(View.VISIBLE);
        show();
    }
}
