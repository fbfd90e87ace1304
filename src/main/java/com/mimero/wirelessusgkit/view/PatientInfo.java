package com.mimero.wirelessusgkit.view;

import java.util.Date;

/** The patient shown on the ultrasound screen and written with saved images. Gender 0 is male. */
public class PatientInfo {
    private String id;
    private String name;
    private int gender;
    private Date birthDate = new Date();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }
}
