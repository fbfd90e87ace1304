/*
 * Holds a status, a count and a list of arbitrary items, and flattens them to and from a Parcel so
 * the object can cross a Binder call. Writing and reading must keep the same order: status, count,
 * then the list.
 */
package com.cyvofen.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MsgData
  implements Parcelable
{
  /**
   * Rebuilds instances through the private Parcel constructor, which delegates to readFromParcel.
   */
  public static final Parcelable.Creator<MsgData> CREATOR = new Parcelable.Creator<MsgData>()
  {
    @Override
    public MsgData createFromParcel(Parcel paramAnonymousParcel)
    {
      return new MsgData(paramAnonymousParcel);
    }

    @Override
    public MsgData[] newArray(int paramAnonymousInt)
    {
      return new MsgData[paramAnonymousInt];
    }
  };
  private int count = 0;
  private List<Object> items = new ArrayList<>();
  private int status = 0;

  public MsgData()
  {
  }

  private MsgData(Parcel paramParcel)
  {
    readFromParcel(paramParcel);
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public int getCount()
  {
    return this.count;
  }

  public List<Object> getItems()
  {
    return this.items;
  }

  public int getStatus()
  {
    return this.status;
  }

  public void readFromParcel(Parcel paramParcel)
  {
    this.status = paramParcel.readInt();
    this.count = paramParcel.readInt();
    // readList appends to the existing items list, so a freshly built object ends up with exactly
    // the parceled elements, while a second call on the same object adds to them. Elements are
    // resolved with this class's loader.
    paramParcel.readList(this.items, MsgData.class.getClassLoader());
  }

  public void setCount(int paramInt)
  {
    this.count = paramInt;
  }

  public void setItems(List<Object> paramList)
  {
    this.items = paramList;
  }

  public void setStatus(int paramInt)
  {
    this.status = paramInt;
  }

  @Override
  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    paramParcel.writeInt(this.status);
    paramParcel.writeInt(this.count);
    paramParcel.writeList(this.items);
  }
}
