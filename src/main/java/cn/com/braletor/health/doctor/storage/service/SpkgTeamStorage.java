/*
 * Keeps SpkgTeam rows, keyed by String, through a lazily created singleton built on
 * AbstractObservableStorage. save handles one cacheable value and loadEntityBatch handles a list.
 * Each chooses insert, update or delete from the value's cache key and delete flag. The read and
 * the writes that follow it run inside one transaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.SpkgTeam;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.SpkgTeamDao;
import cn.com.braletor.health.doctor.storage.icacheable.ISpkgTeamCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SpkgTeamStorage extends AbstractObservableStorage<String, SpkgTeam, SpkgTeamDao, ISpkgTeamCacheable> {

    private static SpkgTeamStorage instance;

    private SpkgTeamStorage() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public synchronized static SpkgTeamStorage getInstance() {
        if (instance == null) {
            instance = new SpkgTeamStorage();
        }
        return instance;
    }

    @Override
    protected SpkgTeamDao createDao(DaoSession session) {
        return session.getSpkgTeamDao();
    }

    @Override
    public Observable<SpkgTeam> save(ISpkgTeamCacheable value) {
        // Null input returns null instead of an Observable.
        if (value == null) {
            return null;
        }
        String key = value.getSpkgTeamCacheKey();
        if (key == null) {
            // insert
            return insert(value.asSpkgTeam());
        }
        if (value.isToDeleteSpkgTeam()) {
            // Deletion emits the value converted to a SpkgTeam, not the removed row.
            return deleteByKey(key)
                    .map((e)->value.asSpkgTeam());
        }

        // A key with no stored row falls back to an insert; otherwise the value is copied onto the
        // loaded row, which is then updated and returned.
        return runInTransaction(()->{
            SpkgTeam e = loadByKey(key).singleElement().blockingGet();
            if (e == null) {
                e = value.asSpkgTeam();
                insert(e).subscribe();
            } else {
                value.cloneTo(e);
                update(e).subscribe();
            }
            return e;
        });
    }

    @Override
    protected Observable<List<SpkgTeam>> loadEntityBatch(List<? extends ISpkgTeamCacheable> originalValues) {
        if (originalValues == null) {
            return Observable.empty();
        }
        final List<SpkgTeam> newEntities = new ArrayList<>();
        Set<String> keys = new HashSet<>();
        List<ISpkgTeamCacheable> sources = new ArrayList<>();
        List<String> removals = new ArrayList<>();

        // Null elements are skipped; keyless teams are inserted, and flagged ones only add their
        // key to the delete list.
        for (ISpkgTeamCacheable team : originalValues) {
            if (team == null) {
                continue;
            }
            String key = team.getSpkgTeamCacheKey();
            if (key == null) {
                // insert
                newEntities.add(team.asSpkgTeam());
            } else if (team.isToDeleteSpkgTeam()) {
                removals.add(key);
            } else {
                keys.add(key);
                sources.add(team);
            }
        }

        return runInTransaction(()->{
            List<SpkgTeam> ret = new ArrayList<>();
            List<SpkgTeam> old = loadByKeys(keys).singleElement().blockingGet();
            OUT:
            for (ISpkgTeamCacheable source : sources) {
                if (!old.isEmpty()) {
                    for (SpkgTeam aug : old) {
                        // String keys are compared with equals, so they must match exactly, case
                        // included.
                        if (source.getSpkgTeamCacheKey().equals(aug.getSpkgTeamCacheKey())) {
                            source.cloneTo(aug);
                            ret.add(aug);
                            continue OUT;
                        }
                    }
                }

                // A key missing from the database but repeated in the batch is merged into the
                // first entity made for it.
                for (SpkgTeam aug : newEntities) {
                    if (source.getSpkgTeamCacheKey().equals(aug.getSpkgTeamCacheKey())) {
                        source.cloneTo(aug);
                        continue OUT;
                    }
                }

                newEntities.add(source.asSpkgTeam());
            }

            // The writes run as inserts, then updates, then deletes, so a key both kept and
            // flagged ends up deleted; the result lists updated rows before inserted ones.
            if (!newEntities.isEmpty()) {
                insertAll(newEntities).subscribe();
                ret.addAll(newEntities);
            }

            if (!old.isEmpty()) {
                updateAll(old).subscribe();
            }

            if (!removals.isEmpty()) {
                deleteKeys(removals).subscribe();
            }

            return ret;
        });
    }
}
