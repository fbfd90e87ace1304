/*
 * Parses the control-channel byte stream into status flags and parameter updates for a
 * color-Doppler processor, and reports some changes to the probe manager as single-quoted
 * JSON-like strings. onStatusReceived appends each chunk to a byte list and consumes it frame by
 * frame: 4-byte status headers set state, status mode and orientation, while three kinds of
 * 16-byte frame fill the B-mode, color and BD parameter stores, the BD kind optionally followed by
 * flow and angle trailers. getState maps the raw state to the codes 0, 5, 6 and 7 that gate the
 * flow notifications, and getPosition, getDirection and buildBcPart derive values from the
 * superclass position.
 */
package com.mimero.imaging;

import java.util.ArrayList;
import java.util.List;

public class PacketDecoder extends ColorDopplerParams {
   protected FrameSource secondarySource;
   protected FrameSource primarySource;
   protected int statusMode;
   protected boolean upsideDown;
   protected int lastPosition;
   /**
    * Numerators for the PW angle: the low 7 bits of the angle byte index this table and the angle
    * is atan(step / 16); an index past the end stops parsing.
    */
   private int[] angleSteps = new int[]{0, 1, 3, 4, 6, 7, 9, 11, 13, 16, 19, 23, 28, 34, 44, 60, 90, 127};
   private ArrayList buffer = new ArrayList<>();

   /**
    * Removes elements from..to-1 by removing at from repeatedly, since each removal shifts the
    * rest left; an empty or reversed range does nothing.
    */
   private void removeRange(List list, int from, int to) {
      if (from >= to) {
         return;
      }

      for (int i = from; i < to; i++) {
         list.remove(from);
      }
   }

   private void appendBytes(List list, byte[] bytes) {
      for(int i = 0; i < bytes.length; ++i) {
         list.add((byte)bytes[i]);
      }
   }

   private byte[] toByteArray(List list) {
      byte[] bytes = new byte[list.size()];

      for(int i = 0; i < list.size(); ++i) {
         bytes[i] = (Byte)list.get(i);
      }

      return bytes;
   }

   @Override
   public int getPosition() {
      int position = super.getPosition();
      // Positions 1 and 3 report as 0, so getDirection and buildBcPart treat them like position 0.
      return position == 1 || position == 3 ? 0 : position;
   }

   public boolean isUpsideDown() {
      return this.upsideDown;
   }

   @Override
   public int getDirection() {
      int direction;
      if (this.getPosition() == 0) {
         direction = 1;
      } else {
         direction = 0;
      }

      return direction;
   }

   @Override
   public int getState() {
      super.getState();
      // Maps the raw state: 0 stays 0, 2 becomes 5 when direction is 0 and 6 otherwise, 3 becomes
      // 7, and any other value gives 0.
      int state = this.state;
      int result = 0;
      if (state != 0) {
         if (state != 2) {
            if (state == 3) {
               result = 7;
            }
         } else {
            result = this.getDirection() == 0 ? 5 : 6;
         }
      }

      return result;
   }

   @Override
   public void applyPower(boolean connected) {
      super.applyPower(connected);
      byte mode;
      ScanLineBuffer lineBuffer;
      // Connected selects mode 6 on the shared ScanLineBuffer and disconnected mode 4; the first
      // argument is 8 either way.
      if (connected) {
         lineBuffer = ScanLineBuffer.getInstance();
         mode = 6;
      } else {
         lineBuffer = ScanLineBuffer.getInstance();
         mode = 4;
      }

      lineBuffer.configure(8, mode);
   }

   @Override
   public void onPacketReceived(byte[] bytes) {
      super.onPacketReceived(bytes);
   }

   @Override
   public void onStatusReceived(byte[] bytes) {
      super.onStatusReceived(bytes);
      int position = super.getPosition();
      // The raw superclass position picks the source, so only position 2 uses secondarySource,
      // while 1 and 3, which getPosition reports as 0, use primarySource.
      this.activeSource = position == 2 ? this.secondarySource : this.primarySource;
      this.lastPosition = position;
      this.appendBytes(this.buffer, bytes);

      // Each pass snapshots the whole buffer, matches a header on its first two bytes and removes
      // only the bytes it consumed; a 16-byte frame that has not fully arrived returns early,
      // keeping its partial bytes for the next call.
      while (this.buffer.size() >= 4) {
         byte[] packet = this.toByteArray(this.buffer);
         if ((packet[0] & 255) == 90 && (packet[1] & 255) == 165) {
            // 4-byte status header
            int mode = (packet[2] & 12) >> 2;
            // Bits 2-3 of byte 2 give the mode: 2 and 3 become the state, anything else resets it
            // to 0; e.g. byte value 8 gives mode 2.
            if (mode == 2) {
               this.state = 2;
            } else if (mode == 3) {
               this.state = 3;
            } else {
               this.state = 0;
            }

            // Bits 4-6 of byte 2 hold a separate status mode.
            this.statusMode = (packet[2] & 112) >> 4;
            boolean flipped;
            if ((packet[3] & 128) != 0) {
               flipped = true;
            } else {
               flipped = false;
            }

            // The probe manager is told only when bit 7 of byte 3 changes, not on every header.
            if (flipped != this.upsideDown) {
               this.upsideDown = flipped;
               if (this.probeManager != null) {
                  if (flipped) {
                     ProbeManager manager = this.probeManager;
                     StringBuilder message = new StringBuilder("{");
                     message.append("'duman_upsidedown'");
                     message.append(":");
                     message.append("true");
                     message.append("}");
                     manager.notifySsid(message.toString());
                  } else {
                     ProbeManager manager = this.probeManager;
                     StringBuilder message = new StringBuilder("{");
                     message.append("'duman_upsidedown'");
                     message.append(":");
                     message.append("false");
                     message.append("}");
                     manager.notifySsid(message.toString());
                  }
               }
            }

            this.removeRange(this.buffer, 0, 4);
         } else if ((packet[0] & 255) == 95 && (packet[1] & 255) == 245) {
            // wait for the whole 16-byte packet
            if (this.buffer.size() < 16) {
               return;
            }

            // Fixed offsets 6, 8, 10 and 11 of the 16-byte frame are read; the other bytes of this
            // frame are not used.
            this.bModeParams.setGainValue(packet[6] & 255);
            this.bModeParams.setDepthCode((byte)(packet[8] & 255));
            this.bModeParams.setFocusCode((byte)(packet[10] & 255));
            this.bModeParams.setZoomCode((byte)(packet[11] & 255));
            this.removeRange(this.buffer, 0, 16);
         } else if ((packet[0] & 255) == 88 && (packet[1] & 255) == 133) {
            if (this.buffer.size() < 16) {
               return;
            }

            this.colorParams.setBaseline((byte)(packet[4] & 255));
            this.colorParams.setScale((byte)(packet[5] & 255));
            this.colorParams.setThreshold((byte)(packet[6] & 255));
            this.colorParams.setWallFilter((byte)(packet[7] & 255));
            this.colorParams.setPriority((byte)(packet[8] & 255));
            this.colorParams.setSmooth((byte)(packet[9] & 255));
            this.colorParams.setGateStart((byte)(packet[10] & 255));
            this.colorParams.setGateEnd((byte)(packet[11] & 255));
            this.colorParams.setPersistence((byte)(packet[12] & 255));
            this.colorParams.setCorrection((byte)(packet[13] & 255));
            this.removeRange(this.buffer, 0, 16);
         } else if ((packet[0] & 255) == 89 && (packet[1] & 255) == 149) {
            if (this.buffer.size() < 16) {
               return;
            }

            this.bdStore.setModeCode((byte)(packet[4] & 255));
            this.bdStore.setTxCode((byte)(packet[5] & 255));
            this.bdStore.setRxCode((byte)(packet[6] & 255));
            this.bdStore.setFrequency((byte)(packet[7] & 255));
            this.bdStore.setDrawRate((byte)(packet[8] & 255));
            this.bdStore.setGain((byte)(packet[9] & 255));
            this.bdStore.setPower((byte)(packet[10] & 255));
            this.bdStore.setFocus((byte)(packet[11] & 255));
            this.removeRange(this.buffer, 0, 16);
            // packet is the snapshot taken before the 16 bytes were removed, so offsets 16-23 are
            // the bytes that followed the frame when at least 22 or 24 were buffered.
            if (packet.length >= 22 && packet[16] == 1) {
               float diameter = (float)packet[17] / 10.0F;
               byte speedLow = packet[18];
               byte speedHigh = packet[19];
               byte volumeLow = packet[20];
               byte volumeHigh = packet[21];
               // Speed and volume are little-endian 16-bit values, e.g. bytes 0x2C 0x01 give speed
               // 300, and as volume the same bytes give 30.0 since volume is in tenths.
               int speed = speedLow & 255 | (speedHigh & 255) << 8;
               float volume = (float)(volumeLow & 255 | (volumeHigh & 255) << 8) / 10.0F;
               // Flow values are reported only in state 7, that is when the raw state is 3.
               if (this.getState() == 7 && this.probeManager != null) {
                  ProbeManager manager = this.probeManager;
                  StringBuilder message = new StringBuilder("{'pw_flow':{'vesssel_diameter':");
                  message.append(diameter);
                  message.append(",'volume_of_flow':");
                  message.append(volume);
                  message.append(",'flow_speed':");
                  message.append(speed);
                  message.append("}}");
                  manager.notifySsid(message.toString());
               }
            }

            if (packet.length >= 24 && packet[22] == 1) {
               short angleByte = (short)packet[23];
               // Bit 7 is the sign and the low 7 bits the table index, e.g. 5 gives step 7 and
               // atan(7/16) of about 23.63 degrees.
               int sign = (angleByte & 128) >> 7 != 0 ? -1 : 1;
               int index = angleByte & 127 & 255;
               // Like the unchanged-angle case below, this return skips the final clear, so the
               // remaining bytes stay buffered.
               if (index >= this.angleSteps.length) {
                  return;
               }

               double angle = Math.atan((double)(sign * this.angleSteps[index]) / 16.0D);
               // TX codes 1 and 2 shift the angle by the same fixed radian offset in opposite
               // directions, and the two directions swap when the probe is upside down; other
               // codes leave it unshifted.
               if (!this.isUpsideDown()) {
                  if (this.bdStore.getTxCode() == 1) {
                     angle -= -0.20943951023931953D;
                  } else if (this.bdStore.getTxCode() == 2) {
                     angle += -0.20943951023931953D;
                  }
               } else if (this.bdStore.getTxCode() == 1) {
                  angle += -0.20943951023931953D;
               } else if (this.bdStore.getTxCode() == 2) {
                  angle -= -0.20943951023931953D;
               }

               // Adds 0.5 and then truncates toward zero, so 23.63 becomes 24 and flowAngle 66,
               // while -23.63 becomes -23 and flowAngle -67.
               int degrees = (int)(angle * 180.0D / 3.141592653589793D + 0.5D);
               int flowAngle;
               if (degrees >= 0) {
                  flowAngle = 90 - degrees;
               } else {
                  degrees = degrees + 90;
                  flowAngle = -degrees;
               }

               if (this.isUpsideDown()) {
                  flowAngle = -flowAngle;
               }

               if (this.bdStore.getSequence() == flowAngle) {
                  return;
               }

               this.bdStore.setSequence(flowAngle);
               // The angle is reported only in state 7 while isActive is false.
               if (this.getState() == 7 && !this.isActive() && this.probeManager != null) {
                  ProbeManager manager = this.probeManager;
                  StringBuilder message = new StringBuilder("{'pw_flow_angle':{'angle':");
                  message.append(flowAngle);
                  message.append("}}");
                  manager.notifySsid(message.toString());
               }
            }
         } else if (this.buffer.size() > 0) {
            // unknown header: skip one byte and resync
            this.removeRange(this.buffer, 0, 1);
         }
      }

      // Fewer than 4 leftover bytes, too short for any header, are dropped once the loop ends.
      this.buffer.clear();
   }

   @Override
   public int getSampleCount() {
      // Twice the BD frequency code read as unsigned, e.g. a code of 200 gives 400.
      return (this.bdStore.getFrequency() & 255) * 2;
   }

   @Override
   public int buildBcPart() {
      // Divides the sample count by the divisor for the mapped position, rounding to nearest, e.g.
      // 100 samples with divisor 8 give (100 + 4) / 8 = 13.
      int samples = (this.bdStore.getFrequency() & 255) * 2;
      int position = this.getPosition();
      int divisor = this.device.imageSettings.divisors[position];
      int half = divisor / 2;
      return (samples + half) / divisor;
   }
}
