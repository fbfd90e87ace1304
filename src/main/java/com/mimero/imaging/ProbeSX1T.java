/*
 * Composite probe for model names starting with "SX-1T ": the constructor builds an A and a B
 * sub-probe and selects the first. It reports colour flow but neither raw data nor an image store.
 */
package com.mimero.imaging;

//! dual probe made of an A and a B sub-probe
public class ProbeSX1T extends ModeDelegate
{
    protected ProbeSX1T()
    {
    }

    public ProbeSX1T(String modelName)
    {
        super(modelName);

        // Other names skip the sub-probe setup and keep only the base ModeDelegate construction.
        if (!modelName.startsWith("SX-1T "))
            return;

        setLabel("WXP");

        int index = this.modelName.indexOf(" ");
        // The letter goes before the first space: "SX-1T X" gives "SX-1TA X" and "SX-1TB X".
        String probeA = modelName.substring(0, index) + "A" + modelName.substring(index);
        String probeB = modelName.substring(0, index) + "B" + modelName.substring(index);
        firstMode = new ProbeSX1TA(probeA);
        secondMode = new ProbeSX1TB(probeB);
        selectMode(0);
    }

    @Override
    public boolean hasRawData()
    {
        return false;
    }

    @Override
    public boolean hasImageStore()
    {
        return false;
    }

    @Override
    public boolean isColorFlow()
    {
        return true;
    }
}
