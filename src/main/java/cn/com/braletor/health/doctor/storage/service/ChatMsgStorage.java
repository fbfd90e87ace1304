package cn.com.braletor.health.doctor.storage.service;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.bean.Attachment;
import cn.com.braletor.health.doctor.storage.bean.ChatMsg;
import cn.com.braletor.health.doctor.storage.bean.Msg;
import cn.com.braletor.health.doctor.storage.dao.AttachmentDao;
import cn.com.braletor.health.doctor.storage.dao.ChatMsgDao;
import cn.com.braletor.health.doctor.storage.dao.DaoSession;
import cn.com.braletor.health.doctor.storage.dao.UserDao;
import cn.com.braletor.health.doctor.storage.icacheable.IChatMsgCacheable;
import cn.com.braletor.health.doctor.storage.service.base.AbstractObservableStorage;
import cn.com.braletor.health.doctor.util.CalendarUtil;
import cn.com.braletor.health.doctor.util.FileUtil;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Storage for ChatMsg rows keyed by Long. Every mutating call first handles the message's
 * attachment, then hands its result to refreshRelatedMsgs, so the grouped conversation list
 * follows the change.
 */
public class ChatMsgStorage extends AbstractObservableStorage<Long, ChatMsg, ChatMsgDao, IChatMsgCacheable> {

    private ChatMsgStorage() {
    }

    private static ChatMsgStorage instance;

    /**
     * Lazily created singleton. The method is synchronized so that two threads calling it at once
     * cannot each build their own instance.
     */
    public static synchronized ChatMsgStorage getInstance() {
        if (instance == null) {
            instance = new ChatMsgStorage();
        }

        return instance;
    }

    @Override
    protected ChatMsgDao createDao(DaoSession session) {
        return session.getChatMsgDao();
    }

    // Rebuilds the grouped conversation list whenever chat messages change.
    protected <T> T refreshRelatedMsgs(T data) {
        // The steps run in order because of concatMap: deleteByType, then the grouping query on
        // UserId, then saveAll. The chain is subscribed here without being awaited, so the
        // caller gets data back before the rebuild has finished.
        MsgStorage.getInstance()
                .deleteByType()
                .concatMap(b -> queryGroupedMsgs(ChatMsgDao.UserId))
                .concatMap(msgs -> MsgStorage.getInstance().saveAll(msgs))
                .subscribe();
        // Returns its argument unchanged so the method can sit inside map() on any stream type.
        return data;
    }

    /**
     * A null cursor yields an empty list. The cursor is closed here, so callers must not reuse it.
     * Every row is read starting at column 0.
     */
    protected List<ChatMsg> readMsgList(Cursor cursor) {
        List<ChatMsg> msgs = new ArrayList<>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                msgs.add(readMsg(cursor, 0));
            }
            cursor.close();
        }
        return msgs;
    }

    /**
     * All rows are read and the cursor is closed before anything is written. Only messages that
     * carry an attachment add to the attachment list.
     */
    protected void saveMsgsFromCursor(Cursor cursor) {
        List<ChatMsg> msgs = new ArrayList<>();
        List<Attachment> attachments = new ArrayList<>();
        AttachmentDao attachmentDao = AttachmentStorage.getInstance().getDao();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                ChatMsg chatMsg = readMsg(cursor, 0);
                msgs.add(chatMsg);
                if (chatMsg.getAttachment() != null) {
                    attachments.add(chatMsg.getAttachment());
                }
            }
            cursor.close();
        }
        // The messages and their attachments go to their DAOs first. Local files are removed only
        // after both DAO calls have returned.
        getDao().updateInTx(msgs);
        attachmentDao.updateInTx(attachments);
        for (Attachment attachment : attachments) {
            // An attachment with a null or empty local path has no file to remove, so it is
            // skipped.
            if (!TextUtils.isEmpty(attachment.getLocalPath())) {
                FileUtil.deleteFileByPath(attachment.getLocalPath());
            }
        }
    }

    public ChatMsg readMsg(Cursor cursor, final int offset) {
        ChatMsg item = new ChatMsg();
        fillMsg(cursor, item, offset);
        return item;
    }

    /**
     * A null cursor leaves item untouched. offset lets a caller read a message that does not start
     * at column 0.
     */
    public void fillMsg(Cursor cursor, ChatMsg item, final int offset) {
        final AttachmentDao attachmentDao = AttachmentStorage.getInstance().getDao();

        if (cursor != null) {
            int current = offset;
            getDao().readEntity(cursor, item, current);
            // attachment columns follow the chat message columns
            current = current + getDao().getAllColumns().length;
            // The attachment is built only when this column is neither NULL nor an empty string. A
            // row without a matching attachment keeps whatever attachment item already had.
            if (!TextUtils.isEmpty(cursor.isNull(current) ? null : cursor.getString(current))) {
                item.setAttachment(attachmentDao.readEntity(cursor, current));
            }
        }
    }

    /**
     * NULL attachment ids are skipped, so the list can be shorter than the number of rows. An
     * empty table yields an empty list.
     */
    public Observable<List<String>> queryAttachmentIds() {
        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder()
                    .select(ChatMsgDao.AttachmentId)
                    .from("CHAT_MSG")
                    .build();

            Timber.d(sql);

            Cursor cursor = getDao().getDatabase()
                    .rawQuery(sql, null);
            List<String> ids = new ArrayList<>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    if (!cursor.isNull(0)) {
                        ids.add(cursor.getString(0));
                    }
                }
                cursor.close();
            }

            return ids;
        });
    }

    /**
     * Negative offset and limit are clamped to 0. A limit of 0 returns an Observable that emits
     * nothing and runs no query, rather than one that emits an empty list. Example: offset -5,
     * limit 20 reads the first 20 matching rows.
     */
    public Observable<List<ChatMsg>> queryMsgsPage(final long chatKey, int offset, int limit) {
        if (offset < 0) {
            offset = 0;
        }
        if (limit < 0) {
            limit = 0;
        }

        if (limit == 0) {
            return Observable.empty();
        }

        // The lambda needs effectively final copies, because offset and limit were reassigned
        // above.
        final int pageSize = limit;
        final int pageStart = offset;

        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder()
                    .select("CHAT_MSG.*",
                            "ATTACHMENT.*")
                    .from("CHAT_MSG")
                    .leftJoin("ATTACHMENT")
                    .on(ChatMsgDao.AttachmentId.eq(AttachmentDao.Id))
                    .where(ChatMsgDao.UserId.eq(chatKey))
                    .orderBy(ChatMsgDao.Time, true)
                    .limit(pageSize)
                    .offset(pageStart)
                    .build();

            Timber.d(sql);

            Cursor cursor = getDao().getDatabase()
                    .rawQuery(sql, null);

            List<ChatMsg> chatMsgs = readMsgList(cursor);

            return chatMsgs;
        });
    }

    /**
     * Same clamping and query as queryMsgsPage. The only difference is the false flag passed with
     * ChatMsgDao.Time.
     */
    public Observable<List<ChatMsg>> queryMsgsPageDesc(final long chatKey, int offset, int limit) {
        if (offset < 0) {
            offset = 0;
        }
        if (limit < 0) {
            limit = 0;
        }

        if (limit == 0) {
            return Observable.empty();
        }

        final int pageSize = limit;
        final int pageStart = offset;

        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder()
                    .select("CHAT_MSG.*",
                            "ATTACHMENT.*")
                    .from("CHAT_MSG")
                    .leftJoin("ATTACHMENT")
                    .on(ChatMsgDao.AttachmentId.eq(AttachmentDao.Id))
                    .where(ChatMsgDao.UserId.eq(chatKey))
                    .orderBy(ChatMsgDao.Time, false)
                    .limit(pageSize)
                    .offset(pageStart)
                    .build();

            Timber.d(sql);

            Cursor cursor = getDao().getDatabase()
                    .rawQuery(sql, null);

            List<ChatMsg> chatMsgs = readMsgList(cursor);

            return chatMsgs;
        });
    }

    /**
     * Builds one row per value of key: the fields of the latest message, the user's avatar and
     * names, and the unread count C.
     */
    public Observable<List<Msg>> queryGroupedMsgs(final Property key) {
        return Rx2Utils.wrap(() -> {
            // latest message per group, joined with its attachment and user
            SQLBuilder titleSql = new SQLBuilder()
                    .select("CHAT_MSG.*",
                            "ATTACHMENT.*",
                            "max(" + ChatMsgDao.Time + ")",
                            UserDao.Avatar, UserDao.NickName, UserDao.Name)
                    .from("CHAT_MSG")
                    .leftJoin("ATTACHMENT")
                    .on(ChatMsgDao.AttachmentId.eq(AttachmentDao.Id))
                    .leftJoin("USER")
                    .on(ChatMsgDao.UserId.eq(UserDao.Id))
                    .groupBy(key)
                    .orderBy(ChatMsgDao.Time, false);

            // unread count per group
            SQLBuilder unreadSql = new SQLBuilder()
                    .select(key, "count() AS C")
                    .from("CHAT_MSG")
                    .where(ChatMsgDao.IsRead.eq(0))
                    .groupBy(key)
                    .orderBy("C", false);

            // Joins the latest-message rows (S1) with the unread counts (S2) on key. The ISNULL
            // clause pairs rows whose key is NULL on both sides, because SQL equality never
            // matches NULL.
            SQLBuilder groupSql = new SQLBuilder()
                    .select("S1.*", "C")
                    .from("(" + titleSql.build() + ") S1")
                    .leftJoin("(" + unreadSql.build() + ") S2")
                    .on("S1." + key.columnName + " = S2." + key.columnName)
                    .or("(S1." + key.columnName + " ISNULL AND S2." + key.columnName + " ISNULL)");

            String sql = groupSql.build();

            Timber.d(sql);

            Cursor cursor = getDao().getDatabase()
                    .rawQuery(sql, null);

            List<Msg> msgs = new ArrayList<>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChatMsg msg = new ChatMsg();
                    fillMsg(cursor, msg, 0);

                    // Row layout is CHAT_MSG.*, then ATTACHMENT.*, then max(Time), then Avatar,
                    // NickName and Name. Example: with 10 message and 5 attachment columns,
                    // current is 15 (the max column), and the user columns are 16, 17 and 18.
                    int current = 0;
                    current = current + getDao().getAllColumns().length;
                    current = current + AttachmentStorage.getInstance().getDao().getAllColumns().length;

                    // skip the max() column; user columns follow it
                    Msg item = new Msg(msg);
                    String avatar = cursor.isNull(current + 1) ? null : cursor.getString(current + 1);
                    String firstName = cursor.isNull(current + 2) ? null : cursor.getString(current + 2);
                    String lastName = cursor.isNull(current + 3) ? null : cursor.getString(current + 3);

                    item.setAvatar(avatar);
                    // NickName is preferred. Name is used when NickName is NULL or empty.
                    item.setName(TextUtils.isEmpty(firstName) ? lastName : firstName);
                    // C is looked up by name because it comes from the joined subquery and is not
                    // at a fixed position.
                    item.setUnReadCount(cursor.getInt(cursor.getColumnIndex("C")));

                    msgs.add(item);
                }
                cursor.close();
            }

            return msgs;
        });
    }

    /**
     * Emits true only when the query result for IsRead false is non-null.
     */
    public Observable<Boolean> hasUnreadMsg() {
        return Rx2Utils.wrap(() -> queryBuilder().where(ChatMsgDao.IsRead.eq(Boolean.FALSE))
                .limit(1)
                .unique() != null);
    }

    /**
     * The flag is written as 1 or 0. The rebuild of related messages is started first, and the
     * notification is then sent on the main thread.
     */
    public Observable<Boolean> updateReadFlag(@Nullable final Long chatKey, final boolean flag) {
        return Rx2Utils.wrap(() -> {
            SQLBuilder sqlBuilder = new SQLBuilder()
                    .update("CHAT_MSG")
                    .set(ChatMsgDao.IsRead.columnName + " = " + (flag ? 1 : 0));
            // Without chatKey no condition is added, so the read flag of every chat message is
            // overwritten.
            if (chatKey != null) {
                sqlBuilder.where(ChatMsgDao.UserId.eq(chatKey));
            }

            String sql = sqlBuilder.build();
            Timber.d(sql);

            getDao().getDatabase()
                    .execSQL(sql);
            return true;
        }).map(b -> refreshRelatedMsgs(b))
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    notifyEntity(2, null);
                    return b;
                });
    }

    /**
     * Reads every message for chatKey together with its attachment columns, in the layout fillMsg
     * expects, then passes the cursor on to saveMsgsFromCursor.
     */
    public Observable<Boolean> syncMsgsByKey(final long chatKey) {
        return Rx2Utils.wrap(() -> {
            String sql = new SQLBuilder()
                    .select("CHAT_MSG.*",
                            "ATTACHMENT.*")
                    .from("CHAT_MSG")
                    .leftJoin("ATTACHMENT")
                    .on(ChatMsgDao.AttachmentId.eq(AttachmentDao.Id))
                    .where(ChatMsgDao.UserId.eq(chatKey))
                    .build();

            Timber.d(sql);

            Cursor cursor = getDao().getDatabase()
                    .rawQuery(sql, null);

            saveMsgsFromCursor(cursor);

            return true;
        }).map(b -> refreshRelatedMsgs(b));

    }

    /**
     * The CreateTime condition is built from the current time after CalendarUtil.clearTime.
     */
    public Observable<Boolean> syncMsgsBeforeNow() {
        return Rx2Utils.wrap(() -> {
            Calendar calendar = Calendar.getInstance();
            CalendarUtil.clearTime(calendar);
            String sql = new SQLBuilder()
                    .select("CHAT_MSG.*",
                            "ATTACHMENT.*")
                    .from("CHAT_MSG")
                    .leftJoin("ATTACHMENT")
                    .on(ChatMsgDao.AttachmentId.eq(AttachmentDao.Id))
                    .where(ChatMsgDao.CreateTime.le(calendar.getTime()))
                    .build();

            Timber.d(sql);

            Cursor cursor = getDao().getDatabase()
                    .rawQuery(sql, null);

            saveMsgsFromCursor(cursor);

            return true;
        }).map(b -> refreshRelatedMsgs(b));

    }

    /**
     * Returns null, not an Observable, for a null argument, so callers must check before
     * subscribing.
     */
    @Override
    public Observable<ChatMsg> save(IChatMsgCacheable cacheableEntity) {
        if (cacheableEntity == null) {
            return null;
        }

        final Long key = cacheableEntity.getChatMsgCacheKey();
        if (key == null) {
            return insert(cacheableEntity.toChatMsg());
        }

        if (cacheableEntity.isChatMsgDeleted()) {
            return deleteByKey(key)
                    .map(k -> cacheableEntity.toChatMsg());
        }

        return runInTransaction(() -> {
            // blockingGet keeps the load synchronous, so it finishes inside the transaction before
            // the branch below runs.
            ChatMsg cachedEntity = loadByKey(key).singleElement()
                    .blockingGet();

            if (cachedEntity == null) {
                cachedEntity = cacheableEntity.toChatMsg();
                insert(cachedEntity)
                        .subscribe();
            } else {
                cacheableEntity.cloneTo(cachedEntity);
                update(cachedEntity)
                        .subscribe();
            }

            return cachedEntity;
        });
    }

    /**
     * The attachment goes through AttachmentStorage.fetch first. concatMap makes the message
     * insert wait for it.
     */
    @Override
    public Observable<ChatMsg> insert(final ChatMsg entity) {
        if (entity != null && entity.getAttachment() != null) {
            return AttachmentStorage.getInstance()
                    .save(entity.getAttachment())
                    .concatMap(a -> {
                        return super.insert(entity);
                    })
                    .map(e -> refreshRelatedMsgs(e));
        } else {
            return super.insert(entity)
                    .map(e -> refreshRelatedMsgs(e));
        }
    }

    /**
     * attachments stays null when the list is null, empty or has no attachments, which selects the
     * plain insert branch.
     */
    @Override
    public Observable<List<ChatMsg>> insertAll(List<ChatMsg> entities) {
        List<Attachment> attachments = null;

        if (entities != null && !entities.isEmpty()) {
            for (ChatMsg entity : entities) {
                if (entity.getAttachment() != null) {
                    if (attachments == null) {
                        attachments = new ArrayList<>();
                    }
                    attachments.add(entity.getAttachment());
                }
            }
        }

        // Attachments are loaded before the messages are inserted. The refresh runs after both.
        if (attachments != null) {
            return AttachmentStorage.getInstance()
                    .saveAll(attachments)
                    .concatMap(a -> {
                        return super.insertAll(entities);
                    })
                    .map(e -> refreshRelatedMsgs(e));
        } else {
            return super.insertAll(entities)
                    .map(e -> refreshRelatedMsgs(e));
        }
    }

    /**
     * Same as insertAll, for arrays.
     */
    @Override
    public Observable<ChatMsg[]> insertArray(final ChatMsg[] array) {
        List<Attachment> attachments = null;

        if (array != null && array.length > 0) {
            for (ChatMsg entity : array) {
                if (entity.getAttachment() != null) {
                    if (attachments == null) {
                        attachments = new ArrayList<>();
                    }
                    attachments.add(entity.getAttachment());
                }
            }
        }

        if (attachments != null) {
            return AttachmentStorage.getInstance()
                    .saveAll(attachments)
                    .concatMap(a -> {
                        return super.insertArray(array);
                    })
                    .map(e -> refreshRelatedMsgs(e));
        } else {
            return super.insertArray(array)
                    .map(e -> refreshRelatedMsgs(e));
        }
    }

    /**
     * A null list returns an empty Observable. Null entries are skipped. Entries with a null key
     * go to newEntities, entries flagged deleted go to deleteKeys, and the rest are loaded by key.
     * The key set removes duplicate keys from the load, but loadedCacheableEntities keeps every
     * entry.
     */
    @Override
    protected Observable<List<ChatMsg>> loadEntityBatch(final List<? extends IChatMsgCacheable> cacheableEntities) {
        if (cacheableEntities == null) {
            return Observable.empty();
        }

        final List<ChatMsg> newEntities = new ArrayList<>();
        final Set<Long> entityKeys = new HashSet<>();
        final List<IChatMsgCacheable> loadedCacheableEntities = new ArrayList<>();
        final List<Long> deleteKeys = new ArrayList<>();

        for (IChatMsgCacheable cacheable : cacheableEntities) {
            if (cacheable == null) {
                continue;
            }

            final Long key = cacheable.getChatMsgCacheKey();
            if (key == null) {
                ChatMsg other = cacheable.toChatMsg();
                newEntities.add(other);
            } else {
                if (cacheable.isChatMsgDeleted()) {
                    deleteKeys.add(key);
                } else {
                    entityKeys.add(key);
                    loadedCacheableEntities.add(cacheable);
                }
            }
        }

        return runInTransaction(() -> {
            List<ChatMsg> result = new ArrayList<>();

            // A single load covers all keys. Matching below is a linear scan per entry.
            List<ChatMsg> cachedEntities = loadByKeys(entityKeys)
                    .singleElement()
                    .blockingGet();

            for (IChatMsgCacheable loadedCacheableEntity : loadedCacheableEntities) {
                ChatMsg entity = null;

                if (!cachedEntities.isEmpty()) {
                    for (ChatMsg cachedEntity : cachedEntities) {
                        if (loadedCacheableEntity.getChatMsgCacheKey().equals(cachedEntity.getChatMsgCacheKey())) {
                            entity = cachedEntity;
                            loadedCacheableEntity.cloneTo(entity);
                            result.add(entity);
                            break;
                        }
                    }
                }

                // If the key is not stored yet, an entity already created earlier in this batch is
                // reused. Two entries with the same new key then share one ChatMsg, and the later
                // entry's values win.
                if (entity == null) {
                    for (ChatMsg cachedEntity : newEntities) {
                        if (loadedCacheableEntity.getChatMsgCacheKey().equals(cachedEntity.getChatMsgCacheKey())) {
                            entity = cachedEntity;
                            loadedCacheableEntity.cloneTo(entity);
                            break;
                        }
                    }
                }

                if (entity == null) {
                    entity = loadedCacheableEntity.toChatMsg();
                    newEntities.add(entity);
                }
            }

            // The result lists matched stored entities first, followed by all new entities.
            if (!newEntities.isEmpty()) {
                insertAll(newEntities)
                        .subscribe();
                result.addAll(newEntities);
            }
            if (!cachedEntities.isEmpty()) {
                updateAll(cachedEntities)
                        .subscribe();
            }
            if (!deleteKeys.isEmpty()) {
                deleteKeys(deleteKeys)
                        .subscribe();
            }

            return result;
        });
    }

    /**
     * Attachment data for key is removed before the message row. The refresh runs last.
     */
    @Override
    public Observable<Long> deleteByKey(final Long key) {
        return AttachmentStorage.getInstance()
                .deleteWithFiles(key)
                .concatMap(b -> super.deleteByKey(key))
                .map(k -> refreshRelatedMsgs(k));
    }

    @Override
    public Observable<Long[]> deleteKeyArray(Long[] keyArray) {
        return AttachmentStorage.getInstance()
                .deleteWithFiles(keyArray)
                .concatMap(b -> super.deleteKeyArray(keyArray))
                .map(e -> refreshRelatedMsgs(e));
    }

    @Override
    public Observable<ChatMsg> delete(final ChatMsg entity) {
        if (entity != null && entity.getAttachment() != null) {
            return AttachmentStorage.getInstance()
                    .save(entity.getAttachment())
                    .concatMap(a -> {
                        return super.delete(entity);
                    })
                    .map(e -> refreshRelatedMsgs(e));
        } else {
            return super.delete(entity)
                    .map(e -> refreshRelatedMsgs(e));
        }
    }

    @Override
    public Observable<List<ChatMsg>> deleteEntities(List<ChatMsg> entities) {
        List<Attachment> attachments = null;

        if (entities != null && !entities.isEmpty()) {
            for (ChatMsg entity : entities) {
                if (entity.getAttachment() != null) {
                    if (attachments == null) {
                        attachments = new ArrayList<>();
                    }
                    attachments.add(entity.getAttachment());
                }
            }
        }

        if (attachments != null) {
            return AttachmentStorage.getInstance()
                    .saveAll(attachments)
                    .concatMap(a -> {
                        return super.deleteEntities(entities);
                    })
                    .map(e -> refreshRelatedMsgs(e));
        } else {
            return super.deleteEntities(entities)
                    .map(e -> refreshRelatedMsgs(e));
        }
    }

    @Override
    public Observable<ChatMsg[]> deleteEntityArray(ChatMsg[] entityArray) {
        List<Attachment> attachments = null;

        if (entityArray != null && entityArray.length > 0) {
            for (ChatMsg entity : entityArray) {
                if (entity.getAttachment() != null) {
                    if (attachments == null) {
                        attachments = new ArrayList<>();
                    }
                    attachments.add(entity.getAttachment());
                }
            }
        }

        if (attachments != null) {
            return AttachmentStorage.getInstance()
                    .saveAll(attachments)
                    .concatMap(a -> {
                        return super.deleteEntityArray(entityArray);
                    })
                    .map(e -> refreshRelatedMsgs(e));
        } else {
            return super.deleteEntityArray(entityArray)
                    .map(e -> refreshRelatedMsgs(e));
        }
    }

    /**
     * Attachment ids are read from CHAT_MSG before its rows are deleted; afterwards there would be
     * no ids left to collect.
     */
    @Override
    public Observable<Boolean> deleteAll() {
        return queryAttachmentIds()
                .concatMap(b -> AttachmentStorage.getInstance().deleteKeys(b))
                .concatMap(b -> super.deleteAll())
                .map(k -> refreshRelatedMsgs(k));
    }

    /**
     * Attachments with the given ids are removed first, then the messages.
     */
    @Override
    public Observable<List<Long>> deleteKeys(List<Long> keys) {
        return AttachmentStorage.getInstance()
                .deleteWithFiles(keys.toArray(new Long[0]))
                .concatMap(b -> super.deleteKeys(keys))
                .map(k -> refreshRelatedMsgs(k));
    }

    @Override
    public Observable<List<ChatMsg>> updateAll(List<ChatMsg> entities) {
        return super.updateAll(entities)
                .map(data -> {
                    // Stays null when no entity has a non-empty attachment id.
                    List<String> prevAttachmentIds = null;
                    for (ChatMsg entity : entities) {
                        if (!TextUtils.isEmpty(entity.getAttachmentId())) {
                            if (prevAttachmentIds == null) {
                                prevAttachmentIds = new ArrayList<>();
                            }
                            prevAttachmentIds.add(entity.getAttachmentId());
                        }
                    }
                    AttachmentStorage.getInstance().deleteKeys(prevAttachmentIds).subscribe();
                    refreshRelatedMsgs(entities);
                    return data;
                });
    }

    @Override
    public Observable<ChatMsg> update(ChatMsg entity) {
        return super.update(entity)
                .map(data -> {
                    // Runs only when the updated entity has a non-empty attachment id.
                    if (!TextUtils.isEmpty(data.getAttachmentId())) {
                        AttachmentStorage.getInstance().deleteByKey(data.getAttachmentId()).subscribe();
                    }
                    return refreshRelatedMsgs(data);
                });
    }

    @Override
    public Observable<ChatMsg[]> updateArray(ChatMsg[] entityArray) {
        return super.updateArray(entityArray)
                .map(data -> {
                    List<String> prevAttachmentIds = null;
                    for (ChatMsg entity : entityArray) {
                        if (!TextUtils.isEmpty(entity.getAttachmentId())) {
                            if (prevAttachmentIds == null) {
                                prevAttachmentIds = new ArrayList<>();
                            }
                            prevAttachmentIds.add(entity.getAttachmentId());
                        }
                    }
                    AttachmentStorage.getInstance().deleteKeys(prevAttachmentIds).subscribe();
                    refreshRelatedMsgs(entityArray);
                    return data;
                });
    }
}
