/*
 * Composite probe for model names starting with "SX-8CT ", built from an A sub-probe and a B
 * sub-probe whose name uses "1CB". Its processor is a ControlCommandSender seeded from the current
 * sub-probe's processor. createGeometry returns a fresh probe of the same model with the same mode
 * and A-side selection.
 */
package com.mimero.imaging;

//! dual probe made of an A and a 1CB sub-probe
public class ProbeSX8CT extends ModeDelegate
{
    protected ProbeSX8CT()
    {
    }

    public ProbeSX8CT(String modelName)
    {
        super(modelName);

        if (!modelName.startsWith("SX-8CT "))
            return;

        setLabel("WXP");

        int index = this.modelName.indexOf(" ");
        String probeA = modelName.substring(0, index) + "A" + modelName.substring(index);
        // Drops the three characters before the space: "SX-8CT X" becomes "SX-1CB X", while the A
        // name is "SX-8CTA X".
        String probeB = modelName.substring(0, index-3) + "1CB" + modelName.substring(index);
        firstMode = new ProbeSX8CTA(probeA);
        secondMode = new ProbeSX8CTB(probeB);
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
        ControlCommandSender processor = new ControlCommandSender();
        ColorDopplerParams flow = (ColorDopplerParams)current.createProcessor();
        processor.buffer = flow.buffer;
        processor.unbinder = flow.unbinder;   
        processor.maxLines = flow.maxLines;
        processor.colorParams = flow.colorParams; 
        processor.setConfig(flow.getConfig());   
        processor.device = this;   
        // The offset is half the current sub-probe's zoom level count, e.g. 8 levels give 4.
        processor.setOffset(current.imageSettings.zoomLevels/2);
        return processor;
    }

    @Override
    public ImageGeometry createGeometry()
    {
        // new probe of the same model with the same selection
        ModeDelegate copy = new ProbeSX8CT(modelName);
        // The mode and the A sub-probe's selectedIndex are copied before selectMode runs, so the
        // copy ends in the same state as this probe.
        copy.mode = this.mode;
        ((ProbeSX8CTA)copy.firstMode).setSelectedIndex(((ProbeSX8CTA)firstMode).selectedIndex);
        copy.selectMode(mode);
        return copy;
    }

    @Override
    public boolean isDual()
    {
        return true;
    }
}
