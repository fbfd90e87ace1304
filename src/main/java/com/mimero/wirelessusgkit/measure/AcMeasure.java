package com.mimero.wirelessusgkit.measure;

/**
 * Abdominal circumference: the ellipse measure (see CircleMeasure), whose labels give the area and
 * the circumference.
 */
public class AcMeasure extends CircleMeasure {
}
