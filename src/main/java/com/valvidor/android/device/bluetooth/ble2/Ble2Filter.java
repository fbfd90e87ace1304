/*
 * Holds a list of platform ScanFilter objects that Ble2Scanner passes straight to startScan, so
 * matching happens in the system scan, while accept lets every result through. The list is created
 * lazily by addFilter or by the varargs constructor. cleanup clears and nulls it, and null stands
 * for an unfiltered scan.
 */
package com.valvidor.android.device.bluetooth.ble2;

import android.bluetooth.le.ScanFilter;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.valvidor.android.device.bluetooth.IBluetoothScanner;
import com.valvidor.android.device.bluetooth.compat.ScanResultCompat;
import com.valvidor.engine.ICleanup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Filter used by {@link Ble2Scanner}.
 */
@Deprecated
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class Ble2Filter implements ICleanup, IBluetoothScanner.IFilter {

   /**
    * Stays null until a filter is added. Ble2Scanner reads this field directly and hands it to
    * startScan, where null means no filtering.
    */
   protected List<ScanFilter> filters;

   @Override
   public void cleanup() {
      if (filters != null) {
         filters.clear();
         filters = null;
      }
   }

   public void addFilter(ScanFilter filter) {
      if (filters == null) {
         filters = new ArrayList<>();
      }
      filters.add(filter);
   }

   public void removeFilter(ScanFilter filter) {
      if (filters != null) {
         filters.remove(filter);
      }
   }

   public Ble2Filter() {
   }

   public Ble2Filter(ScanFilter... filterAry) {
      // A null or empty array leaves the list null rather than empty.
      if (filterAry != null && filterAry.length > 0) {
         filters = new ArrayList<>();
         filters.addAll(Arrays.asList(filterAry));
      }
   }

   @Override
   public boolean accept(ScanResultCompat scanResult) {
      // Accepts every result, because matching is left to the ScanFilter list given to the
      // platform scan.
      return true;
   }
}
