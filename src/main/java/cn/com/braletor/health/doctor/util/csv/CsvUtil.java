/*
 * Fills in form data automatically when a record is imported. It first copies earlier items for
 * the record's service id, filtered by record type. When that yields nothing, it falls back to
 * per-type template values. importMemberData and importRecordData drive this flow: they read two
 * preferences, filter rows through isAllowedForType and its per-type helpers, and build template
 * items with putItem. The shared state is the caller's cache, an outer map keyed by service id
 * that holds LongSparseArrays keyed by element id, where writing the same element id replaces the
 * earlier item. Other public helpers merge list rows or the latest height, weight and vision
 * values into such caches without overwriting items already there, and two static lookups map a
 * type id to a service id and a display name.
 */
package cn.com.braletor.health.doctor.util.csv;

import android.support.v4.util.LongSparseArray;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiBmiAndWaistline;
import cn.com.braletor.health.doctor.network.httpservice.response.ApiLatestSerHealthData;
import cn.com.braletor.health.doctor.storage.bean.HealthServiceData;
import cn.com.braletor.health.doctor.storage.preference.PreferenceUtil;
import cn.com.braletor.health.doctor.util.LongParcelableList;
import cn.com.braletor.health.doctor.web.data.WIO_ServiceData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 导入记录时，自动填入历史数据或模版数据的工具。
 */
public class CsvUtil {

    /**
     * 按parentId将WIO_ServiceData加入到缓存中。
     */
    private void addByParent(WIO_ServiceData data, LongSparseArray<LongSparseArray<WIO_ServiceData>> caches) {
        // Items with a null parentId are dropped, because the parent id is the outer key; the
        // inner array for a parent is created the first time that parent is seen.
        if (data != null && data.parentId != null) {
            LongSparseArray<WIO_ServiceData> listArrays = caches.get(data.parentId);
            if (listArrays == null) {
                listArrays = new LongSparseArray<WIO_ServiceData>();
                caches.put(data.parentId, listArrays);
            }
            // Keyed by the item's own id, so a second item with the same id under the same parent
            // replaces the first.
            listArrays.put(data.id, data);
        }
    }

    /**
     * <p>
     * 将人体测量指标加入到缓存中。（适用于type为5的导入）
     */
    private void addBodyMeasures(long serviceId, LongSparseArray<WIO_ServiceData> dataList, ApiBmiAndWaistline apiBmiAndWaistline) {
        // Writes a fixed set of element ids under serviceId. Only 300439 and 300458 take values
        // derived from the measured BMI and waistline; the rest are constants. Because dataList is
        // keyed by id and LongSparseArray keeps its keys sorted, the order of these calls does not
        // change the final contents.
        putItem(300431L, serviceId, 400784, dataList);
        putItem(300432L, serviceId, 400780, dataList);
        putItem(300433L, serviceId, 400780, dataList);
        putItem(300434L, serviceId, 400780, dataList);
        putItem(300435L, serviceId, 400780, dataList);
        putItem(300436L, serviceId, 400780, dataList);
        putItem(300437L, serviceId, 400780, dataList);
        putItem(300438L, serviceId, 400780, dataList);
        // BMI
        if (apiBmiAndWaistline != null) {
            ApiBmiAndWaistline.Data bmi = apiBmiAndWaistline.bmi;
            if (bmi != null) {
                Float bmiValue = bmi.value;
                // A missing BMI value is treated as 0, which lands in the first band below.
                if (bmiValue == null) {
                    bmiValue = 0f;
                }
                // The BMI bands use strict upper bounds. For example, 23.9 gives 400785, 24.0
                // gives 400786, 25.5 gives 400787, 27.9 gives 400788, and 28.0 or more gives
                // 400789.
                if (bmiValue < 24) {
                    putItem(300439L, serviceId, 400785, dataList);
                } else if (bmiValue < 25) {
                    putItem(300439L, serviceId, 400786, dataList);
                } else if (bmiValue < 26) {
                    putItem(300439L, serviceId, 400787, dataList);
                } else if (bmiValue < 28) {
                    putItem(300439L, serviceId, 400788, dataList);
                } else {
                    putItem(300439L, serviceId, 400789, dataList);
                }

            } else {
                putItem(300439L, serviceId, 400785, dataList);
            }
            // 腰围
            ApiBmiAndWaistline.Data waistline = apiBmiAndWaistline.waistline;
            if(waistline != null) {
                float wValue = 0;
                if(waistline != null) {
                    // A null waistline value counts as 0 and so falls in the lowest band.
                    wValue = waistline.value == null ? 0f : waistline.value;
                }
                // Unlike the BMI bands, the upper bounds from 85 on are inclusive. For example,
                // 79.9 gives 400800, 80 and 85 give 400801, 85.5 and 90 give 400802, 105 gives
                // 400803, and 105.1 gives 400804.
                if (wValue < 80) {
                    putItem(300458L, serviceId, 400800,dataList);
                } else if (wValue <= 85) {
                    putItem(300458L, serviceId, 400801,dataList);
                } else if (wValue <= 90) {
                    putItem(300458L, serviceId, 400802,dataList);
                } else if (wValue <= 105) {
                    putItem(300458L, serviceId, 400803,dataList);
                } else {
                    putItem(300458L, serviceId, 400804,dataList);
                }
            }else {
                putItem(300458L, serviceId, 400800, dataList);
            }
        } else {
            // With no measurement data at all, both derived items are still written with their
            // lowest band, so the set always contains them.
            putItem(300439L, serviceId, 400785, dataList);
            putItem(300458L, serviceId, 400800, dataList);
        }
        // The remaining fixed items follow; like those above, each uses its own element id, so
        // none of these calls replaces another.
        putItem(300440L, serviceId, 400780, dataList);
        putItem(300441L, serviceId, 400780, dataList);
        putItem(300442L, serviceId, 400780, dataList);
        putItem(300443L, serviceId, 400780, dataList);
        putItem(300444L, serviceId, 400790, dataList);
        putItem(300445L, serviceId, 400780, dataList);
        putItem(300446L, serviceId, 400780, dataList);
        putItem(300447L, serviceId, 400795, dataList);
        putItem(300448L, serviceId, 400780, dataList);
        putItem(300449L, serviceId, 400780, dataList);
        putItem(300450L, serviceId, 400780, dataList);
        putItem(300451L, serviceId, 400780, dataList);
        putItem(300452L, serviceId, 400780, dataList);
        putItem(300453L, serviceId, 400780, dataList);
        putItem(300454L, serviceId, 400780, dataList);
        putItem(300455L, serviceId, 400780, dataList);
        putItem(300456L, serviceId, 400780, dataList);
        putItem(300457L, serviceId, 400780, dataList);
        putItem(300459L, serviceId, 400780, dataList);
        putItem(300460L, serviceId, 400780, dataList);
        putItem(300461L, serviceId, 400780, dataList);
        putItem(300462L, serviceId, 400780, dataList);
        putItem(300463L, serviceId, 400780, dataList);
    }

    /**
     * 根据健康体检的类型，判断该类型是否需要导入指定的数据
     */
    private boolean isAllowedForType(long type, long serviceId, long detailsId) {
        // Dispatches on the record type. Type 5 rejects every item, so history import never adds
        // anything for it. Types without a branch of their own, such as 9, accept every item.
        if (type == 1L) {
            return isAllowedForType1(serviceId, detailsId);
        } else if (type == 3L) {
            return isAllowedForType3(serviceId, detailsId);
        } else if (type == 4L) {
            return isAllowedForType4(serviceId, detailsId);
        } else if (type == 6L) {
            return isAllowedForType6(serviceId, detailsId);
        } else if (type == 5L) {
            return false;
        } else if (type == 7L) {
            return isAllowedForType7(serviceId, detailsId);
        } else if (type == 8L) {
            return isAllowedForType8(serviceId, detailsId);
        }
        return true;
    }

    /**
     * <p>
     * 为重精患者随访（type=7）导入默认的模版数据项。
     */
    private void addTypeSevenDefaults(long serviceId, LongSparseArray<WIO_ServiceData> dataList) {
        // Only serviceId 200238 or 200239 gets items; since serviceId matches at most one of them,
        // at most one block runs, and any other id leaves dataList untouched.
        if(serviceId == 200238L) {
            putItem(300560L, serviceId, 400011, dataList);
            putItem(300561L, serviceId, 400011, dataList);
            putItem(300562L, serviceId, 400011, dataList);
            putItem(300563L, serviceId, 400011, dataList);
            putItem(300564L, serviceId, 400011, dataList);
        }

        if(serviceId == 200239L) {
            putItem(300566L, serviceId, 0, dataList);
            putItem(300567L, serviceId, 0, dataList);
            putItem(300568L, serviceId, 0, dataList);
            putItem(300569L, serviceId, 0, dataList);
            putItem(300570L, serviceId, 0, dataList);
            putItem(300571L, serviceId, 0, dataList);
        }
    }

    /**
     * 新建一个数据项并加入到列表中。
     */
    private void putItem(long id, long serviceId, Object value, LongSparseArray<WIO_ServiceData> dataList) {
        // Builds a fresh item on each call and stores the given value reference as it is: an
        // autoboxed Integer, or an int array.
        WIO_ServiceData data = new WIO_ServiceData();
        data.id = id;
        data.parentId = serviceId;
        data.value = value;
        // An entry already in dataList with the same id is replaced.
        dataList.put(data.id, data);
    }

    /**
     * 为肺结核随访（type=9）导入默认的模版数据项。
     */
    private void addTypeNineDefaults(long serviceId, LongSparseArray<WIO_ServiceData> dataList) {
        // Only serviceId 200287 gets template items, four of them, all set to 0.
        if (serviceId == 200287L) {
            putItem(300142L, serviceId, 0, dataList);
            putItem(300145L, serviceId, 0, dataList);
            putItem(300152L, serviceId, 0, dataList);
            putItem(300155L, serviceId, 0, dataList);
        }
    }

    /**
     * 为COPD患者随访（type=8）导入模版数据。
     */
    public void addTypeEightDefaults(long serviceId, LongSparseArray<WIO_ServiceData> dataList) {
        // Only serviceId 200267 gets template items; any other serviceId leaves dataList
        // unchanged.
        if (serviceId == 200267L) {
            putItem(300132L, serviceId, 0, dataList);

            putItem(300133L, serviceId, 0, dataList);

            putItem(300145L, serviceId, 0, dataList);

            putItem(300142L, serviceId, 0, dataList);
        }
    }

    /**
     * 将列表中缓存里尚无的数据项加入到serviceId对应的缓存中。
     */
    public void addHealthDataListA(long serviceId, List<HealthServiceData> dataList, LongSparseArray<LongSparseArray<WIO_ServiceData>> caches) {
        // Null or empty input leaves caches untouched and does not create an inner array for
        // serviceId.
        if ((dataList == null) || dataList.isEmpty()) {
            return;
        }

        // All rows go into the inner array for serviceId, while each item's parentId is copied
        // from the row's own file item id rather than set to serviceId.
        LongSparseArray<WIO_ServiceData> cacheItem = caches.get(serviceId);
        if (cacheItem == null) {
            cacheItem = new LongSparseArray<>();
            caches.put(serviceId, cacheItem);
        }

        // 逐一检查HealthServiceData的列表内容。
        for (HealthServiceData data : dataList) {
            // Cached items win: a row whose element id is already present is skipped, so cached
            // values are not overwritten. If the list holds the same element id twice, only the
            // first row is kept.
            WIO_ServiceData serviceData = cacheItem.get(data.getSpkgElementItemId());
            if (serviceData != null) {
                continue;
            }

            // A new item copies its id, parent id and value straight from the row; the value is
            // kept as returned by getValue.
            serviceData = new WIO_ServiceData();
            serviceData.id = data.getSpkgElementItemId();
            serviceData.parentId = data.getSpkgFileItemId();
            serviceData.value = data.getValue();

            cacheItem.put(serviceData.id, serviceData);
        }
    }

    /**
     * Performs the same merge as addHealthDataListA: rows are added to the inner array for
     * serviceId, element ids already there are skipped, and the first value seen for an id is
     * kept.
     */
    public void addHealthDataListB(long serviceId, List<HealthServiceData> dataList, LongSparseArray<LongSparseArray<WIO_ServiceData>> caches) {
        if(dataList == null || dataList.isEmpty()) {
            return;
        }

        LongSparseArray<WIO_ServiceData> cacheItem = caches.get(serviceId);
        if(cacheItem == null) {
            cacheItem = new LongSparseArray<>();
            caches.put(serviceId, cacheItem);
        }

        for(HealthServiceData data : dataList) {
            WIO_ServiceData serviceData = cacheItem.get(data.getSpkgElementItemId());
            if(serviceData != null) {
                continue;
            }

            serviceData = new WIO_ServiceData();
            serviceData.id = data.getSpkgElementItemId();
            serviceData.parentId = data.getSpkgFileItemId();
            serviceData.value = data.getValue();

            cacheItem.put(serviceData.id, serviceData);
        }
    }

    /**
     * 根据上次最新的数据，补充缓存中尚无的数据项。
     */
    public void addLatestHealthData(long serviceId, ApiLatestSerHealthData latestData, LongSparseArray<LongSparseArray<WIO_ServiceData>> caches) {
        // Table of the element ids that can be filled from the latest data, per service id; it is
        // rebuilt on every call.
        LongSparseArray<Integer[]> latestList = new LongSparseArray<>();
        // 身高、体重
        latestList.put(200002L,
                new Integer[]{300116, 300117});
        latestList.put(200003L,
                new Integer[]{300181, 300183});
        latestList.put(200097L,
                new Integer[]{300116, 300117, 300181, 300183});

        latestList.put(200096L,
                new Integer[]{300116, 300117, 300181, 300183});

        latestList.put(200220L,
                        new Integer[] {300116, 300117, 300181, 300183});

        latestList.put(200266L,
                new Integer[] {300116, 300117});

        latestList.put(200242L,
                new Integer[] {300117, 300181, 300183});

        latestList.put(200306L,
                        new Integer[] {300116, 300117});

        // A negative indexOfKey means serviceId is not in the table, so nothing is filled.
        if(latestList.indexOfKey(serviceId) < 0) {
            return;
        }
        // Copied into an ArrayList because the fixed-size list from Arrays.asList cannot have
        // elements removed, and the loop below removes entries.
        List<Integer> list = new ArrayList<>(Arrays.asList(latestList.get(serviceId)));

        LongSparseArray<WIO_ServiceData> cacheList = caches.get(serviceId);
        // Ids already in the cache for serviceId are dropped. For example, for 200242 with 300117
        // cached, the list becomes 300181 and 300183.
        if(cacheList != null && cacheList.size() > 0) {
            // 缓存中已有的数据项不再添加
            for(Iterator<Integer> it = list.iterator(); it.hasNext();) {
                Integer key = it.next();
                if(cacheList.get(key) != null) {
                    it.remove();
                }
            }
        }

        // Returns with caches unchanged when every candidate is already cached or when there is no
        // latest data.
        if(list.isEmpty()) {
            return;
        }
        if(latestData == null) {
            return;
        }
        // 添加数据项
        for(Integer id : list) {
            WIO_ServiceData data = new WIO_ServiceData();
            data.id = id;
            data.parentId = serviceId;
            // Each id is filled only when its source value is non-null; missing values are
            // skipped, not written as empty. addByParent files the item under its parentId, which
            // here is serviceId, and creates that inner array if needed.
            switch (id) {
                case 300116:
                    if(latestData.getHeight() != null) {
                        // Height and weight are stored in their string form.
                        data.value = latestData.getHeight().toString();
                        addByParent(data, caches);
                    }
                break;
                case 300117:
                case 300856:
                    if(latestData.getWeight() != null) {
                        data.value = latestData.getWeight().toString();
                        addByParent(data, caches);
                    }
                break;
                case 300181:
                    if(latestData.getLeftVision() != null) {
                        // Vision values are stored as returned by the getters, without conversion
                        // to a string.
                        data.value = latestData.getLeftVision();
                        addByParent(data, caches);
                    }
                break;
                case 300183:
                    if(latestData.getRightVision() != null) {
                        data.value = latestData.getRightVision();
                        addByParent(data, caches);
                    }
                break;
                default:
            }
        }
    }

    /**
     * Performs the same merge as addHealthDataListA and addHealthDataListB: the first value per
     * element id wins, and cached items are kept.
     */
    public void addHealthDataListB2(long serviceId, List<HealthServiceData> dataList, LongSparseArray<LongSparseArray<WIO_ServiceData>> caches) {
        if(dataList == null || dataList.isEmpty()) {
            return;
        }

        LongSparseArray<WIO_ServiceData> cacheItem = caches.get(serviceId);
        if(cacheItem == null) {
            cacheItem = new LongSparseArray<>();
            caches.put(serviceId, cacheItem);
        }

        for(HealthServiceData data : dataList) {
            WIO_ServiceData serviceData = cacheItem.get(data.getSpkgElementItemId());
            if(serviceData != null) {
                continue;
            }

            serviceData = new WIO_ServiceData();
            serviceData.id = data.getSpkgElementItemId();
            serviceData.parentId = data.getSpkgFileItemId();
            serviceData.value = data.getValue();

            cacheItem.put(serviceData.id, serviceData);
        }
    }

    /**
     * 针对高糖合并随访（type=6）导入默认的模版数据项。
     */
    public void addTypeSixDefaults(long serviceId, LongSparseArray<WIO_ServiceData> dataList) {
        // Only serviceId 200221 gets template items: two set to 400011 and six set to 0.
        if (serviceId == 200221L) {
            putItem(300361L, serviceId, 400011, dataList);
            putItem(300362L, serviceId, 400011, dataList);

            putItem(300132L, serviceId, 0, dataList);

            putItem(300133L, serviceId, 0, dataList);

            putItem(300142L, serviceId, 0, dataList);

            putItem(300145L, serviceId, 0, dataList);

            putItem(300152L, serviceId, 0, dataList);

            putItem(300155L, serviceId, 0, dataList);
        }
    }

    /**
     * Template values for type 4 records. Only serviceId 200211 is filled, with the same ids and
     * values that addTypeSixDefaults writes for 200221.
     */
    public void addTypeFourDefaults(long serviceId, LongSparseArray<WIO_ServiceData> dataList) {
        if(serviceId == 200211L) {
            putItem(300361L, serviceId, 400011, dataList);
            putItem(300362L, serviceId, 400011, dataList);

            putItem(300132L, serviceId, 0, dataList);

            putItem(300133L, serviceId, 0, dataList);

            putItem(300142L, serviceId, 0, dataList);

            putItem(300145L, serviceId, 0, dataList);

            putItem(300152L, serviceId, 0, dataList);

            putItem(300155L, serviceId, 0, dataList);
        }
    }

    /**
     * 用于当前记录专案成员的自动导入。
     *
     * @return 提示内容，未导入时为空字符串
     */
    public String importMemberData(long type, LongParcelableList nameFlag, Map<LongParcelableList, LongSparseArray<WIO_ServiceData>> dataMap,
                                  List<HealthServiceData> dataList, boolean isMale) {
        // 仅处理健康体检
        if (type != 1L) {
            // Only type 1 is handled; for any other type nothing is imported and an empty string
            // is returned.
            return "";
        }

        // An existing non-empty set means items are already present, so nothing is imported and no
        // message is shown.
        LongSparseArray<WIO_ServiceData> dataSet = dataMap.get(nameFlag);
        // 若专案中已有数据项，不提示
        if (dataSet != null && dataSet.size() > 0) {
            return "";
        }

        // 检查历史存量数据（仅当全局自动导入历史数据设定为true时）
        if (PreferenceUtil.isImportHistoricalDataAutomatically() && dataList != null) {
            // Reached only with a null or empty set, so a new set is always built here from the
            // matching history rows.
            if ((dataSet == null) || (dataSet.size() == 0)) {
                dataSet = new LongSparseArray<>();

                // Skips rows whose file item id is null or does not equal nameFlag's service id,
                // then lets isAllowedForType drop element ids excluded for this type. Because
                // dataSet.put replaces entries, a later row with the same element id overrides an
                // earlier one.
                for (int i = 0, L = dataList.size(); i < L; i++) {
                    HealthServiceData lsh = dataList.get(i);

                    // 判断数据性质
                    if (lsh.getSpkgFileItemId() == null
                            || !lsh.getSpkgFileItemId().equals(nameFlag.getServiceId())) {
                        continue;
                    }

                    // 根据随访类型导入只允许的数据项。
                    if (!isAllowedForType(type, lsh.getSpkgFileItemId(), lsh.getSpkgElementItemId())) {
                        continue;
                    }

                    // 导入数据项进去
                    WIO_ServiceData sd = new WIO_ServiceData();
                    sd.id = lsh.getSpkgElementItemId();
                    sd.parentId = lsh.getSpkgFileItemId();
                    sd.value = lsh.getValue();

                    // 添加到dataSet中
                    dataSet.put(sd.id, sd);
                }

                // 保存dataSet到dataMap
                dataMap.put(nameFlag, dataSet);
            }

            // 检查是否有数据
            if (dataSet != null && dataSet.size() > 0) {
                // A non-empty history import ends the method here, so templates are tried only
                // when history yields nothing. The set was stored in dataMap even when empty, and
                // it stays there unless the template step replaces it.
                return "已为您自动导入上次体检数据";
            }
        }

        // 若无历史数据，再检查是否需要导入模版数据
        if (PreferenceUtil.isAutomaticallyImportTemplateData()) {
            if ((dataSet == null) || (dataSet.size() == 0)) {
                // The set goes into dataMap before it is filled. The map holds this same object,
                // so the template items added afterwards are visible through it.
                dataSet = new LongSparseArray<>();
                dataMap.put(nameFlag, dataSet);

                if (type == 1L) {
                    addTypeOneDefaults(nameFlag.getServiceId(), dataSet, isMale);
                }
            }

            // 检查是否有数据
            if (dataSet != null && dataSet.size() > 0) {
                return "已为您自动导入模版数据";
            }
        }

        // Reached when neither preference produced any items.
        return "";
    }

    /**
     * 用于导入记录时的自动导入。
     *
     * @return 提示内容，未导入时为空字符串
     */
    public String importRecordData(CsvExtraInformation record, LongSparseArray<LongSparseArray<WIO_ServiceData>> dataMap,
                                   List<HealthServiceData> dataList) {

        // Only types 1 and 5 continue; every other type returns an empty string.
        long type = record.getType();

        // 在体检、中医辨识体质下进行检查
        if (type != 1L
                && type != 5L) {
            return "";
        }

        long recordKey = record.getServiceId();
        boolean isMale = record.isMale();

        LongSparseArray<WIO_ServiceData> dataSet = dataMap.get(recordKey);
        Boolean isAllow = PreferenceUtil.isImportHistoricalDataAutomatically();
        // 若专案中已有数据项，不提示
        if (dataSet != null && dataSet.size() > 0) {
            return "";
        }

        // 检查历史存量数据（仅当全局自动导入历史数据设定为true时）
        if (isAllow && dataList != null) {
            if ((dataSet == null) || (dataSet.size() == 0)) {
                dataSet = new LongSparseArray<>();

                // Applies the same filtering as importMemberData, but compares the file item id as
                // a long with the record's service id. For type 5, isAllowedForType rejects every
                // row, so the set stays empty and the flow falls through to the body-measure
                // template.
                for (int i = 0, L = dataList.size(); i < L; i++) {
                    HealthServiceData lsh = dataList.get(i);

                    // 判断数据性质
                    if (lsh.getSpkgFileItemId() == null
                            || lsh.getSpkgFileItemId().longValue() != recordKey) {
                        continue;
                    }

                    // 根据随访类型导入只允许的数据项。
                    if (!isAllowedForType(type, lsh.getSpkgFileItemId(), lsh.getSpkgElementItemId())) {
                        continue;
                    }

                    // 导入数据项进去
                    WIO_ServiceData sd = new WIO_ServiceData();
                    sd.id = lsh.getSpkgElementItemId();
                    sd.parentId = lsh.getSpkgFileItemId();
                    sd.value = lsh.getValue();

                    // 添加到dataSet中
                    dataSet.put(sd.id, sd);
                }

                // 保存dataSet到dataMap
                dataMap.put(recordKey, dataSet);
            }

            // 检查是否有数据
            if (dataSet != null && dataSet.size() > 0) {
                return "已为您自动导入上次体检数据";
            }
        }

        // 若无历史数据，再检查是否需要导入模版数据
        if (PreferenceUtil.isAutomaticallyImportTemplateData()) {
            // 若无已添加数据，则按type导入模版数据
            if ((dataSet == null) || (dataSet.size() == 0)) {
                // Same put-then-fill as importMemberData: dataMap already holds this set when the
                // per-type helper adds items to it.
                dataSet = new LongSparseArray<>();
                dataMap.put(recordKey, dataSet);

                if (type == 1L) {
                    addTypeOneDefaults(recordKey, dataSet, isMale);
                } else if (type == 3L) {
                    addTypeThreeDefaults(recordKey, dataSet);
                } else if (type == 4L) {
                    addTypeFourDefaults(recordKey, dataSet);
                } else if (type == 6L) {
                    addTypeSixDefaults(recordKey, dataSet);
                } else if (type == 5L) {
                    // For type 5, the BMI and waistline bands come from the record's
                    // getBmiAndWaistline result; a null result writes the lowest band for both.
                    addBodyMeasures(recordKey, dataSet, record.getBmiAndWaistline());
                } else if (type == 7L) {
                    addTypeSevenDefaults(recordKey, dataSet);
                } else if (type == 8L) {
                    addTypeEightDefaults(recordKey, dataSet);
                } else if (type == 9L) {
                    addTypeNineDefaults(recordKey, dataSet);
                }
            }

            // 检查是否有数据
            if (dataSet != null && dataSet.size() > 0) {
                // For type 5 this message is reached whenever the template preference is on,
                // because addBodyMeasures writes items for any serviceId.
                return "已为您自动导入模版数据";
            }
        }

        return "";
    }

    /**
     * 为健康体检（type=1）导入默认的模版数据项。
     */
    public void addTypeOneDefaults(long serviceId, LongSparseArray<WIO_ServiceData> dataList, boolean isMale) {
        // Each block is chosen by serviceId, and 200004 is filled only when isMale is true. Some
        // values are wrapped in a one-element int array instead of a single Integer, so value
        // holds either form depending on the item.
        if (serviceId == 200004L && isMale) {
            putItem(300121L, serviceId, 400101, dataList);
            putItem(300122L, serviceId, 400111, dataList);
            putItem(300123L, serviceId, 400121, dataList);
            putItem(300124L, serviceId, 400121, dataList);
        }
        if (serviceId == 200200L) {
            putItem(300161L, serviceId, 400004, dataList);
            putItem(300351L, serviceId, new int[]{400141}, dataList);
            putItem(300131L, serviceId, 400134, dataList);
            putItem(300141L, serviceId, 400151, dataList);
            putItem(300151L, serviceId, 400134, dataList);
        }
        if (serviceId == 200003L) {
            putItem(300171L, serviceId, 400261, dataList);
            putItem(300172L, serviceId, new int[]{400005}, dataList);
            putItem(300173L, serviceId, 400191, dataList);
            putItem(300185L, serviceId, 400301, dataList);
            putItem(300989L, serviceId, 400301, dataList);
            putItem(300186L, serviceId, 400303, dataList);
        }
        if (serviceId == 200201L) {
            putItem(300192L, serviceId, 400005, dataList);
            putItem(300193L, serviceId, 400005, dataList);
            putItem(300194L, serviceId, 400014, dataList);
            putItem(300226L, serviceId, 400004, dataList);
            putItem(300201L, serviceId, 400002, dataList);
            putItem(300202L, serviceId, 400005, dataList);
            putItem(300203L, serviceId, 400004, dataList);
            putItem(300212L, serviceId, 400341, dataList);
            putItem(300213L, serviceId, 400004, dataList);
            putItem(300221L, serviceId, new int[]{400004}, dataList);
            putItem(300222L, serviceId, 400004, dataList);
            putItem(300223L, serviceId, 400004, dataList);
            putItem(300224L, serviceId, 400004, dataList);
            putItem(300225L, serviceId, 400004, dataList);
        }
        if (serviceId == 200204L) {
            putItem(300321L, serviceId, new int[]{400015}, dataList);
            putItem(300322L, serviceId, new int[]{400015}, dataList);
            putItem(300323L, serviceId, new int[]{400015}, dataList);
            putItem(300324L, serviceId, new int[]{400015}, dataList);
            putItem(300325L, serviceId, new int[]{400015}, dataList);
            putItem(300326L, serviceId, 400015, dataList);
        }
    }

    /**
     * 为高血压随访（type=3）导入默认的数据模板。
     */
    public void addTypeThreeDefaults(long serviceId, LongSparseArray<WIO_ServiceData> dataList) {
        // Template values for type 3 records, chosen by serviceId among 200097, 200210 and 200258;
        // any other serviceId leaves dataList unchanged.
        if (serviceId == 200097L) {
            putItem(300185L, serviceId, 400301, dataList);
            putItem(300186L, serviceId, 400303, dataList);
        }
        if (serviceId == 200210L) {
            putItem(300361L, serviceId, 400011, dataList);
            putItem(300362L, serviceId, 400011, dataList);
            putItem(300132L, serviceId, 0, dataList);
            putItem(300133L, serviceId, 0, dataList);
            putItem(300142L, serviceId, 0, dataList);
            putItem(300145L, serviceId, 0, dataList);
            putItem(300152L, serviceId, 0, dataList);
            putItem(300155L, serviceId, 0, dataList);
            putItem(300354L, serviceId, 400008, dataList);
            putItem(300355L, serviceId, 400008, dataList);
        }
        if (serviceId == 200258L) {
            putItem(300363L, serviceId, 400593, dataList);
            putItem(300363L, serviceId, 400004, dataList);
        }
    }

    /**
     * <p>
     * 检查type为8的项目能否导入的方法。
     */
    private boolean isAllowedForType8(long serviceId, long elementId) {
        // Returns true unless a rule excludes the pair. For 200266 only four element ids are
        // excluded, while 200268, 200271, 200087 and the listed group of service ids exclude every
        // element.
        if (serviceId == 200266L) {
            if (elementId == 300111L || elementId == 300112L
                    || elementId == 300113L || elementId == 300211L) {
                return false;
            }
        }
        if (serviceId == 200268L) {
            return false;
        }

        if (serviceId == 200051L
                || serviceId == 200052L
                || serviceId == 200054L
                || serviceId == 200055L
                || serviceId == 200056L
                || serviceId == 200057L
                || serviceId == 200062L
                || serviceId == 200063L
                || serviceId == 200064L
                || serviceId == 200202L
                || serviceId == 200203L
                || serviceId == 200273L
                || serviceId == 200274L
                || serviceId == 200275L
                || serviceId == 200276L
                || serviceId == 200277L) {
            return false;
        }
        if (serviceId == 200271L) {
            return false;
        }

        return serviceId != 200087L;
    }

    /**
     * <p>
     * 检查type为4的项目能否导入的方法。
     */
    private boolean isAllowedForType4(long serviceId, long elementId) {
        // Excludes every element of the listed service ids and accepts all other pairs.
        if (serviceId == 200051L
                || serviceId == 200052L
                || serviceId == 200054L
                || serviceId == 200055L
                || serviceId == 200056L
                || serviceId == 200057L
                || serviceId == 200062L
                || serviceId == 200063L
                || serviceId == 200064L
                || serviceId == 200202L
                || serviceId == 200203L
                || serviceId == 200087L
                || serviceId == 200262L) {

            return false;
        }

        return true;
    }

    /**
     * <p>
     * 检查type为6的项目能否导入的方法。
     */
    private boolean isAllowedForType6(long serviceId, long elementId) {
        // Excludes every element of the listed service ids, including the three groups in the
        // branches below, and accepts all other pairs.
        if (serviceId == 200051L
                || serviceId == 200052L
                || serviceId == 200054L
                || serviceId == 200055L
                || serviceId == 200056L
                || serviceId == 200057L
                || serviceId == 200062L
                || serviceId == 200063L
                || serviceId == 200064L
                || serviceId == 200202L
                || serviceId == 200203L) {
            return false;
        } else if (200222L == serviceId) {
            return false;
        } else if (200223L == serviceId || 300988L == serviceId
                || serviceId == 200226L || serviceId == 200227L) {
            return false;
        }

        return true;
    }

    /**
     * <p>
     * 检查type为1的项目能否导入的方法。
     */
    private boolean isAllowedForType1(long serviceId, long elementId) {
        // For 200002, seven element ids are excluded, and for 200201 only 300211 is; the listed
        // service ids further down exclude every element.
        if (serviceId == 200002L) {
            if (elementId == 300111L || elementId == 300112L
                    || elementId == 300113L || elementId == 300109L
                    || elementId == 300108L || elementId == 300115L
                    || elementId == 300114L) {

                return false;
            }
        }

        if (serviceId == 200201L) {
            if (elementId == 300211L) {
                return false;
            }
        }

        if (serviceId == 200051L
                || serviceId == 200052L
                || serviceId == 200054L
                || serviceId == 200055L
                || serviceId == 200056L
                || serviceId == 200057L
                || serviceId == 200062L
                || serviceId == 200063L
                || serviceId == 200064L
                || serviceId == 200202L
                || serviceId == 200203L
                || serviceId == 200206L
                || serviceId == 200261L) {

            return false;
        }

        return true;
    }

    /**
     * <p>
     * 检查type为7的项目能否导入的方法。
     */
    private boolean isAllowedForType7(long serviceId, long elementId) {
        // Excludes whole service ids only: 200252, 200254, the shared list, 200243, 200244,
        // 200247, 200249 and 200087. Every other pair is accepted.
        if (serviceId == 200252L) {
            return false;
        }
        if (serviceId == 200254L) {
            return false;
        }

        if (serviceId == 200051L
                || serviceId == 200052L
                || serviceId == 200054L
                || serviceId == 200055L
                || serviceId == 200056L
                || serviceId == 200057L
                || serviceId == 200062L
                || serviceId == 200063L
                || serviceId == 200064L
                || serviceId == 200202L
                || serviceId == 200203L) {
            return false;
        }
        if (serviceId == 200243L) {
            return false;
        }
        if (serviceId == 200244L) {
            return false;
        }
        if (serviceId == 200247L) {
            return false;
        }
        if (serviceId == 200249L) {
            return false;
        }

        if (serviceId == 200087L) {
            return false;
        }
        return true;
    }

    /**
     * <p>
     * 检查type为3的项目能否导入的方法。
     */
    private boolean isAllowedForType3(long serviceId, long elementId) {
        // For 200097, three element ids are excluded; 200258, 200087, 200262 and the shared list
        // exclude every element, and all other pairs are accepted.
        if (serviceId == 200097L) {
            if (elementId == 300211L || elementId == 300115L
                    || elementId == 300114L) {

                return false;
            }
        }

        if (serviceId == 200051L
                || serviceId == 200052L
                || serviceId == 200054L
                || serviceId == 200055L
                || serviceId == 200056L
                || serviceId == 200057L
                || serviceId == 200062L
                || serviceId == 200063L
                || serviceId == 200064L
                || serviceId == 200202L
                || serviceId == 200203L) {
            return false;
        }
        if (serviceId == 200258L) {
            return false;
        }

        if (serviceId == 200087L) {
            return false;
        }

        if (serviceId == 200262L) {
            return false;
        }

        return true;
    }

    /**
     * 根据项目类型取得对应的服务ID。
     */
    public static long getServiceIdForType(long itemId) {
        // Each type id returns a fixed service id, and ids without a branch of their own get the
        // last return value.
        if (itemId == 1L) {
            return 200000L;
        }
        if (itemId == 3L) {
            return 200013L;
        }

        if (itemId == 4L) {
            return 200050L;
        }

        if (itemId == 5L) {
            return 200017L;
        }

        if (itemId == 6L) {
            return 200060L;
        }

        if (itemId == 7L) {
            return 200001L;
        }

        if (itemId == 8L) {
            return 200001L;
        }

        if (itemId == 9L) {
            return 200001L;
        }

        if (itemId == 101L) {
            return 200001L;
        }

        if (itemId == -128L) {
            return 200001L;
        }

        if (itemId == 12L) {
            return 200001L;
        }

        if (itemId == 13L) {
            return 200001L;
        }

        if (itemId == 14L) {
            return 200001L;
        }

        if (itemId == 15L) {
            return 200001L;
        }

        if (itemId == 16L) {
            return 200001L;
        }

        if (itemId == 17L) {
            return 200001L;
        }

        if (itemId == 18L) {
            return 200001L;
        }

        if (itemId == 25L) {
            return 200001L;
        }

        if (itemId == 26L) {
            return 200001L;
        }

        if (itemId == 27L) {
            return 200001L;
        }

        if (itemId == 28L) {
            return 200001L;
        }

        if (itemId == 29L) {
            return 200001L;
        }

        if (itemId == 30L) {
            return 200001L;
        }

        if (itemId == 31L) {
            return 200001L;
        }

        if (itemId == 32L) {
            return 20001L;
        }

        if (itemId == 33L) {
            return 20001L;
        }

        if (itemId == 34L) {
            return 20001L;
        }

        if (itemId == 35L) {
            return 20001L;
        }

        if (itemId == 36L) {
            return 20001L;
        }

        return 20001L;
    }

    /**
     * 根据项目ID转换为项目名称。
     */
    public static String getTypeName(long itemId) {
        // Maps a type id to its display name; 101 and -128 share a name.
        if (itemId == 1L) {
            return "健康体检";
        }
        if (itemId == 3L) {
            return "高血压随访";
        }

        if (itemId == 4L) {
            return "糖尿病随访";
        }

        if (itemId == 5L) {
            return "中医辨识体质";
        }

        if (itemId == 6L) {
            return "高糖合并随访";
        }

        if (itemId == 7L) {
            return "重精患者随访";
        }

        if (itemId == 8L) {
            return "COPD患者随访";
        }

        if (itemId == 9L) {
            return "肺结核随访";
        }

        if (itemId == 101L) {
            return "健康教育";
        }

        if (itemId == -128L) {
            return "健康教育";
        }

        if (itemId == 12L) {
            return "孕13周前随访";
        }

        if (itemId == 13L) {
            return "孕16-20周随访";
        }

        if (itemId == 14L) {
            return "孕21-24周随访";
        }

        if (itemId == 15L) {
            return "孕28-36周随访";
        }

        if (itemId == 16L) {
            return "孕37-40周";
        }

        if(itemId == 17L) {
            return "产后七天随访";
        }
        if(itemId == 18L) {
            return "产后42天随访";
        }
        if(itemId == 25L) {
            return "新生儿童健康体检";
        }
        if(itemId == 26L) {
            return "满月儿童健康体检";
        }
        if(itemId == 27L) {
            return "3月儿童健康体检";
        }
        if(itemId == 28L) {
            return "6月儿童健康体检";
        }
        if(itemId == 29L) {
            return "8月儿童健康体检";
        }
        if(itemId == 30L) {
            return "1岁儿童健康体检";
        }
        if(itemId == 31L) {
            return "1岁半儿童健康体检";
        }
        if(itemId == 32L) {
            return "2岁儿童健康体检";
        }
        if(itemId == 33L) {
            return "2岁半儿童健康体检";
        }
        if(itemId == 34L) {
            return "3岁儿童健康体检";
        }
        if(itemId == 35L) {
            return "4岁儿童健康体检";
        }
        if(itemId == 36L) {
            return "5岁儿童健康体检";
        }
        if(itemId == 37L) {
            return "6岁儿童健康体检";
        }

        // Any id not listed above gets an empty string.
        return "";
    }
}
