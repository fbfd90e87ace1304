package cn.com.braletor.health.doctor.usecase.measure.bscan;

/**
 * Receives each image, report or video the B-scan device hands over.
 */
public interface BScanCallback {
    void onBScan(BScan scan);
}
