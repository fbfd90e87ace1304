package com.mimero.wirelessusgkit.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mimero.imaging.ImageRenderer.Vector2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Measuring on the frozen image: two points give a length in millimetres from the image
 * resolution, and a biparietal diameter gives the gestational age from the BPD table.
 */
@RunWith(RobolectricTestRunner.class)
public class ObstetricMeasureTest {

    @Before
    public void setUp() {
        MeasureItem.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void bpdGivesGestationalAge() {
        BpdMeasure bpd = new BpdMeasure();
        bpd.setScale(0.5f);                     // 0.5 mm per pixel
        bpd.addPoint(new Vector2(10, 10));
        bpd.addPoint(new Vector2(110, 10));
        assertTrue(bpd.isComplete());
        assertEquals(50.0f, bpd.computeLength(), 0.001f);

        bpd.updateGestation(bpd.computeLength());   // 49..52 mm is 20 weeks
        assertEquals("GA: 20w+0d", bpd.gaText);
        assertTrue(bpd.eddText.matches("EDD: \\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void bpdOutsideTheTableGivesNoAge() {
        BpdMeasure bpd = new BpdMeasure();
        bpd.updateGestation(20.0f);
        assertEquals("GA: -", bpd.gaText);
        assertEquals("EDD: -", bpd.eddText);
        bpd.updateGestation(95.0f);
        assertEquals("GA: -", bpd.gaText);
    }

    @Test
    public void lengthNeedsBothEndsAndIgnoresAThird() {
        LengthMeasure length = new LengthMeasure();
        length.setScale(0.2f);
        length.addPoint(new Vector2(0, 0));
        assertFalse(length.isComplete());
        assertEquals(0.0f, length.computeLength(), 0.0f);

        length.addPoint(new Vector2(30, 40));   // 50 px
        length.addPoint(new Vector2(500, 500));
        assertEquals(10.0f, length.computeLength(), 0.001f);
    }
}
