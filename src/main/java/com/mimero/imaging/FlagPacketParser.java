/*
 * Watches status headers starting with bytes 90 and 165 and copies bit 6 of byte 2 into the owning
 * ChannelMode's mode whenever it flips, so device must be a ChannelMode.
 */
package com.mimero.imaging;

public class FlagPacketParser extends BModeImage {
   protected int channelMode;

   @Override
   public void onStatusReceived(byte[] bytes) {
      super.onStatusReceived(bytes);
      if (bytes.length >= 4 && (bytes[0] & 255) == 90 && (bytes[1] & 255) == 165) {
         int previous = this.channelMode;
         if ((bytes[2] & 64) != 0) {
            this.channelMode = 1;
         } else {
            this.channelMode = 0;
         }

         int updated = this.channelMode;
         if (previous != updated) {
            ((ChannelMode)this.device).setMode(updated);
         }
      }
   }
}
