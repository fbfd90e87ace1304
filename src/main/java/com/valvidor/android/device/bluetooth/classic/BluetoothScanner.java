/*
 * Runs classic Bluetooth discovery through the adapter and a broadcast receiver, turning each
 * found device that the filter accepts into a 2001 message. onScanStart registers the receiver
 * once and starts discovery, then sends 2002 and schedules the timeout, or sends 2004 if discovery
 * cannot start. When a discovery round finishes while the timeout is still scheduled, discovery
 * restarts, so scanning lasts the whole timeout window. onScanStop cancels discovery and sends
 * 2003, and it unregisters the receiver on every call.
 */
package com.valvidor.android.device.bluetooth.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valvidor.android.device.bluetooth.AbstractBluetoothScanner;
import com.valvidor.android.device.bluetooth.BluetoothLogUtil;
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat;
import com.valvidor.android.device.dispatcher.Msg;

public class BluetoothScanner extends AbstractBluetoothScanner {

   /**
    * Guards against double registration, and against unregistering a receiver that is not
    * registered, which throws IllegalArgumentException.
    */
   private boolean registered;
   private final BroadcastReceiver receiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context ctx, Intent intent) {
         String action = intent.getAction();
         switch (action) {
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
               // A pending timeout means the scan window is still open, so a finished round is
               // restarted; otherwise the scan stops here.
               if (isTimeoutScheduled()) {
                  getAdapter().startDiscovery();
               } else {
                  stopScan();
               }
               break;
            case BluetoothDevice.ACTION_FOUND:
                  BluetoothDevice scanDevice =
                        intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                  logValues("device", BluetoothLogUtil.describeDevice(scanDevice));
                  ScanResultCompat scanResult = new ScanResultCompat(scanDevice);
                  // With a null filter every found device passes; otherwise accept decides.
                  if (filter == null || filter.accept(scanResult)) {
                     dispatchMsg(new Msg(2001, scanResult));
                  }
               break;
         }
      }
   };

   private void registerReceiver() {
      if (registered) {
         return;
      }
      IntentFilter filter = new IntentFilter();
      filter.addAction(BluetoothDevice.ACTION_FOUND);
      filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
      filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
      context.registerReceiver(receiver, filter);
      registered = true;
   }

   private void unregisterReceiver() {
      if (registered) {
         context.unregisterReceiver(receiver);
         registered = false;
      }
   }

   public BluetoothScanner(Context context) {
      super(context);
   }

   @Override
   public void onScanStart() {
      registerReceiver();
      // On failure the receiver stays registered, and 2004 is sent without an exception, unlike
      // the LE scanner.
      if (!getAdapter().startDiscovery()) {
         dispatchMsg(new Msg(2004));
      } else {
         logValues();
         scanning = true;
         dispatchMsg(new Msg(2002));
         scheduleTimeout();
      }
   }

   @Override
   public void onScanStop() {
      if (scanning) {
         logValues();
         removeTimeout();
         getAdapter().cancelDiscovery();
         scanning = false;
         dispatchMsg(new Msg(2003));
      }
      // Runs outside the scanning check, so a start that failed after registering is still cleaned
      // up.
      unregisterReceiver();
   }
}
