/*
 * Builds a list dialog that shows the given strings under a title. Tapping a row passes its
 * position to onItemClick, and the negative button calls cancel. Because the dialog is not
 * cancelable, those two paths are the only ways the user can close it.
 */
package ixdenia.com.ecg.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;

import java.util.List;

public class DialogHelper {
    public static AlertDialog listDialog(Context context,String curDeviceName,String cancelName, List<String> devices, final ListItemOnClickListener onClickListener) {
        // Returns null for a null or empty list, so callers must check the result before calling
        // show().
        if (devices == null || devices.size() == 0)
            return null;
        AlertDialog.Builder devicesChoiseDialog = new AlertDialog.Builder(context);
        devicesChoiseDialog.setTitle(curDeviceName);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_selectable_list_item);
        for (String tmp : devices) {
            adapter.add(tmp);
        }
        // Back and outside touches do not dismiss the dialog, so the listener always receives
        // either an item click or cancel.
        devicesChoiseDialog.setCancelable(false);
        devicesChoiseDialog.setNegativeButton(cancelName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onClickListener.cancel();
            }
        });

        devicesChoiseDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position matches the index in devices because the adapter is filled in list
                // order.
                onClickListener.onItemClick(which);
            }
        });

        return devicesChoiseDialog.create();
    }

    public interface ListItemOnClickListener {
        void onItemClick(int which);

        void cancel();
    }
}
