/*
 * Holds process-wide static state: the application context, manifest details read from
 * PackageManager, and the advertising id. loadPackageInfo fills the manifest fields once, and each
 * call also starts a background id fetch; getAdvertisingId then serves the cached id.
 * queryAdvertisingId binds to the Play services id service from a worker thread and blocks until
 * AdServiceConnection hands over the binder. It then reads the id with a raw Parcel transaction,
 * stores it and unbinds.
 */
package com.mitavio.testsuite.adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class DataStore {

    /**
     * Set true after the first attempt even if it failed, so package info is never read again.
     */
    public static boolean initialized = false;
    public static Context appContext = null;
    public static List<String> permissions = null;
    public static List<ActivityInfo> activities = null;
    public static List<ActivityInfo> receivers = null;
    public static List<ProviderInfo> providers = null;

    /**
     * Empty means unknown. queryAdvertisingId writes it on success, and fetchAdvertisingIdAsync
     * also writes null when the query fails.
     */
    public static String advertisingId = "";

    public static Bundle metaData = null;

    /**
     * Should run before getAppContext, which otherwise logs and returns null.
     */
    public static void loadPackageInfo(Context context) {
        if (!initialized) {
            try {
                setAppContext(context);
                PackageInfo pi = context.getApplicationContext()
                        .getPackageManager()
                        .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES
                                | PackageManager.GET_PERMISSIONS | PackageManager.GET_PROVIDERS
                                | PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA);
                // requestedPermissions and activities are wrapped as returned, while receivers and
                // providers fall back to empty lists when absent. An exception is only logged and
                // leaves the later fields as they were.
                DataStore.permissions = Arrays.asList(pi.requestedPermissions);
                DataStore.activities = Arrays.asList(pi.activities);
                if (pi.receivers != null) {
                    DataStore.receivers = Arrays.asList(pi.receivers);
                } else {
                    DataStore.receivers = new ArrayList<>();
                }
                if (pi.providers != null) {
                    DataStore.providers = Arrays.asList(pi.providers);
                } else {
                    DataStore.providers = new ArrayList<>();
                }
                DataStore.metaData = pi.applicationInfo.metaData;
            } catch (Exception e) {
                Log.e("MitaVioTS", "Failed to load application info from PackageManager.");
            }
            initialized = true;
        }
        // Sits outside the once-only guard, so every call refreshes the id in the background.
        DataStore.fetchAdvertisingIdAsync(context);
    }

    public static Context getAppContext() {
        if (appContext == null) {
            Log.e("MitaVioTS", "Context is null, please ensure to initialize the DataStore first");
        }
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        if (appContext != null) {
            // Keeps the application context, not an activity; a null argument is ignored.
            DataStore.appContext = appContext.getApplicationContext();
        }
    }

    @Nullable
    public static String getAdvertisingId() {
        if (TextUtils.isEmpty(advertisingId)) {
            return null;
        }
        return advertisingId;
    }

    public static void fetchAdvertisingIdAsync(Context context) {
        ExecutorHolder.executor.execute(() -> {
            advertisingId = queryAdvertisingId(context);
        });
    }

    // Reads the advertising id directly from the Google Play services binder
    @WorkerThread
    public static String queryAdvertisingId(Context context) {
        // takeBinder blocks until onServiceConnected, which Android delivers on the main thread. A
        // call from the main thread would therefore wait forever, so it returns null instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return null;
        }
        AdServiceConnection connection = null;
        try {
            // Throws NameNotFoundException when the Play Store package is absent, and the catch
            // turns that into null.
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            connection = new AdServiceConnection();
            Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
            intent.setPackage("com.google.android.gms");
            if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                return null;
            }
            IBinder binder = connection.takeBinder();
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String id;
            try {
                data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
                binder.transact(1, data, reply, 0);
                // Rethrows an error reported by the service. The finally block recycles both
                // parcels either way.
                reply.readException();
                id = reply.readString();
            } finally {
                reply.recycle();
                data.recycle();
            }
            advertisingId = id;
            return id;
        } catch (Exception e) {
            return null;
        } finally {
            // Unbinds on every path once a connection object exists, including when bindService
            // returned false.
            if (connection != null) {
                context.unbindService(connection);
            }
        }
    }

    public static final class AdServiceConnection implements ServiceConnection {
        /**
         * Capacity one: holds the single binder passed from the callback thread to the waiting
         * worker.
         */
        public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
        public boolean connected = false;

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                binderQueue.put(service);
            } catch (Throwable ignored) {
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        // The binder can be taken only once per connection
        public IBinder takeBinder() throws InterruptedException {
            // A second call throws IllegalStateException, and take waits with no timeout.
            if (this.connected) {
                throw new IllegalStateException();
            }
            this.connected = true;
            return this.binderQueue.take();
        }
    }
}
