package com.telvetor;

/**
 * One ID card as the INVS reader returns it; the text fields come from the card's UTF-16 block,
 * photo is the card's 1024-byte WLT image.
 */
public class InvsIdCard {
    public String cardType;
    public boolean foreignFlag;
    public String name;
    public String sex;
    public String nation;
    public String birthday;
    public String addr;
    public String idNum;
    public String authority;
    public String validDate;
    public String version;
    public String expiredPeriod;
    public String expiredPeriodWithWrite;
    public byte[] photo = new byte[1024];
    public byte[] fingerprint;

    @Override
    public String toString() {
        return "InvsIdCard{name=" + name + ", sex=" + sex + ", nation=" + nation + ", birthday=" + birthday
                + ", idNum=" + idNum + ", authority=" + authority + ", validDate=" + validDate + "}";
    }
}
