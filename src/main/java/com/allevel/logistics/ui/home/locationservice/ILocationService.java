/*
 * Declares a one-method Binder interface for passing a location fix across processes, with an
 * abstract Stub that a service subclasses to receive the calls. The Stub registers itself under a
 * fixed descriptor and answers the interface query. It unmarshals a single call code into
 * updateLocation.
 */
package com.allevel.logistics.ui.home.locationservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface for location updates.
 */
public interface ILocationService extends IInterface {

    void updateLocation(int type, long time, boolean isValid, float accuracy, double altitude,
                        String address) throws RemoteException;

    //通过Stub进行接口实现
    public static abstract class LocationServiceStub extends Binder implements ILocationService {

        /**
         * The calling side must write this same descriptor, or enforceInterface rejects the
         * transaction.
         */
        private static final String IFACE = "com.allevel.logistics.ui.home.locationservice.IServiceAidlInterface";

        public LocationServiceStub() {
            // Attaching the descriptor lets same-process callers get this object back directly
            // instead of going through a parcel.
            this.attachInterface(this, IFACE);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Report the interface descriptor.
                    reply.writeString(IFACE);
                    return true;
                case FIRST_CALL_TRANSACTION:
                    // Fields must be read in exactly the order the caller wrote them: int, long,
                    // boolean as an int, float, double, string. Any mismatch shifts every later
                    // value.
                    data.enforceInterface(IFACE);
                    int type = data.readInt();
                    long location = data.readLong();
                    boolean isValid = (data.readInt() != 0);
                    float accuracy = data.readFloat();
                    double altitude = data.readDouble();
                    String address = data.readString();
                    this.updateLocation(type, location, isValid, accuracy, altitude, address);
                    reply.writeNoException();
                    return true;
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
