/*
 * Base frame processor holding the probe manager, device model and packet buffer, with no-op or
 * fixed-value defaults for the lifecycle, packet, command and imaging-control hooks that
 * subclasses override. Apart from the static concat helper, the members with behavior are
 * setState, which clears the shared frame history on leaving state 1, applyPower, which forwards
 * connection changes to the probe manager when one is set, and setOffset, which clamps against the
 * device's zoom level count.
 */
package com.mimero.imaging;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseProcessor implements Serializable {
   public ProbeManager probeManager;
   public ExamModel device;
   public FramePacketBuffer buffer;
   protected int offset = 0;
   protected int state = 0;

   /**
    * Joins two arrays, treating null as empty, and returns null rather than an empty array when
    * the combined length is zero; e.g. concat(null, new byte[0]) gives null, while concat({1,2},
    * null) gives a new array {1,2}.
    */
   protected static byte[] concat(byte[] first, byte[] second) {
      int length;
      if (first != null) {
         length = first.length;
      } else {
         length = 0;
      }

      if (second != null) {
         length += second.length;
      }

      if (length <= 0) {
         return null;
      }

      byte[] result = new byte[length];
      int position;
      if (first != null) {
         System.arraycopy(first, 0, result, 0, first.length);
         position = first.length;
      } else {
         position = 0;
      }

      if (second != null) {
         System.arraycopy(second, 0, result, position, second.length);
      }

      return result;
   }

   public void onStart() {
   }

   public void onStop() {
   }

   public void onPause() {
   }

   public boolean isActive() {
      return false;
   }

   public void onResume() {
   }

   public void onReset() {
   }

   public int getPosition() {
      return 0;
   }

   public int getOffset() {
      return this.offset;
   }

   public int getState() {
      return this.state;
   }

   public void setState(int state) {
      // Leaving state 1 for any other state empties the shared FrameHistory; setting the current
      // state again does nothing, so the history survives repeated calls.
      int previous = this.state;
      if (previous != state) {
         if (previous == 1) {
            FrameHistory.getInstance().clearFrames();
         }

         this.state = state;
      }
   }

   public void loadFromJson(JSONObject jsonObject) {
   }

   public void applyPower(boolean connected) {
      ProbeManager manager = this.probeManager;
      if (manager != null) {
         manager.notifyProbeConnected(connected);
      }
   }

   public void onPacketReceived(byte[] bytes) {
   }

   public void setFrameIndex(int value) {
   }

   public void setChannel(int value) {
   }

   public void clear() {
   }

   public void setFrozen(boolean frozen) {
   }

   public int getDepth() {
      return 30;
   }

   public void update() {
   }

   public void onStatusReceived(byte[] bytes) {
   }

   public byte[] buildCommand(int count) {
      return null;
   }

   public void setLineIndex(int value) {
   }

   /**
    * Clamps into 0..zoomLevels-1: a negative value stores 0 without touching device, but any other
    * value reads device.imageSettings, so device must be set first; e.g. with 64 zoom levels a
    * request of 70 stores 63.
    */
   public void setOffset(int offset) {
      if (offset < 0) {
         offset = 0;
      } else {
         int lineCount = this.device.imageSettings.zoomLevels;
         if (offset >= lineCount) {
            this.offset = lineCount - 1;
            return;
         }
      }

      this.offset = offset;
   }
   public void toggleFrozen() {
   }

   public boolean isPowerOn() {
      return false;
   }

   public void zoomIn() {
   }

   public void zoomOut() {
   }

   public int getZoom() {
      return 0;
   }

   public void setGain(int gain) {
   }

   public void setFocus(int focus) {
   }

   public void increaseGain() {
   }

   public void decreaseGain() {
   }

   public void sendCommand(int value) {
   }

   public int getFrameRate() {
      return 0;
   }

   public void applyToHardware(boolean withDelay) {
   }

   public byte[] buildPrfBuffer(int variant) {
      return null;
   }
}
