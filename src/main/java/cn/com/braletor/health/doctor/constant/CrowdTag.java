/*
 * Pairs each population or disease label with a numeric tag id and answers questions about which
 * tags a health record carries. Two nested annotation types hold the label strings and their ids.
 * tagNameOf, idForName and tagNameToIdMap translate between labels and ids, while convertToTagId
 * and convertFromTagId translate between tag ids and the numbering that matchTags switches on.
 * fromRecord and fromServiceRecord pass a record's tag labels to matchTags, which picks the tag a
 * service type implies but the record lacks. The has* predicates scan the keys of
 * HealthRecord.getTags(); age and disability checks derive extra tags, and buildTagList appends
 * these to the stored ones.
 */
package cn.com.braletor.health.doctor.constant;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.network.httpservice.ServiceTypeChecker;
import cn.com.braletor.health.doctor.storage.bean.BaseUser;
import cn.com.braletor.health.doctor.storage.bean.HealthRecord;
import cn.com.braletor.health.doctor.usecase.phservice.my.ServiceRecord;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 人群标签
 */
public class CrowdTag {


    public static final int TYPE_DISEASE = 0;

    public static final int TYPE_CROWD = 1;

    /**
     * Acts only as a constant holder; fields of an annotation type are implicitly public static
     * final.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CrowTags {
        String HYPERTENSION = "高血压";
        String DIABETES = "糖尿病";
        String SEVERE_MENTAL_ILLNESS = "重精患者";
        String TUBERCULOSIS = "结核病";
        String DISABLED = "残疾人";
        String CHILD = "儿童";
        String ELDERLY = "老年人";
        String HYPERTENSION_DIABETES = "高糖合并";
        String MATERNAL = "孕产妇";
        String COPD = "COPD";
        String GENERAL_POPULATION = "一般人群";
        String LOW_INCOME = "低保";
        String FIVE_GUARANTEE = "五保";
        String POVERTY_CARD = "建档立卡贫困户";
        String FAMILY_PLANNING_SPECIAL = "计生特殊";
        String ONLY_CHILD_DEATH = "独生子女伤亡";
        String FLOATING_POPULATION = "流动人口";
        String STROKE = "脑卒中";
        String MARGINAL_MONITORING = "边缘监测户";
    }

    /**
     * Most ids are single powers of two, but HYPERTENSION_DIABETES is 3, the same bits as
     * HYPERTENSION plus DIABETES. The code here compares ids with equality and never uses them as
     * bit masks.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CrowTagType {
        long HYPERTENSION = 1;
        long DIABETES = 2;
        long HYPERTENSION_DIABETES = 3;
        long SEVERE_MENTAL_ILLNESS = 4;
        long TUBERCULOSIS = 8;
        long MATERNAL = 16;
        long CHILD = 32;
        long ELDERLY = 64;
        long COPD = 128;
        long DISABLED = 256;
        long GENERAL_POPULATION = 512;
        long LOW_INCOME = 1 << 13;
        long FIVE_GUARANTEE = 1 << 14;
        long POVERTY_CARD = 1 << 10;
        long FAMILY_PLANNING_SPECIAL = 1 << 11;
        long ONLY_CHILD_DEATH = 1 << 12;
        long FLOATING_POPULATION = 1 << 15;
        long STROKE = 1 << 16;
        long MARGINAL_MONITORING = 1 << 17;
    }


    /**
     * Set only in the constructors; the class offers getters but no setters.
     */
    private String tagName;
    private long tagId;


    public CrowdTag(String tagName, long tagId) {
        this.tagName = tagName;
        this.tagId = tagId;
    }


    /**
     * The label is derived from the id, so an id with no known label gives an empty name.
     */
    public CrowdTag(long tagId) {
        this.tagId = tagId;
        this.tagName = tagNameOf(tagId);
    }

    /**
     * Maps the numbering that matchTags switches on (3, 4, 6, 7, 8, 9), plus 10 and 20, to tag
     * ids. For example, 6 gives 3, the combined hypertension and diabetes id, and 20 gives 32, the
     * child id. Any other input returns -1.
     */
    public static long convertToTagId(long tagId) {
        if (tagId == 10) {
            return 16;
        } else if (tagId == 3) {
            return 1;
        } else if (tagId == 4) {
            return 2;
        } else if (tagId == 6) {
            return 3;
        } else if (tagId == 7) {
            return 4;
        } else if (tagId == 8) {
            return 128;
        } else if (tagId == 9) {
            return 8;
        } else if (tagId == 20) {
            return 32;
        }
        return -1;
    }

    /**
     * Reverses convertToTagId for seven ids. There is no entry for 32, so convertToTagId(20) = 32
     * does not round-trip and comes back as -1.
     */
    public static long convertFromTagId(long tagId) {
        if (tagId == 16) {
            return 10;
        } else if (tagId == 1) {
            return 3;
        } else if (tagId == 2) {
            return 4;
        } else if (tagId == 3) {
            return 6;
        } else if (tagId == 4) {
            return 7;
        } else if (tagId == 128) {
            return 8;
        } else if (tagId == 8) {
            return 9;
        }
        return -1;
    }


    /**
     * Linear lookup over all 19 ids. Unknown ids, including combinations such as 1 | 8 = 9, return
     * an empty string rather than null.
     */
    public static String tagNameOf(long tagId) {
        if (tagId == CrowTagType.HYPERTENSION) {
            return CrowTags.HYPERTENSION;
        } else if (tagId == CrowTagType.DIABETES) {
            return CrowTags.DIABETES;
        } else if (tagId == CrowTagType.SEVERE_MENTAL_ILLNESS) {
            return CrowTags.SEVERE_MENTAL_ILLNESS;
        } else if (tagId == CrowTagType.TUBERCULOSIS) {
            return CrowTags.TUBERCULOSIS;
        } else if (tagId == CrowTagType.DISABLED) {
            return CrowTags.DISABLED;
        } else if (tagId == CrowTagType.CHILD) {
            return CrowTags.CHILD;
        } else if (tagId == CrowTagType.ELDERLY) {
            return CrowTags.ELDERLY;
        } else if (tagId == CrowTagType.HYPERTENSION_DIABETES) {
            return CrowTags.HYPERTENSION_DIABETES;
        } else if (tagId == CrowTagType.MATERNAL) {
            return CrowTags.MATERNAL;
        } else if (tagId == CrowTagType.COPD) {
            return CrowTags.COPD;
        } else if (tagId == CrowTagType.GENERAL_POPULATION) {
            return CrowTags.GENERAL_POPULATION;
        } else if (tagId == CrowTagType.LOW_INCOME) {
            return CrowTags.LOW_INCOME;
        } else if (tagId == CrowTagType.FIVE_GUARANTEE) {
            return CrowTags.FIVE_GUARANTEE;
        } else if (tagId == CrowTagType.POVERTY_CARD) {
            return CrowTags.POVERTY_CARD;
        } else if (tagId == CrowTagType.FAMILY_PLANNING_SPECIAL) {
            return CrowTags.FAMILY_PLANNING_SPECIAL;
        } else if (tagId == CrowTagType.ONLY_CHILD_DEATH) {
            return CrowTags.ONLY_CHILD_DEATH;
        } else if (tagId == CrowTagType.FLOATING_POPULATION) {
            return CrowTags.FLOATING_POPULATION;
        } else if (tagId == CrowTagType.STROKE) {
            return CrowTags.STROKE;
        } else if (tagId == CrowTagType.MARGINAL_MONITORING) {
            return CrowTags.MARGINAL_MONITORING;
        } else {
            return "";
        }
    }

    /**
     * Six ids count as chronic disease: hypertension, diabetes, their combination, severe mental
     * illness, tuberculosis and COPD.
     */
    public static boolean isChronicDiseaseId(long tagId) {
        return tagId == CrowTagType.HYPERTENSION
                || tagId == CrowTagType.DIABETES
                || tagId == CrowTagType.HYPERTENSION_DIABETES
                || tagId == CrowTagType.SEVERE_MENTAL_ILLNESS
                || tagId == CrowTagType.TUBERCULOSIS
                || tagId == CrowTagType.COPD
                ;
    }

    /**
     * Null input gives null, and empty input gives a new empty list. Names missing from
     * tagNameToIdMap are dropped without notice and duplicates are kept, so the result can be
     * shorter than the input.
     */
    public static List<Long> toTagIds(Collection<String> tagNames) {
        if (tagNames == null) {
            return null;
        }
        if (tagNames.isEmpty()) {
            return new ArrayList<>();
        }
        // Built once per call because tagNameToIdMap returns a new map each time.
        Map<String, Long> nameToIdMap = tagNameToIdMap();
        List<Long> result = new ArrayList<>();
        Long temp;
        for (String item : tagNames) {
            temp = nameToIdMap.get(item);
            if (temp != null) {
                result.add(temp);
            }
        }
        return result;
    }

    /**
     * True when the name is empty, the list is null or empty, or the list does not contain the
     * name; a null list therefore counts as having no tags at all.
     */
    private static boolean isTagAbsent(String tagName, @Nullable Collection<String> tagList) {
        return TextUtils.isEmpty(tagName)
                || (tagList == null || tagList.isEmpty())
                || !tagList.contains(tagName);
    }

    /**
     * Covers 14 of the 19 labels. General population, family planning special, only-child death,
     * stroke and marginal monitoring are left out, so toTagIds cannot resolve those names, while
     * idForName handles all of them except only-child death.
     */
    public static Map<String, Long> tagNameToIdMap() {
        Map<String, Long> map = new HashMap<>();
        map.put(CrowTags.HYPERTENSION, CrowTagType.HYPERTENSION);
        map.put(CrowTags.DIABETES, CrowTagType.DIABETES);
        map.put(CrowTags.HYPERTENSION_DIABETES, CrowTagType.HYPERTENSION_DIABETES);
        map.put(CrowTags.SEVERE_MENTAL_ILLNESS, CrowTagType.SEVERE_MENTAL_ILLNESS);
        map.put(CrowTags.TUBERCULOSIS, CrowTagType.TUBERCULOSIS);
        map.put(CrowTags.MATERNAL, CrowTagType.MATERNAL);
        map.put(CrowTags.CHILD, CrowTagType.CHILD);
        map.put(CrowTags.ELDERLY, CrowTagType.ELDERLY);
        map.put(CrowTags.COPD, CrowTagType.COPD);
        map.put(CrowTags.DISABLED, CrowTagType.DISABLED);
        map.put(CrowTags.LOW_INCOME, CrowTagType.LOW_INCOME);
        map.put(CrowTags.FIVE_GUARANTEE, CrowTagType.FIVE_GUARANTEE);
        map.put(CrowTags.POVERTY_CARD, CrowTagType.POVERTY_CARD);
        map.put(CrowTags.FLOATING_POPULATION, CrowTagType.FLOATING_POPULATION);
        return map;
    }

    /**
     * Stored tags come first, each keyed by its id with its stored label, and tags derived from
     * age and disability are appended after them. The record and its tag map must be non-null. A
     * derived tag is added even when the same id is already stored, so duplicates can occur.
     */
    public static List<CrowdTag> buildTagList(HealthRecord record) {
        List<CrowdTag> list = new ArrayList<>();
        Map<Long, String> tags = record.getTags();
        for (Long id : tags.keySet()) {
            CrowdTag tag = new CrowdTag(tags.get(id), id);
            list.add(tag);
        }
        if (isChild(record)) {
            list.add(new CrowdTag(CrowTags.CHILD, CrowTagType.CHILD));
        }
        if (isElderly(record)) {
            list.add(new CrowdTag(CrowTags.ELDERLY, CrowTagType.ELDERLY));
        }
        if (hasDisability(record)) {
            list.add(new CrowdTag(CrowTags.DISABLED, CrowTagType.DISABLED));
        }

        return list;
    }


    /**
     * Reverse of tagNameOf through a string switch. The emptiness check also keeps a null name out
     * of the switch, which would throw on null. Unrecognised names, including the only-child-death
     * label, which has no case, return -1.
     */
    public static long idForName(String name) {
        if (TextUtils.isEmpty(name)) {
            return -1L;
        }
        long result = -1;
        switch (name) {
            case CrowTags.HYPERTENSION:
                result = CrowTagType.HYPERTENSION;
                break;
            case CrowTags.DIABETES:
                result = CrowTagType.DIABETES;
                break;
            case CrowTags.SEVERE_MENTAL_ILLNESS:
                result = CrowTagType.SEVERE_MENTAL_ILLNESS;
                break;
            case CrowTags.TUBERCULOSIS:
                result = CrowTagType.TUBERCULOSIS;
                break;
            case CrowTags.DISABLED:
                result = CrowTagType.DISABLED;
                break;
            case CrowTags.CHILD:
                result = CrowTagType.CHILD;
                break;
            case CrowTags.ELDERLY:
                result = CrowTagType.ELDERLY;
                break;
            case CrowTags.HYPERTENSION_DIABETES:
                result = CrowTagType.HYPERTENSION_DIABETES;
                break;
            case CrowTags.MATERNAL:
                result = CrowTagType.MATERNAL;
                break;
            case CrowTags.COPD:
                result = CrowTagType.COPD;
                break;
            case CrowTags.GENERAL_POPULATION:
                result = CrowTagType.GENERAL_POPULATION;
                break;
            case CrowTags.LOW_INCOME:
                result = CrowTagType.LOW_INCOME;
                break;
            case CrowTags.FIVE_GUARANTEE:
                result = CrowTagType.FIVE_GUARANTEE;
                break;
            case CrowTags.POVERTY_CARD:
                result = CrowTagType.POVERTY_CARD;
                break;
            case CrowTags.FAMILY_PLANNING_SPECIAL:
                result = CrowTagType.FAMILY_PLANNING_SPECIAL;
                break;
            case CrowTags.FLOATING_POPULATION:
                result = CrowTagType.FLOATING_POPULATION;
                break;
            case CrowTags.STROKE:
                result = CrowTagType.STROKE;
                break;
            case CrowTags.MARGINAL_MONITORING:
                result = CrowTagType.MARGINAL_MONITORING;
                break;
        }
        return result;
    }

    /**
     * 将档案转化成标签
     * @param id 服务类型id
     * @param record 档案
     * @return 标签
     */
    @Nullable
    public static CrowdTag fromRecord(long id, HealthRecord record) {
        // A record without a tag map passes null, which matchTags treats as a record carrying no
        // tags.
        Collection<String> tagList = null;
        if (record == null) {
            return null;
        }else if (record.getTags() != null) {
            tagList = record.getTags().values();
        }
        return matchTags(id, tagList);
    }

    @Nullable
    public static CrowdTag fromServiceRecord(long id, ServiceRecord record) {
        if (record == null) {
            return null;
        }
        Collection<String> tagList = record.tags;
        return matchTags(id, tagList);
    }

    /**
     * Returns the tag that the service type implies but the list does not yet hold, or null when
     * nothing is missing or the id is not handled. Ids 3, 4, 8 and 9 each check one label. Any id
     * outside 3 to 9 is passed to ServiceTypeChecker.isMaternalServiceType before the maternal
     * label is checked.
     */
    @Nullable
    public static CrowdTag matchTags(long id, @Nullable Collection<String> tagList) {
        if (id == 3) {
            //高血压
            if (isTagAbsent(CrowTags.HYPERTENSION, tagList)){
                return new CrowdTag(CrowTags.HYPERTENSION, CrowTagType.HYPERTENSION);
            }
        } else if (id == 4) {
            //糖尿病
            if (isTagAbsent(CrowTags.DIABETES, tagList)){
                return new CrowdTag(CrowTags.DIABETES, CrowTagType.DIABETES);
            }
        } else if (id == 6) {
            //高糖合并：已有合并标签时不返回；两个标签都没有时返回合并标签，否则返回缺少的那个
            if (!isTagAbsent(CrowTags.HYPERTENSION_DIABETES, tagList)) {
                return null;
            } else if (isTagAbsent(CrowTags.HYPERTENSION, tagList) && isTagAbsent(CrowTags.DIABETES, tagList)) {
                return new CrowdTag(CrowTags.HYPERTENSION_DIABETES, CrowTagType.HYPERTENSION_DIABETES);
            } else {
                // With tags {高血压}, the combined label is absent but hypertension is present, so
                // this returns the diabetes tag. With both single labels present, the chain falls
                // through to the final null.
                if (isTagAbsent(CrowTags.HYPERTENSION, tagList)) {
                    return new CrowdTag(CrowTags.HYPERTENSION, CrowTagType.HYPERTENSION);
                } else if (isTagAbsent(CrowTags.DIABETES, tagList)) {
                    return new CrowdTag(CrowTags.DIABETES, CrowTagType.DIABETES);
                }
            }
        } else if (id == 7) {
            //精神病：与重精患者合并
            if (isTagAbsent("精神病", tagList) && isTagAbsent(CrowTags.SEVERE_MENTAL_ILLNESS, tagList)) {
                return new CrowdTag(CrowTags.SEVERE_MENTAL_ILLNESS, CrowTagType.SEVERE_MENTAL_ILLNESS);
            }
        } else if (id == 8) {
            //COPD
            if (isTagAbsent(CrowTags.COPD, tagList)) {
                return new CrowdTag(CrowTags.COPD, CrowTagType.COPD);
            }
        } else if (id == 9) {
            //结核病
            if (isTagAbsent(CrowTags.TUBERCULOSIS, tagList)) {
                return new CrowdTag(CrowTags.TUBERCULOSIS, CrowTagType.TUBERCULOSIS);
            }
        } else if (ServiceTypeChecker.isMaternalServiceType(id)) {
            //孕产妇
            if (isTagAbsent(CrowTags.MATERNAL, tagList)) {
                return new CrowdTag(CrowTags.MATERNAL, CrowTagType.MATERNAL);
            }
        }
        return null;
    }

    /**
     * Returns false for a null record or an empty map; otherwise it looks for the COPD id 128
     * among the keys.
     */
    public static boolean hasCopd(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }

        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            // equals compares by value here because the long constant is boxed to a Long.
            if (tagId.equals(CrowTagType.COPD)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Treats a null record and a null map the same as an empty map, so the has* predicates need no
     * null checks of their own.
     */
    public static boolean isTagsEmpty(HealthRecord record) {
        if (record == null) {
            return true;
        }
        Map<Long, String> tagList = record.getTags();
        return tagList == null || tagList.isEmpty();
    }

    /**
     * A child needs a known birthday and an age from 0 through 6 inclusive; getAge is called only
     * after the birthday check passes.
     */
    public static boolean isChild(HealthRecord record) {
        return record != null && record.getBirthDay() != null && isChildAge(record.getAge());
    }

    /**
     * Null and negative ages are rejected; 6 counts and 7 does not.
     */
    public static boolean isChildAge(Integer age) {
        return age != null && age >= 0 && age <= 6;
    }

    /**
     * True if any key is one of the six ids that isChronicDiseaseId accepts; a single stored key
     * of 3 is enough.
     */
    public static boolean hasChronicDisease(HealthRecord record) {

        if (isTagsEmpty(record)) {
            return false;
        }

        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (isChronicDiseaseId(tagId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Matches only id 2, so a record tagged with the combined id 3 but not 2 gives false.
     */
    public static boolean hasDiabetes(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }

        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.DIABETES)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Disability codes above 1 count, so 2 qualifies while 0 and 1 do not; a null record or a null
     * code gives false.
     */
    public static boolean hasDisability(HealthRecord record) {
        return record != null && CrowdTag.isSevereDisability(record.getDisability());
    }


    public static boolean isSevereDisability(Integer disability) {
        return disability != null && disability > 1;
    }

    public static boolean isElderly(HealthRecord record) {
        return record != null && isElderlyAge(record.getAge());
    }

    /**
     * Applies the same 65-year threshold as isElderlyAge, using the age that BaseUser.getAge
     * computes from the service record's birthday.
     */
    public static boolean isElderlyRecord(ServiceRecord record) {
        return record != null && isElderlyAge(BaseUser.getAge(record.birthday));
    }

    /**
     * An age of 65 or more counts, and a null age gives false.
     */
    public static boolean isElderlyAge(Integer age) {
        return age != null && age >= 65;
    }


    /**
     * Matches id 1 << 11 = 2048.
     */
    public static boolean hasFamilyPlanningSpecial(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }
        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.FAMILY_PLANNING_SPECIAL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches id 1 << 15 = 32768.
     */
    public static boolean hasFloatingPopulation(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }
        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.FLOATING_POPULATION)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasGeneralPopulation(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }
        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.GENERAL_POPULATION)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches id 1 << 10 = 1024.
     */
    public static boolean hasPovertyCard(HealthRecord record) {

        if (isTagsEmpty(record)) {
            return false;
        }
        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.POVERTY_CARD)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches id 1 << 12 = 4096, a tag that idForName and tagNameToIdMap cannot produce from its
     * label.
     */
    public static boolean hasOnlyChildDeath(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }
        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.ONLY_CHILD_DEATH)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasPregnancy(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }

        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.MATERNAL)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasTuberculosis(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }

        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.TUBERCULOSIS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches id 4 only; because it looks at ids and not labels, the 精神病 label that matchTags
     * accepts plays no part here.
     */
    public static boolean hasSevereMentalIllness(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }

        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.SEVERE_MENTAL_ILLNESS)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches id 1 << 14 = 16384.
     */
    public static boolean hasFiveGuarantee(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }
        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.FIVE_GUARANTEE)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches id 1 << 13 = 8192.
     */
    public static boolean hasLowIncome(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }
        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.LOW_INCOME)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches only id 1, so a record carrying the combined id 3 but not 1 gives false.
     */
    public static boolean hasHypertension(HealthRecord record) {
        if (isTagsEmpty(record)) {
            return false;
        }
        Map<Long, String> tagList = record.getTags();
        Set<Long> tagIds = tagList.keySet();
        for (Long tagId : tagIds) {
            if (tagId.equals(CrowTagType.HYPERTENSION)) {
                return true;
            }
        }
        return false;

    }

    public String getTagName() {
        return tagName;
    }

    public long getTagId() {
        return tagId;
    }
}
