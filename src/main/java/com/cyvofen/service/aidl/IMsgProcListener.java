/*
 * Defines a Binder interface with one call, processMsg, that sends a MsgData and gets an int back.
 * Stub is the receiving side: onTransact checks the interface token, rebuilds the MsgData or null
 * from a presence flag, calls processMsg and writes back the result. Proxy is the calling side and
 * writes the same token, flag and message in the same order, so both sides must stay in step.
 */
package com.cyvofen.service.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMsgProcListener extends IInterface {
	public abstract int processMsg(MsgData msg) throws RemoteException;

	public static abstract class Stub extends Binder implements IMsgProcListener {
		private static final String DESCRIPTOR = "com.cyvofen.service.aidl.IMsgProcListener";
		static final int TRANSACTION_processMsg = 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns the local object when the binder belongs to this process, which skips
		 * parcelling; otherwise it wraps the binder in a Proxy. A null binder gives null.
		 */
		public static IMsgProcListener asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IMsgProcListener))) {
				return (IMsgProcListener) iin;
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// For this code, the stub only answers with its descriptor string.
			case 1598968902:
				reply.writeString(DESCRIPTOR);
				return true;
			case 1:
				data.enforceInterface(DESCRIPTOR);
				MsgData _arg0;
				// A zero flag means the caller passed null, so processMsg can receive null and
				// must handle it.
				if (data.readInt() != 0) {
					_arg0 = (MsgData) MsgData.CREATOR.createFromParcel(data);
				} else {
					_arg0 = null;
				}
				int _result = processMsg(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMsgProcListener {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public int processMsg(MsgData msg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					if (msg != null) {
						_data.writeInt(1);
						msg.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// Code 1 matches TRANSACTION_processMsg; flags 0 makes a blocking call that
					// waits for the reply.
					mRemote.transact(1, _data, _reply, 0);
					_reply.readException();
					int _result = _reply.readInt();
					return _result;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
