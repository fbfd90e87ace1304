/*
 * Composite probe for model names starting with "SX-2C ": the constructor builds an A and a B
 * sub-probe and selects the first, and the probe reports colour flow.
 */
package com.mimero.imaging;

//! dual probe made of an A and a B sub-probe
public class ProbeSX2C extends ModeDelegate
{
    protected ProbeSX2C()
    {
    }

    public ProbeSX2C(String modelName)
    {
        super(modelName);

        if (!modelName.startsWith("SX-2C "))
            return;

        setLabel("WXP");

        int index = this.modelName.indexOf(" ");
        // The letter goes before the first space: "SX-2C X" gives "SX-2CA X" and "SX-2CB X".
        String probeA = modelName.substring(0, index) + "A" + modelName.substring(index);
        String probeB = modelName.substring(0, index) + "B" + modelName.substring(index);
        firstMode = new ProbeSX2CA(probeA);
        secondMode = new ProbeSX2CB(probeB);
        selectMode(0);
    }

    @Override
    public boolean isColorFlow()
    {
        return true;
    }
}
