/*
 * Adds change notification to chunked storage. Callers register DataObserver callbacks, optionally
 * limited to primary keys; each write override waits for the chunked database call, switches to
 * the Android main thread, then tells the observers whose keys were touched. The observers map is
 * the shared state: every read or change of it holds its monitor, and callbacks run while that
 * monitor is held. Because these overrides call super, a write passes through here, then
 * AbsPressureControlStorage's slicing, then BaseStorage. A failed write emits its error and
 * notifies nobody.
 */
package cn.com.braletor.health.doctor.storage.service.base;

import de.greenrobot.dao.AbstractDao;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractObservableStorage<Key, Entity extends ICacheable, Dao extends AbstractDao<Entity, Key>, ICacheable> extends AbsPressureControlStorage<Key, Entity, Dao, ICacheable> implements IDataObservable<Key, Entity> {
    /**
     * Maps each observer to the keys it watches; an empty set means it hears about every change,
     * which is why unregistering keys drops an observer once its set empties.
     */
    private final Map<DataObserver, Set<Key>> observers = new HashMap<>();

    /**
     * Notifies an observer when the entity is null, when the observer watches no specific keys, or
     * when the entity's primary key, read through the DAO, is in its set. The observers are copied
     * first so one may unregister itself inside onDataChanged without a HashMap
     * ConcurrentModificationException; the monitor is reentrant on the same thread.
     */
    protected void notifyEntity(@DataObserver.Type int type, Entity entity) {
        synchronized (observers) {
            final List<DataObserver> dataObservers = new ArrayList<>(observers.keySet());
            for (DataObserver observer : dataObservers) {
                // An observer unregistered earlier in this pass is skipped.
                if (!observers.containsKey(observer)) {
                    continue;
                }
                if (entity == null) {
                    observer.onDataChanged(type);
                    continue;
                }

                final Set<Key> keys = observers.get(observer);
                if (keys == null || keys.isEmpty()) {
                    observer.onDataChanged(type);
                    continue;
                }

                final Key key = getDao().getKey(entity);
                if (keys.contains(key)) {
                    observer.onDataChanged(type);
                }
            }
        }
    }

    /**
     * Array form of notifyEntity. A null or empty array notifies every observer; otherwise an
     * observer is called once if any element's key is in its set, and the loop breaks at the first
     * match. Example: set {1, 2} with entity keys [3, 2] gives one callback, while keys [3, 4]
     * give none.
     */
    protected void notifyEntityArray(@DataObserver.Type int type, Entity[] entities) {
        synchronized (observers) {
            final List<DataObserver> dataObservers = new ArrayList<>(observers.keySet());
            for (DataObserver observer : dataObservers) {
                if (!observers.containsKey(observer)) {
                    continue;
                }
                if (entities == null) {
                    observer.onDataChanged(type);
                    continue;
                }

                final Set<Key> keys = observers.get(observer);
                if (entities.length == 0 || keys == null || keys.isEmpty()) {
                    observer.onDataChanged(type);
                    continue;
                }

                for (Entity entity : entities) {
                    final Key key = getDao().getKey(entity);
                    if (keys.contains(key)) {
                        observer.onDataChanged(type);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Key-list form: the first iterator only tests whether keys is empty, and an empty or null
     * Iterable notifies everyone, as for arrays.
     */
    protected void notifyKeys(@DataObserver.Type int type, Iterable<Key> keys) {
        synchronized (observers) {
            final List<DataObserver> dataObservers = new ArrayList<>(observers.keySet());
            for (DataObserver observer : dataObservers) {
                if (!observers.containsKey(observer)) {
                    continue;
                }
                if (keys == null) {
                    observer.onDataChanged(type);
                    continue;
                }

                final Iterator<Key> iterator = keys.iterator();
                final Set<Key> regKeys = observers.get(observer);
                if (!iterator.hasNext() || regKeys == null || regKeys.isEmpty()) {
                    observer.onDataChanged(type);
                    continue;
                }

                for (Key key : keys) {
                    if (regKeys.contains(key)) {
                        observer.onDataChanged(type);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Single-key form: a null key reaches every observer; otherwise only observers watching no
     * keys, or watching this key, are called.
     */
    protected void notifyKey(@DataObserver.Type int type, Key key) {
        synchronized (observers) {
            final List<DataObserver> dataObservers = new ArrayList<>(observers.keySet());
            for (DataObserver observer : dataObservers) {
                if (!observers.containsKey(observer)) {
                    continue;
                }
                if (key == null) {
                    observer.onDataChanged(type);
                    continue;
                }

                final Set<Key> regKeys = observers.get(observer);
                if (regKeys == null || regKeys.isEmpty()) {
                    observer.onDataChanged(type);
                    continue;
                }

                if (regKeys.contains(key)) {
                    observer.onDataChanged(type);
                }
            }
        }
    }

    /**
     * Follows the same rules as notifyEntityArray but matches the given keys directly instead of
     * reading them from entities.
     */
    protected void notifyKeyArray(@DataObserver.Type int type, Key[] keys) {
        synchronized (observers) {
            final List<DataObserver> dataObservers = new ArrayList<>(observers.keySet());
            for (DataObserver observer : dataObservers) {
                if (!observers.containsKey(observer)) {
                    continue;
                }
                if (keys == null) {
                    observer.onDataChanged(type);
                    continue;
                }

                final Set<Key> regKeys = observers.get(observer);
                if (keys.length == 0 || regKeys == null || regKeys.isEmpty()) {
                    observer.onDataChanged(type);
                    continue;
                }

                for (Key key : keys) {
                    if (regKeys.contains(key)) {
                        observer.onDataChanged(type);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Replaces, rather than adds to, the observer's watched keys on each call. Calling with no
     * keys or a null array leaves an empty set, so the observer then hears every change. Example:
     * register(o, 1, 2) then register(o, 3) leaves {3}.
     */
    @Override
    @SafeVarargs
    public final void registerObserver(DataObserver observer, Key... keys) {
        if (observer == null) return;

        synchronized (observers) {
            // A first registration is entered with a null set, which the next step replaces with a
            // new HashSet.
            if (!observers.containsKey(observer)) {
                observers.put(observer, null);
            }
            Set<Key> self = observers.get(observer);
            if (self == null) {
                self = new HashSet<>();
                observers.put(observer, self);
            } else {
                self.clear();
            }
            if (keys != null) {
                Collections.addAll(self, keys);
            }
        }
    }

    /**
     * With no keys the observer is removed outright. With keys, only those keys are taken out of
     * its set; an observer watching all keys (an empty set) is removed instead. An observer whose
     * set becomes empty is also removed, so it does not widen to every change. Example: {1, 2}
     * minus 2 leaves {1}, and minus 1 and 2 removes the observer.
     */
    @Override
    @SafeVarargs
    public final void unregisterObserver(DataObserver observer, Key... keys) {
        if (observer == null) return;

        synchronized (observers) {
            if (keys == null || keys.length == 0) {
                observers.remove(observer);
            } else {
                final Set<Key> regKeys = observers.get(observer);
                if (regKeys == null || regKeys.isEmpty()) {
                    observers.remove(observer);
                } else {
                    regKeys.removeAll(Arrays.asList(keys));
                    if (regKeys.isEmpty()) {
                        observers.remove(observer);
                    }
                }
            }
        }
    }

    @Override
    public void clearObservers() {
        synchronized (observers) {
            observers.clear();
        }
    }

    /**
     * Counts registered observers, not watched keys.
     */
    @Override
    public int observerCount() {
        synchronized (observers) {
            return observers.size();
        }
    }

    @Override
    public boolean hasObserver(DataObserver observer) {
        synchronized (observers) {
            return observers.containsKey(observer);
        }
    }

    /**
     * Public form of the entity-group notification, with the same rules as notifyEntityArray: null
     * or empty input notifies everyone, otherwise each observer gets one callback at its first
     * watched key.
     */
    @Override
    public void notifyEntities(int type, Iterable<Entity> entities) {
        synchronized (observers) {
            final List<DataObserver> dataObservers = new ArrayList<>(observers.keySet());
            for (DataObserver observer : dataObservers) {
                if (!observers.containsKey(observer)) {
                    continue;
                }
                if (entities == null) {
                    observer.onDataChanged(type);
                    continue;
                }

                final Iterator<Entity> iterator = entities.iterator();
                if (!iterator.hasNext()) {
                    observer.onDataChanged(type);
                    continue;
                }

                final Set<Key> keys = observers.get(observer);
                if (keys == null || keys.isEmpty()) {
                    observer.onDataChanged(type);
                    continue;
                }

                for (Entity entity : entities) {
                    final Key key = getDao().getKey(entity);
                    if (keys.contains(key)) {
                        observer.onDataChanged(type);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Each override below appends observeOn(mainThread) and a map that notifies, then passes the
     * emitted value on unchanged, so observers are called on the main thread after the write
     * succeeds. Here the argument, not the emitted value, is notified as an insert.
     */
    @Override
    public Observable<Entity> insert(Entity entity) {
        return super.insert(entity).observeOn(AndroidSchedulers.mainThread()).map(e -> {
            notifyEntity(DataObserver.TYPE_INSERT, entity);
            return e;
        });
    }

    /**
     * Passes null, so every observer gets TYPE_UPDATE whatever keys it watches.
     */
    @Override
    public Observable<Boolean> deleteAll() {
        return super.deleteAll().observeOn(AndroidSchedulers.mainThread()).map(aBoolean -> {
            notifyEntityArray(DataObserver.TYPE_UPDATE, null);
            return aBoolean;
        });
    }

    /**
     * The key-based deletes here and in deleteKeyArray and deleteKeys notify with TYPE_UPDATE,
     * while the entity-based deletes use TYPE_DELETE.
     */
    @Override
    public Observable<Key> deleteByKey(Key key) {
        return super.deleteByKey(key).observeOn(AndroidSchedulers.mainThread()).map(k -> {
            notifyKey(DataObserver.TYPE_UPDATE, key);
            return k;
        });
    }

    @Override
    public Observable<Entity> delete(Entity entity) {
        return super.delete(entity).observeOn(AndroidSchedulers.mainThread()).map(e -> {
            notifyEntity(DataObserver.TYPE_DELETE, entity);
            return e;
        });
    }

    /**
     * Goes through the chunked deleteEntityArray, so for more than 500 entities the emitted and
     * notified array is the concatenation of all slices.
     */
    @Override
    public Observable<Entity[]> deleteEntityArray(Entity... entities) {
        return super.deleteEntityArray(entities).observeOn(AndroidSchedulers.mainThread()).map(entities1 -> {
            notifyEntityArray(DataObserver.TYPE_DELETE, entities1);
            return entities1;
        });
    }

    @Override
    public Observable<List<Entity>> deleteEntities(List<Entity> entities) {
        return super.deleteEntities(entities).observeOn(AndroidSchedulers.mainThread()).map(entities1 -> {
            notifyEntities(DataObserver.TYPE_DELETE, entities1);
            return entities1;
        });
    }

    /**
     * Notifies the keys passed in rather than the emitted array.
     */
    @Override
    public Observable<Key[]> deleteKeyArray(Key... keys) {
        return super.deleteKeyArray(keys).observeOn(AndroidSchedulers.mainThread()).map(keys1 -> {
            notifyKeyArray(DataObserver.TYPE_UPDATE, keys);
            return keys1;
        });
    }

    @Override
    public Observable<List<Key>> deleteKeys(List<Key> keys) {
        return super.deleteKeys(keys).observeOn(AndroidSchedulers.mainThread()).map(keys1 -> {
            notifyKeys(DataObserver.TYPE_UPDATE, keys1);
            return keys1;
        });
    }

    /**
     * Notifies with the emitted list, which is the argument itself for up to 500 entities and a
     * new combined list above that.
     */
    @Override
    public Observable<List<Entity>> insertAll(List<Entity> entities) {
        return super.insertAll(entities).observeOn(AndroidSchedulers.mainThread()).map(entities1 -> {
            notifyEntities(DataObserver.TYPE_INSERT, entities1);
            return entities1;
        });
    }

    @Override
    public Observable<Entity[]> insertArray(Entity... entities) {
        return super.insertArray(entities).observeOn(AndroidSchedulers.mainThread()).map(entities1 -> {
            notifyEntityArray(DataObserver.TYPE_INSERT, entities1);
            return entities1;
        });
    }

    /**
     * Unlike insert, this notifies the emitted entity.
     */
    @Override
    public Observable<Entity> update(Entity entity) {
        return super.update(entity).observeOn(AndroidSchedulers.mainThread()).map(e -> {
            notifyEntity(DataObserver.TYPE_UPDATE, e);
            return e;
        });
    }

    /**
     * Notifies the argument array, not the emitted one.
     */
    @Override
    public Observable<Entity[]> updateArray(Entity... entities) {
        return super.updateArray(entities).observeOn(AndroidSchedulers.mainThread()).map(entities1 -> {
            notifyEntityArray(DataObserver.TYPE_UPDATE, entities);
            return entities1;
        });
    }

    @Override
    public Observable<List<Entity>> updateAll(List<Entity> entities) {
        return super.updateAll(entities).observeOn(AndroidSchedulers.mainThread()).map(entities1 -> {
            notifyEntities(DataObserver.TYPE_UPDATE, entities1);
            return entities1;
        });
    }
}
