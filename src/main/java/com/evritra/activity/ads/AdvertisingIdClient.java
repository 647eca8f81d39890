/*
 * Binds to the advertising-ID service by intent, waits for its binder, sends one raw Binder
 * transaction tagged with the service's interface token and reads the id string from the reply.
 * The service connection, the one-slot queue and the finally block tie each call to one bind and
 * one unbind.
 */
package com.evritra.activity.ads;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Reads the advertising id from Google Play services' advertising-ID service. Call it off the main
 * thread; it throws IOException where the service can't be bound.
 */
public class AdvertisingIdClient {

    public static class AdInfo {
        private String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws IOException {
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // Holds at most one binder; onServiceConnected comes on the main thread and offer never
        // blocks it, so a second connect is simply dropped.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services' advertising-ID service can't be bound");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Waits at most 10 seconds and gives null on timeout; called from the main thread it
            // would always time out, because that thread must deliver onServiceConnected.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new IOException("Google Play services' advertising-ID service did not connect");
            }
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder.transact(1, data, reply, 0);
            // Rethrows an exception the service wrote ahead of the result, before the id string is
            // read.
            reply.readException();
            return new AdInfo(reply.readString());
        } catch (InterruptedException | RemoteException e) {
            throw new IOException(e);
        } finally {
            // Runs on every path once binding succeeded, including the timeout throw, so both
            // parcels return to their pool and the service is unbound.
            reply.recycle();
            data.recycle();
            context.unbindService(connection);
        }
    }
}
