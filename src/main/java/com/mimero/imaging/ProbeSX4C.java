/*
 * Composite probe for model names starting with "SX-4C ": the constructor builds an A and a B
 * sub-probe and selects the first, and the probe reports colour flow.
 */
package com.mimero.imaging;

//! dual probe made of an A and a B sub-probe
public class ProbeSX4C extends ModeDelegate
{
    protected ProbeSX4C()
    {
    }

    public ProbeSX4C(String modelName)
    {
        super(modelName);

        if (!modelName.startsWith("SX-4C "))
            return;

        setLabel("WXP");

        int index = this.modelName.indexOf(" ");
        // The letter goes before the first space: "SX-4C X" gives "SX-4CA X" and "SX-4CB X".
        String probeA = modelName.substring(0, index) + "A" + modelName.substring(index);
        String probeB = modelName.substring(0, index) + "B" + modelName.substring(index);
        firstMode = new ProbeSX4CA(probeA);
        secondMode = new ProbeSX4CB(probeB);
        selectMode(0);
    }

    @Override
    public boolean isColorFlow()
    {
        return true;
    }
}
