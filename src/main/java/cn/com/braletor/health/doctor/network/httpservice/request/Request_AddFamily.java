/*
 * Data holder whose public fields callers set directly; nothing here checks them, and toString
 * renders every field in declaration order as JSON-style text for logs.
 */
package cn.com.braletor.health.doctor.network.httpservice.request;

import android.support.annotation.NonNull;

import java.util.Date;

public class Request_AddFamily {
    public String id;
    public Date builddate;
    public String mastername;
    public String customnumber;
    public String mastercardid;
    /**
     * membercount is a primitive int, so it cannot be null, is 0 until set, and always prints as a
     * bare number.
     */
    @NonNull
    public int membercount;
    /**
     * The boxed Integer and Boolean fields, unlike membercount, may stay null and then print as
     * null without quotes.
     */
    public Integer disabilitycount;
    public Integer currentcount;
    public String housearea;
    public Integer housetype;
    public Integer watertype;
    public Integer fueltype;
    public Integer toilettype;
    /**
     * Kept as text, so no numeric format is imposed on the income here.
     */
    public String montyaverageincome;
    public Boolean haveicebox;
    public String policestation;
    public String countycommittee;
    public String remark;
    public String buildorgid;
    public String buildemployeeid;                //建档人
    @NonNull
    public String regionid;
    public String position;
    public String tohealthstation;
    public String tohospitals;                    //签约医院
    public String datastatus;
    public String salcro;
    @NonNull
    public String familyaddress;
    public String familytel;
    public String lastsynctime;

    @Override
    public String toString() {
        // The text starts with the class name and a brace, so it reads like JSON but is not itself
        // a JSON document.
        final StringBuilder sb = new StringBuilder("Request_AddFamily{");
        // String fields are quoted only when set: an id of 7 gives "id":"7", while a null id gives
        // "id":null, because appending a null String writes the word null.
        sb.append("\"id\":")
                .append(id == null ? null : "\"" + id + "\"");
        // The date is rendered with Date.toLocaleString, so its wording depends on the device's
        // default locale.
        sb.append(", \"builddate\":")
                .append(builddate == null ? null : "\"" + builddate.toLocaleString() + "\"");
        sb.append(", \"mastername\":")
                .append(mastername == null ? null : "\"" + mastername + "\"");
        sb.append(", \"customnumber\":")
                .append(customnumber == null ? null : "\"" + customnumber + "\"");
        sb.append(", \"mastercardid\":")
                .append(mastercardid == null ? null : "\"" + mastercardid + "\"");
        sb.append(", \"membercount\":")
                .append(membercount);
        sb.append(", \"disabilitycount\":")
                .append(disabilitycount);
        sb.append(", \"currentcount\":")
                .append(currentcount);
        sb.append(", \"housearea\":")
                .append(housearea == null ? null : "\"" + housearea + "\"");
        sb.append(", \"housetype\":")
                .append(housetype);
        sb.append(", \"watertype\":")
                .append(watertype);
        sb.append(", \"fueltype\":")
                .append(fueltype);
        sb.append(", \"toilettype\":")
                .append(toilettype);
        sb.append(", \"montyaverageincome\":")
                .append(montyaverageincome == null ? null : "\"" + montyaverageincome + "\"");
        sb.append(", \"haveicebox\":")
                .append(haveicebox);
        sb.append(", \"policestation\":")
                .append(policestation == null ? null : "\"" + policestation + "\"");
        sb.append(", \"countycommittee\":")
                .append(countycommittee == null ? null : "\"" + countycommittee + "\"");
        sb.append(", \"remark\":")
                .append(remark == null ? null : "\"" + remark + "\"");
        sb.append(", \"buildorgid\":")
                .append(buildorgid == null ? null : "\"" + buildorgid + "\"");
        sb.append(", \"buildemployeeid\":")
                .append(buildemployeeid == null ? null : "\"" + buildemployeeid + "\"");
        sb.append(", \"regionid\":")
                .append(regionid == null ? null : "\"" + regionid + "\"");
        sb.append(", \"position\":")
                .append(position == null ? null : "\"" + position + "\"");
        sb.append(", \"tohealthstation\":")
                .append(tohealthstation == null ? null : "\"" + tohealthstation + "\"");
        sb.append(", \"tohospitals\":")
                .append(tohospitals == null ? null : "\"" + tohospitals + "\"");
        sb.append(", \"datastatus\":")
                .append(datastatus == null ? null : "\"" + datastatus + "\"");
        sb.append(", \"salcro\":")
                .append(salcro == null ? null : "\"" + salcro + "\"");
        sb.append(", \"familyaddress\":")
                .append(familyaddress == null ? null : "\"" + familyaddress + "\"");
        sb.append(", \"familytel\":")
                .append(familytel == null ? null : "\"" + familytel + "\"");
        // The reversed test gives the same result as the other string fields: quoted when set,
        // null otherwise.
        sb.append(", \"lastsynctime\":")
                .append(lastsynctime != null ? "\"" + lastsynctime + "\"" : null);
        sb.append('}');
        return sb.toString();
    }
}
