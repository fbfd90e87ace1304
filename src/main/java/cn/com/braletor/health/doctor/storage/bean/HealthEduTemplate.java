/*
 * Holds one health-education template record as a mutable bean that can be cached and passed
 * between Android components. Identity rests on ID alone: equals, hashCode and the cache key all
 * read it, so two instances with the same ID but different content count as the same template.
 * Parcel support writes twelve strings and then the Sex int in a fixed order, and the Parcel
 * constructor reads them back in that same order. Cache-key building, splitting and copying are
 * handed to the storage utility classes.
 */
package cn.com.braletor.health.doctor.storage.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.braletor.health.doctor.storage.icacheable.CacheKeyUtil;
import cn.com.braletor.health.doctor.storage.icacheable.HealthEduTemplateCacheUtil;
import cn.com.braletor.health.doctor.storage.icacheable.IHealthEduTemplateCacheable;
import cn.com.braletor.health.doctor.util.Objects;

public class HealthEduTemplate implements IHealthEduTemplateCacheable, Parcelable {

    private String Content;
    private String ContentStr;
    private String DocID;
    private String DocName;
    private String Gender;
    private String ID;
    private String KnowledgeTypeID;
    private String KnowledgeTypeName;
    private String LifeCycleID;
    private String LifeCycleName;
    private String Remark;
    private String Title;
    private int Sex;

    public HealthEduTemplate() {

    }

    @Override
    public void cloneTo(HealthEduTemplate other) {
        other.setContent(Content);
        other.setContentStr(ContentStr);
        other.setDocID(DocID);
        other.setDocName(DocName);
        other.setGender(Gender);
        other.setKnowledgeTypeID(KnowledgeTypeID);
        other.setKnowledgeTypeName(KnowledgeTypeName);
        other.setLifeCycleID(LifeCycleID);
        other.setLifeCycleName(LifeCycleName);
        other.setTitle(Title);
        other.setSex(Sex);
        other.setRemark(Remark);
        other.setID(ID);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (super.equals(obj)) {
            return true;
        }
        if (obj instanceof HealthEduTemplate) {
            HealthEduTemplate other = (HealthEduTemplate) obj;
            return TextUtils.equals(getID(), other.getID());
        }
        return false;
    }

    public String getContent() {
        return Content;
    }

    public String getContentStr() {
        return ContentStr;
    }

    public String getDocID() {
        return DocID;
    }

    public String getDocName() {
        return DocName;
    }

    public String getGender() {
        return Gender;
    }

    @Override
    public String getHealthEduTemplateCacheKey() {
        return ID;
    }

    public String getID() {
        return ID;
    }

    public String getKnowledgeTypeID() {
        return KnowledgeTypeID;
    }

    public String getKnowledgeTypeName() {
        return KnowledgeTypeName;
    }

    public String getLifeCycleID() {
        return LifeCycleID;
    }

    public String getLifeCycleName() {
        return LifeCycleName;
    }

    public String getRemark() {
        return Remark;
    }

    public int getSex() {
        return Sex;
    }

    public String getTitle() {
        return Title;
    }

    @Override
    public int hashCode() {
        return Objects.hash(getID());
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public void setContentStr(String ContentStr) {
        this.ContentStr = ContentStr;
    }

    public void setDocID(String DocID) {
        this.DocID = DocID;
    }

    public void setDocName(String DocName) {
        this.DocName = DocName;
    }

    public void setGender(String Gender) {
        this.Gender = Gender;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setKnowledgeTypeID(String KnowledgeTypeID) {
        this.KnowledgeTypeID = KnowledgeTypeID;
    }

    public void setKnowledgeTypeName(String KnowledgeTypeName) {
        this.KnowledgeTypeName = KnowledgeTypeName;
    }

    public void setLifeCycleID(String LifeCycleID) {
        this.LifeCycleID = LifeCycleID;
    }

    public void setLifeCycleName(String LifeCycleName) {
        this.LifeCycleName = LifeCycleName;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public void setSex(int Sex) {
        this.Sex = Sex;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    @Override
    public String toString() {
        // Null fields print as a bare null, while set fields are wrapped in double quotes. For
        // example, an ID of 7 with no Title gives "ID":"7" … "Title":null. Sex is printed as a
        // plain number.
        return "HealthEduTemplate{" + "\"ID\":" + (ID == null ? null : "\"" + ID + '\"') + ", \"Content\":" + (Content == null ? null : "\"" + Content + '\"') + ", \"ContentStr\":" + (ContentStr == null ? null : "\"" + ContentStr + '\"') + ", \"DocID\":" + (DocID == null ? null : "\"" + DocID + '\"') + ", \"DocName\":" + (DocName == null ? null : "\"" + DocName + '\"') + ", \"Gender\":" + (Gender == null ? null : "\"" + Gender + '\"') + ", \"KnowledgeTypeID\":" + (KnowledgeTypeID == null ? null : "\"" + KnowledgeTypeID + '\"') + ", \"KnowledgeTypeName\":" + (KnowledgeTypeName == null ? null : "\"" + KnowledgeTypeName + '\"') + ", \"LifeCycleID\":" + (LifeCycleID == null ? null : "\"" + LifeCycleID + '\"') + ", \"LifeCycleName\":" + (LifeCycleName == null ? null : "\"" + LifeCycleName + '\"') + ", \"Remark\":" + (Remark == null ? null : "\"" + Remark + '\"') + ", \"Title\":" + (Title == null ? null : "\"" + Title + '\"') + ", \"Sex\":" + Sex + '}';
    }

    public HealthEduTemplate(String ID, String Content, String ContentStr, String DocID, String DocName, String Gender, String KnowledgeTypeID, String KnowledgeTypeName, String LifeCycleID, String LifeCycleName, String Remark, String Title, int Sex) {
        this.ID = ID;
        this.Content = Content;
        this.ContentStr = ContentStr;
        this.DocID = DocID;
        this.DocName = DocName;
        this.Gender = Gender;
        this.KnowledgeTypeID = KnowledgeTypeID;
        this.KnowledgeTypeName = KnowledgeTypeName;
        this.LifeCycleID = LifeCycleID;
        this.LifeCycleName = LifeCycleName;
        this.Remark = Remark;
        this.Title = Title;
        this.Sex = Sex;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with ID first and Sex last.
     * Adding or reordering a field means changing both methods together, or every later value
     * lands in the wrong field.
     */
    protected HealthEduTemplate(Parcel in) {
        ID = in.readString();
        Content = in.readString();
        ContentStr = in.readString();
        DocID = in.readString();
        DocName = in.readString();
        Gender = in.readString();
        KnowledgeTypeID = in.readString();
        KnowledgeTypeName = in.readString();
        LifeCycleID = in.readString();
        LifeCycleName = in.readString();
        Remark = in.readString();
        Title = in.readString();
        Sex = in.readInt();
    }

    /**
     * Required by Android's Parcelable contract. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<HealthEduTemplate> CREATOR = new Creator<HealthEduTemplate>() {
        @Override
        public HealthEduTemplate createFromParcel(Parcel source) {
            return new HealthEduTemplate(source);
        }

        @Override
        public HealthEduTemplate[] newArray(int size) {
            return new HealthEduTemplate[size];
        }
    };

    @Override
    public HealthEduTemplate copy() {
        return HealthEduTemplateCacheUtil.toHealthEduTemplate(this);
    }

    @Override
    public String buildCacheKey(Object... args) {
        return CacheKeyUtil.joinKey(this, args);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors, since every field is a plain string or
        // int.
        return 0;
    }

    @Override
    public String[] splitCacheKey(String cacheKey) {
        return CacheKeyUtil.splitKey(this, cacheKey);
    }

    @Override
    public boolean isValid() {
        return HealthEduTemplateCacheUtil.isToDelete(this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ID);
        dest.writeString(this.Content);
        dest.writeString(this.ContentStr);
        dest.writeString(this.DocID);
        dest.writeString(this.DocName);
        dest.writeString(this.Gender);
        dest.writeString(this.KnowledgeTypeID);
        dest.writeString(this.KnowledgeTypeName);
        dest.writeString(this.LifeCycleID);
        dest.writeString(this.LifeCycleName);
        dest.writeString(this.Remark);
        dest.writeString(this.Title);
        dest.writeInt(this.Sex);
    }
}
