/*
 * Stores teams keyed by a Long through one shared instance. save handles one cacheable and
 * loadEntityBatch handles a list, both sorting inputs by key and delete flag into inserts, deletes
 * or merges onto stored Team rows inside runInTransaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.Team;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.TeamDao;
import cn.com.braletor.health.doctor.storage.icacheable.ITeamCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeamStorage extends AbstractObservableStorage<Long, Team, TeamDao, ITeamCacheable> {

    private static TeamStorage instance;

    private TeamStorage() {
    }

    /**
     * Synchronized lazy creation keeps a single instance.
     */
    public synchronized static TeamStorage getInstance() {
        if (instance == null) {
            instance = new TeamStorage();
        }
        return instance;
    }

    @Override
    protected TeamDao createDao(DaoSession daoSession) {
        return daoSession.getTeamDao();
    }

    @Override
    public Observable<Team> save(ITeamCacheable ITeamCacheable) {
        // Returns null, not an Observable, for a null cacheable.
        if (ITeamCacheable == null) {
            return null;
        }

        final Long teamCacheKey = ITeamCacheable.getTeamCacheKey();
        if (teamCacheKey == null) {
            return insert(ITeamCacheable.asTeam());
        }

        if (ITeamCacheable.isToDeleteTeam()) {
            // The Observable still emits a Team, built from the cacheable, once the delete
            // completes.
            return deleteByKey(teamCacheKey).map(aLong -> ITeamCacheable.asTeam());
        }

        return runInTransaction(() -> {
            // A missing row makes blockingGet return null, which leads to an insert instead of an
            // update.
            Team team = loadByKey(teamCacheKey).singleElement().blockingGet();
            if (team == null) {
                team = ITeamCacheable.asTeam();
                insert(team).subscribe();
            } else {
                ITeamCacheable.cloneTo(team);
                update(team).subscribe();
            }
            return team;
        });
    }

    @Override
    protected Observable<List<Team>> loadEntityBatch(List<? extends ITeamCacheable> ITeamCacheables) {
        // A null list yields an empty Observable.
        if (ITeamCacheables == null) {
            return Observable.empty();
        }

        final List<Team> doneList = new ArrayList<>(); // 需要新增的实体
        final List<ITeamCacheable> ITeamCacheableToLoadList = new ArrayList<>();
        final Set<Long> idsToLoad = new HashSet<>();
        final List<Long> idsToDelete = new ArrayList<>();

        // Keyless teams become inserts, flagged ones deletes, and the rest are looked up together
        // later.
        for (ITeamCacheable teamCacheable : ITeamCacheables) {
            if (teamCacheable == null) {
                continue;
            }

            Long teamCacheKey = teamCacheable.getTeamCacheKey();
            if (teamCacheKey == null) {
                doneList.add(teamCacheable.asTeam());
                continue;
            }

            if (teamCacheable.isToDeleteTeam()) {
                idsToDelete.add(teamCacheKey);
                continue;
            }

            idsToLoad.add(teamCacheKey);
            ITeamCacheableToLoadList.add(teamCacheable);
        }

        return runInTransaction(() -> {
            final List<Team> result = new ArrayList<>();

            // Only keys left after the first pass are loaded, each once.
            final List<Team> teamFromRemoteList = loadByKeys(idsToLoad).singleElement().blockingGet(); // 已存储的 Team实体

            teamCacheableToLoadList:
            for (ITeamCacheable teamCacheable : ITeamCacheableToLoadList) {

                if (!teamFromRemoteList.isEmpty()) {
                    for (Team teamFromRemote : teamFromRemoteList) {
                        // A stored match receives the cacheable's data and is emitted, then saved
                        // by updateAll.
                        if (teamCacheable.getTeamCacheKey().equals(teamFromRemote.getTeamCacheKey())) {
                            teamCacheable.cloneTo(teamFromRemote);
                            result.add(teamFromRemote);
                            continue teamCacheableToLoadList;
                        }
                    }
                }

                // > 此处无已存储的Team匹配

                for (Team teamFromDone : doneList) {
                    // A queued entity with the same key absorbs the later cacheable instead of
                    // causing a second insert.
                    if (teamCacheable.getTeamCacheKey().equals(teamFromDone.getTeamCacheKey())) {
                        teamCacheable.cloneTo(teamFromDone);
                        continue teamCacheableToLoadList;
                    }
                }

                // > 此处teamCacheable对应的Team确实未被缓存, doneList中应该记录他的实体类

                doneList.add(teamCacheable.asTeam());
            }

            // New teams follow the updated ones in the result.
            if (!doneList.isEmpty()) {
                insertAll(doneList).subscribe();
                result.addAll(doneList);
            }

            if (!teamFromRemoteList.isEmpty()) {
                updateAll(teamFromRemoteList).subscribe();
            }

            // Removed keys are deleted last and never emitted.
            if (!idsToDelete.isEmpty()) {
                deleteKeys(idsToDelete).subscribe();
            }

            return result;
        });
    }
}
