/*
 * Writes a firmware update program to the BLE device in pieces from a background thread.
 * BleUtils.sendUpdateProgramPiece_SDK turns the three execute() arguments into an array of string
 * elements. Each element except the last gets a trailing comma and is written through the
 * controller, with a 10 ms sleep after every element. Element 8 is split into 20-character slices,
 * and any other element longer than 20 bytes is split into two halves. A null first argument makes
 * the task do nothing.
 */
package com.jalrevik.asynctask;

import android.os.AsyncTask;

import com.jalrevik.controller.BluetoothController;
import com.jalrevik.utils.BleUtils;
import com.jalrevik.utils.BreathHomeLog;

/**
 * 更新程序执行的task
 */
public class UpdateProgramTask extends AsyncTask<String,Void,Void>

{
    private BluetoothController bluetoothController;
    public UpdateProgramTask(BluetoothController bluetoothController) {
        this.bluetoothController = bluetoothController;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... params) {
        if(params[0]!=null){
            // Three arguments are required; when the first is non-null, passing fewer throws
            // ArrayIndexOutOfBoundsException.
            String[] strings = BleUtils.sendUpdateProgramPiece_SDK(params[0], params[1], params[2]);
            for (int i = 0; i < strings.length; i++) {
                // Elements 6 and 7 are parsed as integers on each iteration, so the array must
                // hold at least eight elements and both must be decimal integers, or the task
                // throws.
                int scanCode = Integer.valueOf(strings[7]);
                int fullCode = Integer.valueOf(strings[6]);
                String tmpBleVersion;
                if (i != strings.length - 1) {
                    tmpBleVersion = strings[i] + ",";
                } else {
                    tmpBleVersion = strings[i];
                }
                // Element 8 is sent in 20-character slices. For a 45-character element the slices
                // are 0–20, 20–40 and 40–45, with a 10 ms pause after each slice except the last.
                // An element of 20 characters or fewer goes out in one write.
                if(i==8){
                    // 按20个字符一段分包发送，最后一段截到字符串末尾
                    int currpos = 0;
                    int endpos = Math.min(20, tmpBleVersion.length());
                    boolean lastPiece = endpos == tmpBleVersion.length();
                    while (true) {
                        bluetoothController.write(tmpBleVersion.substring(currpos, endpos).getBytes());
                        int nextEndpos = endpos + 20;
                        if (lastPiece) {
                            break;
                        }
                        if (nextEndpos > tmpBleVersion.length()) {
                            nextEndpos = tmpBleVersion.length();
                            lastPiece = true;
                        }
                        try {

                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (nextEndpos > tmpBleVersion.length()) {
                            break;
                        }
                        currpos = endpos;
                        endpos = nextEndpos;
                    }
                }else{
                    // The length is measured in bytes and the cut point is that byte count halved.
                    // For ASCII text, a 30-byte element goes out as characters 0–15 and 15–30,
                    // with a 10 ms pause between the two writes.
                    if (tmpBleVersion.getBytes().length > 20) {
                        bluetoothController.write(tmpBleVersion.substring(0, tmpBleVersion.getBytes().length / 2).getBytes());
                        try {

                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        tmpBleVersion.substring(tmpBleVersion.getBytes().length / 2).getBytes();
                        bluetoothController.write(tmpBleVersion.substring(tmpBleVersion.getBytes().length / 2).getBytes());
                    } else {
                        try {
                            tmpBleVersion.substring(tmpBleVersion.getBytes().length / 2).getBytes();
                            // An element of 20 bytes or fewer goes out in one write; any exception
                            // here is logged and the loop moves on to the next element.
                            bluetoothController.write(tmpBleVersion.getBytes());
                        }catch (Exception e){
                            BreathHomeLog.e("UpdateProgram",e.getMessage());
                        }
                    }
                }
                try {

                    // This pause follows every element, including the last slice of element 8, so
                    // consecutive writes are at least 10 ms apart.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }else{
            return null;
        }
    }
}
