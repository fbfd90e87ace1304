package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Dictionary;

public final class DictionaryCacheUtil {

    public static boolean isStale(IDictionaryCacheable t) {
        return false;
    }

    public static Dictionary toDictionary(IDictionaryCacheable t) {
        // A Dictionary is returned itself; other implementations are copied through cloneTo.
        if (t instanceof Dictionary) {
            return (Dictionary) t;
        }
        Dictionary d = new Dictionary();
        t.cloneTo(d);
        return d;
    }
}
