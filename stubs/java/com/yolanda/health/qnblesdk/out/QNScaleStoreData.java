package com.yolanda.health.qnblesdk.out;

/**
 * Stand-in for the QN (Yolanda) body fat scale SDK (a device SDK no registry serves): not a driver.
 * A reading the scale stored while no phone was connected.
 */
public class QNScaleStoreData {
}
