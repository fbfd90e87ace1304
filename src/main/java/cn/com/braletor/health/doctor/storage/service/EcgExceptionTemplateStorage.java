/*
 * Stores ECG exception templates through the observable storage base and returns them as a
 * parent/child tree. save handles one input and loadEntityBatch handles many. Both sort inputs by
 * cache key and delete flag into insert, update or delete, and run the read-then-write steps
 * inside runInTransaction. loadAll reads every row and passes the flat list to buildTree, which
 * picks the root rows and lets attachChildren recurse to hang each row under its parent.
 */
package cn.com.braletor.health.doctor.storage.service;

import cn.com.braletor.health.doctor.storage.bean.EcgExceptionTemplate;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.EcgExceptionTemplateDao;
import cn.com.braletor.health.doctor.storage.icacheable.IEcgExceptionTemplateCacheable;
import cn.com.braletor.health.doctor.storage.manager.DatabaseManager;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.Objects;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * 心电异常自定义标签表
 */
public class EcgExceptionTemplateStorage extends AbstractObservableStorage<Long, EcgExceptionTemplate, EcgExceptionTemplateDao, IEcgExceptionTemplateCacheable> {

    private static EcgExceptionTemplateStorage instance;

    private EcgExceptionTemplateStorage() {

    }

    /**
     * A root is a row whose parent id is null or 0; every other row enters the result only through
     * attachChildren. Example: A(id 1, no parent), B(id 2, parent 1), C(id 3, parent 2) and D(id
     * 4, parent 0) give [A, D], with A holding B and B holding C.
     */
    private List<EcgExceptionTemplate> buildTree(List<EcgExceptionTemplate> allList) {
        List<EcgExceptionTemplate> tree = new ArrayList<>();
        for (EcgExceptionTemplate template : allList) {
            if (template.getParentId() != null && template.getParentId() != 0) {
                continue;
            }
            tree.add(template);
            attachChildren(template, allList);
        }
        return tree;
    }

    /**
     * Scans the whole list for rows whose parent id equals this id, then recurses into each match,
     * so parent links must not loop back or the recursion never ends. Matches are appended to any
     * children list the template already holds; if it holds none and nothing matches, children
     * stays null.
     */
    private void attachChildren(EcgExceptionTemplate template, List<EcgExceptionTemplate> allList) {
        List<EcgExceptionTemplate> children = template.getChildren();
        for (EcgExceptionTemplate t : allList) {
            if (Objects.equals(t.getParentId(), template.getId())) {
                if (children == null) {
                    children = new ArrayList<>();
                }
                children.add(t);
                attachChildren(t, allList);
            }
        }
        template.setChildren(children);
    }

    public synchronized static EcgExceptionTemplateStorage getInstance() {
        if (instance == null) {
            instance = new EcgExceptionTemplateStorage();
        }
        return instance;
    }

    @Override
    public EcgExceptionTemplateDao getDao() {
        // Asks DatabaseManager for the current session on every call and builds the DAO from it,
        // rather than keeping one DAO.
        return createDao(DatabaseManager.getDaoSession());
    }

    @Override
    protected EcgExceptionTemplateDao createDao(DaoSession daoSession) {
        return daoSession.getEcgExceptionTemplateDao();
    }

    @Override
    public Observable<EcgExceptionTemplate> save(IEcgExceptionTemplateCacheable iEcgExceptionTemplateCacheable) {
        // A null input returns null rather than an empty Observable, so callers must check before
        // subscribing.
        if (iEcgExceptionTemplateCacheable == null) {
            return null;
        }
        Long key = iEcgExceptionTemplateCacheable.getEcgExceptionTemplateCacheKey();
        if (key == null) {
            return this.insert(iEcgExceptionTemplateCacheable.copy());
        }

        // With a key and the delete flag set, the row is removed and the stream emits a copy of
        // the input, not the removed row.
        if (iEcgExceptionTemplateCacheable.isToDeleteEcgExceptionTemplate()) {
            return this.deleteByKey(key)
                    .map(new Function<Object, EcgExceptionTemplate>() {
                        @Override
                        public EcgExceptionTemplate apply(Object ignored) throws Exception {
                            return iEcgExceptionTemplateCacheable.copy();
                        }
                    });
        }

        return this.runInTransaction(new Callable<EcgExceptionTemplate>() {
            @Override
            public EcgExceptionTemplate call() throws Exception {

                // singleElement turns an empty load into an empty Maybe, so blockingGet yields
                // null and the insert branch runs; a keyed item missing from the table is still
                // stored.
                EcgExceptionTemplate value = loadByKey(key)
                        .singleElement()
                        .blockingGet();

                if (value == null) {
                    value = iEcgExceptionTemplateCacheable.copy();

                    insert(value).subscribe();
                } else {
                    iEcgExceptionTemplateCacheable.cloneTo(value);

                    update(value).subscribe();
                }

                return value;
            }
        });
    }

    @Override
    public Observable<List<EcgExceptionTemplate>> loadAll() {
        // Unlike the base loadAll, the emitted list holds only root templates; all other rows are
        // reached through children.
        return super.loadAll().map(new Function<List<EcgExceptionTemplate>, List<EcgExceptionTemplate>>() {
            @Override
            public List<EcgExceptionTemplate> apply(List<EcgExceptionTemplate> allList) throws Exception {
                return buildTree(allList);
            }
        });
    }

    @Override
    protected Observable<List<EcgExceptionTemplate>> loadEntityBatch(List<? extends IEcgExceptionTemplateCacheable> iEcgExceptionTemplateCacheables) {
        if (iEcgExceptionTemplateCacheables == null) {
            return Observable.empty();
        }

        final List<EcgExceptionTemplate> _newValueList = new ArrayList<>();
        final Set<Long> _oldKeys = new HashSet<>();
        final List<IEcgExceptionTemplateCacheable> _oldValueList = new ArrayList<>();
        final List<Long> _toDeleteKeyList = new ArrayList<>();

        // Sorting happens outside the transaction: null entries are skipped, keyless ones become
        // insert copies, flagged ones are queued for delete, and the rest need their stored row
        // looked up.
        for (IEcgExceptionTemplateCacheable cacheable : iEcgExceptionTemplateCacheables) {
            if (cacheable == null) {
                continue;
            }

            Long key = cacheable.getEcgExceptionTemplateCacheKey();
            if (key == null) {
                _newValueList.add(cacheable.copy());
                continue;
            }

            if (cacheable.isToDeleteEcgExceptionTemplate()) {
                _toDeleteKeyList.add(key);
            } else {
                _oldKeys.add(key);
                _oldValueList.add(cacheable);
            }
        }

        return this.runInTransaction(new Callable<List<EcgExceptionTemplate>>() {
            @Override
            public List<EcgExceptionTemplate> call() throws Exception {
                List<EcgExceptionTemplate> newList = new ArrayList<>();

                List<EcgExceptionTemplate> oldValueList = loadByKeys(_oldKeys)
                        .singleElement()
                        .blockingGet();

                boolean find;
                for (IEcgExceptionTemplateCacheable iNeeded : _oldValueList) {
                    find = false;

                    if (!oldValueList.isEmpty()) {
                        for (EcgExceptionTemplate exist : oldValueList) {
                            // The input key is never null here, because keyless inputs went to the
                            // insert list while sorting.
                            if (iNeeded.getEcgExceptionTemplateCacheKey().equals(exist.getEcgExceptionTemplateCacheKey())) {
                                find = true;
                                iNeeded.cloneTo(exist);

                                // Two inputs with the same key both write into one stored entity,
                                // so the later input's fields win and that entity appears twice in
                                // the result.
                                newList.add(exist);
                                break;
                            }
                        }
                    }

                    if (!find) {
                        // A key missing from the table may match an entity already queued for
                        // insert, such as one added for an earlier duplicate input. That entity is
                        // overwritten instead of being queued again.
                        for (EcgExceptionTemplate ready : _newValueList) {
                            if (iNeeded.getEcgExceptionTemplateCacheKey().equals(ready.getEcgExceptionTemplateCacheKey())) {
                                find = true;
                                iNeeded.cloneTo(ready);
                                break;
                            }
                        }
                    }

                    if (!find) {
                        _newValueList.add(iNeeded.copy());
                    }
                }

                // Example: inputs a (no key), b (key 5, delete), c (key 7) and d (key 9), with
                // only 7 stored, return [stored 7 updated, copy of a, copy of d]; key 5 is deleted
                // but not returned.
                if (!_newValueList.isEmpty()) {
                    insertAll(_newValueList).subscribe();

                    newList.addAll(_newValueList);
                }

                if (!oldValueList.isEmpty()) {
                    updateAll(oldValueList).subscribe();
                }

                if (!_toDeleteKeyList.isEmpty()) {
                    deleteKeys(_toDeleteKeyList).subscribe();
                }

                return newList;
            }
        });
    }
}
