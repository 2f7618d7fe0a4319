/*
 * Fetches the Google advertising id by binding to the Play services advertising-id service. It
 * waits up to ten seconds on a latch for the binder, then makes one raw binder transaction whose
 * reply string is the id. The connection callback fills a one-element array that the calling
 * thread reads once the latch opens. That callback is delivered on the main thread, so a call made
 * on the main thread blocks the callback and the wait times out.
 */
package com.game.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Reads the Google advertising id from Google Play services' advertising-id service: bind, then one
 * binder call. It waits for the bind, so call it off the main thread.
 */
public class AdvertisingIdClientClass {
    public static String getGoogleAdId(Context context) throws Exception {
        final IBinder[] binder = new IBinder[1];
        final CountDownLatch bound = new CountDownLatch(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binder[0] = service;
                // The binder is stored before the count drops, so a thread woken by await sees it
                // set.
                bound.countDown();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // If the bind is refused, it throws here, before the try, so there is nothing to unbind.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play services not available");
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // A timeout, or a connection that delivered no binder, both end in an IOException; the
            // finally block still unbinds.
            if (!bound.await(10, TimeUnit.SECONDS) || binder[0] == null) {
                throw new IOException("advertising id service not connected");
            }
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            binder[0].transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the id string.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
            context.unbindService(connection);
        }
    }
}
