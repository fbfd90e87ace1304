// Plain stand-in for the maker's fork of the greenDAO generator (de.greenrobot.daogenerator), not available
// from any registry. It only records the schema that PiPiDoctorGreenDaoGenerator describes.
package de.greenrobot.daogenerator;

import java.util.ArrayList;
import java.util.List;

/** A schema version, the target packages and its entities. */
public class Schema {
    final int version;
    final String beanPackage;
    final List<Entity> entities = new ArrayList<>();
    String daoPackage;
    String storagePackage;
    String cacheablePackage;

    public Schema(int version, String beanPackage) {
        this.version = version;
        this.beanPackage = beanPackage;
    }

    /** Adds an entity. */
    public Entity addEntity(String className) {
        Entity entity = new Entity(className);
        entities.add(entity);
        return entity;
    }

    /** Package of the generated DAOs. */
    public void setDefaultJavaPackageDao(String packageName) {
        daoPackage = packageName;
    }

    /** Package of the generated storages. */
    public void setDefaultJavaPackageStorage(String packageName) {
        storagePackage = packageName;
    }

    /** Package of the generated cacheable interfaces. */
    public void setDefaultJavaPackageCacheable(String packageName) {
        cacheablePackage = packageName;
    }
}
