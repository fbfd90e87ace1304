/*
 * Resolves ISpkgContractCacheable values to SpkgContract beans, creating and filling a new bean
 * via cloneTo when t is not one.
 */
package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.SpkgContract;

public final class SpkgContractCacheUtil {

    public static SpkgContract toSpkgContract(ISpkgContractCacheable t) {
        if (t instanceof SpkgContract) {
            return (SpkgContract) t;
        }
        SpkgContract s = new SpkgContract();
        t.cloneTo(s);
        return s;
    }

    public static boolean isToDelete(ISpkgContractCacheable t) {
        // False for any t, even null.
        return false;
    }
}
