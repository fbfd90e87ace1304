/*
 * Composite probe for model names starting with "SX-2CS ": the constructor builds an A and a B
 * sub-probe and selects the first, and the probe reports colour flow.
 */
package com.mimero.imaging;

//! dual probe made of an A and a B sub-probe
public class ProbeSX2CS extends ModeDelegate
{
    protected ProbeSX2CS()
    {
    }

    public ProbeSX2CS(String modelName)
    {
        super(modelName);

        if (!modelName.startsWith("SX-2CS "))
            return;

        setLabel("WXP");

        int index = this.modelName.indexOf(" ");
        // The letter goes before the first space: "SX-2CS X" gives "SX-2CSA X" and "SX-2CSB X".
        String probeA = modelName.substring(0, index) + "A" + modelName.substring(index);
        String probeB = modelName.substring(0, index) + "B" + modelName.substring(index);
        firstMode = new ProbeSX2CSA(probeA);
        secondMode = new ProbeSX2CSB(probeB);
        selectMode(0);
    }

    @Override
    public boolean isColorFlow()
    {
        return true;
    }
}
