/*
 * Holds one named record: string fields, four XKDateTime fields, integer version and flags, and
 * three maps that together act as a single keyed store of extra values. putValue sorts each value
 * into a map by its exact runtime class, and getValue searches the maps in a fixed order, so
 * callers should use these two rather than the maps directly. writeToParcel and readFromParcel
 * carry the record across ISensorMgrService calls and must list the fields in the same order. The
 * class is also Serializable.
 */
package com.cyvofen.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XKData
  implements Parcelable, Serializable
{
  public static final Parcelable.Creator<XKData> CREATOR = new Parcelable.Creator<XKData>()
  {
    @Override
    public XKData createFromParcel(Parcel paramAnonymousParcel)
    {
      return new XKData(paramAnonymousParcel);
    }

    @Override
    public XKData[] newArray(int paramAnonymousInt)
    {
      return new XKData[paramAnonymousInt];
    }
  };
  /**
   * Fixes the Java serialization stream version; changing it makes previously serialized instances
   * fail to deserialize.
   */
  private static final long serialVersionUID = 5897119812921436954L;
  private XKDateTime createTime = null;
  private HashMap<String, XKDateTime> dateTimes = new HashMap<>();
  private XKDateTime endTime = null;
  private int flags = 0;
  private HashMap<String, List<XKData>> lists = new HashMap<>();
  /**
   * Not written by writeToParcel or read by readFromParcel, so a copy rebuilt from a parcel has 0
   * here whatever the sender set.
   */
  private int level = 0;
  private XKDateTime startTime = null;
  private XKDateTime updateTime = null;
  private HashMap<String, Object> values = new HashMap<>();
  private int version = 6;

  private String code = null;
  private String name = null;
  private String remark = null;
  private String tag = null;
  private String title = null;

  public XKData(String paramString)
  {
    this.name = paramString;
  }

  private XKData(Parcel paramParcel)
  {
    readFromParcel(paramParcel);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public int getFlags()
  {
    return this.flags;
  }

  public XKDateTime getEndTime()
  {
    return this.endTime;
  }

  public int getLevel()
  {
    return this.level;
  }

  public HashMap<String, Object> getValues()
  {
    return this.values;
  }

  public String getRemark()
  {
    return this.remark;
  }

  public XKDateTime getStartTime()
  {
    return this.startTime;
  }

  public XKDateTime getCreateTime()
  {
    return this.createTime;
  }

  public String getName()
  {
    return this.name;
  }

  public XKDateTime getUpdateTime()
  {
    return this.updateTime;
  }

  public String getCode()
  {
    return this.code;
  }

  public String getTitle()
  {
    return this.title;
  }

  public int getVersion()
  {
    return this.version;
  }

  public String getTag()
  {
    return this.tag;
  }

  /**
   * Searches dateTimes, then lists, then values, and returns the first hit or null. A key can sit
   * in more than one map: putValue("k", "x") followed by putValue("k", someXKDateTime) leaves it
   * in both values and dateTimes, and the dateTimes entry wins.
   */
  public Object getValue(String paramString)
  {
    if (dateTimes.containsKey(paramString))
        return dateTimes.get(paramString);
    if (lists.containsKey(paramString))
        return lists.get(paramString);

    return values.get(paramString);
  }

  public Object getValueOrEmpty(String paramString)
  {
    // Returns the empty string only when no map holds a non-null value for the key; otherwise it
    // gives the same result as getValue.
    if ((values.get(paramString)==null) && (dateTimes.get(paramString)==null) && lists.get(paramString)==null)
        return "";

    return getValue(paramString);
  }

  public void readFromParcel(Parcel paramParcel)
  {
    // Reads in exactly the writeToParcel order. The readMap calls add to the existing maps, which
    // are still empty when this runs from the Parcel constructor.
    this.name = paramParcel.readString();
    this.code = paramParcel.readString();
    this.tag = paramParcel.readString();
    this.title = paramParcel.readString();
    this.startTime = ((XKDateTime)paramParcel.readParcelable(XKDateTime.class.getClassLoader()));
    this.endTime = ((XKDateTime)paramParcel.readParcelable(XKDateTime.class.getClassLoader()));
    this.remark = paramParcel.readString();
    this.version = paramParcel.readInt();
    this.flags = paramParcel.readInt();
    this.createTime = ((XKDateTime)paramParcel.readParcelable(XKDateTime.class.getClassLoader()));
    this.updateTime = ((XKDateTime)paramParcel.readParcelable(XKDateTime.class.getClassLoader()));
    paramParcel.readMap(this.values, Object.class.getClassLoader());
    paramParcel.readMap(this.dateTimes, XKDateTime.class.getClassLoader());
    paramParcel.readMap(this.lists, XKData.class.getClassLoader());
  }

  public void setFlags(int paramInt)
  {
    this.flags = paramInt;
  }

  public void setEndTime(XKDateTime paramXKDateTime)
  {
    this.endTime = paramXKDateTime;
  }

  public void setLevel(int paramInt)
  {
    this.level = paramInt;
  }

  public void setValues(HashMap<String, Object> paramHashMap)
  {
    this.values = paramHashMap;
  }

  public void setRemark(String paramString)
  {
    this.remark = paramString;
  }

  public void setStartTime(XKDateTime paramXKDateTime)
  {
    this.startTime = paramXKDateTime;
  }

  public void setCreateTime(XKDateTime paramXKDateTime)
  {
    this.createTime = paramXKDateTime;
  }

  public void setUpdateTime(XKDateTime paramXKDateTime)
  {
    this.updateTime = paramXKDateTime;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    // This order defines the format that readFromParcel and the peer process read back, so a new
    // field must be added at the same position in both methods. Null strings and null times are
    // written too, and come back as null.
    paramParcel.writeString(this.name);
    paramParcel.writeString(this.code);
    paramParcel.writeString(this.tag);
    paramParcel.writeString(this.title);
    paramParcel.writeParcelable(this.startTime, paramInt);
    paramParcel.writeParcelable(this.endTime, paramInt);
    paramParcel.writeString(this.remark);
    paramParcel.writeInt(this.version);
    paramParcel.writeInt(this.flags);
    paramParcel.writeParcelable(this.createTime, paramInt);
    paramParcel.writeParcelable(this.updateTime, paramInt);
    paramParcel.writeMap(this.values);
    paramParcel.writeMap(this.dateTimes);
    paramParcel.writeMap(this.lists);
  }

  public void setCode(String paramString)
  {
    this.code = paramString;
  }

  public void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public void setVersion(int paramInt)
  {
    this.version = paramInt;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public void putValue(String paramString, Object paramObject)
  {
    if (paramObject!=null) {
        // Routing compares the exact class name, so a subclass of XKDateTime, or any List other
        // than java.util.ArrayList (a LinkedList, for example), lands in values. The ArrayList
        // cast is unchecked, and its elements are never verified to be XKData.
        if (paramObject.getClass().getName().equals("com.cyvofen.service.aidl.XKDateTime"))
             dateTimes.put(paramString, (XKDateTime)paramObject);
        else if (paramObject.getClass().getName().equals("java.util.ArrayList"))
             lists.put(paramString, (ArrayList)paramObject);
        else
             values.put(paramString, paramObject);
    }
    else {
        // A null value removes the key from only the first map that holds it, checked in the order
        // dateTimes, lists, values.
        if (dateTimes.containsKey(paramString))
            dateTimes.remove(paramString);
        else if (lists.containsKey(paramString))
            lists.remove(paramString);
        else
            values.remove(paramString);
    }
  }
  public void putValueIfPresent(String paramString, Object paramObject) {
      // Skips null and values equal to the empty string, so unlike putValue it never removes a
      // key.
      if (paramObject!=null && !paramObject.equals("")) {
          putValue( paramString,  paramObject);
      }
  }
}
