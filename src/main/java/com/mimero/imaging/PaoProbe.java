/*
 * Switches a probe between PAO and normal modes by setting the flag on its PaoModel device and
 * then reloading the buffer, geometry, colour parameters and layout from that model. Each buffer
 * built by applyBuffer then carries the mode in byte 2.
 */
package com.mimero.imaging;

import org.json.JSONObject;

public class PaoProbe extends ColorDopplerParams {
    protected boolean paoMode;

    @Override
    public void loadFromJson(JSONObject json) {
        super.loadFromJson(json);
    }

    public void setPaoMode(boolean enabled) {
        boolean wasEnabled = paoMode;
        paoMode = enabled;
        // The device must be a PaoModel or this cast throws ClassCastException. Its flag is set
        // before the buffer, geometry, colour parameters and layout are fetched, so each of those
        // calls sees the new mode.
        PaoModel model = (PaoModel) device;
        model.paoEnabled = enabled;
        buffer = model.getBuffer();
        geometry = model.createGeometry();
        colorParams = model.getColorParams();
        super.applyLayout(model.getLayout());
    }

    @Override
    protected byte[] applyBuffer(int status) {
        byte[] buffer;
        buffer = super.applyBuffer(status);
        if (buffer != null) {
            // Replaces the whole of byte 2 with 0x40 or 0, discarding anything the base class put
            // there.
            buffer[2] = (byte) (paoMode ? 0x40 : 0);
        }
        return buffer;
    }
}
