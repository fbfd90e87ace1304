/*
 * Composite probe for model names starting with "SX-5C ", with A and B sub-probes and the first
 * selected at construction. Its processor is a DualTransducerProbe that takes over the buffer,
 * unbinder, line limit and colour settings from the processor built by the current sub-probe.
 */
package com.mimero.imaging;

//! dual probe made of an A and a B sub-probe
public class ProbeSX5C extends ModeDelegate
{
    protected ProbeSX5C()
    {
    }

    public ProbeSX5C(String modelName)
    {
        super(modelName);

        if (!modelName.startsWith("SX-5C "))
            return;

        setLabel("WXP");

        int index = this.modelName.indexOf(" ");
        // The letter goes before the first space: "SX-5C X" gives "SX-5CA X" and "SX-5CB X".
        String probeA = modelName.substring(0, index) + "A" + modelName.substring(index);
        String probeB = modelName.substring(0, index) + "B" + modelName.substring(index);
        firstMode = new ProbeSX5CA(probeA);
        secondMode = new ProbeSX5CB(probeB);
        selectMode(0);
    }

    @Override
    public boolean isColorFlow()
    {
        return true;
    }

    @Override
    public BaseProcessor createProcessor()
    {
        // copy the processing setup of the current sub-probe
        DualTransducerProbe processor = new DualTransducerProbe();
        // The cast requires the current sub-probe's processor to be a ColorDopplerParams; any
        // other type throws ClassCastException.
        ColorDopplerParams flow = (ColorDopplerParams)current.createProcessor();
        processor.buffer = flow.buffer;
        processor.unbinder = flow.unbinder;
        processor.maxLines = flow.maxLines;
        processor.colorParams = flow.colorParams;
        // device is this composite probe, not the sub-probe whose setup was copied.
        processor.device = this;   
        return processor;
    }
}
