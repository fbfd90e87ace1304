package com.mimero.imaging;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

/**
 * Stand-in (renderer rule): the compiled RenderScript kernel set for the scan-conversion kernels (polar probe lines to the screen image). The kernels'
 * bitcode is not available; this plain stand-in takes every setting and pass the converter calls
 * and leaves the allocations as they are, so that the code around it runs.
 */
public class ScanConvertScript {

    public ScanConvertScript(RenderScript rs) {
    }

    public void setInputData(Allocation a) {
    }

    public void setLineCount(int a) {
    }

    public void setSampleCount(int a) {
    }

    public void setLowLutSpecial(Allocation a) {
    }

    public void setLowLut0(Allocation a) {
    }

    public void setStageStride(int a) {
    }

    public void setSignedData(Allocation a) {
    }

    public void setStageA(Allocation a) {
    }

    public void setStageB(Allocation a) {
    }

    public void setOutputWidth(int a) {
    }

    public void setOutputHeight(int a) {
    }

    public void setColourMap(Allocation a) {
    }

    public void setHighLut(Allocation a) {
    }

    public void setUnsignedData(Allocation a) {
    }

    public void setStageC(Allocation a) {
    }

    public void setStageD(Allocation a) {
    }

    public void setRotationAngle(int a) {
    }

    public void invokeSetGeometry(int a, int b, float c, float d, float e, float f, float g, float h) {
    }

    public void invokeSetRoi(int a, int b, int c, int d, int e, int f) {
    }

    public void forEachPrepareLow(Allocation a, Allocation b) {
    }

    public void invokeFilterLow(int a, int b, int c, int d, int e, int f) {
    }

    public void forEachColouriseLow(Allocation a, Allocation b) {
    }

    public void forEachPrepareHigh(Allocation a, Allocation b) {
    }

    public void invokeFilterHigh(int a, int b, int c, int d, int e, int f) {
    }

    public void forEachColouriseHigh(Allocation a, Allocation b) {
    }

    public void forEachRotatedGrid(Allocation a, Allocation b) {
    }

    public void forEachConvert(Allocation a, Allocation b) {
    }

    public void forEachGrid(Allocation a, Allocation b) {
    }

    public void forEachMapLow(Allocation a, Allocation b) {
    }

    public void forEachMapHigh(Allocation a, Allocation b) {
    }
}
