/*
 * Observer registry contract: register or unregister callbacks, optionally per key, clear or count
 * them, check membership, and notify for changed entities.
 */
package cn.com.braletor.health.doctor.storage.service.base;

public interface IDataObservable<Key, Entity> {
    void registerObserver(DataObserver dataObserver, Key... keys);

    void unregisterObserver(DataObserver dataObserver, Key... keys);

    void clearObservers();

    int observerCount();

    boolean hasObserver(DataObserver dataObserver);

    void notifyEntities(@DataObserver.Type int type, Iterable<Entity> entities);
}
