/*
 * Finds a package work entry by its item id, searching nested services as well; findWork accepts a
 * null package.
 */
package cn.com.braletor.health.doctor.util;

import android.support.annotation.Nullable;

import cn.com.braletor.health.doctor.storage.bean.Spkg;
import cn.com.braletor.health.doctor.storage.bean.SpkgWork;

import java.util.List;

public class SpkgWorkUtils {

    public static SpkgWork findWork(@Nullable Spkg spkg, long spkgWorkItemId) {
        return findWorkInTree(spkg == null ? null : spkg.getSpkgWorkList(), spkgWorkItemId);
    }

    /**
     * Pre-order search: an entry is matched before its nested services, and the first match wins.
     * Returns null for a null or empty list or when nothing matches.
     */
    public static SpkgWork findWorkInTree(@Nullable List<SpkgWork> spkgWorkList, long spkgWorkItemId) {
        if (spkgWorkList == null || spkgWorkList.isEmpty()) return null;

        for (SpkgWork spkgWork : spkgWorkList) {
            if (spkgWork.getSpkgWorkItemId() == spkgWorkItemId) {
                return spkgWork;
            }
            SpkgWork nestWork = findWorkInTree(spkgWork.getServices(), spkgWorkItemId);
            if (nestWork != null) return nestWork;
        }

        return null;
    }

}
