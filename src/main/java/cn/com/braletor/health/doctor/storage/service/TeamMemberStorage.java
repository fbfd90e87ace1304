/*
 * Stores team members keyed by a String through one shared instance. save and loadEntityBatch use
 * each cacheable's key and delete flag to choose insert, delete or load-and-merge. Merging copies
 * the cacheable onto the stored TeamMember with cloneTo, inside runInTransaction.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.TeamMember;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.TeamMemberDao;
import cn.com.braletor.health.doctor.storage.icacheable.ITeamMemberCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TeamMemberStorage extends AbstractObservableStorage<String, TeamMember, TeamMemberDao, ITeamMemberCacheable> {

    private static TeamMemberStorage instance;

    private TeamMemberStorage() {
    }

    /**
     * Lazy creation of the single instance; synchronized so that concurrent first calls get the
     * same object.
     */
    public synchronized static TeamMemberStorage getInstance() {
        if (instance == null) {
            instance = new TeamMemberStorage();
        }
        return instance;
    }

    @Override
    protected TeamMemberDao createDao(DaoSession daoSession) {
        return daoSession.getTeamMemberDao();
    }

    @Override
    public Observable<TeamMember> save(ITeamMemberCacheable ITeamMemberCacheable) {
        if (ITeamMemberCacheable == null) {
            return null;
        }

        final String teamMemberCacheKey = ITeamMemberCacheable.getTeamMemberCacheKey();
        // A null String key means a new member, so it is inserted without any lookup.
        if (teamMemberCacheKey == null) {
            return insert(ITeamMemberCacheable.asTeamMember());
        }

        if (ITeamMemberCacheable.isToDeleteTeamMember()) {
            // After the delete, the caller receives a TeamMember built from the cacheable rather
            // than the delete's own result.
            return deleteByKey(teamMemberCacheKey).map(aLong -> ITeamMemberCacheable.asTeamMember());
        }

        return runInTransaction(() -> {
            // blockingGet yields null when no row has this key; that case inserts a new entity,
            // otherwise the stored one is overwritten and updated.
            TeamMember teamMember = loadByKey(teamMemberCacheKey).singleElement().blockingGet();
            if (teamMember == null) {
                teamMember = ITeamMemberCacheable.asTeamMember();
                insert(teamMember).subscribe();
            } else {
                ITeamMemberCacheable.cloneTo(teamMember);
                update(teamMember).subscribe();
            }
            return teamMember;
        });
    }

    @Override
    protected Observable<List<TeamMember>> loadEntityBatch(List<? extends ITeamMemberCacheable> ITeamMemberCacheables) {
        // Null input gives an empty Observable and null elements are skipped, so the emitted list
        // can be shorter than the input.
        if (ITeamMemberCacheables == null) {
            return Observable.empty();
        }

        final List<TeamMember> doneList = new ArrayList<>(); // 需要新增的实体
        final List<ITeamMemberCacheable> ITeamMemberCacheableToLoadList = new ArrayList<>();
        final Set<String> idsToLoad = new HashSet<>();
        final List<String> idsToDelete = new ArrayList<>();

        // Sorting pass: keyless inputs become pending inserts, flagged ones pending deletes, and
        // keyed ones are loaded later. Inputs null, "a" (flagged) and "b" give doneList [first],
        // idsToDelete ["a"] and idsToLoad {"b"}.
        for (ITeamMemberCacheable teamMemberCacheable : ITeamMemberCacheables) {
            if (teamMemberCacheable == null) {
                continue;
            }

            String teamMemberCacheKey = teamMemberCacheable.getTeamMemberCacheKey();
            if (teamMemberCacheKey == null) {
                doneList.add(teamMemberCacheable.asTeamMember());
                continue;
            }

            if (teamMemberCacheable.isToDeleteTeamMember()) {
                idsToDelete.add(teamMemberCacheKey);
                continue;
            }

            idsToLoad.add(teamMemberCacheKey);
            ITeamMemberCacheableToLoadList.add(teamMemberCacheable);
        }

        return runInTransaction(() -> {
            final List<TeamMember> result = new ArrayList<>();

            // All pending keys are fetched in one query; duplicate String keys were already merged
            // by the set.
            final List<TeamMember> teamMemberFromRemoteList = loadByKeys(idsToLoad).singleElement().blockingGet(); // 已存储的 TeamMember实体

            teamMemberCacheableToLoadList:
            for (ITeamMemberCacheable teamMemberCacheable : ITeamMemberCacheableToLoadList) {

                // Keys are compared with String.equals, so a stored member matches only on an
                // exact, case-sensitive key.
                if (!teamMemberFromRemoteList.isEmpty()) {
                    for (TeamMember teamMemberFromRemote : teamMemberFromRemoteList) {
                        if (teamMemberCacheable.getTeamMemberCacheKey().equals(teamMemberFromRemote.getTeamMemberCacheKey())) {
                            teamMemberCacheable.cloneTo(teamMemberFromRemote);
                            result.add(teamMemberFromRemote);
                            continue teamMemberCacheableToLoadList;
                        }
                    }
                }

                // > 此处无已存储的TeamMember匹配

                for (TeamMember teamMemberFromDone : doneList) {
                    // A key that is unstored but already queued merges into the queued entity,
                    // keeping one insert per key.
                    if (teamMemberCacheable.getTeamMemberCacheKey().equals(teamMemberFromDone.getTeamMemberCacheKey())) {
                        teamMemberCacheable.cloneTo(teamMemberFromDone);
                        continue teamMemberCacheableToLoadList;
                    }
                }

                // > 此处teamMemberCacheable对应的TeamMember确实未被缓存, doneList中应该记录他的实体类

                doneList.add(teamMemberCacheable.asTeamMember());
            }

            // Result lists updated stored members before new ones, for example [b, first].
            if (!doneList.isEmpty()) {
                insertAll(doneList).subscribe();
                result.addAll(doneList);
            }

            if (!teamMemberFromRemoteList.isEmpty()) {
                updateAll(teamMemberFromRemoteList).subscribe();
            }

            // Deletes run last and add nothing to the result.
            if (!idsToDelete.isEmpty()) {
                deleteKeys(idsToDelete).subscribe();
            }

            return result;
        });
    }
}
