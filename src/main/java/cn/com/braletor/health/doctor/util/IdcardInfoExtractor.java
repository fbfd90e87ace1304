/*
 * Parses an ID number once, in the constructor, into region code, gender and birthday, and records
 * whether IdcardValidator accepted it; the getters just return those fields. A 15-character number
 * is first converted to 18 characters so one index layout serves both lengths.
 */
package cn.com.braletor.health.doctor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 根据身份证获取性别生日 <p>
 */
public class IdcardInfoExtractor {

    private String regionCode;
    private int gender;
    private Date birthday;
    private boolean valid;
    private IdcardValidator validator = null;


    /**
     * For an invalid number valid stays false and the fields keep their defaults: null region and
     * birthday, gender 0. valid is set before parsing, so a later exception leaves it true with
     * some fields unset; the exception is only printed.
     */
    public IdcardInfoExtractor(String idcard) {
        this.valid = false;
        try {
            this.validator = new IdcardValidator();
            if (validator.isValidIdcard(idcard)) {
                this.valid = true;
                if (idcard.length() == 15) {
                    idcard = validator.convertIdcard15To18(idcard);
                }

                String cityId = idcard.substring(0, 2);
                regionCode =  idcard.substring(0, 6);
                String sexCode =  idcard.substring(16, 17);
                // An odd 17th digit gives gender 1 and an even one gives 2, the same codes as
                // IDCardUtils.getGenderValue.
                if ((Integer.parseInt(sexCode) % 2) != 0) {
                    this.gender = 1;
                } else {
                    this.gender = 2;
                }
                // Characters 6..14 hold the yyyyMMdd birth date.
                this.birthday = new SimpleDateFormat("yyyyMMdd")
                        .parse(idcard.substring(6, 14));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prints the parsed fields of a sample number to standard output.
     */
    public static void main(String[] args) {
        IdcardInfoExtractor ie = new IdcardInfoExtractor("500000200009090002");
        System.out.println(ie.toString());
    }

    public Date getBirthday() {
        return birthday;
    }

    public int getGender() {
        return gender;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer("IdcardInfoExtractor{");
        sb.append("provinceCityRegionCode='").append(regionCode).append('\'');
        sb.append(", gender=").append(gender);
        sb.append(", birthday=").append(birthday);
        sb.append('}');
        return sb.toString();
    }
}
