package com.mimero.imaging;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * Stand-in (renderer rule): the compiled RenderScript kernel set for the image-enhancement kernels (multi-scale blur, edge and detail passes). The kernels'
 * bitcode is not available; this plain stand-in takes every setting and pass the converter calls
 * and leaves the allocations as they are, so that the code around it runs.
 */
public class EnhancerScript {

    public EnhancerScript(RenderScript rs) {
    }

    public void setRows(int a) {
    }

    public void setCols(int a) {
    }

    public void convertToInt(Allocation a, Allocation b) {
    }

    public void convertToByte(Allocation a, Allocation b) {
    }

    public void setSourceLevel(Allocation a) {
    }

    public void setBlurLevelSmall(Allocation a) {
    }

    public void setBlurLevelMedium(Allocation a) {
    }

    public void setBlurLevelLarge(Allocation a) {
    }

    public void setKernelScale(int a) {
    }

    public void setKernelTable(Allocation a) {
    }

    public void setShadowLevel(int a) {
    }

    public void setCurveTable(Allocation a) {
    }

    public void setCurveTable8(Allocation a) {
    }

    public void setLevelBuf9(Allocation a) {
    }

    public void setHalfBuf6(Allocation a) {
    }

    public void setHalfBuf7(Allocation a) {
    }

    public void setHalfBuf8(Allocation a) {
    }

    public void curvePass(Allocation a, Allocation b) {
    }

    public void prepareCurve() {
    }

    public void finalizePass(Allocation a, Allocation b) {
    }

    public void setEdgeLevel(int a) {
    }

    public void setHalfBuf9(Allocation a) {
    }

    public void setLevelBuf12(Allocation a) {
    }

    public void edgePass(Allocation a, Allocation b) {
    }

    public void prepareEdge() {
    }

    public void setDetailGain(float a) {
    }

    public void setLevelBuf14(Allocation a) {
    }

    public void setLevelBuf15(Allocation a) {
    }

    public void detailPass(Allocation a, Allocation b) {
    }

    public void setLowCut(double a) {
    }

    public void setHighCut(double a) {
    }

    public void prepareOutput() {
    }

    public void setOutputBuffer(Allocation a) {
    }

    public void outputPass(Allocation a, Allocation b) {
    }

    public void setQuarterBuf1(Allocation a) {
    }

    public void setQuarterBuf2(Allocation a) {
    }

    public void setQuarterBuf3(Allocation a) {
    }

    public void setQuarterBuf4(Allocation a) {
    }

    public void setQuarterBuf5(Allocation a) {
    }

    public void setQuarterBuf6(Allocation a) {
    }

    public void setHalfBuf3(Allocation a) {
    }

    public void setHalfBuf4(Allocation a) {
    }

    public void setHalfBuf5(Allocation a) {
    }

    public void setHalfBuf1(Allocation a) {
    }

    public void setHalfBuf2(Allocation a) {
    }

    public void setPassCount(int a) {
    }

    public void prepareMultiScale() {
    }

    public void processHalfBuf1(Allocation a, Allocation b) {
    }

    public void processHalfBuf2(Allocation a, Allocation b) {
    }

    public void processQuarterBuf1(Allocation a, Allocation b) {
    }

    public void processQuarterBuf4(Allocation a, Allocation b) {
    }

    public void selectQuarterBuf4() {
    }

    public void processQuarterLevel(Allocation a, Allocation b) {
    }

    public void selectQuarterBuf5() {
    }

    public void selectQuarterBuf6() {
    }
}
