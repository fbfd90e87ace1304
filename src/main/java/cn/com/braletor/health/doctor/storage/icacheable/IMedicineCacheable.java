package cn.com.braletor.health.doctor.storage.icacheable;

import cn.com.braletor.health.doctor.storage.bean.Medicine;

/** What a Medicine cache entry offers its storage. */
public interface IMedicineCacheable extends IBaseCacheable {

    void cloneTo(Medicine medicine);

    Long getMedicineCacheKey();

    boolean isValid();

    Medicine copy();
}
