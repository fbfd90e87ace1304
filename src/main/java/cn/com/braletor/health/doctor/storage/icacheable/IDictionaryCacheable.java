package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Dictionary;

/** What a Dictionary cache entry offers its storage; Endurance entries are stored this way too. */
public interface IDictionaryCacheable extends IBaseCacheable {

    void cloneTo(Dictionary dst);

    String getDictionaryCacheKey();

    boolean isToDeleteDictionary();

    Dictionary toDictionary();
}
