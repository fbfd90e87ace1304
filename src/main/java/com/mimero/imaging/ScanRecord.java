/*
 * Serializable record of one scan with index, count, timestamp, exam info and payload bytes. Every
 * state query returns false except hasActiveInfo, which is true only when info is set and its
 * hasSwitch returns true.
 */
package com.mimero.imaging;

import java.io.Serializable;
import java.util.Date;

public class ScanRecord implements Serializable
{
    public boolean isFrozen()
    {
        return false;
    }

    public boolean hasActiveInfo()
    {
        return info != null && info.hasSwitch();
    }

    public boolean isCine()
    {
        return false;
    }

    public boolean isDoppler()
    {
        return false;
    }

    public boolean isPdi()
    {
        return false;
    }

    public boolean isColor()
    {
        return false;
    }

    public boolean isSaved()
    {
        return false;
    }

    public boolean isPaused()
    {
        return false;
    }

    public boolean isEmpty()
    {
        return false;
    }

    public int index;

    public int count;

    public Date timestamp;

    public ExamModel info;

    public byte[] payload;
}
