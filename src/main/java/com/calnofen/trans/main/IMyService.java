/*
 * Binder interface with a single call that hands a list of ChatEntity and a file path across a
 * process boundary to be written. Stub is the receiving side: onTransact unpacks the parcel and
 * calls its own WriteToFile. Proxy is the calling side: it packs the same fields in the same order
 * and sends transaction 1. asInterface chooses between them for a given IBinder.
 */
package com.calnofen.trans.main;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IMyService extends IInterface
{
  public abstract void WriteToFile(List<ChatEntity> chatList, String filePath)
    throws RemoteException;

  public static abstract class Stub extends Binder
    implements IMyService
  {
    /**
     * The descriptor must be identical on both sides, because enforceInterface checks the token
     * that writeInterfaceToken wrote.
     */
    private static final String DESCRIPTOR = "com.calnofen.trans.main.IMyService";
    static final int TRANSACTION_WriteToFile = 1;

    public Stub()
    {
      attachInterface(this, DESCRIPTOR);
    }

    /**
     * A null binder gives null. A binder in the same process returns the local object directly,
     * skipping parceling. Any other binder is wrapped in a Proxy.
     */
    public static IMyService asInterface(IBinder binder)
    {
      IMyService service;
      if (binder == null)
      {
        service = null;
      }
      else
      {
        IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
        if ((localInterface != null) && ((localInterface instanceof IMyService)))
          service = (IMyService)localInterface;
        else
          service = new Proxy(binder);
      }
      return service;
    }

    public IBinder asBinder()
    {
      return this;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      boolean handled = true;
      switch (code)
      {
      // The read order (token, typed list, string) must mirror the write order in
      // Proxy.WriteToFile, or the fields are misread.
      case TRANSACTION_WriteToFile:
        data.enforceInterface(DESCRIPTOR);
        List<ChatEntity> chatList = data.createTypedArrayList(ChatEntity.CREATOR);
        String filePath = data.readString();
        WriteToFile(chatList, filePath);
        // Marks the reply as successful, so the proxy's readException returns normally.
        reply.writeNoException();
        break;
      case INTERFACE_TRANSACTION:
        reply.writeString(DESCRIPTOR);
        break;
      default:
        // Codes not handled here go to Binder's default handling.
        handled = super.onTransact(code, data, reply, flags);
        break;
      }
      return handled;
    }

    private static class Proxy
      implements IMyService
    {
      private IBinder mRemote;

      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }

      public IBinder asBinder()
      {
        return this.mRemote;
      }

      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }

      public void WriteToFile(List<ChatEntity> chatList, String filePath)
        throws RemoteException
      {
        // Parcels come from a pool and are recycled in finally, so they are returned even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken(DESCRIPTOR);
          data.writeTypedList(chatList);
          data.writeString(filePath);
          // Flag 0 makes the call synchronous, so it waits for the reply.
          this.mRemote.transact(Stub.TRANSACTION_WriteToFile, data, reply, 0);
          // Rethrows on the caller's side any exception the remote side wrote into the reply.
          reply.readException();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
}
