package com.mimero.imaging;

/**
 * Stand-in (device rule): one B-mode data source of a probe (dual probes have one per
 * transducer). The probe's source descriptors are not available; the processors only hand the
 * active one on.
 */
public class FrameSource implements java.io.Serializable {
}
