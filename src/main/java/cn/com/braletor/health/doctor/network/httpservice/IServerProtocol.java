/*
 * Collects the constants the rest of the program shares for talking to the server and moving
 * between screens. These include request paths, page keys and codes, URL templates, intent keys,
 * numeric item ids, socket byte values and status labels. Every field is implicitly public, static
 * and final, and every nested interface is implicitly static, so callers read them as
 * IServerProtocol.NAME or Group.NAME without an instance. Most values are compile-time constants
 * that the compiler copies into each caller, so a changed value only reaches code that is
 * recompiled. DATE_FORMAT and timeTransformation are the exceptions: they are objects built once,
 * when the interface is first initialized, and shared by every reader.
 */
package cn.com.braletor.health.doctor.network.httpservice;

import cn.com.braletor.health.doctor.util.TimeTransformation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Declares no methods, so a class that implements it only gains unqualified access to the
 * constants below.
 */
public interface IServerProtocol {

    /**
     * Plain Chinese text labels rather than codes. Compare text that arrives at run time with
     * equals, not ==. A literal here is interned, but a string built by a parser or read from the
     * network is a separate object even when its characters match.
     */
    String ELDERLY = "老年人";
    String ARCHIVE_MANAGEMENT = "档案管理";

    /** The server's date and time format. */
    DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    /**
     * The shift is evaluated at compile time. -1L << 62 keeps only the top two bits set, giving
     * -2^62 = -4611686018427387904, exactly half of Long.MIN_VALUE. The L suffix matters: an int
     * -1 << 62 would shift by 62 mod 32 = 30 and give -1073741824.
     */
    long CODE_NEG_HALF_LONG = -1L << 62;
    /**
     * 1L << 6 is 64 and 1L << 15 is 32768. Both are long, so an int compared with them is widened
     * first.
     */
    long CODE_64 = 1L << 6;
    long CODE_32768 = 1L << 15;
    /**
     * Shift binds tighter than |, so each line is an OR of powers of two: 8 | 2 = 10, 64 | 1 = 65,
     * 4 | 2 = 6. These three are int, unlike the long shift constants above.
     */
    int CODE_10 = 1 << 3 | 1 << 1;
    int CODE_65 = 1 << 6 | 1;
    int CODE_6 = 1 << 2 | 1 << 1;

    /**
     * Reached as IServerProtocol.IntentPage.NAME. Every string value in this group except
     * WEBVIEW_PATH begins with '@'.
     */
    interface IntentPage {
        String MSG_HOME_PAGE = "@MSG_HOME_PAGE";
        String RZ10000_0 = "@RZ10000-0";
        String RZ10000_1 = "@RZ10000-1";
        /**
         * These are hex literals: 0x3 is 3, 0xa0 is 160, 0xa1 is 161 and 0xa2 is 162, so the three
         * 0xa codes are consecutive. PAGE_CODE_0 further down is plain 0. They are int values,
         * separate from the string page keys around them.
         */
        int PAGE_CODE_3 = 0x3;
        int PAGE_CODE_160 = 0xa0;
        int PAGE_CODE_161 = 0xa1;
        int PAGE_CODE_162 = 0xa2;
        String LIST_SIGNING_EXPIRED = "@LIST_SIGNING_EXPIRED";
        String LIST_SIGNING_APPLICATION = "@LIST_SIGNING_APPLICATION";
        String LIST_FOLLOW_UP = "@LIST_FOLLOW_UP";
        String LIST_LOGIN_WARNING = "@LIST_LOGIN_WARNING";
        String CHAT = "@chat";
        String DEVICE_MEASURE_DETAIL = "@device/measure/detail";
        String WORKPLAN_DETAIL = "@workplan/detail";
        String MESSAGE_SYSTEM_NOTIFICATION_LIST = "@message/system/notification/list";
        String BBGX = "@BBGX";
        String LXR_SQLB = "@LXR-SQLB";
        String LXR_XQ = "@LXR-XQ";
        int PAGE_CODE_0 = 0;
        /**
         * This is the one value in the group that starts with a slash instead of '@', so it reads
         * as a path segment rather than a page key like its neighbours.
         */
        String WEBVIEW_PATH = "/webview";
        String LIST_RENEW = "@LIST_RENEW";
        String FWTX = "@FWTX";
    }

    /**
     * Extends IntentPage, so every IntentPage constant is also reachable through this interface,
     * for example DoctorIntentPage.CHAT. A field of the same name declared here would hide the
     * inherited one rather than replace it.
     */
    interface DoctorIntentPage extends IntentPage {
        /**
         * RZ20000 and RZ30000 follow the same '-0' and '-1' suffix pattern as the RZ10000 pair in
         * IntentPage, giving three parallel pairs when this interface is used.
         */
        String RZ20000_0 = "@RZ20000-0";
        String RZ20000_1 = "@RZ20000-1";
        String RZ30000_0 = "@RZ30000-0";
        String RZ30000_1 = "@RZ30000-1";
        String FWB01 = "@FWB01";
        String QYSQ01 = "@QYSQ01";
        String QY01 = "@QY01";
        String JKYC01 = "@JKYC01";
        String QYXQ = "@QYXQ";
    }

    /**
     * Templates meant for String.format. Too few arguments for the placeholders throws
     * MissingFormatArgumentException, and extra arguments are ignored. A null argument prints as
     * the text 'null'.
     */
    interface ResRelativeUrl {
        /**
         * Uses explicit positions %1$s to %4$s, so it takes four arguments in this order: record
         * id, person id, token, active. Example: format(RESIDENT_RECORD_PATH, "a", "b", "c", "d")
         * gives "/#/resident/record/recordId=a/personId=b/token=c/active=d".
         */
        String RESIDENT_RECORD_PATH = "/#/resident/record/recordId=%1$s/personId=%2$s/token=%3$s/active=%4$s";
        /**
         * Two sequential %s placeholders, filled with the record id and then the token. It begins
         * with '#' and no slash, so whatever string it is appended to supplies any separator.
         */
        String GRAVIDA_RECORD_PATH = "#/resident/gravida_record/recordId=%s/token=%s";
        /**
         * One %s after ids=. The argument is inserted verbatim, with no URL escaping, so
         * characters such as '&' or spaces in it pass through unchanged.
         */
        String PRINT_SIGN_PATH = "/print/p/index?op=sign&isApp=t&ids=%s";
        /**
         * These paths have no placeholders, unlike the three above, so they are used as plain
         * strings rather than formatted. The last two point to the same page and differ only in
         * the fragment after '#/'.
         */
        String MANUAL_PAGE = "/manual/index.html";
        String DOWNLOAD_PAGE = "/download/index.html";
        String USER_AGREEMENT_URL = "/agreement/doctor-agreement/views/health_input/common.html#/userAgreement";
        String PRIVACY_POLICY_URL = "/agreement/doctor-agreement/views/health_input/common.html#/rivacyPolicy";
    }

    /**
     * This is not a compile-time constant. One TimeTransformation is created when this interface
     * is initialized, and every class that reads timeTransformation sees that same instance.
     */
    TimeTransformation timeTransformation = new TimeTransformation();

    /**
     * Keys for values handed between screens. The values mix snake_case (user_id, plan_id) and
     * camelCase (contractId, csvId). Writer and reader must use the same constant, because a key
     * spelled differently finds nothing.
     */
    interface IntentParamKey {
        String URL = "url";
        String USER_ID = "user_id";
        String PLAN_ID = "plan_id";
        String CONTRACT_ID = "contractId";
        String CSV_ID = "csvId";
    }

    /**
     * Relative request paths. Nearly all are written without a leading slash, while
     * COMMON_DOC_DIRE and COMMON_DOC_GET start with '/'. The inline comments repeat each path with
     * a leading slash for reference.
     */
    interface ApiRelativePath {
        //修改个人档案：/user/profile/update/base
        String USER_PROFILE_UPDATE_BASE = "user/profile/update/base";
        /**
         * Entries are not sorted, so search by value before adding one. Several values already
         * appear under two or three names, as noted where they occur.
         */
        String STAFF_WORK_RECORD_SERVICE = "staff/work/record/service";
        //查询远程会诊我发起的会诊和邀请我的会诊：/user/cache/remote/service
        String USER_CACHE_REMOTE_SERVICE = "user/cache/remote/service";
        String IMM_CPT_F_DATA = "imm/cpt/f/data";
        //删除妊娠记录数据：/phisb/archives/cyesis/delete
        String PHISB_ARCHIVES_CYESIS_DELETE = "phisb/archives/cyesis/delete";
        //处理,忽略通知:/phisb/notice/readed
        String PHISB_NOTICE_READED = "phisb/notice/readed";
        String USER_PROFILE_UPDATE_PASS = "user/profile/update/pass";
        //随访问卷结果提交：/staff/work/ques/result
        String STAFF_WORK_QUES_RESULT = "staff/work/ques/result";
        String USER_CACHE_SYS_NOTIFY = "user/cache/sys/notify";
        String IMM_CPT_LAST_DATA = "imm/cpt/last/data";
        //根据档案id获取信息：/phisb/archives/findById
        String PHISB_ARCHIVES_FIND_BY_ID = "phisb/archives/findById";
        String PHISB_NOTICE_HAND = "phisb/notice/hand";
        //实名上传申请：/user/profile/realname/apply/p
        String USER_PROFILE_REALNAME_APPLY_P = "user/profile/realname/apply/p";
        String STAFF_WORK_SERVICE_REC = "staff/work/service/rec";
        String USER_CACHE_HEALTH_STAS = "user/cache/health/stas";
        String IMM_CPT_GROUP_DETAILS = "imm/cpt/group/details";
        //保存结核：/phisb/chronic/tuberculosis/save
        String PHISB_CHRONIC_TUBERCULOSIS_SAVE = "phisb/chronic/tuberculosis/save";
        String IMM_USER_NODES2 = "imm/user/nodes2";
        //获取个人信息：/user/profile/info/r
        String USER_PROFILE_INFO_R = "user/profile/info/r";
        //获取健康管理列表查询：/staff/work/health/stas
        String STAFF_WORK_HEALTH_STAS = "staff/work/health/stas";
        String USER_CACHE_WARNINGS = "user/cache/warnings";
        String IMM_PS_FLUPS = "imm/ps/flups";
        String PHISB_VISIT_SYNC13_BY_PERSON_ID = "phisb/visit/sync13ByPersonId";
        //获取儿童档案数据：/imm/user/child/list
        String IMM_USER_CHILD_LIST = "imm/user/child/list";
        String USER_PROFILE_PHIS_INFO = "user/profile/phis/info";
        String USER_SPKG_SIGN_COOPERATE_P = "user/spkg/sign/cooperate/p";
        /**
         * The last segment keeps its upper-case 'P'. URL paths are case-sensitive, so the value
         * must stay exactly as written.
         */
        String USER_CACHE_WARNINGS_PROCESS = "user/cache/warnings/Process";
        //获取随访信息：/imm/ps/followup/details
        String IMM_PS_FOLLOWUP_DETAILS = "imm/ps/followup/details";
        String PHISB_VISIT_SYNC1340_BY_PERSON_ID = "phisb/visit/sync1340ByPersonId";
        //修改生育档案状态：/phisb/archives/modify/cyesis
        String PHISB_ARCHIVES_MODIFY_CYESIS = "phisb/archives/modify/cyesis";
        String USER_PROFILE_HEALTH_RECORD = "user/profile/health/record";
        String STAFF_TAG_USER = "staff/tag/user";
        //用户计划查询：/user/cache/plans
        String USER_CACHE_PLANS = "user/cache/plans";
        //获取随访列表信息：/imm/ps/followup/user
        String IMM_PS_FOLLOWUP_USER = "imm/ps/followup/user";
        //儿童更新档案信息：/phisb/child/saveChild
        String PHISB_CHILD_SAVE_CHILD = "phisb/child/saveChild";
        String PHISB_VISIT_SYNC7_BY_PERSON_ID = "phisb/visit/sync7ByPersonId";
        //上传头像接口:/user/profile/head
        String USER_PROFILE_HEAD = "user/profile/head";
        //添加计划：/user/plan/increase
        String USER_PLAN_INCREASE = "user/plan/increase";
        String USER_CACHE_SERVICE_ANODES = "user/cache/service/anodes";
        String IMM_PS_SEARCH_USER = "imm/ps/search/user";
        String PHISB_VISIT_SYNC42_BY_PERSON_ID = "phisb/visit/sync42ByPersonId";
        String PHISB_CHILD_SYNC1_TO6_BY_PERSON_ID = "phisb/child/sync1To6ByPersonId";
        //修改亲属备注：/user/contacts/update/remarkname
        String USER_CONTACTS_UPDATE_REMARKNAME = "user/contacts/update/remarkname";
        //改变计划状态：/user/plan/status/ch
        String USER_PLAN_STATUS_CH = "user/plan/status/ch";
        String USER_CACHE_SPKGS = "user/cache/spkgs";
        //获取离线包文件列表：/user/cache/offine/files
        String USER_CACHE_OFFINE_FILES = "user/cache/offine/files";
        String PHISB_VISIT_SYNC_BODY_CHECK_BY_PERSON_ID = "phisb/visit/syncBodyCheckByPersonId";
        String PHISB_CHILD_SYNC_FULL_MOON2_AUGUST_BY_PERSON_ID = "phisb/child/syncFullMoon2AugustByPersonId";
        //删除亲属：/user/contacts/delete
        String USER_CONTACTS_DELETE = "user/contacts/delete";
        //移除计划：/user/plan/remove
        String USER_PLAN_REMOVE = "user/plan/remove";
        String USER_CACHE_CPT_GROUPS = "user/cache/cpt/groups";
        String STAFF_PHIS_CHECK_ARCHIVES = "staff/phis/check/archives";
        String PHISB_VISIT_SYNC_DIAB_BY_PERSON_ID = "phisb/visit/syncDiabByPersonId";
        //获取儿童筛查新生儿数据：/phisb/child/syncNewbornByPersonId
        String PHISB_CHILD_SYNC_NEWBORN_BY_PERSON_ID = "phisb/child/syncNewbornByPersonId";
        //同意申请：/user/contacts/agree
        String USER_CONTACTS_AGREE = "user/contacts/agree";
        String USER_PLAN_HEADERS = "user/plan/headers";
        String USER_CACHE_CPT_MEMBERS = "user/cache/cpt/members";
        String STAFF_PHIS_SYNC_RHR = "staff/phis/sync/rhr";
        //查询NIBP数据:/phisb/visit/syncNibpByPersonId
        String PHISB_VISIT_SYNC_NIBP_BY_PERSON_ID = "phisb/visit/syncNibpByPersonId";
        /**
         * Starts with '/', unlike the entries around it, as does COMMON_DOC_GET below. Keep the
         * slash when copying either, because the way the base address is joined decides which URL
         * is requested.
         */
        String COMMON_DOC_DIRE = "/common/doc/dire";
        //拒绝申请：/user/contacts/disagree
        String USER_CONTACTS_DISAGREE = "user/contacts/disagree";
        //获取合同详情：/user/record/spkg/contract
        String USER_RECORD_SPKG_CONTRACT = "user/record/spkg/contract";
        String USER_CACHE_CPT_ATTENDEES = "user/cache/cpt/attendees";
        String IMM_USER_HIM_DATA = "imm/user/him/data";
        //查询NIBP、DIAB数据:/phisb/visit/syncNibpAndDiabByPersonId
        String PHISB_VISIT_SYNC_NIBP_AND_DIAB_BY_PERSON_ID = "phisb/visit/syncNibpAndDiabByPersonId";
        //获取文档信息：/common/doc/get
        String COMMON_DOC_GET = "/common/doc/get";
        //获取亲属二维码：/user/contacts/relatives/qrcode
        String USER_CONTACTS_RELATIVES_QRCODE = "user/contacts/relatives/qrcode";
        //获取申请签约信息：/user/record/spkg/application
        String USER_RECORD_SPKG_APPLICATION = "user/record/spkg/application";
        String USER_CACHE_RHR_TAGS = "user/cache/rhr/tags";
        String IMM_USER_FUNDUS_DATA = "imm/user/fundus/data";
        String PHISB_VISIT_SYNC_PSY_BY_PERSON_ID = "phisb/visit/syncPsyByPersonId";
        /**
         * Shares its start with COMMON_DOC_GET but has no leading slash, so the two are not joined
         * to a base address in the same way.
         */
        String COMMON_DOC_GET_RELATION = "common/doc/get/relation";
        //新增亲属：/user/contacts/relatives/add
        String USER_CONTACTS_RELATIVES_ADD = "user/contacts/relatives/add";
        String USER_RECORD_SPKG_APPLYDETAILS = "user/record/spkg/applydetails";
        //获取超声模板：/user/cache/ultrasonic/templet
        String USER_CACHE_ULTRASONIC_TEMPLET = "user/cache/ultrasonic/templet";
        String IMM_USER_CHILD_DATA = "imm/user/child/data";
        String PHISB_VISIT_SYNC_ZHONG_YI_BY_PERSON_ID = "phisb/visit/syncZhongYiByPersonId";
        String USER_PROFILE_DEVICE = "user/profile/device";
        //申请：/user/contacts/apply
        String USER_CONTACTS_APPLY = "user/contacts/apply";
        String USER_MESSAGE_MARKREAD_OFFMSG = "user/message/markread/offmsg";
        //添加评论：/user/spkg/comment
        String USER_SPKG_COMMENT = "user/spkg/comment";
        String USER_SPKG_APPLY_CONTRACT = "user/spkg/apply/contract";
        String USER_SPKG_TAGS = "user/spkg/tags";
        String USER_SPKG_SIGN_PHONE_P = "user/spkg/sign/phone/p";
        String USER_SPKG_SIGN_FAMILY_P = "user/spkg/sign/family/p";
        String USER_SPKG_SYNC_CONTRACT = "user/spkg/sync/contract";
        String USER_HEALTH_DATA_BG = "user/health/data/bg";
        //用户体重临测数据采集:user/health/data/bmi
        String USER_HEALTH_DATA_BMI = "user/health/data/bmi";
        String USER_HEALTH_DATA_BT = "user/health/data/bt";
        //用户体力活动临测数据采集:user/health/data/pac
        String USER_HEALTH_DATA_PAC = "user/health/data/pac";
        //血氧
        String USER_HEALTH_DATA_BO = "user/health/data/bo";
        String USER_AD = "user/ad";

        //验证码注册
        String REGISTER_SMS = "register/sms";
        //      登录
        String SIGN_LOGIN_SMS = "sign/login/sms";
        String SIGN_LOGIN_PASS = "sign/login/pass";
        /**
         * SIGN_LOGIN is a prefix of SIGN_LOGIN_SMS, SIGN_LOGIN_PASS and SIGN_LOGIN_CHECK_PASS. A
         * startsWith check on it therefore matches all four, while equals matches only this one.
         */
        String SIGN_LOGIN = "sign/login";
        String SIGN_PC_LOGIN_QR = "sign/pc/login/qr";
        //短信验证码
        String COMMON_MAKE_SMSCODE = "common/make/smscode";

        // sso
        String SIGN_SSO_PASS = "sign/sso/pass";
        /**
         * The sso paths all sit under 'sign/sso/', a separate branch from the 'sign/login' paths
         * above, so one prefix test cannot cover both sets.
         */
        String SIGN_SSO_LOGIN = "sign/sso/login";
        String SIGN_SSO_LOGIN_SMS = "sign/sso/login/sms";
        String SIGN_SSO_MAKE_SMSCODE = "sign/sso/make/smscode";
        String SIGN_SSO_QR = "sign/sso/qr";

        String SIGN_LOGIN_CHECK_PASS = "sign/login/check/pass";

        String COMMON_EXISTS_SIGNID = "common/exists/signid";

        //        忘记密码
        String COMMON_GETBACK_PASS = "common/getback/pass";
        //新特性
        String COMMON_APP_NOVELTIES = "common/app/novelties";
        String COMMON_APP_CHECK_RESOURCE_VERSION = "common/app/check/resource/version";

        //        用户服务器信息
        String USER_PHS_SERVER = "user/phs/server";

        /*---------------------------------以下为签约块------------------------------------------*/
        //个人签约
        String COMMON_NSPKG_PERSONAL = "common/nspkg/personal";
        //评论签约
        String COMMON_NSPKG_COMMENTS = "common/nspkg/comments";
        //获取签约
        String COMMON_NSPKG_GET_SPKGS = "common/nspkg/get/spkgs";
        //基础信息
        String COMMON_STAFF_INFO = "common/staff/info";
        //        签约包信息
        String COMMON_NSPKG_INFO = "common/nspkg/info";
        String COMMON_NSPKG_GET_TEMPLETS = "common/nspkg/get/templets";
        String COMMON_NSPKG_TEMPLET_INFO = "common/nspkg/templet/info";
        String COMMON_NSPKG_TEMPLET_LIMIT_PRICE = "common/nspkg/templet/limit/price";

        String USER_PROFILE_AVATAR_P = "user/profile/avatar/p";
        /**
         * A single segment, the same text that opens the PHISB_ paths in this group.
         */
        String PHISB = "phisb";

        String USER_CACHE_REGION = "user/cache/region";

        String USER_RECORD_SPKG_TEMPLET = "user/record/spkg/templet";
        //        申请补充
        String USER_RECORD_SPKG_ADDITIONS = "user/record/spkg/additions";
        //        查看团队成员
        String USER_CACHE_TM_MEMBERS = "user/cache/tm/members";
        //        查询COPD数据
        String PHISB_VISIT_SYNC_COPD_BY_PERSON_ID = "phisb/visit/syncCOPDByPersonId";
        String USER_CACHE_TM_CONTRACT = "user/cache/tm/contract";
        //批量获取居民档案
        String PHISB_ARCHIVES_FIND_RESIDENT_HEALTH_RECORD_BY_IDS = "phisb/archives/findResidentHealthRecordByIds";
        //     同步结核数据
        String PHISB_VISIT_SYNC_TB_BY_PERSON_ID = "phisb/visit/syncTBByPersonId";
        String PHISB_VISIT_SYNC_ALL_BY_PERSON_ID = "phisb/visit/syncAllByPersonId";

        String USER_RECORD_USER_US = "user/record/user/us";
        String USER_CACHE_TM_CONTRACT_USER = "user/cache/tm/contract/user";

        String PHISB_ARCHIVES_LIST_RESIDENT_HEALTH_RECORD = "phisb/archives/listResidentHealthRecord";

        String PHISB_DOCTOR_TEAM_BY_AREA = "phisb/doctor/teamByArea";

        String IMM_USER_CYESIS_LMP = "imm/user/cyesis/lmp";
        String USER_RECORD_USER_STATUS = "user/record/user/status";
        //        查询团队成员
        String USER_CACHE_TM = "user/cache/tm";


        String PHISB_CHRONIC_SAVE = "phisb/chronic/save";
        String PHISB_ARCHIVES_ADD_SYNTHESIZE = "phisb/archives/addSynthesize";
        String PHISB_ARCHIVES_UPDATE_SYNTHESIZE = "phisb/archives/updateSynthesize";
        String PHISB_CHRONIC_IS_SUPPORT_UNFASTEN_CASE = "phisb/chronic/isSupportUnfastenCase";

        String USER_RECORD_USER_RECORD = "user/record/user/record";
        String USER_CACHE_CPT_NEW_MEMBERS = "user/cache/cpt/new/members";
        String PHISB_CHRONIC_TRANS = "phisb/chronic/trans";
        String PHISB_EDU_SAVE_TEMPLATE = "phisb/edu/saveTemplate";
        String PHISB_CHRONIC_UNFASTEN_CASE = "phisb/chronic/unfastenCase";
        //       查询工分
        String USER_RECORD_ACC_WORKPOINT = "user/record/acc/workpoint";
        String USER_CACHE_CPT_NEW_ATTENDEES = "user/cache/cpt/new/attendees";
        String PHISB_CHRONIC_LIST_TRANS = "phisb/chronic/listTrans";
        //   删除模版请求
        String PHISB_EDU_DELETE_TEMPLATE = "phisb/edu/deleteTemplate";
        String PHISB_CYESIS_UNFASTENCASE = "phisb/cyesis/unfastencase";

        //        查询工分明细
        String USER_RECORD_ACC_DETAIL = "user/record/acc/detail";
        /*  用户反馈信息接口  */
        String USER_FEEDBACK_INFO = "user/feedback/info";

        String PHISB_MEMORY_LIST = "phisb/memory/list";
        String PHISB_CYESIS_CLOSE_CASE = "phisb/cyesis/closeCase";
        String USER_RECORD_JOB_NODES = "user/record/job/nodes";
        String STAFF_WORK_REMOTE_LANCHING = "staff/work/remote/lanching";
        // 相册保存相片操作
        String PHISB_MEMORY_ADD = "phisb/memory/add";
        String PHISB_EDU_ADD_GROUP_EDU = "phisb/edu/addGroupEdu";
        String PHISB_CHRONIC_CLOSE_CASE = "phisb/chronic/closeCase";

        String USER_RECORD_WORK_PLAN = "user/record/work/plan";
        String STAFF_WORK_REMOTE_GET = "staff/work/remote/get";
        String PHISB_MEMORY_ADD_ALBUM = "phisb/memory/addAlbum";
        String PHISB_EDU_LIST_GROUP_EDU = "phisb/edu/listGroupEdu";
        /**
         * Same value as PHISB_CHRONIC_SAVE above. Equal string constants are one interned object,
         * so == between them is true. A switch on a String cannot list both as case labels,
         * because that is a duplicate-label compile error.
         */
        String PHISB_CHRONIC_SAVE_2 = "phisb/chronic/save";

        String USER_RECORD_PLAN_WORK = "user/record/plan/work";
        String STAFF_WORK_REMOTE_REMOVE = "staff/work/remote/remove";
        String PHISB_MEMORY_LIST_ALBUM = "phisb/memory/listAlbum";
        String PHISB_EDU_DELETE_GROUP_EDU = "phisb/edu/deleteGroupEdu";
        /**
         * A different string from PHISB_CHRONIC_TUBERCULOSIS_SAVE, with a 'v2' segment before
         * 'save'. Choosing one constant over the other changes the path that is sent.
         */
        String PHISB_CHRONIC_TUBERCULOSIS_V2_SAVE = "phisb/chronic/tuberculosis/v2/save";

        String USER_RECORD_USER_STAFF = "user/record/user/staff";
        String STAFF_WORK_REMOTE_URGE = "staff/work/remote/urge";
        //        相册墙
        String PHISB_MEMORY_LIST_PHOTO_WALL = "phisb/memory/listPhotoWall";
        String PHISB_EDU_ADD_GROUP_EDU_FILE = "phisb/edu/addGroupEduFile";
        String PHS_SIGN_IS_EXIST_VALID_SIGN = "phs/sign/isExistValidSign";
        String USER_RECORD_SYS_NOFITY = "user/record/sys/nofity";
        String STAFF_WORK_PROCESS_WARNING = "staff/work/process/warning";
        String PHISB_ARCHIVES_MODIFY_LIST = "phisb/archives/modifyList";
        String PHISB_EDU_ADD_EDU_BILLBOARDS_FILE = "phisb/edu/addEduBillboardsFile";
        //          查看历史尿常规
        String PHISB_HIM_LIST_HIM_URINE = "phisb/him/listHimUrine";
        String USER_RECORD_FACE2FACE_STAFF = "user/record/face2face/staff";
        String STAFF_NSPKG_AUTHORIZATION = "staff/nspkg/authorization";
        String PHISB_ARCHIVES_LIST = "phisb/archives/list";
        String PHISB_EDU_LIST_EDU_FILE = "phisb/edu/listEduFile";
        String PHISB_CYESIS_IS_SUPPORT_UNFASTEN_CASE = "phisb/cyesis/isSupportUnfastenCase";
        String USER_HEALTH_DATA_ECG = "user/health/data/ecg";
        String USER_RECORD_SERVICE_NODE = "user/record/service/node";
        String STAFF_NSPKG_STATUS_CHANGE = "staff/nspkg/status/change";
        // 获取档案信息
        String PHISB_ARCHIVES_INFO = "phisb/archives/info";

        String PHISB_EDU_LIST_EDU_BILLBOARDS = "phisb/edu/listEduBillboards";

        String PHISB_CHRONIC_GET_CASE_HYPERTENSION_AND_DIABETES = "phisb/chronic/getCaseHypertensionAndDiabetes";
        //   查询血压
        String USER_HEALTH_DATA_BP = "user/health/data/bp";
        String USER_RECORD_RELATIONSHIP_APPLICAION = "user/record/relationship/applicaion";

        String STAFF_NSPKG_DELETE = "staff/nspkg/delete";
        String PHISB_SIGN_CHECK = "phisb/sign/check";
        String PHISB_EDU_ADD_EDU_BILLBOARDS = "phisb/edu/addEduBillboards";
        String PHISB_EDU_SYNC = "phisb/edu/sync";
        String USER_HEALTH_UPLOAD_PER = "user/health/upload/per";
        String USER_RECORD_RELATIONSHIP_INFO = "user/record/relationship/info";
        //        修改签约包
        String STAFF_NSPKG_EDIT = "staff/nspkg/edit";
        String PHISB_SIGN_LOAD = "phisb/sign/load";
        //            删除公告数据
        String PHISB_EDU_DELETE_EDU_BILLBOARDS = "phisb/edu/deleteEduBillboards";
        //        删除相册 phisb/memory/deleteAndImg
        String PHISB_MEMORY_DELETE_AND_IMG = "phisb/memory/deleteAndImg";
        //    更改紧急联系人
        String USER_HEALTH_CHANGE_EMER_CONTACT = "user/health/change/emerContact";
        String STAFF_NSPKG_AGREE_APPLICATION = "staff/nspkg/agree/application";
        String PHISB_MEDICINES_LIST = "phisb/medicines/list";
        String PHISB_CHRONIC_LIST = "phisb/chronic/list";
        //      删除相册 phisb/memory/deleteByUrl
        String PHISB_MEMORY_DELETE_BY_URL = "phisb/memory/deleteByUrl";
        String USER_HEALTH_GET_HEALTH_DATA = "user/health/get/healthData";
        String USER_CACHE_CONTRACT = "user/cache/contract";
        String STAFF_NSPKG_DISAGREE_APPLICATION = "staff/nspkg/disagree/application";
        String PHISB_DOCTOR_LIST = "phisb/doctor/list";
        String PHISB_EDU_LIST_BY_KEYWORDS = "phisb/edu/listByKeywords";
        String PHISB_EDU_ADD_GROUP_EDU_PLAN = "phisb/edu/addGroupEduPlan";
        String USER_HEALTH_SERVICE_DATA = "user/health/service/data";
        String USER_CACHE_HEALTH_RECORDS = "user/cache/health/records";
        String STAFF_NSPKG_CHANGE_AUTO_CONTRACT = "staff/nspkg/change/autoContract";
        String PHISB_DOCTOR_INFO = "phisb/doctor/info";
        String STAFF_PHIS_RHR2 = "staff/phis/rhr2";
        String PHISB_EDU_LIST_GROUP_EDU_PLAN = "phisb/edu/listGroupEduPlan";
        String USER_HEALTH_SER_RECORDS = "user/health/ser/records";
        String USER_CACHE_PLAN = "user/cache/plan";
        String STAFF_NSPKG_HISTORY = "staff/nspkg/history";
        //专业团队创建
        String PHISB_DOCTOR_SAVE_MAJOR_TEAM = "phisb/doctor/saveMajorTeam";
        String PHISB_TEMPLATE_ULTRASONIC_TEMPLATE = "phisb/template/ultrasonicTemplate";
        String PHISB_EDU_DELETE_GROUP_EDU_PLAN = "phisb/edu/deleteGroupEduPlan";
        String USER_HEALTH_SER_DETAILS = "user/health/ser/details";
        String USER_CACHE_PLAN_WORKS = "user/cache/plan/works";
        String STAFF_NSPKG_CONTRACT_INFO = "staff/nspkg/contract/info";
        String PHISB_DOCTOR_TEAM_BY_ID = "phisb/doctor/teamById";
        //        模版添加
        String PHISB_TEMPLATE_SAVE_ULTRASONIC_TEMPLATE = "phisb/template/saveUltrasonicTemplate";
        String IMM_LOST_FOLLOW_SEARCH = "imm/lost/follow/search";
        String USER_HEALTH_SERVICE_COMPLETE = "user/health/service/complete";
        String USER_CACHE_SHIPS = "user/cache/ships";
        String STAFF_PHIS_FAMILY = "staff/phis/family";
        //请求专业团队列表
        String PHISB_DOCTOR_TEAM_LIST = "phisb/doctor/teamList";
        //        删除超声模版
        String PHISB_TEMPLATE_DELETE_ULTRASONIC_TEMPLATE = "phisb/template/deleteUltrasonicTemplate";
        String IMM_LOST_FOLLOW_SAVE = "imm/lost/follow/save";
        String USER_HEALTH_REMOTE_GET = "user/health/remote/get";
        String USER_CACHE_SERVICE_NODES = "user/cache/service/nodes";
        String STAFF_PHIS_FAMILY_MEMBERS = "staff/phis/family/members";
        String PHISB_EDU_ADD = "phisb/edu/add";
        //            超声报告查询
        String PHISB_HIM_LIST_HIM_ULTRASONIC = "phisb/him/listHimUltrasonic";
        String IMM_LOST_FOLLOW_DETAIL = "imm/lost/follow/detail";
        String USER_HEALTH_REMOTE_DATA = "user/health/remote/data";
        String USER_CACHE_USER_GIVEN = "user/cache/user/given";
        String STAFF_PHIS_RHR = "staff/phis/rhr";
        String PHISB_EDU_TEMPLATE = "phisb/edu/template";
        String PHISB_HIM_LIST_HIM_PEECGS = "phisb/him/listHimPeecgs";
        String IMM_LOST_FOLLOW_LOST_COUNT = "imm/lost/follow/lostCount";
        String USER_HEALTH_CONFIRM_RECORD = "user/health/confirm/record";
        String USER_CACHE_USER_SHIP = "user/cache/user/ship";
        String IMM_USER_SEARCH = "imm/user/search";
        String PHISB_EDU_DELETE_EDU = "phisb/edu/deleteEdu";
        //     自动匹配 保存居民信息  /phisb/archives/checkAndSaveHealthRecord
        String PHISB_ARCHIVES_CHECK_AND_SAVE_HEALTH_RECORD = "phisb/archives/checkAndSaveHealthRecord";
        String IMM_LOST_FOLLOW_SYNC = "imm/lost/follow/sync";
        String USER_HEALTH_COMMENT_RECORD = "user/health/comment/record";
        String USER_CACHE_STAFF_GIVEN = "user/cache/staff/given";
        String IMM_USER_SPKGS = "imm/user/spkgs";
        String PHISB_EDU_LIST = "phisb/edu/list";
        String IMM_USER_NODE_DETAILS = "imm/user/node/details";
        String IMM_LOST_FOLLOW_REMOVE = "imm/lost/follow/remove";
        String USER_HEALTH_COMPLAIN_RECORD = "user/health/complain/record";
        String USER_CACHE_WORKPOINTS = "user/cache/workpoints";
        String IMM_USER_NODES = "imm/user/nodes";
        String PHISB_EDU_LIST_PERSONAL = "phisb/edu/listPersonal";
        //        GPS跟踪提交
        String PHISB_GPS_ADD = "phisb/gps/add";
        //        妊娠记录
        String IMM_USER_CYESIS_INFODATA = "imm/user/cyesis/infodata";
        String USER_HEALTH_DATA_HR = "user/health/data/hr";
        //        获取个人证书信息：
        String USER_CACHE_CERTIFICATE = "user/cache/certificate";
        //                                     服务记录
        String IMM_USER_SERVICE_RECORD = "imm/user/service/record";
        String PHISB_FAMILY_ADD = "phisb/family/add";
        String USER_PROFILE_ADD_CLASSIFICATION = "user/profile/add/classification";
        String IMM_LOST_FOLLOW_PHIS_SYNC = "imm/lost/follow/phisSync";
        String USER_HEALTH_DATA_STEP = "user/health/data/step";
        //        获取个人证书信息：
        String USER_CACHE_CERTIFICATE_2 = "user/cache/certificate";
        String IMM_USER_SERVICE_DATA = "imm/user/service/data";
        String PHISB_FAMILY_LIST = "phisb/family/list";

        String USER_PROFILE_DELETE_CLASSIFICATION = "user/profile/delete/classification";
        //动态获取资源包版本号：
        String COMMON_APP_CHECK_RESOURCE_VERSION_BYAPPVERSION = "common/app/check/resource/version/byappversion";
        String USER_HEALTH_DATA_URINE = "user/health/data/urine";
        //        获取个人证书信息：
        String USER_CACHE_CERTIFICATE_3 = "user/cache/certificate";
        String IMM_USER_AUTOMATE = "imm/user/automate";

        String PHISB_FAMILY_REGION = "phisb/family/region";
        String USER_SPKG_SIGN_RENEW = "user/spkg/sign/renew";
        String STAFF_PROFILE_LOAD_ALL = "staff/profile/loadAll";

        String USER_HEALTH_DATA_HEMO = "user/health/data/hemo";
        String USER_CACHE_STAFF_CONTARCT_APPLICATION = "user/cache/staff/contarct/application";
        String IMM_USER_SYNC_NODE = "imm/user/sync/node";
        String PHISB_FAMILY_UPDATE = "phisb/family/update";
        //    服务端知识管理添加
        String PHISB_KNOWBOOK_SAVE_KNOW_BOOK = "phisb/knowbook/saveKnowBook";
        String PHEALTH_PUBLIC_TEMPLATE_GET_PAGE_LIST = "phealth/publicTemplate/getPageList";

        String USER_HEALTH_DATA_FHR = "user/health/data/fhr";
        String USER_CACHE_CONTRACT_RELATION_INFO = "user/cache/contract/relation/info";
        //     查询健康评估
        String IMM_USER_EVALUATE = "imm/user/evaluate";
        String PHISB_FAMILY_FIND_BY_FAMILY_ID = "phisb/family/findByFamilyId";
        //            服务端知识管理按模块查询列表
        String PHISB_KNOWBOOK_FIND_KNOW_BOOK_BY_NODE_ID = "phisb/knowbook/findKnowBookByNodeId";
        String USER_HEALTH_DATA_BIO = "user/health/data/bio";
        String USER_CACHE_RELATIONSHIP_INFO = "user/cache/relationship/info";
        String IMM_USER_HEALTH_DATA = "imm/user/health/data";
        String PHISB_TEMPLATE_ULTRASONICS = "phisb/template/ultrasonics";
        //   服务端知识管理删除
        String PHISB_KNOWBOOK_DELETE_KNOW_BOOK = "phisb/knowbook/deleteKnowBook";
        String USER_HEALTH_DATA_BF = "user/health/data/bf";
        String USER_CACHE_RELATIONSHIP_APPLICATION = "user/cache/relationship/application";
        String IMM_USER_UNFINISH_ITEAMS = "imm/user/unfinish/iteams";
        String PHISB_ARCHIVES_SERVICE_LIST = "phisb/archives/serviceList";
        String PHISB_TEMPLATE_LIST_SPKG_TEMPLATE = "phisb/template/listSpkgTemplate";
        String USER_SERVICE_NODE_INFO = "user/serviceNode/info";
        String USER_CACHE_SPKGS_CONTRACT = "user/cache/spkgs/contract";
        String IMM_CPT_GROUPS = "imm/cpt/groups";
        String STAFF_PROFILE_BIND_PHIS = "staff/profile/bind/phis";
        //        批量查询模板
        String PHISB_TEMPLATE_LIST_SPKG_TEMPLATE_ALL = "phisb/template/listSpkgTemplateAll";
        String STAFF_PROFILE_CONFIRM_MATERIAL_MEDICAL_P = "staff/profile/confirm/material/medical/p";

        String USER_CACHE_SPKG_RECORDS = "user/cache/spkg/records";

        String IMM_CPT_ATTENDEES = "imm/cpt/attendees";
        String PHISB_VISIT_DELETE = "phisb/visit/delete";
        String PHISB_NOTICE_LIST_EXPIRED = "phisb/notice/listExpired";
        //        更新个人信息
        String STAFF_PROFILE_UPDATE_INFO = "staff/profile/update/info";
        String USER_CACHE_SPKG_CONTARCT_APPLICATIONS = "user/cache/spkg/contarct/applications";
        String IMM_CPT_ATTENDEE_ADD = "imm/cpt/attendee/add";
        String PHISB_SIGN_DELETE = "phisb/sign/delete";
        String PHISB_NOTICE_LIST_NOTICE_RENEW = "phisb/notice/listNoticeRenew";
        String STAFF_PROFILE_CONFIRM_MATERIAL_WORK_P = "staff/profile/confirm/material/work/p";
        String USER_CACHE_SERVICE_MNODES = "user/cache/service/mnodes";
        String IMM_CPT_ATTENDEE_RM = "imm/cpt/attendee/rm";
        String PHISB_TEMPLATE_ECG_TEMPLET = "phisb/template/ecgTemplet";
        String PHISB_NOTICE_LIST_VISIT = "phisb/notice/listVisit";
        String PHISB_NOTICE_NOTIFYS = "phisb/notice/notifys";
        String STAFF_PROFILE_WORKPOINT_DETAIL = "staff/profile/workpoint/detail";
        String USER_CACHE_OFFMSG = "user/cache/offmsg";
        String IMM_CPT_SERVICE_DATA = "imm/cpt/service/data";
        String PHISB_CHRONIC_DELETE = "phisb/chronic/delete";
    }

    /**
     * Numeric item ids arranged by letter. Upper-case letters A to M each have ITEM_x0, ITEM_x1
     * and ITEM_x2, while N to Z stop at ITEM_x1. A parallel ITEM_LOWER_ set fills some suffixes
     * for some letters. Not every letter has every suffix, so code that expects a full grid must
     * check which names exist.
     */
    interface SpkgItem {
        long ITEM_A0 = 10L;
        long ITEM_A1 = 200087L;
        long ITEM_A2 = 400113L;

        long ITEM_LOWER_A1 = 36L;
        /**
         * The only String in this group. It cannot go into a long[] with the ids around it, and it
         * never equals a numeric id.
         */
        String ITEM_LOWER_A2 = "老年人生活自理能力自我评估";

        /**
         * -(1L << 7) is -128, the only negative ITEM_x0. ITEM_LOWER_U2 (-1) and ITEM_LOWER_Z1_NEG
         * (-512) are the other negative values in this group.
         */
        long ITEM_B0 = -(1L << 7);
        long ITEM_B1 = 200316L;
        long ITEM_B2 = 400114L;

        long ITEM_LOWER_B1 = 37L;
        long ITEM_LOWER_B2 = 300585L;

        /**
         * ITEM_C2 and ITEM_F2 both hold 400001, so a reverse lookup from that number cannot tell
         * them apart. ITEM_J2 and ITEM_L2 share 400006 in the same way.
         */
        long ITEM_C0 = 101L;
        long ITEM_C1 = 200328L;
        long ITEM_C2 = 400001L;

        /**
         * Evaluates to 64 | 32 | 4 = 100. It is declared int, not long. It widens to long in
         * comparisons and assignments, but a boxed Integer 100 does not equal a boxed Long 100.
         */
        int ITEM_LOWER_C1 = (1 << 6) | (1 << 5) | 4;
        long ITEM_LOWER_C2 = 300624L;

        long ITEM_D0 = 102L;
        long ITEM_D1 = 200304L;
        long ITEM_D2 = 401000L;

        long ITEM_LOWER_D1 = 200100L;
        long ITEM_LOWER_D2 = 300266L;

        /**
         * 1L << 3 | 1L << 2 is 8 | 4 = 12.
         */
        long ITEM_E0 = 1L << 3 | 1L << 2;
        long ITEM_E1 = 200318L;
        long ITEM_E2 = 401001L;

        long ITEM_LOWER_E1 = 200004L;
        long ITEM_LOWER_E2 = 300109L;

        long ITEM_F0 = 13L;
        long ITEM_F1 = 200325L;
        long ITEM_F2 = 400001L;

        /**
         * ITEM_LOWER_F2 and ITEM_LOWER_G2 are both 300108, and ITEM_LOWER_I1 equals ITEM_C1 at
         * 200328. A value alone does not always identify a single name.
         */
        long ITEM_LOWER_F1 = 200206L;
        long ITEM_LOWER_F2 = 300108L;

        long ITEM_G0 = 14L;
        long ITEM_G1 = 200305L;
        long ITEM_G2 = 400002L;

        long ITEM_LOWER_G1 = 200257L;
        long ITEM_LOWER_G2 = 300108L;

        long ITEM_H0 = 15L;
        long ITEM_H1 = 200317L;
        long ITEM_H2 = 400121L;

        long ITEM_LOWER_H1 = 200262L;
        long ITEM_LOWER_H2 = 300261L;

        long ITEM_I0 = 16L;
        long ITEM_I1 = 300312L;
        long ITEM_I2 = 400122L;

        long ITEM_LOWER_I1 = 200328L;
        long ITEM_LOWER_I2 = 300262L;

        long ITEM_J0 = 17L;
        long ITEM_J1 = 300122L;
        long ITEM_J2 = 400006L;

        long ITEM_LOWER_J1 = 200261L;
        long ITEM_LOWER_J2 = 300263L;

        long ITEM_K0 = 18L;
        long ITEM_K1 = 300371L;
        long ITEM_K2 = 400005L;

        long ITEM_LOWER_K1 = 200260L;
        long ITEM_LOWER_K2 = 300264L;

        long ITEM_L0 = 20L;
        long ITEM_L1 = 300372L;
        long ITEM_L2 = 400006L;

        long ITEM_LOWER_L1 = 200055L;
        long ITEM_LOWER_L2 = 300267L;

        long ITEM_M0 = 21L;
        long ITEM_M1 = 300373L;
        long ITEM_M2 = 400908L;

        long ITEM_LOWER_M1 = 200063L;
        long ITEM_LOWER_M2 = 300701L;

        /**
         * From here the upper-case groups stop at ITEM_x1. The lower set carries on unevenly: P
         * has no ITEM_LOWER_ entry, and V, X and Y have only ITEM_LOWER_x0.
         */
        long ITEM_N0 = 22L;
        long ITEM_N1 = 300594L;

        long ITEM_LOWER_N1 = 200052L;
        long ITEM_LOWER_N2 = 300702L;

        long ITEM_O0 = 23L;
        long ITEM_O1 = 300595L;

        long ITEM_LOWER_O1 = 200271L;
        long ITEM_LOWER_O2 = 300327L;

        long ITEM_P0 = 25L;
        long ITEM_P1 = 300596L;

        long ITEM_Q0 = 26L;
        long ITEM_Q1 = 300597L;

        long ITEM_LOWER_Q1 = 200204L;
        long ITEM_LOWER_Q2 = 300748L;

        long ITEM_R0 = 27L;
        long ITEM_R1 = 300598L;

        long ITEM_LOWER_R1 = 200291L;
        long ITEM_LOWER_R2 = 300367L;

        long ITEM_S0 = 28L;
        long ITEM_S1 = 300599L;

        /**
         * The ITEM_LOWER_x0 values from S to Z run 1, 3, 4, 5, 6, 7, 8, 9.
         */
        long ITEM_LOWER_S0 = 1L;
        long ITEM_LOWER_S1 = 200293L;
        long ITEM_LOWER_S2 = 300211L;

        long ITEM_T0 = 29L;
        long ITEM_T1 = 300600L;

        long ITEM_LOWER_T0 = 3L;
        long ITEM_LOWER_T1 = 200051L;
        long ITEM_LOWER_T2 = 301000L;

        long ITEM_U0 = 30L;
        long ITEM_U1 = 300601L;

        long ITEM_LOWER_U0 = 4L;
        long ITEM_LOWER_U1 = 200202L;
        long ITEM_LOWER_U2 = -1L;

        long ITEM_V0 = 31L;
        long ITEM_V1 = 300603L;

        long ITEM_LOWER_V0 = 5L;

        long ITEM_W0 = 32L;
        long ITEM_W1 = 300593L;

        long ITEM_LOWER_W0 = 6L;
        long ITEM_LOWER_W1 = 200201L;
        long ITEM_LOWER_W2 = 400111L;

        long ITEM_X0 = 33L;
        long ITEM_X1 = 300602L;

        long ITEM_LOWER_X0 = 7L;

        long ITEM_Y0 = 34L;
        long ITEM_Y1 = 300123L;

        long ITEM_LOWER_Y0 = 8L;

        long ITEM_Z0 = 35L;
        long ITEM_Z1 = 300124L;
        /**
         * Declared before ITEM_LOWER_Z0 but part of the lower Z set. Declaration order does not
         * change any value, since each field is an independent constant.
         */
        long ITEM_LOWER_Z2 = 400112L;

        long ITEM_LOWER_Z0 = 9L;

        /**
         * The parentheses group the shift first, so this is -(512) = -512.
         */
        long ITEM_LOWER_Z1_NEG = -(1L << 9);
    }

    interface Socket {
        /**
         * 0xff and 0b1000_0000 are the int literals 255 and 128, outside byte range, so a cast is
         * required. The cast keeps the low eight bits, giving -1 and -128. Widened back to int
         * they stay negative, so mask with & 0xff to recover 255 or 128.
         */
        byte NEG_1 = (byte) 0xff;
        byte NEG_128 = (byte) 0b1000_0000;
        int INT_60 = 60;
        int INT_300 = 300;
        /**
         * Small literals need no cast, because a constant int that fits in -128..127 is narrowed
         * to byte implicitly. That is why POS_1 to POS_6 have none.
         */
        byte POS_1 = 0x01;
        byte POS_2 = 0x02;
        int INT_0 = 0;
        byte POS_3 = 0x03;
        byte POS_4 = 0x04;
        /**
         * A binary literal with a 0 sign bit followed by 31 ones, equal to Integer.MAX_VALUE,
         * 2147483647. Adding 1 to it in int arithmetic wraps to Integer.MIN_VALUE.
         */
        int INT_2147483647 = 0b01111111_11111111_11111111_11111111;
        byte POS_5 = 0x05;
        int INT_5 = 0x05;
        /**
         * 30 * 60 is folded at compile time to 1800, while INT_60, INT_300 and INT_5 are written
         * out directly.
         */
        int INT_1800 = 30 * 60;
        byte POS_6 = 0x06;

        @Retention(RetentionPolicy.SOURCE)
        @interface Channel {
        }
    }

    /**
     * Five consecutive int states, 0 to 4. Plain ints get no compile-time check, so any int,
     * including one outside 0..4, can be passed where one of these is expected.
     */
    interface HealthRecordStatus {
        int STATUS_0 = 0;
        int STATUS_1 = 1;
        int STATUS_2 = 2;
        int STATUS_3 = 3;
        int STATUS_4 = 4;
    }

    /**
     * Chinese text held as constants, with no code or id behind each label. Matching against them
     * needs equals and exactly the same characters.
     */
    interface TipsMark {
        String DEATH = "死亡";
        String DELETE_SERVICE_RECORD = "删除服务记录";
        String DELETED = "已删除";
    }

    /**
     * Declared directly in IServerProtocol rather than in a nested group, so it is read as
     * IServerProtocol.GENERAL_POPULATION.
     */
    String GENERAL_POPULATION = "一般人群";

    /**
     * Two long template ids, 400 and 410. An int 400 compares equal to TEMPLATE_400 after
     * widening, but a boxed Integer does not equal the boxed Long.
     */
    interface ServiceTemplateType {
        long TEMPLATE_400 = 400L;
        long TEMPLATE_410 = 410L;
    }


    /**
     * A one-entry group, read as SyncMsg.OFFLINE_DATA.
     */
    interface SyncMsg {
        String OFFLINE_DATA = "离线数据";
    }

    /**
     * Three text states rather than numbers. A status read back from storage matches one of them
     * only if its text is identical, and any other string fails equals checks against all three.
     */
    interface SyncStatus {
        String NOT_SYNCED = "未同步";
        String SYNCED = "已同步";
        String SYNC_FAILED = "同步失败";
    }

}
