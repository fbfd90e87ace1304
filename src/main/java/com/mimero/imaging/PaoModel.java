/*
 * A geometry model that reports PAO support and gives the settings logger different model keys
 * depending on its paoEnabled flag, which PaoProbe sets directly.
 */
package com.mimero.imaging;

public class PaoModel extends ImageGeometry {
    protected boolean paoEnabled;

    protected PaoModel() {
    }

    public PaoModel(String config) {
        super(config);
    }

    @Override
    public BaseProcessor createProcessor() {
        return super.createProcessor();
    }

    @Override
    public String getModelKey() {
        String modelKey = super.getModelKey();
        // For example, model "M1" becomes "M1_PAON" when enabled and "M1_PAOFF" otherwise.
        return modelKey + (paoEnabled? "_PAON" : "_PAOFF");
    }

    @Override
    public boolean supportsPao() {
        return true;
    }

    public void setPaoEnabled(boolean enabled) {
        paoEnabled = enabled;

    }
}
