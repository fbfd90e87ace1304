/*
 * Composite probe for model names starting with "SX-3C ": the constructor builds an A and a B
 * sub-probe and selects the first, and the probe reports colour flow.
 */
package com.mimero.imaging;

//! dual probe made of an A and a B sub-probe
public class ProbeSX3C extends ModeDelegate
{
    protected ProbeSX3C()
    {
    }

    public ProbeSX3C(String modelName)
    {
        super(modelName);

        if (!modelName.startsWith("SX-3C "))
            return;

        setLabel("WXP");

        int index = this.modelName.indexOf(" ");
        // The letter goes before the first space: "SX-3C X" gives "SX-3CA X" and "SX-3CB X".
        String probeA = modelName.substring(0, index) + "A" + modelName.substring(index);
        String probeB = modelName.substring(0, index) + "B" + modelName.substring(index);
        firstMode = new ProbeSX3CA(probeA);
        secondMode = new ProbeSX3CB(probeB);
        selectMode(0);
    }

    @Override
    public boolean isColorFlow()
    {
        return true;
    }
}
