/*
 * Defines a Binder remote interface of thirteen calls and its marshalling, in the AIDL
 * stub-and-proxy shape. A client wraps the service's IBinder with Stub.asInterface and calls
 * methods on the result. Across processes, each Proxy method writes the interface token and its
 * arguments into a Parcel, sends them under a numbered transaction code, then reads back an
 * exception header and a result. On the service side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the concrete implementation and writes the reply. Both sides
 * must agree on each method's code and on the order and encoding of every value, including the 1/0
 * presence marker placed before an XKData.
 */
package com.cyvofen.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Any method can throw RemoteException when the call goes through a Proxy and the binder
 * transaction fails; in-process calls reach the implementation directly.
 */
public interface ISensorMgrService extends IInterface
{
  /**
   * saveData and putData have the same signature but travel under different codes (11 and 8); both
   * accept null, which is sent as a lone 0 marker.
   */
  int saveData(XKData paramXKData) throws RemoteException;

  XKData loadData(String paramString) throws RemoteException;

  int getStatus(String paramString) throws RemoteException;

  int checkState(String paramString) throws RemoteException;

  int registerSensor(String paramString1, String paramString2) throws RemoteException;

  /**
   * Has no result, yet the caller still waits for the reply so that an exception thrown by the
   * service is rethrown to the caller.
   */
  void updateList(String paramString, List<String> paramList) throws RemoteException;

  XKData loadRecord(String paramString) throws RemoteException;

  int deleteData(String paramString) throws RemoteException;

  int getCount() throws RemoteException;

  /**
   * The boolean result travels as an int, 1 or 0.
   */
  boolean isEnabled(int paramInt) throws RemoteException;

  int clearData(String paramString) throws RemoteException;

  int checkAvailable(String paramString) throws RemoteException;

  int putData(XKData paramXKData) throws RemoteException;

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ISensorMgrService
  {
    /**
     * Every Proxy call writes this descriptor as the interface token, and every handled onTransact
     * case except the descriptor query checks it. The literal is repeated throughout rather than
     * read from here, so a rename must change every copy.
     */
    private static final String DESCRIPTOR = "com.cyvofen.service.aidl.ISensorMgrService";
    /**
     * Each constant pairs a method with its transaction code. onTransact and Proxy use the same
     * numbers as literals, so renumbering must change the switch cases and the transact calls
     * together, or calls will reach the wrong method.
     */
    static final int TRANSACTION_checkAvailable = 10;
    static final int TRANSACTION_checkState = 9;
    static final int TRANSACTION_clearData = 3;
    static final int TRANSACTION_deleteData = 2;
    static final int TRANSACTION_getCount = 1;
    static final int TRANSACTION_getStatus = 6;
    static final int TRANSACTION_isEnabled = 7;
    static final int TRANSACTION_loadData = 5;
    static final int TRANSACTION_loadRecord = 12;
    static final int TRANSACTION_putData = 8;
    static final int TRANSACTION_registerSensor = 4;
    static final int TRANSACTION_saveData = 11;
    static final int TRANSACTION_updateList = 13;

    public Stub()
    {
      // Registers this object under the descriptor, so queryLocalInterface in asInterface returns
      // it directly to callers in the same process.
      attachInterface(this, "com.cyvofen.service.aidl.ISensorMgrService");
    }

    public static ISensorMgrService asInterface(IBinder paramIBinder)
    {
      // A null binder yields null rather than a proxy, so callers must check the result.
      if (paramIBinder == null)
        return null;
      // A local hit means the implementation lives in this process, and calls go straight to it
      // without any parceling; any other binder is wrapped in a Proxy that marshals every call.
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.cyvofen.service.aidl.ISensorMgrService");
      if ((localIInterface != null) && ((localIInterface instanceof ISensorMgrService)))
        localIInterface = (ISensorMgrService)localIInterface;
      else
        localIInterface = new ISensorMgrService.Stub.Proxy(paramIBinder);
      return (ISensorMgrService)localIInterface;
    }

    @Override
    public IBinder asBinder()
    {
      // The stub is itself the Binder, so it returns this; Proxy instead returns the remote binder
      // it wraps.
      return this;
    }

    @Override
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      // paramParcel1 holds the request and paramParcel2 receives the reply. paramInt2, the
      // transaction flags, is only handed on to the default handler.
      switch (paramInt1)
      {
      default:
        // Unknown codes go to Binder's default handling, whose own result is returned instead of
        // true.
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      // A query for the interface descriptor: the reply holds only the descriptor string, and no
      // token is checked.
      case 1598968902:
        paramParcel2.writeString("com.cyvofen.service.aidl.ISensorMgrService");
        break;
      case 13:
        // enforceInterface throws if the token differs from the descriptor, and it also moves the
        // read position past the token to the first argument.
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        String str = paramParcel1.readString();
        // Reads the list as an ArrayList of strings, matching writeStringList in Proxy.updateList;
        // a list written as null comes back as null.
        ArrayList<String> localArrayList = paramParcel1.createStringArrayList();
        updateList(str, localArrayList);
        // Written even though there is no return value, because Proxy.updateList calls
        // readException on the reply.
        paramParcel2.writeNoException();
        break;
      case 12:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        XKData localXKData = loadRecord(paramParcel1.readString());
        paramParcel2.writeNoException();
        // Presence marker: 1 followed by the object's fields, or 0 alone for null.
        // Proxy.loadRecord reads this int before deciding whether to build an XKData.
        if (localXKData != null)
        {
          paramParcel2.writeInt(1);
          localXKData.writeToParcel(paramParcel2, 1);
        }
        else
        {
          paramParcel2.writeInt(0);
        }
        break;
      case 11:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        // Reads the marker written by Proxy.saveData; 0 passes null to the implementation, which
        // must cope with it.
        if (paramParcel1.readInt() != 0)
          localXKData = (XKData)XKData.CREATOR.createFromParcel(paramParcel1);
        else
          localXKData = null;
        // The transaction code is no longer needed after dispatch, so paramInt1 is reused to hold
        // the result.
        paramInt1 = saveData(localXKData);
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        break;
      case 10:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        paramInt1 = checkAvailable(paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        break;
      case 9:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        paramInt1 = checkState(paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        break;
      case 8:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        if (paramParcel1.readInt() != 0)
          localXKData = (XKData)XKData.CREATOR.createFromParcel(paramParcel1);
        else
          localXKData = null;
        paramInt1 = putData(localXKData);
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        break;
      case 7:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        // true is encoded as 1 and false as 0; Proxy.isEnabled turns any nonzero value back into
        // true.
        paramInt1 = isEnabled(paramParcel1.readInt()) ? 1 : 0;
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        break;
      case 6:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        paramInt1 = getStatus(paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        break;
      case 5:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        localXKData = loadData(paramParcel1.readString());
        paramParcel2.writeNoException();
        if (localXKData != null)
        {
          paramParcel2.writeInt(1);
          localXKData.writeToParcel(paramParcel2, 1);
        }
        else
        {
          paramParcel2.writeInt(0);
        }
        break;
      case 4:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        // The two strings are read in the order Proxy.registerSensor wrote them, so reordering
        // either side swaps the arguments.
        paramInt1 = registerSensor(paramParcel1.readString(), paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        break;
      case 3:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        paramInt1 = clearData(paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        break;
      case 2:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        paramInt1 = deleteData(paramParcel1.readString());
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
        break;
      case 1:
        paramParcel1.enforceInterface("com.cyvofen.service.aidl.ISensorMgrService");
        paramInt1 = getCount();
        paramParcel2.writeNoException();
        paramParcel2.writeInt(paramInt1);
      }
      // Every handled code reports true to the binder framework.
      return true;
    }

    /**
     * Client-side implementation for a binder in another process. Each method obtains two parcels,
     * writes the token and its arguments, calls transact, rethrows any remote exception, reads the
     * result and recycles both parcels.
     */
    private static class Proxy
      implements ISensorMgrService
    {
      /**
       * The remote binder, fixed at construction; it is the target of every transact call.
       */
      private IBinder mRemote;

      Proxy(IBinder paramIBinder)
      {
        this.mRemote = paramIBinder;
      }

      @Override
      public IBinder asBinder()
      {
        return this.mRemote;
      }

      @Override
      public int checkAvailable(String param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeString(param);
          // Flag 0 makes a two-way call: transact blocks until the service has written the reply
          // into parcel2.
          this.mRemote.transact(10, parcel1, parcel2, 0);
          // Must come before readInt, because the reply starts with the exception header; an
          // exception written by the service is rethrown here.
          parcel2.readException();
          int i = parcel2.readInt();
          return i;
        }
        finally
        {
          // Runs even when transact or readException throws, so both pooled parcels are always
          // returned; the result has already been copied into i.
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public int checkState(String param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeString(param);
          this.mRemote.transact(9, parcel1, parcel2, 0);
          parcel2.readException();
          int i = parcel2.readInt();
          return i;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public int clearData(String param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeString(param);
          this.mRemote.transact(3, parcel1, parcel2, 0);
          parcel2.readException();
          int i = parcel2.readInt();
          return i;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public int deleteData(String param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeString(param);
          this.mRemote.transact(2, parcel1, parcel2, 0);
          parcel2.readException();
          int i = parcel2.readInt();
          return i;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public int getCount()
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          // No arguments follow the token; the stub's case 1 reads nothing after enforceInterface.
          this.mRemote.transact(1, parcel1, parcel2, 0);
          parcel2.readException();
          int i = parcel2.readInt();
          return i;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      /**
       * Returns the same descriptor the token carries; it is not one of the interface's methods.
       */
      public String getInterfaceDescriptor()
      {
        return "com.cyvofen.service.aidl.ISensorMgrService";
      }

      @Override
      public int getStatus(String param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeString(param);
          this.mRemote.transact(6, parcel1, parcel2, 0);
          parcel2.readException();
          int i = parcel2.readInt();
          return i;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public boolean isEnabled(int param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeInt(param);
          this.mRemote.transact(7, parcel1, parcel2, 0);
          parcel2.readException();
          int i = parcel2.readInt();
          // Any nonzero reply value means true.
          return i != 0;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public XKData loadData(String param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeString(param);
          this.mRemote.transact(5, parcel1, parcel2, 0);
          parcel2.readException();
          // A 0 marker means the service returned null; otherwise XKData.CREATOR rebuilds the
          // object from the rest of the reply.
          if (parcel2.readInt() != 0)
          {
            XKData localXKData = (XKData)XKData.CREATOR.createFromParcel(parcel2);
            return localXKData;
          }
          return null;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public XKData loadRecord(String param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeString(param);
          this.mRemote.transact(12, parcel1, parcel2, 0);
          parcel2.readException();
          if (parcel2.readInt() != 0)
          {
            XKData localXKData = (XKData)XKData.CREATOR.createFromParcel(parcel2);
            return localXKData;
          }
          return null;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public int putData(XKData param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          // null is sent as a single 0; otherwise a 1 is followed by the XKData fields written
          // with flags 0, which the stub's case 8 reads back in the same way.
          if (param != null)
          {
            parcel1.writeInt(1);
            param.writeToParcel(parcel1, 0);
          }
          else
          {
            parcel1.writeInt(0);
          }
          this.mRemote.transact(8, parcel1, parcel2, 0);
          parcel2.readException();
          int i = parcel2.readInt();
          return i;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public int registerSensor(String param1, String param2)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeString(param1);
          // Argument order here must match the two readString calls in the stub's case 4.
          parcel1.writeString(param2);
          this.mRemote.transact(4, parcel1, parcel2, 0);
          parcel2.readException();
          int i = parcel2.readInt();
          return i;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public int saveData(XKData param)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          if (param != null)
          {
            parcel1.writeInt(1);
            param.writeToParcel(parcel1, 0);
          }
          else
          {
            parcel1.writeInt(0);
          }
          this.mRemote.transact(11, parcel1, parcel2, 0);
          parcel2.readException();
          int i = parcel2.readInt();
          return i;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }

      @Override
      public void updateList(String param, List<String> paramList)
        throws RemoteException
      {
        Parcel parcel1 = Parcel.obtain();
        Parcel parcel2 = Parcel.obtain();
        try
        {
          parcel1.writeInterfaceToken("com.cyvofen.service.aidl.ISensorMgrService");
          parcel1.writeString(param);
          // A null list is written as well, and the stub's createStringArrayList returns null for
          // it.
          parcel1.writeStringList(paramList);
          this.mRemote.transact(13, parcel1, parcel2, 0);
          // There is no result to read, but readException still surfaces any failure on the
          // service side.
          parcel2.readException();
          return;
        }
        finally
        {
          parcel2.recycle();
          parcel1.recycle();
        }
      }
    }
  }
}
