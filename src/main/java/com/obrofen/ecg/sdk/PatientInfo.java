/*
 * Holds one patient's identity and body measurements as an immutable, parcelable value. Instances
 * come either from the Builder or from a Parcel. The Builder starts age, weight and height at -1
 * and refuses to build until each is zero or more. The parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must change together. Health conditions are
 * copied into an unmodifiable set, so neither the caller's collection nor the builder can alter a
 * built instance.
 */
package com.obrofen.ecg.sdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

/**
 * 患者信息
 */
public class PatientInfo implements Parcelable {
    /**
     * 身份证
     */
    public final static int ID_TYPE_IDENTITY_CARD = 0;

    /**
     * 自定义 ID 的类型
     */
    public final int idType;

    /**
     * 自定义 ID (可以是身份证号, 也可以是医院系统中的 ID)
     */
    public final String patientId;

    /**
     * 姓名
     */
    public final String name;

    /**
     * 电话号码
     */
    public final String phone;

    /**
     * 年龄
     */
    public final int age;

    /**
     * 性别
     */
    public final int gender;

    /**
     * 血型
     */
    public final int bloodType;

    /**
     * 体重
     */
    public final int weight;

    /**
     * 身高
     */
    public final int height;

    /**
     * 健康状况
     */
    public final Set<String> healthConditions;

    /**
     * 获取自定义 ID (可以是身份证号, 也可以是医院系统中的 ID)
     *
     * @return 自定义 ID
     */
    public String getId() {
        return patientId;
    }

    /**
     * 获取自定义 ID 的类型
     *
     * @return 自定义 ID 的类型
     */
    public int getIdType() {
        return idType;
    }

    /**
     * 获取姓名
     *
     * @return 姓名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取电话号码
     *
     * @return 电话号码
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 获取年龄
     *
     * @return 年龄
     */
    public int getAge() {
        return age;
    }

    /**
     * 获取性别
     *
     * @return 性别
     */
    public int getGender() {
        return gender;
    }

    /**
     * 获取血型
     *
     * @return 血型
     */
    public int getBloodType() {
        return bloodType;
    }

    /**
     * 获取体重
     *
     * @return 体重
     */
    public int getWeight() {
        return weight;
    }

    /**
     * 获取身高
     *
     * @return 身高
     */
    public int getHeight() {
        return height;
    }

    /**
     * 获取健康状况
     *
     * @return 健康状况
     */
    public Set<String> getHealthConditions() {
        return healthConditions;
    }

    /**
     * Performs no range checks; those happen only in Builder.build. Conditions are sorted into a
     * TreeSet and duplicates drop out, so ["b", "a", "a"] becomes the read-only set [a, b]. A null
     * collection or a null element throws NullPointerException.
     */
    public PatientInfo(String patientId, int idType, String name, String phone, int age, int gender, int bloodType, int weight, int height, Collection<String> healthStatus) {
        this.patientId = patientId;
        this.idType = idType;
        this.name = name;
        this.phone = phone;
        this.age = age;
        this.gender = gender;
        this.bloodType = bloodType;
        this.weight = weight;
        this.height = height;
        this.healthConditions = Collections.unmodifiableSet(new TreeSet<>(healthStatus));
    }

    public PatientInfo(Parcel in) {
        patientId = in.readString();
        idType = in.readInt();
        name = in.readString();
        phone = in.readString();
        age = in.readInt();
        gender = in.readInt();
        bloodType = in.readInt();
        weight = in.readInt();
        height = in.readInt();
        // Conditions are rebuilt as a HashSet here, so after a parcel round trip they no longer
        // iterate in sorted order.
        ArrayList<String> healthStatus = new ArrayList<>();
        in.readStringList(healthStatus);
        this.healthConditions = Collections.unmodifiableSet(new HashSet<>(healthStatus));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here is the wire format that PatientInfo(Parcel) reads back; the set
        // travels as a string list.
        dest.writeString(patientId);
        dest.writeInt(idType);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeInt(age);
        dest.writeInt(gender);
        dest.writeInt(bloodType);
        dest.writeInt(weight);
        dest.writeInt(height);
        dest.writeStringList(new ArrayList<>(healthConditions));
    }

    public static final Creator<PatientInfo> CREATOR = new Creator<PatientInfo>() {
        @Override
        public PatientInfo createFromParcel(Parcel in) {
            return new PatientInfo(in);
        }

        @Override
        public PatientInfo[] newArray(int size) {
            return new PatientInfo[size];
        }
    };

    /**
     * patientId, name and phone stay null and idType stays -1 unless their setters are called.
     * gender 2 and bloodType 5 are the values used when gender and bloodType are never set.
     */
    public static class Builder {

        public String patientId;
        public int idType = -1;
        public String name;
        public String phone;
        public int age = -1;
        public int gender = 2;
        public int bloodType = 5;
        public int weight = -1;
        public int height = -1;
        /**
         * The builder's own mutable set; build copies it, so conditions added after build do not
         * reach the built PatientInfo.
         */
        public Set<String> healthConditions = new HashSet<>();

        /**
         * Sets the id together with type ID_TYPE_IDENTITY_CARD (0); whichever of this and id is
         * called last wins.
         */
        public Builder identityCardNo(@NonNull String cardNo) {
            patientId = cardNo;
            idType = ID_TYPE_IDENTITY_CARD;
            return this;
        }

        public Builder id(@NonNull String id, int idType) {
            patientId = id;
            this.idType = idType;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder phone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder age(int age) {
            this.age = age;
            return this;
        }

        public Builder gender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder bloodType(int bloodType) {
            this.bloodType = bloodType;
            return this;
        }

        public Builder weight(int weight) {
            this.weight = weight;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Replaces rather than appends: earlier conditions, including ones added through
         * addHealthCondition, are cleared first.
         */
        public Builder healthConditions(Collection<String> healthStatusSet) {
            healthConditions.clear();
            healthConditions.addAll(healthStatusSet);
            return this;
        }

        /**
         * Adds to the current set; a string already present is ignored.
         */
        public Builder addHealthCondition(String status) {
            healthConditions.add(status);
            return this;
        }

        /**
         * Checks run in the order age, weight, height, so only the first failure is reported. With
         * age set to 30 and weight left at -1, the message is Invalid weight. Zero passes every
         * check.
         */
        public PatientInfo build() {
            if (age < 0)
                throw new IllegalStateException("Invalid age");
            else if (weight < 0)
                throw new IllegalStateException("Invalid weight");
            else if (height < 0)
                throw new IllegalStateException("Invalid height");
            else {
                return new PatientInfo(patientId, idType, name, phone, age, gender, bloodType, weight, height, healthConditions);
            }
        }

    }


}
