/*
 * Runs a Bluetooth LE scan through the platform BluetoothLeScanner and turns its callbacks into
 * dispatcher messages: 2001 for each accepted result, 2002 when scanning starts, 2003 when it
 * stops, and 2004 with an exception on failure. onScanStart checks LE support, looks up the
 * scanner once and passes the Ble2Filter's ScanFilter list with fixed settings to startScan. It
 * then sets the inherited scanning flag and schedules the timeout. onScanStop undoes these steps.
 * Batch and single results share the same wrap, filter and dispatch path.
 */
package com.valvidor.android.device.bluetooth.ble2;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.valvidor.android.device.bluetooth.AbstractBluetoothScanner;
import com.valvidor.android.device.bluetooth.BluetoothLogUtil;
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat;
import com.valvidor.android.device.bluetooth.exception.BleNotSupportException;
import com.valvidor.android.device.bluetooth.exception.BluetoothTurnOffException;
import com.valvidor.android.device.bluetooth.exception.ErrorCodeException;
import com.valvidor.android.device.dispatcher.Msg;

import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Ble2Scanner extends AbstractBluetoothScanner {

   private BluetoothLeScanner leScanner;
   /**
    * Kept in a field because stopScan must be given the same callback object that startScan
    * received.
    */
   private ScanCallback scanCallback = new ScanCallback() {
      @Override
      public void onBatchScanResults(List<ScanResult> results) {
         super.onBatchScanResults(results);
         for (ScanResult scanResult : results) {
            logValues("device", BluetoothLogUtil.describeDevice(scanResult.getDevice()));
            ScanResultCompat result = new ScanResultCompat(scanResult);
            // With a null filter every result passes; otherwise the inherited filter's accept
            // decides.
            if (filter == null || filter.accept(result)) {
               dispatchMsg(new Msg(2001, result));
            }
         }
      }

      @Override
      public void onScanFailed(int errorCode) {
         super.onScanFailed(errorCode);
         logValues("errorCode", new Object[]{ScanCallback.class, "SCAN_FAILED_", errorCode});
         // The platform error code is wrapped in ErrorCodeException and sent under the same 2004
         // message used for start failures.
         dispatchMsg(new Msg(2004, new ErrorCodeException(errorCode)));
      }

      @Override
      public void onScanResult(int callbackType, ScanResult result) {
         super.onScanResult(callbackType, result);
         logValues("device", BluetoothLogUtil.describeDevice(result.getDevice()));
         ScanResultCompat scanResult = new ScanResultCompat(result);
         if (filter == null || filter.accept(scanResult)) {
            dispatchMsg(new Msg(2001, scanResult));
         }
      }
   };

   /**
    * Uses balanced scan mode. From M on, it reports every match in aggressive match mode with the
    * maximum advertisement count. From O on, setLegacy(true) limits results to legacy
    * advertisements.
    */
   private ScanSettings buildScanSettings() {
      ScanSettings.Builder builder = new ScanSettings.Builder();
      builder.setScanMode(ScanSettings.SCAN_MODE_BALANCED);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
         builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
         builder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         builder.setLegacy(true);
      }
      return builder.build();
   }

   private ScanSettings scanSettings;

   public Ble2Scanner(Context context) {
      super(context);
      // Settings are built once here and reused by every startScan.
      scanSettings = buildScanSettings();
   }

   @Override
   public void onScanStart() {
      PackageManager pm = context.getPackageManager();
      // Devices without the LE feature get 2004 with BleNotSupportException, and no scan is
      // started.
      if (!pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
         dispatchMsg(new Msg(2004, new BleNotSupportException()));
         return;
      }
      logValues();
      // The scanner is looked up only on the first start and reused afterwards.
      if (leScanner == null) {
         leScanner = getAdapter().getBluetoothLeScanner();
      }
      if (leScanner == null) {// not turn on bluetooth.
         dispatchMsg(new Msg(2004, new BluetoothTurnOffException()));
         return;
      }
      // Only a Ble2Filter supplies platform filters. Any other filter leaves the list null, so the
      // system scan is unfiltered and only accept in the callback narrows results.
      List<ScanFilter> filters = null;
      if (filter instanceof Ble2Filter) {
         filters = ((Ble2Filter) filter).filters;
      }
      leScanner.startScan(filters, scanSettings, scanCallback);
      scanning = true;
      dispatchMsg(new Msg(2002));
      // Reached only after startScan, so the early returns above leave no timeout pending.
      scheduleTimeout();
   }

   @Override
   public void onScanStop() {
      // Repeated stop calls do nothing while not scanning.
      if (scanning) {
         logValues();
         removeTimeout();
         // When Bluetooth is off, stopScan is skipped, yet scanning is still cleared and 2003 is
         // still sent, so listeners always see the stop.
         if (leScanner != null && getAdapter().isEnabled()) {
            leScanner.stopScan(scanCallback);
         }
         scanning = false;
         dispatchMsg(new Msg(2003));
      }
   }
}
