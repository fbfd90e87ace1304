/*
 * Loads pages of residents served under a service pack item, either from the local database or
 * from the server, and returns each page as Data. queryRecords picks the source from the offline
 * mode flag. The deprecated queryWithLocalFallback tries the server first and reads locally when
 * the request fails with anything but a ResponseException. The local path builds SQL with
 * SQLBuilder: it counts distinct residents, then joins health records to work nodes, applies the
 * name, gender and age filters, and turns each cursor row into a ServiceRecord with computed crowd
 * tags.
 */
package cn.com.braletor.health.doctor.usecase.phservice.my;

import android.database.Cursor;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.constant.CrowdTag;
import cn.com.braletor.health.doctor.model.base.BusinessBaseModel;
import cn.com.braletor.health.doctor.network.httpservice.error.ResponseException;
import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiGetMyPhServiceResidents;
import cn.com.braletor.health.doctor.offline.OfflineModeManager;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.Tag;
import cn.com.braletor.health.doctor.storage.dao.HealthRecordDao;
import cn.com.braletor.health.doctor.storage.dao.HealthServiceRecordDao;
import cn.com.braletor.health.doctor.storage.dao.SpkgWorkNodeDao;
import cn.com.braletor.health.doctor.storage.service.DatabaseStorage;
import cn.com.braletor.health.doctor.util.Timber;

import de.greenrobot.dao.rx2.Rx2Utils;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.sql.SQLBuilder;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class Model extends BusinessBaseModel {
    /**
     * Rows per local page; the offset uses it too, so page 3 skips 20 rows.
     */
    final int pageSize = 10;

    /**
     * A ResponseException from the server is passed on unchanged. Any other failure falls back to
     * the local page with no name or gender filter and with the inner join.
     */
    @Deprecated
    public Observable<Data> queryWithLocalFallback(long userSpkgPackId, long spkgItemId, int pageIndex) {
        return queryRemote(userSpkgPackId, spkgItemId, pageIndex).onErrorResumeNext(throwable -> {
            if (throwable instanceof ResponseException) {
                return Observable.error(throwable);
            }
            return queryLocal(userSpkgPackId, spkgItemId, null, pageIndex, null, false);
        });
    }

    /**
     * 在线-优先网络
     * 离线-读取本地
     */
    public Observable<Data> queryRecords(long userSpkgPackId, long spkgItemId, int pageIndex) {
        // Offline, the local database is the only source. todayCount then stays 0, because the
        // local query never sets it.
        if (OfflineModeManager.isOfflineMode()) {
            return queryLocal(userSpkgPackId, spkgItemId, null, pageIndex, null, false);
        }
        return queryRemote(userSpkgPackId, spkgItemId, pageIndex);
    }

    /**
     * 离线模式无法获取今天的服务次数
     */
    public Observable<Data> queryLocal(long userSpkgPackId, long spkgItemId, @Nullable String nameOrIdNumber, int pageIndex, @Nullable Byte gender, boolean isOnlyPhps) {
        // pageIndex is 1-based: page 1 and anything below give offset 0, and page 4 gives (4 - 1)
        // * 10 = 30.
        int skip = pageIndex > 1 ? ((pageIndex - 1) * pageSize) : 0;
        return Rx2Utils.wrap(() -> {
            final Data data = new Data();
            data.records = new ArrayList<>();
            //获取查询总数
            final SQLBuilder countBuilder = new SQLBuilder()
                    .select("count(*)")
                    .from("HEALTH_SERVICE_RECORD")
                    .where(HealthServiceRecordDao.USER_SPKG_PACK_ID.eq(userSpkgPackId))
                    .and(HealthServiceRecordDao.SPKG_ITEM_ID.eq(spkgItemId))
                    .groupBy(HealthServiceRecordDao.HEALTH_RECORD_ID);
            String countSql = countBuilder.build();
            Timber.d(countSql);
            Cursor cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(countSql, null);
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    data.dataCount = cursor.getCount();
                }
                cursor.close();
            }
            //获取我的居民服务列表
            final SQLBuilder myRecordsBuilder = new SQLBuilder();
            // A correlated subquery counts this resident's work nodes for the pack item; it is
            // selected as column c and becomes serviceCount.
            String subQuerySql = new SQLBuilder().select("count(*)").from("SPKG_WORK_NODE")
                    .where(SpkgWorkNodeDao.USER_SPKG_PACK_ID.eq(userSpkgPackId))
                    .and(SpkgWorkNodeDao.SPKG_ITEM_ID.eq(spkgItemId))
                    .and(SpkgWorkNodeDao.HEALTH_RECORD_ID.eq(HealthRecordDao.ID))
                    .build();
            // The cursor loop below reads these columns by position, 0 to 15. Adding or reordering
            // columns means updating those indexes.
            myRecordsBuilder.select(HealthRecordDao.ID, HealthRecordDao.PHIS_HEALTH_RECORD_ID, HealthRecordDao.PHOTO, HealthRecordDao.NAME, HealthRecordDao.GENDER, HealthRecordDao.BIRTH_DAY, HealthRecordDao.ID_CARD, HealthRecordDao.ADDRESS, HealthRecordDao.PHONE, HealthRecordDao.DISABLED_LEVEL, HealthRecordDao.TAGS, SpkgWorkNodeDao.ID, SpkgWorkNodeDao.SERVICE_DATE, SpkgWorkNodeDao.SYNC_STATUS, HealthRecordDao.statusProperty, "( " + subQuerySql + " ) c")
                    .from("HEALTH_RECORD");
            // A left join keeps residents that have no work node for this pack item, while an
            // inner join keeps only residents that have one. The ON conditions limit the matching
            // nodes to this pack and item.
            if (isOnlyPhps) {
                myRecordsBuilder.leftJoin("SPKG_WORK_NODE");
            } else {
                myRecordsBuilder.innerJoin("SPKG_WORK_NODE");
            }
            myRecordsBuilder.on(HealthRecordDao.ID.eq(SpkgWorkNodeDao.HEALTH_RECORD_ID))
                    .and(SpkgWorkNodeDao.USER_SPKG_PACK_ID.eq(userSpkgPackId))
                    .and(SpkgWorkNodeDao.SPKG_ITEM_ID.eq(spkgItemId));
            //按姓名或身份证号筛选
            if (!TextUtils.isEmpty(nameOrIdNumber)) {
                WhereCondition wc;
                // Input made only of letters is matched against the pinyin column. Input made of
                // digits and X is matched as part of an ID number. Anything else is matched by
                // name with wildcards between characters, so two characters x and y give %x%y%,
                // which also matches names with other characters between them.
                if (nameOrIdNumber.matches("^[A-Za-z]*")) {
                    //拼音匹配
                    wc = HealthRecordDao.NAME_PINYIN.like('%' + nameOrIdNumber + '%');
                } else if (nameOrIdNumber.matches("^[0-9Xx]+$")) {
                    //身份证匹配
                    wc = HealthRecordDao.ID_CARD.like('%' + nameOrIdNumber + '%');
                } else {
                    //姓名匹配
                    char[] chars = new char[nameOrIdNumber.length()];
                    //noinspection RedundantStringOperation
                    nameOrIdNumber.getChars(0, chars.length, chars, 0);
                    StringBuilder sb = new StringBuilder();
                    sb.append('%');
                    //noinspection ForLoopReplaceableByForEach
                    for (int i = 0; i < chars.length; i++) {
                        sb.append(chars[i]);
                        sb.append('%');
                    }
                    wc = HealthRecordDao.NAME.like(sb.toString());
                }
                myRecordsBuilder.where(wc);
            }
            //符合性别的筛选
            if (gender != null) {
                // When a gender is given, the stored value must match it exactly.
                myRecordsBuilder.and(HealthRecordDao.GENDER.eq(gender));
            }
            // For items flagged by isTenYearRestrictedItem, a resident needs a gender code from 1
            // to 5 and a birthday more than ten years before now, at the same month, day and time.
            if (ServiceTypeChecker.isTenYearRestrictedItem(spkgItemId)) {
                myRecordsBuilder.and(HealthRecordDao.GENDER.between((byte) 1, (byte) 5));
                Calendar clBefore10Y = Calendar.getInstance();
                clBefore10Y.set(Calendar.YEAR, clBefore10Y.get(Calendar.YEAR) - 10);
                myRecordsBuilder.and(HealthRecordDao.BIRTH_DAY.lt(clBefore10Y.getTime()));
            }
            // For items flagged by isFourteenYearRestrictedItem, only residents born within the
            // last fourteen years are kept. When both flags apply, the two ranges combine.
            if (ServiceTypeChecker.isFourteenYearRestrictedItem(spkgItemId)) {
                Calendar clBefore14Y = Calendar.getInstance();
                clBefore14Y.set(Calendar.YEAR, clBefore14Y.get(Calendar.YEAR) - 14);
                myRecordsBuilder.and(HealthRecordDao.BIRTH_DAY.gt(clBefore14Y.getTime()));
            }
            // Grouping by resident, pack and item gives one row per resident. Rows are ordered by
            // the service date column, newest first, before limit and offset cut out the page.
            myRecordsBuilder.groupBy(HealthRecordDao.ID, SpkgWorkNodeDao.USER_SPKG_PACK_ID, SpkgWorkNodeDao.SPKG_ITEM_ID)
                    .orderBy(SpkgWorkNodeDao.SERVICE_DATE, false)
                    .limit(pageSize)
                    .offset(skip);
            String sql = myRecordsBuilder.build();
            Timber.d(sql);
            cursor = DatabaseStorage.getInstance().getDatabase().rawQuery(sql, null);
            if (cursor != null) {
                Tag.TagsConverter converter = new Tag.TagsConverter();
                while (cursor.moveToNext()) {
                    // Rows without a health record id are skipped, so a page can hold fewer than
                    // pageSize records.
                    if (cursor.isNull(0)) {
                        continue;
                    }
                    ServiceRecord record = new ServiceRecord();
                    record.healthRecordId = cursor.getString(0);
                    record.phisHealthRecordId = cursor.isNull(1) ? null : cursor.getString(1);
                    record.avatar = cursor.isNull(2) ? null : cursor.getString(2);
                    record.name = cursor.isNull(3) ? null : cursor.getString(3);
                    record.gender = cursor.isNull(4) ? null : (byte) cursor.getInt(4);
                    record.birthday = cursor.isNull(5) ? null : new Date(cursor.getLong(5));
                    record.idCard = cursor.isNull(6) ? null : cursor.getString(6);
                    record.address = cursor.isNull(7) ? null : cursor.getString(7);
                    record.phoneNum = cursor.isNull(8) ? null : cursor.getString(8);
                    //用生日和残疾级别补充人群标签
                    Integer disabledLevel = cursor.isNull(9) ? null : cursor.getInt(9);
                    record.tags = new HashSet<>();
                    // Stored tags are decoded into an id-to-name map, and only the names are kept.
                    // Because tags is a set, a computed tag that repeats a stored one adds no
                    // duplicate.
                    Map<Long, String> map = cursor.isNull(10) ? null : converter.convertToEntityProperty(cursor.getString(10));
                    if (map != null) {
                        record.tags.addAll(map.values());
                    }
                    // Elderly, child and disability tags are added from the age and the disability
                    // level. Before the child check the age is set to null when there is no
                    // birthday, so that check sees null for a missing birthday.
                    Integer age = BaseUser.getAge(record.birthday);
                    if (CrowdTag.isElderlyAge(age)) {
                        record.tags.add("老年人");
                    }
                    age = record.birthday == null ? null : age;
                    if (CrowdTag.isChildAge(age)) {
                        record.tags.add("儿童");
                    }
                    if (CrowdTag.isSevereDisability(disabledLevel)) {
                        record.tags.add("残疾人");
                    }
                    // A null work node id becomes 0.
                    record.recordId = cursor.isNull(11) ? 0 : cursor.getLong(11);
                    record.lastServiceDate = cursor.isNull(12) ? null : new Date(cursor.getLong(12));
                    record.syncStatus = cursor.isNull(13) ? null : cursor.getString(13);
                    record.rhrStatus = cursor.isNull(14) ? null : cursor.getInt(14);
                    // Column 15 is the subquery count c, and count(*) always yields a number, so
                    // it is read without a null check.
                    record.serviceCount = cursor.getInt(15);
                    data.records.add(record);
                }
                cursor.close();
            }
            return data;
        });
    }

    /**
     * Maps the server page into Data. records stays null when the response has no data or no user
     * list, and both counts stay 0 when data is missing.
     */
    public Observable<Data> queryRemote(long userSpkgPackId, long spkgItemId, int pageIndex) {
        return fetchMyPhServiceResidents(null, userSpkgPackId, spkgItemId, pageIndex).map(response -> {
            Data data = new Data();
            if (response.getData() != null) {
                data.dataCount = response.getData().dataCount;
                data.todayCount = response.getData().todayCount;
                List<ApiGetMyPhServiceResidents.User> users = response.getData().user;
                if (users != null) {
                    data.records = new ArrayList<>();
                    for (ApiGetMyPhServiceResidents.User user : users) {
                        ServiceRecord record = new ServiceRecord(user);
                        data.records.add(record);
                    }
                }
            }
            return data;
        });
    }
}
