package cn.com.braletor.health.doctor.bo;

import java.io.Serializable;

/**
 * The person fields of the add-sign-user form: the resident's name, ID card and phone and an
 * emergency contact's name and phone.
 */
public class SignResidentInfo implements Serializable {
    public String name;
    public String idCard;
    public String phoneNo;
    public String contactName;
    public String contactPhone;
}
