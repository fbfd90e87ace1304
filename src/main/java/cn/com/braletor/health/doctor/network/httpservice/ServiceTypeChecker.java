package cn.com.braletor.health.doctor.network.httpservice;

import cn.com.braletor.health.doctor.network.httpservice.response.ApiLostOfFollowUp;

/**
 * Rules on service package item ids. 10 is the maternal item (孕产妇) with its visits 11..19
 * (12..18: 孕期13周 .. 产后42天), 20 is the 0-6 child item (0-6岁儿童) with its visits 21..38
 * (25..37: 新生儿 .. 6岁). 3, 4, 6, 7, 8 and 9 are the chronic items that keep a crowd roster
 * (高血压, 糖尿病, 高糖合并, 精神病, COPD, 结核病); 1 and 5 are general and TCM services.
 */
public class ServiceTypeChecker {

    /** 孕产妇 and its visits. */
    public static boolean isMaternal(long id) {
        return id >= 10L && id <= 19L;
    }

    /** 0-6岁儿童 and its visits. */
    public static boolean isChild(long id) {
        return id >= 20L && id <= 38L;
    }

    /** The maternal item itself: its visits are items 12..19. */
    public static boolean isTypeOne(long id) {
        return id == 10L;
    }

    /** The child item itself: its visits are items 21..38. */
    public static boolean isTypeTwo(long id) {
        return id == 20L;
    }

    private static boolean isChronic(long id) {
        return id == 3L || id == 4L || id == 6L || id == 7L || id == 8L || id == 9L;
    }

    public static boolean isMaternalServiceType(long id) {
        return isMaternal(id);
    }

    public static boolean isPregnancyService(long id) {
        return isMaternal(id);
    }

    public static boolean isChildService(long id) {
        return isChild(id);
    }

    /** Special case (专案) type 7. */
    public static boolean isSevenType(long id) {
        return isMaternal(id);
    }

    /** Special case (专案) type 8. */
    public static boolean isEightType(long id) {
        return isChild(id);
    }

    /** Help module 31. */
    public static boolean isModule31Item(long id) {
        return isMaternal(id);
    }

    /** Help module 7. */
    public static boolean isModule7Item(long id) {
        return isChild(id);
    }

    public static boolean isSharedModuleItem(long id) {
        return isModule31Item(id);
    }

    public static boolean isChildCheckItem(long id) {
        return isChild(id);
    }

    public static boolean isEcgService(long id) {
        return isModule31Item(id);
    }

    public static boolean isBScanService(long id) {
        return isModule7Item(id);
    }

    /** Items whose records list their incomplete data items. */
    public static boolean isEditableType(long id) {
        return isMaternal(id);
    }

    public static boolean isRecordableType(long id) {
        return isChild(id);
    }

    /** Visits done once at a fixed time have no frequency text. */
    public static boolean isFrequencyFreeItem(long id) {
        return isMaternal(id) && id != 10L;
    }

    public static boolean isFrequencyHiddenItem(long id) {
        return isChild(id) && id != 20L;
    }

    /** Items that have a roster of their crowd (名册). */
    public static boolean hasCrowdRoster(long id) {
        return isChronic(id) || isMaternal(id) || isChild(id);
    }

    public static boolean needsAgeInMonths(long id) {
        return isChild(id);
    }

    /** Residents under ten years. */
    public static boolean isTenYearRestrictedItem(long id) {
        return isChild(id);
    }

    /** Residents at least fourteen years old. */
    public static boolean isFourteenYearRestrictedItem(long id) {
        return isMaternal(id);
    }

    /** Items that record blood pressure. */
    public static boolean isSpecialService(long id) {
        return isMaternal(id);
    }

    /** Child visits up to 2岁半: weight and body length. */
    public static boolean isBodyMeasure(long id) {
        return id >= 25L && id <= 33L;
    }

    /** Child visits from 3岁: weight and height. */
    public static boolean isHeightMeasure(long id) {
        return id >= 34L && id <= 37L;
    }

    public static boolean supportsLostFollowUp(long id) {
        return ApiLostOfFollowUp.Companion.getCode(id) != 0;
    }

    public static boolean needsConfirm(long id) {
        return isChronic(id);
    }

    public static boolean showsRecordData(long id) {
        return isMaternal(id) || isChild(id);
    }

    public static boolean supportsSync(long id) {
        return hasCrowdRoster(id);
    }

    public static boolean isOptionalArchiveService(long id) {
        return id == 1L || id == 5L;
    }

    public static boolean isArchiveRequiredService(long id) {
        return hasCrowdRoster(id);
    }

    /** The maternal item: new records pick a maternal visit. */
    public static boolean isLocalItem(long id) {
        return isTypeOne(id);
    }

    /** The child item: new records pick a child visit. */
    public static boolean isRemoteItem(long id) {
        return isTypeTwo(id);
    }

    /** PHIS sync of the child visits: 25 the newborn visit, 26..29 满月 to 8月, 30..37 1岁 to 6岁. */
    public static boolean isSimpleGroup(long function) {
        return function == 25L;
    }

    public static boolean isRecordGroup(long function) {
        return function >= 26L && function <= 29L;
    }

    public static boolean isExamGroup(long function) {
        return function >= 30L && function <= 37L;
    }

    /** The age type of a child visit within its group, from 1 (满月 or 1岁). */
    public static int groupIndexOf(long function) {
        return (int) (function - (isExamGroup(function) ? 29L : 25L));
    }
}
