package com.mimero.imaging;

/**
 * Stand-in (device rule): the plain frame processor of the wide-field probes; it builds its
 * packets with the B-mode defaults.
 */
public class FrameFilterBase extends BModeImage {
}
