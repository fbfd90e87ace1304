/*
 * Creates a ScanDriver bound to this geometry. It passes itself as the device, hands over its
 * buffer, compressor, signal filter and colour parameters, sets the offset to half of zoomLevels,
 * and loads the JSON settings last.
 */
package com.mimero.imaging;

public class ScanDriverFactory extends ImageGeometry {
    protected ScanDriverFactory() {
    }

    public ScanDriverFactory(String token) {
        super(token);
    }

    @Override
    public BaseProcessor createProcessor() {
        ScanDriver driver = new ScanDriver();
        driver.device = this;
        driver.setOffset(this.imageSettings.zoomLevels/2);
        driver.buffer = getBuffer();
        driver.compressor = getCompressor();
        driver.sigFilter = getSigFilter();
        driver.colorParams = getColorParams();
        driver.loadFromJson(getSettings());
        return driver;
    }
}
