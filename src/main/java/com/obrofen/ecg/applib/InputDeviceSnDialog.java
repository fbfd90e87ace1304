package com.obrofen.ecg.applib;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

/**
 * Asks for a device serial number, typed or scanned; the hosting activity gets the clicks.
 */
public class InputDeviceSnDialog extends DialogFragment {

    public interface DialogListener {
        void onDialogConnectDeviceClick(InputDeviceSnDialog dialog);

        void onDialogScanDeviceSnClick(InputDeviceSnDialog dialog);
    }

    private String deviceSn;
    private EditText etDeviceSn;

    public void setDeviceSn(String deviceSn) {
        this.deviceSn = deviceSn;
        if (etDeviceSn != null) {
            etDeviceSn.setText(deviceSn);
        }
    }

    public String getDeviceSn() {
        return etDeviceSn != null ? etDeviceSn.getText().toString().trim() : deviceSn;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_sn, null);
        etDeviceSn = view.findViewById(R.id.et_device_sn);
        etDeviceSn.setText(deviceSn);
        final DialogListener listener = (DialogListener) getActivity();
        view.findViewById(R.id.iv_scan_qr_code).setOnClickListener(v -> listener.onDialogScanDeviceSnClick(this));
        view.findViewById(R.id.btn_connect_device).setOnClickListener(v -> listener.onDialogConnectDeviceClick(this));
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }
}
