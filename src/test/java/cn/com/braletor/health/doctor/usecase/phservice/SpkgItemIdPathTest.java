package cn.com.braletor.health.doctor.usecase.phservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The service screens read the package, work, item and parent ids out of one path and hand it on
 * through bundles.
 */
@RunWith(RobolectricTestRunner.class)
public class SpkgItemIdPathTest {

    private static SpkgItemIdPath path(long... ids) {
        SpkgItemIdPath path = new SpkgItemIdPath();
        for (long id : ids) {
            path.add(id);
        }
        return path;
    }

    @Test
    public void childFollowUpPathNamesItsIds() {
        SpkgItemIdPath path = path(7, 20, 21, 25);
        assertEquals(Long.valueOf(7), path.getSpkgId());
        assertEquals(Long.valueOf(20), path.getWorkId());
        assertEquals(Long.valueOf(25), path.getLastItemId());
        assertEquals(Long.valueOf(21), path.getParentItemId());
        assertFalse(path.isLegacy());
    }

    @Test
    public void shortPathsHaveNoItem() {
        SpkgItemIdPath onlyPackage = path(7);
        assertNull(onlyPackage.getWorkId());
        assertNull(onlyPackage.getLastItemId());
        assertTrue(onlyPackage.isLegacy());
        assertNull(SpkgItemIdPath.create(7, 5).getParentItemId());
    }

    @Test
    public void onlyTheCheckupIsChosenFirst() {
        assertTrue(SpkgItemIdPath.create(7, 1).needChooseService());
        assertFalse(SpkgItemIdPath.create(7, 3).needChooseService());
        assertFalse(path(7).needChooseService());
    }

    @Test
    public void cloneIsIndependent() {
        SpkgItemIdPath path = path(7, 20);
        SpkgItemIdPath copy = path.clone();
        copy.add(21L);
        assertEquals(2, path.size());
        assertEquals(path(7, 20, 21), copy);
    }

    @Test
    public void survivesAParcel() {
        SpkgItemIdPath path = path(7, 10, 12, 200206);
        Parcel parcel = Parcel.obtain();
        path.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        SpkgItemIdPath read = SpkgItemIdPath.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNotSame(path, read);
        assertEquals(path, read);
        assertEquals(Long.valueOf(12), read.getParentItemId());
    }
}
