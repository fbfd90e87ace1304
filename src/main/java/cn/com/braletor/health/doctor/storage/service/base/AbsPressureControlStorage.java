/*
 * Caps each bulk load, insert, update and delete at 500 items per database call. Lists and arrays
 * longer than that are cut into consecutive slices, and each slice goes to the matching
 * BaseStorage method, or to loadEntityBatch for saveAll. The per-slice Observables are then
 * chained so that one combined List or array is emitted in input order. Null input, or input of
 * 500 items or fewer, is passed unchanged to a single call.
 */
package cn.com.braletor.health.doctor.storage.service.base;

import de.greenrobot.dao.AbstractDao;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 对数据库的查询, 插入, 更新, 删除操作统一做不超过500的限制
 */
public abstract class AbsPressureControlStorage<Key, Entity extends ICacheable, Dao extends AbstractDao<Entity, Key>, ICacheable> extends BaseStorage<Key, Entity, Dao, ICacheable> {
    private static final int SQLITE_PAGE_SIZE = 500;

    /**
     * 单批加载, 由 saveAll 分批调用
     *
     * @param keys keys
     * @return entities
     */
    protected abstract Observable<List<Entity>> loadEntityBatch(List<? extends ICacheable> keys);

    /**
     * Splits a list into slices of at most SQLITE_PAGE_SIZE and calls singleCall once per slice
     * while building the chain. Example: 1201 items give slices [0,500), [500,1000) and
     * [1000,1201). The first slice's 500 results are joined with the second's to make 1000, then
     * with the third's to make 1201, and one list of 1201 is emitted. Slices are subList views, so
     * they follow later changes to the caller's list.
     */
    private <T, G> Observable<List<G>> applyInChunks(List<T> contents, Function<List<T>, Observable<List<G>>> singleCall) {
        if (contents == null) return singleCall.apply(contents);

        final int size = contents.size();
        if (size <= SQLITE_PAGE_SIZE) return singleCall.apply(contents);

        Observable<List<G>> result = null;
        for (int offset = 0; offset < size; offset += SQLITE_PAGE_SIZE) {
            int toIndex = offset + SQLITE_PAGE_SIZE;
            // Clamps the last slice to the list end so subList never runs past size.
            if (toIndex > size) toIndex = size;

            final Observable<List<G>> entities = singleCall.apply(contents.subList(offset, toIndex));
            if (result == null) result = entities;
            else {
                // Later slices are chained with concatMap, so each one is subscribed only after
                // the previous one emits; an error stops the rest. Each slice's result is appended
                // to those before it, so the whole input's result is emitted.
                result = result.concatMap(gEntities -> entities.map(more -> {
                    final List<G> all = new ArrayList<>(gEntities);
                    all.addAll(more);
                    return all;
                }));
            }
        }

        return result;
    }

    /**
     * Array form of applyInChunks. Slices are copied with Arrays.copyOfRange, so each call gets
     * its own array. Results are joined with Arrays.copyOf plus System.arraycopy, which keeps the
     * first slice's array component type.
     */
    private <T, G> Observable<G[]> applyArrayInChunks(T[] contents, Function<T[], Observable<G[]>> singleCall) {
        if (contents == null) return singleCall.apply(contents);

        final int size = contents.length;
        if (size <= SQLITE_PAGE_SIZE) return singleCall.apply(contents);

        Observable<G[]> result = null;
        for (int offset = 0; offset < size; offset += SQLITE_PAGE_SIZE) {
            int toIndex = offset + SQLITE_PAGE_SIZE;
            if (toIndex > size) toIndex = size;

            final Observable<G[]> entities = singleCall.apply(Arrays.copyOfRange(contents, offset, toIndex));
            if (result == null) result = entities;
            else {
                result = result.concatMap(gEntities -> entities.map(more -> {
                    final G[] all = Arrays.copyOf(gEntities, gEntities.length + more.length);
                    System.arraycopy(more, 0, all, gEntities.length, more.length);
                    return all;
                }));
            }
        }

        return result;
    }

    @Override
    public Observable<List<Entity>> saveAll(List<? extends ICacheable> keyHolders) {
        return applyInChunks(keyHolders, this::loadEntityBatch);
    }

    @Override
    public Observable<List<Entity>> insertAll(List<Entity> entities) {
        return applyInChunks(entities, super::insertAll);
    }

    @Override
    public Observable<Entity[]> insertArray(Entity... entities) {
        return applyArrayInChunks(entities, super::insertArray);
    }

    @Override
    public Observable<List<Entity>> updateAll(List<Entity> entities) {
        return applyInChunks(entities, super::updateAll);
    }

    @Override
    public Observable<Entity[]> updateArray(Entity... entities) {
        return applyArrayInChunks(entities, super::updateArray);
    }

    @Override
    public Observable<List<Key>> deleteKeys(List<Key> keys) {
        return applyInChunks(keys, super::deleteKeys);
    }

    @Override
    public Observable<Key[]> deleteKeyArray(Key... keys) {
        return applyArrayInChunks(keys, super::deleteKeyArray);
    }

    @Override
    public Observable<List<Entity>> deleteEntities(List<Entity> entities) {
        return applyInChunks(entities, super::deleteEntities);
    }

    @Override
    public Observable<Entity[]> deleteEntityArray(Entity... entities) {
        return applyArrayInChunks(entities, super::deleteEntityArray);
    }

    /**
     * Local callback type for one slice; its apply declares no checked exceptions, so references
     * to the BaseStorage methods fit it directly.
     */
    private interface Function<T, R> {
        R apply(T t);
    }
}
