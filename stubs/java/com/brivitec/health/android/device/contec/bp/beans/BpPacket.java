package com.brivitec.health.android.device.contec.bp.beans;

import java.util.List;

/** Stand-in (see ContecBpDevice): the stored readings read from the monitor, oldest first. */
public class BpPacket {
    public List<Bp> bpList;

    @Override
    public String toString() {
        return "BpPacket{bpList=" + (bpList == null ? 0 : bpList.size()) + '}';
    }
}
