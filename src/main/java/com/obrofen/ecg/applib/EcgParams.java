/*
 * Decodes a JSON string into launch parameters through one shared Gson instance and reports
 * whether enough of them arrived. hasUserAndPatient requires every field hasUser requires, plus
 * every patient field, so any object passing the wider check also passes the narrower one.
 */
package com.obrofen.ecg.applib;

import com.google.gson.Gson;

public class EcgParams {

    private static final Gson gson = new Gson();

    String appSecret;
    String recordId;

    String userName;
    String mobilePhone;
    String orgName;

    String sn;
    String mac;

    String patientIdCardNo;
    String patientName;
    String patientSex;
    /**
     * Boxed Integers rather than ints, so a number missing from the JSON stays null and fails
     * hasUserAndPatient instead of reading as 0.
     */
    Integer patientAge;
    Integer patientHeight;
    Integer patientWeight;

    public static EcgParams parse(String params) {
        return gson.fromJson(params, EcgParams.class);
    }

    boolean hasUser() {
        return this.appSecret != null
                && this.userName != null
                && this.mobilePhone != null
                && this.orgName != null;
    }

    boolean hasUserAndPatient() {
        return this.appSecret != null
                && this.userName != null
                && this.mobilePhone != null
                && this.orgName != null
                && this.patientIdCardNo != null
                && this.patientName != null
                && this.patientSex != null
                && this.patientAge != null
                && this.patientHeight != null
                && this.patientWeight != null;
    }
}
