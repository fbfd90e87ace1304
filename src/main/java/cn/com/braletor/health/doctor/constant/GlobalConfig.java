/*
 * Holds the app's fixed settings and shared names: feature switches, limits and durations, request
 * and result codes, picture sizes, client kinds, validation regexes, file and directory names,
 * broadcast actions, extra keys and ECG model strings. Interface fields are implicitly public
 * static final and nested interfaces implicitly static, so callers read
 * GlobalConfig.Intent.extraData with no instance. Primitive and String fields with constant
 * initializers are inlined into the classes that read them, so changing one means recompiling
 * those classes. A class implementing GlobalConfig inherits the nested Intent, which hides
 * android.content.Intent by simple name there.
 */
package cn.com.braletor.health.doctor.constant;

/**
 * 常量配置
 */

public interface GlobalConfig {

    /**
     * These are compile-time constants, so javac drops code guarded by if (enableDebugLog)
     * entirely; flipping a switch needs a rebuild, not a runtime change.
     */
    boolean enableDebugLog = false;
    boolean enableCrashReport = true;
    boolean enableMockData = false;
    boolean enableDevMode = false;
    boolean enableAnalytics = true;

    /**
     * A relative path with no leading slash, unlike the entries in FileDirPathRelative.
     */
    String ocrLicenseFile = "baidu/ocr-release.license";

    int maxRetryCount = 30;
    int defaultPageSize = 20;
    /**
     * In milliseconds, unlike refreshIntervalSeconds and uploadTimeoutSeconds, which are in
     * seconds; check the suffix before reusing a value.
     */
    long debounceDelayMs = 1500;

    /**
     * Ends with an underscore, so a suffix appended directly stays separated, e.g. dbNamePrefix +
     * 42 gives "braletor_doctor_db_42".
     */
    String dbNamePrefix = "braletor_doctor_db_";

    String secretKey = "<SECRET_KEY>";

    int maxListSize = 500;
    /**
     * Declared byte, so any value outside -128..127 will not compile without a cast; 60 fits.
     */
    byte defaultTimeoutSeconds = 60;

    int splashDelayMs = 2500;
    int minVersionCode = 1;
    int refreshIntervalSeconds = 60;
    int cacheDays = 90;

    String zipPassword = "<ZIP_PASSWORD>";

    float imageCompressQuality = 60;

    /**
     * The 50L literal makes this long arithmetic: 50 × 1024 × 1024 = 52,428,800 bytes, which is 50
     * chunks of chunkSizeBytes (1,048,576).
     */
    long maxUploadBytes = 50L * 1024 * 1024;
    long uploadTimeoutSeconds = 120;
    long chunkSizeBytes = 1L * 1024 * 1024;

    int imageMaxWidth = 1600;

    /**
     * 120,000 ms is 2 minutes; idleTimeoutMs below is 1,800,000 ms, or 30 minutes.
     */
    long sessionTimeoutMs = 120_000;
    long idleTimeoutMs = 1_800_000;
    String sslCertFile = "ssl_cert.crt";

    /**
     * 24L makes the product long, giving 86,400,000 ms. The two aliases below copy this value, so
     * changing oneDayMs changes both.
     */
    long oneDayMs = 24L * 60 * 60 * 1000;
    long dayMsCacheExpiry = oneDayMs;
    long dayMsSyncInterval = oneDayMs;
    /**
     * 5 * 60 * 1000 is computed as int (300,000) and then widened to long. A product that exceeds
     * int range needs a long literal first, as in oneDayMs, or it wraps before widening.
     */
    long fiveMinutesMs = 5 * 60 * 1000;
    long legacyTokenSeed = -1702967296L;
    long fiveMinutesRetryMs = 5 * 60 * 1000;
    long oneHourMs = 3600_000;
    int maxCacheItems = 500;

    boolean enableFeatureFlag = true;

    interface AlarmTimerId {
        /**
         * 0x80000000 as an int literal is already Integer.MIN_VALUE, and negating it overflows
         * back to the same value. So alarmIdBase is −2,147,483,648 and alarmIdNext is
         * −2,147,483,647.
         */
        int alarmIdBase = -0x80000000;
        int alarmIdNext = alarmIdBase + 1;
    }

    interface ConstantCode {
        int codeOne = 1;
        int codeTwo = 2;
    }

    interface RequestCode {
        int requestCodeZero = 0;
        int requestCodeOne = 1;
        int requestCodeTwo = 2;
        int requestCodeThree = 3;
        int requestCodeFour = 4;
        int requestCodeFive = 5;
        int requestCodeSix = 6;
        int requestCodeSeven = 7;
        int requestCodeEight = 8;
        int requestCodeNine = 9;
        int requestCodeTen = 10;
        int requestCodeEleven = 11;
        int requestCodeTwelve = 12;
        int requestCodeThirteen = 13;
        int requestCodeFourteen = 14;
        int requestCodeFifteen = 15;
        int requestCodeSixteen = 16;
        int requestCodeSeventeen = 17;
        int requestCodeEighteen = 18;
        /**
         * These two names hold 18, the same as requestCodeEighteen. A handler comparing codes
         * cannot tell the three apart, and a switch cannot list them as separate case labels.
         */
        int requestCodeEighteenSecond = 18;
        int requestCodeEighteenThird = 18;
        int requestCodeNineteen = 19;
        int requestCodeTwenty = 20;
        int requestCodeTwentyOne = 21;
        int requestCodeTwentyTwo = 22;
        int requestCodeTwentyThree = 23;
        int requestCodeTwentyFour = 24;
        int requestCodeTwentyFive = 25;
    }

    interface ResultCode {
        int resultCodeConflict = 208;
        int resultCodeLocked = 209;
    }

    interface PictureSize {
        /**
         * A boxed Float, and the Size fields are objects, so nothing in this interface is a
         * compile-time constant. The values are built when the interface is first initialized, and
         * 1 * baseSize unboxes to float.
         */
        Float baseSize = 200f;
        /**
         * (√5 − 1) / 2 ≈ 0.618.
         */
        double goldenRatio = (Math.sqrt(5.0) - 1.0) / 2.0;
        Size pictureSizeSquare = new Size(1 * baseSize, 1 * baseSize);
        /**
         * With baseSize 200 these give about 940 × 600 here, 1400 × 1000 for the three 7 × 5
         * sizes, 200 × 200 for square and 400 × 400 for small. 4.7F × 200 is a float product, so
         * the width is only approximately 940.
         */
        Size pictureSizeWide = new Size(4.7F * baseSize, 3 * baseSize);
        Size pictureSizeLarge = new Size(7 * baseSize, 5 * baseSize);
        Size pictureSizeLargeAlt = new Size(7 * baseSize, 5 * baseSize);
        Size pictureSizeLargeBox = new Size(7 * baseSize, 5 * baseSize);
        Size pictureSizeSmall = new Size(2 * baseSize, 2 * baseSize);
    }

    interface Client {
        byte clientKind1 = 1;
        byte clientKind2 = 2;
        byte clientKind3 = 3;
        byte clientKind4 = 4;
        byte clientKind5 = 5;
        byte clientKind6 = 6;
        byte clientKind7 = 7;
    }

    interface RegularExpression {
        String ipv4Pattern = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))";
        /**
         * Accepts two shapes: 6+4+2+2+3 digits plus a final digit, x or X (18 characters), or
         * 6+2+2+2+3 digits (15).
         */
        String idCardPattern = "((^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9]|x|X)$)|(^(\\d{6})(\\d{2})(\\d{2})(\\d{2})(\\d{3})))";
        /**
         * Only characters in the code-point range 4E00–9FA5 pass; Latin letters, digits and spaces
         * fail. The name pattern below limits the same range to 2–6 characters.
         */
        String chineseOnlyPattern = "^[\\u4e00-\\u9fa5]+$";
        String chineseNamePattern = "^[\\u4e00-\\u9fa5]{2,6}$";
        /**
         * Requires 11 digits in all: a two-digit prefix from 13 to 19 and then nine more, e.g.
         * 13800000000. No country code or separators are allowed.
         */
        String mobilePattern = "^(13|14|15|16|17|18|19)[0-9]{9}$";
        /**
         * Accepts either the mobile form or a landline: an optional 0 plus 2–3 digits with an
         * optional hyphen, then 7–8 digits. So 010-12345678 and 12345678 both pass.
         */
        String phoneOrMobilePattern = "((^(13|14|15|16|17|18|19)[0-9]{9}$|^((0\\d{2,3}-?)?\\d{7,8})$))";
        String emailPattern = "^(?:\\w[\\w\\-]*\\.?)*\\w+@(?:\\w[\\w\\-]*\\.{1})+\\w+$";
        /**
         * Takes 6–20 letters, digits or underscores. The two password patterns below take 4–20
         * digits or 4–20 letters respectively, underscore included.
         */
        String usernamePattern = "^[0-9A-Za-z_]{6,20}$";
        String numericPasswordPattern = "^[0-9_]{4,20}$";
        String letterPasswordPattern = "^[a-zA-Z_]{4,20}$";
        /**
         * Takes 2–12 characters from letters, digits, underscore, hyphen or the same ideograph
         * range.
         */
        String nicknamePattern = "^[0-9A-Za-z_\\-\\u4e00-\\u9fa5]{2,12}$";
        String fourDigitsPattern = "^[0-9]{4}$";
        String digitsUnderscorePattern = "^[0-9_]+$";

    }

    interface FileName {
        /**
         * Values are bare names with no slash. configDir, resDir, webDir and imageCacheDir, along
         * with the rencare ECG entries, hold names without an extension.
         */
        String imageCertificationAuth2 = "image_certification_auth_2.jpg";
        String avatarImage = "avatar.jpg";
        String peJson = "pe.json";
        String peHypertensionUJson = "pe_hypertension_u.json";
        String peDiabetesUJson = "pe_diabetes_u.json";
        String peHypertensionLJson = "pe_hypertension_l.json";
        String peDiabetesLJson = "pe_diabetes_l.json";
        /**
         * The value pe_psychosisl.json does not follow the constant's name, so search by value
         * when tracing this file.
         */
        String continuePsychosisLJson = "pe_psychosisl.json";
        String peTuberculosisLJson = "pe_tuberculosis_l.json";
        String pePoorHouseholdsJson = "pe_poor_households.json";
        String peLJson = "pe_l.json";
        String hypertensionJson = "hypertension.json";
        String diabetesJson = "diabetes.json";
        String highSugarJson = "high_sugar.json";
        String afterChildbirth7DayJson = "after_childbirth_7day.json";
        String afterChildbirth42DayJson = "after_childbirth_42day.json";
        String cyesis13Json = "cyesis_13.json";
        String cyesis1620Json = "cyesis_16_20.json";
        String cyesis2124Json = "cyesis_21_24.json";
        String cyesis2836Json = "cyesis_28_36.json";
        String cyesis3740Json = "cyesis_37_40.json";
        String childNJson = "child_n.json";
        String childMonth1Json = "child_month_1.json";
        String childMonth3Json = "child_month_3.json";
        String childMonth6Json = "child_month_6.json";
        String childMonth8Json = "child_month_8.json";
        String configDir = "config";
        String childYear1Json = "child_year_1.json";
        String resDir = "res";
        String childYear1HalfJson = "child_year_1_half.json";
        String webDir = "web";
        String childYear2Json = "child_year_2.json";
        String userConfigJson = "user_config.json";
        String childYear2HalfJson = "child_year_2_half.json";
        String imageCacheDir = "image_cache";
        String childYear3Json = "child_year_3.json";
        String defaultAdsJson = "default_ads.json";
        String childYear4Json = "child_year_4.json";
        String questionsElderFifeAbilityEvaluateJson = "questions_elder_fife_ability_evaluate.json";
        String childYear5Json = "child_year_5.json";
        String questionsElderEmotionStatusEvaluateJson = "questions_elder_emotion_status_evaluate.json";
        String childYear6Json = "child_year_6.json";
        String tablesOcrCodesJson = "tables_ocr_codes.json";
        String constitutionIdentificationJson = "constitution_identification.json";
        String cacopathiaJson = "cacopathia.json";
        String adsJson = "ads.json";
        String pc80bEcgFile = "pc80b.ecg";
        String copdJson = "copd.json";
        String krkEcgJpeg = "krkEcg.jpeg";
        String tuberculosisJson = "tuberculosis.json";
        String rencareEcgFile = "rencare_ecg";
        String rencareEcgPwdFile = "rencare_ecg_pwd";
        String rencareEcgSignFile = "rencare_ecg_sign";
        String simyouFont = "simyou.ttf";
        String ftfSignIdCardFrontJpg = "ftf_sign_id_card_front.jpg";
        String ftfSignProofJpg = "ftf_sign_proof.jpg";
        String familySignProofJpg = "family_sign_proof.jpg";
        String imageOcrIdcardJpg = "image_ocr_idcard.jpg";
        String imageOcrServiceTableJpg = "image_ocr_service_table.jpg";
        String imageRealnameAuthIdcardFrontJpg = "image_realname_auth_idcard_front.jpg";
        String imageRealnameAuthIdcardBackJpg = "image_realname_auth_idcard_back.jpg";
        String imageWorkAuth1Jpg = "image_work_auth_1.jpg";
        String imageWorkAuth2Jpg = "image_work_auth_2.jpg";
        String imageCertificationAuth1Jpg = "image_certification_auth_1.jpg";
    }

    interface FileDirPathRelative {
        String dirRoot = "/";
        String dirImages = "/images/";
        /**
         * dirImages ends in a slash, so its children are plain concatenations: dirImagesChat is
         * /images/chat/. Entries such as dirImagesEcgPreview, dirBscan and dirEditReport have no
         * trailing slash, so appending a file name to them needs a separator.
         */
        String dirImagesChat = dirImages + "chat/";
        String dirImagesServiceMemory = dirImages + "service_memory/";
        String dirImagesFeedback = dirImages + "feedback/";
        String dirImagesEcgPreview = dirImages + ".ecg/ecg_preview";
        String dirVoice = "/voice/";
        String dirBscan = "/.Bscan";
        String dirWirelessUsg = "/WirelessUSG";
        String dirEcg = "/ecg/";
        String dirEcgHidden = "/.ecg";
        String dirEcgPc80b = dirEcg + "pc80b/";
        String dirEcgEpcecg12 = dirEcg + "epcecg12/";
        String dirUrine = "/urine/";
        String dirSignature = "/Signature/";
        String dirTranSignature = "/TranSignature/";
        String dirSignatureResident = "/SignatureResident/";
        String dirInformedBook = "/InformedBook/";
        String dirEditReport = "/EditReport";
        String dirDownload = "/DownLoad";
        String dirMicroApp = "/MicroApp";
    }

    interface Intent {
        /**
         * The short action names below do not include this prefix in their values. The later
         * actions are full strings that already start with it. actionReuploadMeasureData starts
         * with the package name but lacks the .action. part, so it does not begin with
         * actionPrefix.
         */
        String actionPrefix = "cn.com.braletor.health.doctor.action.";
        String actionNewMsg = "NEW_MSG";
        String actionChatMsg = "CHAT_MSG";
        String actionAlert = "ALERT";
        String actionTip = "TIP";
        String actionDetection = "DETECTION";
        String actionNotification = "NOTIFICATION";
        String actionNotificationCancel = "NOTIFICATION_CANCEL";
        String actionAddNewDevice = "ADD_NEW_DEVICE";
        String actionSendBroadcast = "SEND_BROADCAST";
        String actionReceiveBroadcast = "RECEIVE_BROADCAST";
        String actionNotificationImportPhHealthRecords = "NOTIFICATION_IMPORT_PH_HEALTH_RECORDS";

        String actionNewMeasureData = "NEW_MEASURE_DATA";
        String actionReuploadMeasureData = "cn.com.braletor.health.doctor.REUPLOAD_MEASURE_DATA";

        String actionServiceFinish = "cn.com.braletor.health.doctor.action.SERVICE_FINISH";
        String actionServiceMemoryAdd = "cn.com.braletor.health.doctor.action.SERVICE_MEMORY_ADD";
        String actionHealthRecordEdit = "cn.com.braletor.health.doctor.action.HEALTH_RECORD_EDIT";
        String actionHealthEduEdit = "cn.com.braletor.health.doctor.action.ACTION_HEALTH_EDU_EDIT";
        String actionServiceRecordsSyncFinished = "cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_SYNC_FINISHED";
        String actionServiceNodeIdUpdate = "cn.com.braletor.health.doctor.action.ACTION_SERVICE_NODE_ID_UPDATE";
        String actionServiceRecordsDelete = "cn.com.braletor.health.doctor.action.ACTION_SERVICE_RECORDS_DELETE";
        String actionServiceCreate = "cn.com.braletor.health.doctor.action.ACTION_SERVICE_CREATE";

        /**
         * Sender and receiver must use the same key. A key must also be unique among those put
         * into one Intent, since a second put with the same key replaces the first.
         */
        String extraMsgId = "extra_msg_id";
        String extraPushMsg = "extra_push_msg";
        String extraDeviceTypes = "extra_device_types";
        String extraSupportDeviceFactories = "extra_support_device_factories";
        String extraDeviceType = "extra_device_type";
        String extraSupportDeviceFactory = "extra_support_device_factory";
        String extraData = "extra_data";
        String extraBluetoothDevice = "extra_bluetooth_device";
        /**
         * Some values are camelCase or bare words rather than the extra_ form, e.g. isSwitchDevice
         * and resident, so match on the value, not on the constant's name.
         */
        String extraIsSwitchDevice = "isSwitchDevice";
        String extraAction = "extra_action";
        String extraOperation = "extra_operation";
        String extraWorkPlan = "extra_work_plan";
        String isSelect = "is_select";
        String isEdit = "is_edit";

        String extraPage = "extra_page";
        String extraStartForResult = "extra_start_for_result";
        String extraContacts = "extra_contacts";

        String extraContactsId = "extra_contacts_id";
        String residentKey = "resident";
        String extraSignResidentInfo = "extra_sign_resident_info";
        String extraIsSearchGuide = "isSearchGuide";
        String extraApiSignContract = "extra_api_sign_contract";
        String extraAgreementUrl = "extra_agreement_url";
        String extraUserAddress = "extra_user_address";
        String extraCutFrameResId = "extra_cut_frame_res_id";
        String extraImageUri = "extra_image_uri";
        String extraImageFilePath = "extra_image_file_path";
        String extraDescription = "extra_description";
        String extraQrcodeUrl = "extra_qrcode_url";
        String extraPictureSize = "extra_picture_size";
        String extraRequestOrientation = "extra_request_orientation";
        String extraIsAddNewDevice = "isAddNewDevice";
        String extraHealthIndexCode = "healthIndexCode";
        String extraDeviceIndexCode = "deviceIndexCode";
        String extraChatMsg = "extra_chat_msg";
        String extraWarningId = "extra_warning_id";
        String extraWarningRecord = "extra_warning_record";
        String extraLongId = "extra_long_id";

        String extraHealthIndex = "extra_health_index";
        String extraAlertLevel = "extra_alert_level";

        String extraMeasureResult = "measureResult";
        String extraMeasureEcgResult = "measureEcgResult";
        String extraPhysicalType = "extra_Physical_type";
        String extraMeasureToUpload = "extra_measure_to_upload";
        String extraBingLi = "extra_bing_li";
        String extraTeamInfo = "extra_team_info";
        String extraUserHeight = "extra_user_height";

        String extraServiceMemoryAlbum = "extra_service_memory_album";
        String extraServiceMemoryAlbumId = "extra_service_memory_album_id";

        String extraMeasureDevice = "measureDevice";

        String extraHealthRecordHeader = "extra_health_record_header";
        String extraPlanId = "extra_plan_id";
        String extraHealthIndexList = "extra_health_index_arraylist";

        String extraAuthType = "extra_auth_type";
        String remoteServiceNotifyId = "remote_service_notify_id";
        String extraInputTitle = "extra_input_title";
        String extraInputUrl = "extra_input_url";
        String extraInputScanResult = "extra_input_scan_result";
        String extraHealthEduId = "extra_health_edu_id";
        String extraSpkgId = "extra_spkg_id";
        String extraSpkgApplicationId = "extra_spkg_application_id";
        String extraSpkgItemId = "extra_spkg_item_id";
        String extraSpkgItemPathList = "extra_spkg_item_path_list";
        String extraSpkgItemPath = "extra_spkg_item_path";
        String extraToSeeWaitForService = "extra_to_see_wait_for_service";
        String extraSpkgContractId = "extra_spkg_contract_id";
        String extraSpkgWorkNodeIdOld = "extra_spkg_work_node_id_old";
        String extraSpkgWorkNodeId = "extra_spkg_work_node_id";
        String extraFeedback = "extra_feedback";
        String extraSpkgSelectable = "extra_spkg_selectable";
        String extraRenewalContacts = "extra_renewal_contacts";
        String extraSpkgFileItemIdArray = "extra_spkg_file_item_id_arrary";
        String extraIdCardInfo = "IdCardInfo";
        String extraFamily = "extra_family";
        String extraFamilyId = "extra_family_id";
        String extraResidentId = "extra_resident_id";
        String extraFunctionCode = "extra_function_code";
        String extraServiceRecordId = "extra_service_record_id";
        String extraPhisApiArchiveInfo = "extra_phis_api_archive_info";
        String extraDoctorId = "extra_doctor_id";
        String extraTeamId = "extra_team_id";
        String extraTagType = "extra_tag_type";
        String extraUserSelectable = "extra_user_selectable";
        String extraHealthRecordId = "extra_health_record_id";
        String extraCooperateGroupId = "extra_cooperate_group_id";
        String extraPhisHealthRecordId = "extra_phis_health_record_id";
        String extraUserId = "extra_user_id";
        String extraUserName = "extra_user_name";
        String extraPhoneNo = "extra_phone_no";

        String lostFollowupId = "lost_0f_followup_id";

        int intentNoneCode = -1;
        int intentZeroCode = 0;
        int intentOneCode = 1;
        int intentTwoCode = 2;
    }

    interface ECG_DEVICE_PREFIX {
        /**
         * Values mix hyphens and underscores (KRK-PC80B against DR_ECG), so compare them exactly
         * as written.
         */
        String deviceModelKrk = "KRK-PC80B";
        String deviceModelDr = "DR_ECG";
        String deviceModelWy = "WY_ECG";
        String deviceModelContec = "CONTEC_ECG_8000";
    }
}
