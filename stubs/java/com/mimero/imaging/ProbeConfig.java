package com.mimero.imaging;

/**
 * Stand-in (device rule): the scan configuration a probe model gives its processor. The probe's
 * configuration tables are not available; processors only hand it on.
 */
public class ProbeConfig implements java.io.Serializable {
}
