/*
 * Applies a pending PAO request lazily when the next PRF command is built, and stamps the applied
 * flag into that command.
 */
package com.mimero.imaging;

import android.util.Log;

import org.json.JSONObject;

public class ControlCommandSender extends DualTransducerProbe {
   private boolean paoApplied;
   private boolean paoRequested;

   @Override
   public void loadFromJson(JSONObject jsonObject) {
      super.loadFromJson(jsonObject);
   }

   public void requestPao(boolean requested) {
      this.paoRequested = requested;
   }

   @Override
   public byte[] buildPrfBuffer(int index) {
      ExamModel current = ((ModeDelegate)this.device).current;
      // The request is acted on only while the current mode has imaging enabled; the model is
      // updated and the control packet marked dirty before the superclass builds, so the rebuilt
      // command already reflects the change.
      if (current.isImageEnabled()) {
         boolean applied = this.paoApplied;
         boolean requested = this.paoRequested;
         if (applied != requested) {
            this.paoApplied = requested;
            ((PaoModel)current).setPaoEnabled(requested);
            Log.e("DDDD", "makeGeneralControlCommand:------");
            this.controlPacket.setDirty(true);
         }
      }

      byte[] command = super.buildPrfBuffer(index);
      if (current.isImageEnabled() && command != null) {
         // bit 6 of byte 2 mirrors the applied flag
         if (this.paoApplied) {
            command[2] |= 64;
         } else {
            command[2] &= -65;
         }
      }

      return command;
   }
}
