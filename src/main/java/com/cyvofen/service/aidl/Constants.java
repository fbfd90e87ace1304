/*
 * Holds shared integer codes and string names as public static final fields with no methods, so
 * other classes read them by name. Each plain int field is named after its literal value, and
 * several names share one value, so matching by value cannot tell those names apart. The string
 * fields hold an action string, fully qualified class names and a version label, and nothing here
 * checks that those names resolve. Fields with literal initialisers are compile-time constants
 * that the Java compiler copies into the classes that use them, so changing a value means
 * rebuilding those classes too.
 */
package com.cyvofen.service.aidl;

/**
 * The class has only static fields and the default public constructor, so an instance adds nothing
 * over using the class name directly.
 */
public class Constants {

	/**
	 * Names follow the value, not a meaning, so if a value ever changes the field must be renamed
	 * as well, or the name will state the wrong number.
	 */
	public final static int CODE_0 = 0;
	public final static int CODE_MINUS_1 = -1;
	public final static int CODE_MINUS_719 = -719;
	public final static int CODE_MINUS_720 = -720;
	public final static int CODE_9 = 9;
	public final static int CODE_7 = 7;
	public final static int CODE_191 = 191;
	/**
	 * Same value as CODE_0; the _SECOND suffix only keeps the name unique, so comparing a result
	 * against either field tests the same int.
	 */
	public final static int CODE_0_SECOND = 0;
	public final static int CODE_80 = 80;
	public final static int CODE_MINUS_2 = -2;
	public final static int CODE_MINUS_3 = -3;
	public final static int CODE_MINUS_4 = -4;
	public final static int CODE_MINUS_5 = -5;
	public final static int CODE_MINUS_6 = -6;
	public final static int CODE_MINUS_8 = -8;
	public final static int CODE_MINUS_9 = -9;
	public final static int CODE_MINUS_10 = -10;
	public final static int CODE_MINUS_11 = -11;
	public final static int CODE_MINUS_12 = -12;
	public final static int CODE_MINUS_13 = -13;
	public final static int CODE_MINUS_14 = -14;
	/**
	 * CODE_MINUS_14, CODE_MINUS_14_SECOND and CODE_MINUS_14_THIRD all equal -14, so a switch can
	 * use only one of them as a case label, because a second would be a duplicate label and fail
	 * to compile.
	 */
	public final static int CODE_MINUS_14_SECOND = -14;
	public final static int CODE_MINUS_14_THIRD = -14;
	public final static int CODE_MINUS_15 = -15;
	public final static int CODE_MINUS_16 = -16;
	public final static int CODE_MINUS_17 = -17;
	public final static int CODE_MINUS_18 = -18;
	public final static int CODE_MINUS_19 = -19;
	public final static int CODE_MINUS_20 = -20;
	public final static int CODE_MINUS_21 = -21;
	public final static int CODE_MINUS_22 = -22;
	public final static int CODE_MINUS_23 = -23;
	public final static int CODE_MINUS_24 = -24;
	public final static int CODE_MINUS_25 = -25;
	public final static int CODE_6 = 6;
	/**
	 * The negative codes run from -1002 to -1034 with no gaps, then jump to -1051, -1998 and
	 * -1999, so check any new code in this range against them to avoid reusing a value.
	 */
	public final static int CODE_MINUS_1002 = -1002;
	public final static int CODE_MINUS_1003 = -1003;
	public final static int CODE_MINUS_1004 = -1004;
	public final static int CODE_MINUS_1005 = -1005;
	public final static int CODE_MINUS_1006 = -1006;
	public final static int CODE_MINUS_1007 = -1007;
	public final static int CODE_MINUS_1008 = -1008;
	public final static int CODE_MINUS_1009 = -1009;
	public final static int CODE_MINUS_1010 = -1010;
	public final static int CODE_MINUS_1011 = -1011;
	public final static int CODE_MINUS_1012 = -1012;
	public final static int CODE_MINUS_1013 = -1013;
	public final static int CODE_MINUS_1014 = -1014;
	public final static int CODE_MINUS_1015 = -1015;
	public final static int CODE_MINUS_1016 = -1016;
	public final static int CODE_MINUS_1017 = -1017;
	public final static int CODE_MINUS_1018 = -1018;
	public final static int CODE_MINUS_1019 = -1019;
	public final static int CODE_MINUS_1020 = -1020;
	public final static int CODE_MINUS_1021 = -1021;
	public final static int CODE_MINUS_1022 = -1022;
	public final static int CODE_MINUS_1023 = -1023;
	public final static int CODE_MINUS_1024 = -1024;
	public final static int CODE_MINUS_1025 = -1025;
	public final static int CODE_MINUS_1026 = -1026;
	public final static int CODE_MINUS_1027 = -1027;
	public final static int CODE_MINUS_1028 = -1028;
	public final static int CODE_MINUS_1029 = -1029;
	public final static int CODE_MINUS_1030 = -1030;
	public final static int CODE_MINUS_1031 = -1031;
	public final static int CODE_MINUS_1032 = -1032;
	public final static int CODE_MINUS_1033 = -1033;
	public final static int CODE_MINUS_1034 = -1034;
	public final static int CODE_MINUS_1051 = -1051;
	public final static int CODE_MINUS_1998 = -1998;
	public final static int CODE_MINUS_1999 = -1999;
	public final static int CODE_1 = 1;
	public final static int CODE_2 = 2;
	public final static int CODE_3 = 3;
	public final static int CODE_4 = 4;
	public final static int CODE_5 = 5;
	/**
	 * Equals CODE_6, just as CODE_7_SECOND below equals CODE_7, so treat each pair as one value
	 * when matching.
	 */
	public final static int CODE_6_SECOND = 6;
	public final static int CODE_7_SECOND = 7;
	public final static int CODE_39 = 39;
	public final static int CODE_40 = 40;
	public final static int CODE_48 = 48;
	/**
	 * These large positive codes are not sorted (65558 sits between 65539 and 65543, and 65801
	 * comes before 65680), so scan the whole list before adding a value.
	 */
	public final static int CODE_65539 = 65539;
	public final static int CODE_65558 = 65558;
	public final static int CODE_65543 = 65543;
	public final static int CODE_65544 = 65544;
	public final static int CODE_65545 = 65545;
	public final static int CODE_65551 = 65551;
	public final static int CODE_65562 = 65562;
	public final static int CODE_65573 = 65573;
	public final static int CODE_49 = 49;
	public final static int CODE_65574 = 65574;
	public final static int CODE_65670 = 65670;
	public final static int CODE_65671 = 65671;
	public final static int CODE_65672 = 65672;
	public final static int CODE_131082 = 131082;
	public final static int CODE_268566538 = 268566538;
	public final static int CODE_131098 = 131098;
	public final static int CODE_131114 = 131114;
	public final static int CODE_131130 = 131130;
	public final static int CODE_131146 = 131146;
	public final static int CODE_131162 = 131162;
	public final static int CODE_131178 = 131178;
	public final static int CODE_131194 = 131194;
	public final static int CODE_131210 = 131210;
	public final static int CODE_65801 = 65801;
	/**
	 * These three take attribute ids from the platform's android.R.attr class, so their values
	 * come from the Android framework and not from literals in this file.
	 */
	public final static int CODE_ATTR_LABEL = android.R.attr.label;
	public final static int CODE_ATTR_ICON = android.R.attr.icon;
	public final static int CODE_ATTR_NAME = android.R.attr.name;
	public final static int CODE_65680 = 65680;
	public final static int CODE_131386 = 131386;
	public final static int CODE_65687 = 65687;
	public final static int CODE_65688 = 65688;
	public final static int CODE_65689 = 65689;
	public final static int CODE_65792 = 65792;
	public final static int CODE_131402 = 131402;
	public final static int CODE_69633 = 69633;
	public final static int CODE_69636 = 69636;
	public final static int CODE_51 = 51;
	public final static int CODE_65552 = 65552;
	public final static int CODE_65553 = 65553;
	public final static int CODE_65554 = 65554;
	public final static int CODE_65568 = 65568;
	public final static int CODE_65569 = 65569;
	public final static int CODE_65570 = 65570;

	/**
	 * Each value in this block is below Integer.MAX_VALUE (2147483647), so it fits in a signed
	 * 32-bit int as written.
	 */
	public final static int CODE_1366260521 = 1366260521;
	public final static int CODE_1370055338 = 1370055338;
	public final static int CODE_1370247651 = 1370247651;
	public final static int CODE_1370247671 = 1370247671;
	public final static int CODE_1370055360 = 1370055360;
	public final static int CODE_1370055297 = 1370055297;
	public final static int CODE_1369127502 = 1369127502;
	public final static int CODE_1400742026 = 1400742026;
	public final static int CODE_1400743182 = 1400743182;
	public final static int CODE_1284423739 = 1284423739;
	public final static int CODE_1284420770 = 1284420770;
	public final static int CODE_1284425150 = 1284425150;
	public final static int CODE_1304642998 = 1304642998;
	public final static int CODE_1285916337 = 1285916337;
	public final static int CODE_1383881165 = 1383881165;
	public final static int CODE_1422409603 = 1422409603;
	public final static int CODE_1418606406 = 1418606406;
	public final static int CODE_1418606393 = 1418606393;
	public final static int CODE_1369806360 = 1369806360;
	public final static int CODE_1346208341 = 1346208341;
	public final static int CODE_1346208409 = 1346208409;
	/**
	 * Duplicate of CODE_1346208409 above, so both names give the same int.
	 */
	public final static int CODE_1346208409_SECOND = 1346208409;
	public final static int CODE_1346208153 = 1346208153;
	public final static int CODE_1346208297 = 1346208297;
	public final static int CODE_1346208304 = 1346208304;
	public final static int CODE_1346208305 = 1346208305;
	public final static int CODE_1346208306 = 1346208306;
	public final static int CODE_1346208307 = 1346208307;
	public final static int CODE_1346208323 = 1346208323;
	public final static int CODE_1346208339 = 1346208339;
	public final static int CODE_1370247673 = 1370247673;
	public final static int CODE_1437362552 = 1437362552;
	public final static int CODE_1440508280 = 1440508280;
	public final static int CODE_1440510072 = 1440510072;
	public final static int CODE_1440510328 = 1440510328;
	public final static int CODE_1440510329 = 1440510329;
	public final static int CODE_1440510336 = 1440510336;
	public final static int CODE_1440510337 = 1440510337;
	public final static int CODE_1440510338 = 1440510338;
	public final static int CODE_1440510339 = 1440510339;
	public final static int CODE_1440510340 = 1440510340;
	public final static int CODE_1440510341 = 1440510341;
	public final static int CODE_1440510342 = 1440510342;
	/**
	 * A consecutive run from 4257 to 4263 in steps of one.
	 */
	public final static int CODE_4257 = 4257;
	public final static int CODE_4258 = 4258;
	public final static int CODE_4259 = 4259;
	public final static int CODE_4260 = 4260;
	public final static int CODE_4261 = 4261;
	public final static int CODE_4262 = 4262;
	public final static int CODE_4263 = 4263;
	/**
	 * A consecutive run from -9008 to -9006.
	 */
	public final static int CODE_MINUS_9006 = -9006;
	public final static int CODE_MINUS_9007 = -9007;
	public final static int CODE_MINUS_9008 = -9008;
	/**
	 * Continues the run from 1440510336 to 1440510342 above with 1440510343 to 1440510345,
	 * separated from it by the blocks in between.
	 */
	public final static int CODE_1440510343 = 1440510343;
	public final static int CODE_1440510344 = 1440510344;
	public final static int CODE_1440510345 = 1440510345;
	
	/**
	 * 数据更新action
	 */
	public final static String DATA_UPDATE_ACTION = "com.cyvofen.datamgrservice.updateinfo";
	
	/**
	 * 设备具体类名
	 */
	public final static String BLOOD_PRESSURE_CLASS = "com.cyvofen.sensormgrservice.BloodPressure"; // 血压
	
	/**
	 * Each class name is a plain string literal, so renaming or moving the named class is not
	 * caught at compile time, and the string must be edited by hand to match.
	 */
	public final static String BLOOD_OXYGEN_CLASS = "com.cyvofen.sensormgrservice.BloodOxygen"; // 血氧
	public final static String TEMPERATURE_CLASS = "com.cyvofen.sensormgrservice.Temperature"; // 体温
	public final static String GLUCOSE_CLASS = "com.cyvofen.sensormgrservice.Glucose"; // 血糖
	public final static String URIC_ACID_CLASS = "com.cyvofen.sensormgrservice.UricAcid"; // 尿酸
	public final static String URINE_CLASS = "com.cyvofen.sensormgrservice.Urine"; // 尿液
	public final static String HEALTH_CARD_READER_CLASS = "com.cyvofen.sensormgrservice.HealthCardReader"; //健康卡
	public final static String WEIGHT_CLASS = "com.cyvofen.sensormgrservice.Weight"; // 体重
	public final static String BLOOD_FAT_CLASS = "com.cyvofen.sensormgrservice.BloodFat"; // 血脂
	public final static String CHOLESTEROL_CLASS = "com.cyvofen.sensormgrservice.Cholesterol"; // 胆固醇
	public final static String HEMOGLOBIN_CLASS = "com.cyvofen.sensormgrservice.Hemoglobin"; // 血红蛋白
	public final static String ECG12_CLASS = "com.cyvofen.sensormgrservice.ECG12"; // 十二导
	public final static String BODY_FAT_CLASS = "com.cyvofen.sensormgrservice.BodyFat"; // 体脂肪
	public final static String FETAL_HEART_CLASS = "com.cyvofen.sensormgrservice.FetalHeart"; // 胎心
	
	
	/**
	 * ROUTINE_BLOOD_CLASS and BLOOD_ROUTINE_CLASS hold different strings that name different
	 * classes, so they cannot be used in place of each other.
	 */
	public final static String ROUTINE_BLOOD_CLASS = "com.cyvofen.sensormgrservice.RoutineBlood";
	public final static String WHITE_BLOOD_CELL_CLASS = "com.cyvofen.sensormgrservice.WhiteBloodCell"; //白细胞
	public final static String SPIRO_ANALYZER_CLASS = "com.cyvofen.sensormgrservice.SpiroAnalyzer"; //肺功
	public final static String BLOOD_ROUTINE_CLASS = "com.cyvofen.sensormgrservice.BloodRoutine"; //血常规
	
	/**
	 * The version label is only a plain string, and nothing in this class parses or compares it.
	 */
	public final static String DM_SERVICE_VERSION = "DM_SERVICE_V1.0.8";
	
}
