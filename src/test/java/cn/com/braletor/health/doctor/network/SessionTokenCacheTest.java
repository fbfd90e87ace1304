package cn.com.braletor.health.doctor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.braletor.health.doctor.constant.GlobalCache;
import cn.com.braletor.health.doctor.util.EncryptUtil;

/** The signed-in user's tokens as the in-memory cache keeps them: enciphered, and read back as given. */
@RunWith(RobolectricTestRunner.class)
public class SessionTokenCacheTest {

    @Test
    public void aTokenKeptTwiceIsEncipheredDifferentlyAndReadBack() throws Exception {
        String first = EncryptUtil.encryptDes("a1b2c3-token");
        String second = EncryptUtil.encryptDes("a1b2c3-token");
        assertNotEquals(first, second);
        assertEquals("a1b2c3-token", EncryptUtil.decryptDes(first));

        GlobalCache.getInstance().setRefreshToken("r-token");
        assertEquals("r-token", GlobalCache.getInstance().getRefreshToken());
    }
}
