/*
 * Converts scan data through a per-pixel lookup built once in the full constructor from line
 * count, sample count, radius, tilt and line spacing. rotate resamples input along tilted lines
 * into weights. setOffset rebuilds a banded mask when the offset or angle changes. applyMask lifts
 * input samples toward the mask-scaled weights, so rotate and setOffset feed it. blend mixes a
 * background with interpolated samples from two neighbouring lines. All arrays hold
 * lineCount*sampleCount bytes and are reused, so each call's result is overwritten by the next
 * call of the same method. The no-argument constructor leaves every array null.
 */
package com.mimero.imaging;

//! map scan lines onto rectangular pixel array
public class ScanConverter
{
	public ScanConverter()
	{
		lineCount = 0;
		sampleCount = 0;
		radius = 0;
		sectorAngle = 0;
		lineSpacing = 0;
	}
	
	//! define source scan and destination frame
	public ScanConverter(int lines, int samples, float roc, float angle, float spacing)
	{
		lineCount = lines;
		sampleCount = samples;			
		radius = roc;
	    sectorAngle = angle; 			// scan line offset from vertical
	    lineSpacing = spacing;
		
	    // Every buffer and the lookup have one entry per line-sample pair; input arrays passed to
	    // the methods are indexed over the same range.
	    outputBuffer = new byte[lineCount*sampleCount];
	    mapping = new LookupEntry[lineCount*sampleCount];
	    buildLookup();
	    weights = new byte[lineCount*sampleCount];
	    mask = new byte[lineCount*sampleCount];
	    blendBuffer = new byte[lineCount*sampleCount];
	}

	public void setOffset(float position, int angle)
	{
	    // Nothing is recomputed when both values match the previous call; the fields start at 0,
	    // so a first call with 0 and 0 returns at once.
	    if (offset != position || depth != angle)
	    {
	        offset = position;
	        depth = angle;
	    }
	    else
	        return;

	    // The mask is cleared first, so an angle outside -76..-50 leaves it all zero, and
	    // applyMask then copies input unchanged.
	    for (int i=0; i<lineCount*sampleCount; i++)
	        mask[i] = 0;
	    if (angle < -76 || angle > -50)
	        return;
	    
	    int fadeWidth = 16;
	    
	    // band centre moves by increment samples per line
	    float increment = (float)Math.tan((angle + 90)/180.0f*(float)Math.PI) * radius / lineSpacing;
	    // At line i the centre sits at (i - lineCount/2 - offset/radius)*increment, so with offset
	    // 0 the band crosses sample 0 at the middle line.
	    float begin = (0.0f - (offset + lineCount/2.0f*radius) / radius) * increment;
	    
	    int centerSample;
	    for (int i=0; i<lineCount; i++)
	    {
	        int index = i*sampleCount;
	        centerSample = (int)((double)begin + 0.5);
	        if (centerSample >= 0 && centerSample < sampleCount)
	            mask[index + centerSample] = (byte)fadeWidth;
                
            // full mask 24 samples either side of the centre
            int firstSample = centerSample - 24;
            if (firstSample <= 0)
                firstSample = 0;
            int lastSample = centerSample + 24;
            if (lastSample >= sampleCount)
                lastSample = sampleCount-1;
            // Centre ±24 samples, clipped to the line, get the full value 16.
            for (int s=firstSample; s<=lastSample; s++)
                mask[index + s] = (byte)fadeWidth;
                
            // fade on the near edge
            int maskValue = fadeWidth;
            // Values 16 down to 1 are written outward starting at the clipped edge itself, so the
            // edge stays 16 and the ramp reaches 15 samples beyond it.
            while (firstSample >= 0 && maskValue > 0)
            {
                if (firstSample < sampleCount)
                    mask[index+firstSample] = (byte)(maskValue & 0xff);
                firstSample--;
                maskValue--;
            }
                
            // fade on the far edge
            maskValue = fadeWidth;
            // Same ramp on the far side: 16 at the edge, then 15..1 on later samples, stopping at
            // the end of the line.
            while (lastSample < sampleCount && maskValue > 0)
            {
                if (lastSample >= 0)
                    mask[index+lastSample] = (byte)(maskValue & 0xff);
                lastSample++;
                maskValue--;
            }
                
	        begin += increment;
	    }
	}

	//! raise input samples to the mask-scaled weights where the mask is set
	public byte[] applyMask(byte[] input)
	{
	    // Returns null for null input or before the arrays exist, as after the no-argument
	    // constructor.
	    if (input == null || mask == null || weights == null)
	        return null;
	    
	    for (int i=0; i<lineCount*sampleCount; i++)
	    {
	        if (mask[i] == 0)
	            blendBuffer[i] = input[i];
	        else
	        {
	            // The mask scales the rotated weight by mask/16: a full 16 keeps it, and a ramp
	            // value 8 turns weight 200 into 100; the brighter of that and the input is kept.
	            int filter = ((mask[i] & 0xff)*(weights[i] & 0xff))/16;
	            filter = filter & 0xff;
	            if (filter > (input[i] & 0xff))
	                blendBuffer[i] = (byte)filter; 
	            else
	                blendBuffer[i] = (byte)(input[i] & 0xff);
	        }
	    }
	        
        return blendBuffer;
	}

    //! resample input along lines tilted by angle degrees
	public byte[] rotate(byte[] input, int angle)
	{
	    // angle is in degrees.
	    double rads = angle / 180.0f * (float)Math.PI;
	    // Each output sample steps 1/cos along the input line; at 60° that is 2, so output sample
	    // s reads input sample about 2s and the later half falls off the line.
	    float sampleShift = 1/(float)Math.cos(rads);
	    // The source line drifts by lineSpacing*tan/radius per output sample, so samples further
	    // out read from neighbouring lines.
	    float lineShift = lineSpacing*(float)Math.tan(rads)/radius;
	    
	    float fsample = 0;
	    float fline = 0;
	    int index = 0;
	    for (int i=0; i<lineCount; i++)
	    {
            fline = i;
            fsample = 0;
	        for (int s=0; s<sampleCount; s++)
	        {
	            int isample = (int)(fsample+0.5f);
	            int iline = (int)(fline+0.5f);
	            // Positions rounded outside the scan are written as 0.
	            if (isample < 0 || isample >= sampleCount || iline < 0 || iline >= lineCount)
	                weights[index] = 0;
	            else
	            {
	                int source = iline*sampleCount + isample;
	                weights[index] = input[source];
	            }
	            
	            index++;
	            fsample += sampleShift;
	            fline += lineShift;
	        }
	    }
	    
        return weights;
	}

	//! weighted blend of the centre sample with interpolated samples from the neighbouring lines
	byte[] blend(byte[] input, byte[] background, byte[] grid)
	{
		int imageIndex = 0;
	    for (int r=0; r<lineCount; r++)
	    {
	        for (int c=0; c<sampleCount; c++)
	        {
	            LookupEntry map = mapping[imageIndex];
	               
	            // The background is weighted by map.scale, 16 from buildLookup, so totalWeight is
	            // never zero at the division.
	            int overlay = background[imageIndex] & 0xff;	
	            int totalWeight = map.scale;
	            int value = overlay*totalWeight;
	            if (map.row1 >= 0)
	            {
	                // index + sampleCount is the next line; buildLookup keeps row1 below
	                // lineCount-1, so that line exists.
	                int index = map.row1*sampleCount + map.col1;
	                int v1 = input[index] & 0xff;
	                int v2 = input[index + sampleCount] & 0xff;
	                // Linear interpolation out of 32: weight1 24 with v1 100 and v2 200 gives
	                // (2400+1600)/32 = 125.
	                int map1 = (v1*map.weight1 + v2*(32-map.weight1))/32;
	                if (map1 > 255)
	                    map1 = 255;
	                int scale = map1 * map.gain1;
	                value += scale;
	                totalWeight += map.gain1;
	            }
	            if (map.row2 >= 0)
	            {
	                int index = map.row2*sampleCount + map.col2;
	                int v1 = grid[index] & 0xff;
	                int v2 = grid[index + sampleCount] & 0xff;
	                int map2 = (v1*map.weight2 + v2*(32-map.weight2))/32;
	                if (map2 > 255)
	                    map2 = 255;
	                int scale = map2 * map.gain2;
	                value += scale;
	                totalWeight += map.gain2;
	            }
	            
	            // weighted average
	            value = value/totalWeight;
	            if (value > 255)
	                value = 255;
	                
	            outputBuffer[imageIndex] = (byte)value;
	            imageIndex++;
	        }
	    }
	    
	    return outputBuffer;
	}

	/**
	 * offset and depth hold the last position and angle passed to setOffset; depth is the angle in
	 * degrees.
	 */
	protected float offset;
	protected int depth;
	protected int lineCount;
	protected int sampleCount;
	protected float radius;
	protected float sectorAngle;	// scan line offset from vertical
	protected float lineSpacing;
	
	protected byte[] outputBuffer;
	
	protected LookupEntry[] mapping;
	
	/**
	 * Output of rotate and the source that applyMask scales.
	 */
	protected byte[] weights;
	
	/**
	 * Per-sample band values 0..16 from setOffset; blendBuffer is the reused result of applyMask.
	 */
	protected byte[] mask;
	protected byte[] blendBuffer;

	/**
	 * Source description for one output pixel: two neighbouring-line positions (row -1 when
	 * unused) with interpolation weights out of 32 and gains, plus scale, the background weight.
	 */
	protected class LookupEntry
	{
		int row1;
		int col1;
		int weight1;
		int row2;
		int col2;
		int weight2;
		
		int sourceCount;
		int scale;	// = totalWeight
		
		int gain1;
		int gain2;
	}
	
	//! determine geometry mapping at construction time
	protected void buildLookup()
	{
		int lookupIndex = 0;
		for (int r=0; r<lineCount; r++)
		{	
			for (int s=0; s<sampleCount; s++)
			{
				float sampleDistance = lineSpacing * s;
				// sectorAngle goes straight into Math.tan and Math.cos here, so buildLookup takes
				// it in radians.
				float lineOffset = (float)Math.tan(sectorAngle) * sampleDistance / radius;
				
				// get noninterpolated sample within line
				float fraction = lineOffset - (int)lineOffset;
				// The fraction of the line offset sets the split: fraction 0.25 gives weight1 24
				// and weight2 8.
				int weight1 = 32 - (int)(fraction * 32.0f);
				// Equals round(s / cos(sectorAngle)); with cos 0.5, sample 10 maps to column 20.
				int colMap = (int)(sampleDistance/(float)Math.cos(sectorAngle)/lineSpacing + 0.5f);
				
				// lines on either side of the tilted sample
				float linePosition = r;
				// The two rows sit at r plus and minus the offset, truncated toward zero.
				int row1 = (int)(linePosition + lineOffset);
				int row2 = (int)(linePosition - lineOffset);
				// Background weight, stored as scale; it also caps the gains below.
				int totalWeight = 16;
                
                int column = colMap + 0;
                int gain1 = 0;
                int gain2 = 0;    
                
                // centre sample plus each usable neighbour line
                int sourceCount = 3;
                // A column outside the line leaves only the background, with both rows -1.
                if (column < sampleCount && column >= 0)
                {
                    // Rows stop at lineCount-2 so blend can read the following line. Gains ramp
                    // over the edges: with 100 lines, row 5 gets 5, row 50 gets 16, and row 90
                    // gets 99-90 = 9.
                    if (row1 >= 0 && row1 < lineCount-1)
                    {    
                        // weight ramps up and down over the first and last lines
                        if (row1 < totalWeight)
                            gain1 = row1;
                        else if (row1 >= lineCount-totalWeight)
                            gain1 = (lineCount-1) - row1;
                        else
                            gain1 = totalWeight;
                    }
                    else
                    {
                        sourceCount--;
                        row1 = -1;
                    }
                    
                    // Same ramp for the row on the other side of the tilt.
                    if (row2 >= 0 && row2 < lineCount-1)
                    {
                        if (row2 < totalWeight)
                            gain2 = row2;
                        else if (row2 < lineCount-totalWeight)
                            gain2 = totalWeight;
                        else
                            gain2 = (lineCount-1) - row2;
                    }
                    else
                    {
                        sourceCount--;
                        row2 = -1;
                    }
                }
                else
                {
                    sourceCount = 1;
                    row1 = -1;
                    row2 = -1;
                }
                
				mapping[lookupIndex] = new LookupEntry();
				mapping[lookupIndex].row1 = row1;
				mapping[lookupIndex].col1 = column;
				mapping[lookupIndex].weight1 = weight1;
				mapping[lookupIndex].row2 = row2;
				mapping[lookupIndex].col2 = column;
				mapping[lookupIndex].weight2 = 32 - weight1;
				mapping[lookupIndex].sourceCount = sourceCount;
				mapping[lookupIndex].scale = totalWeight;
				mapping[lookupIndex].gain1 = gain1;
				mapping[lookupIndex].gain2 = gain2;
				lookupIndex++;
			}
		}
	}
}
