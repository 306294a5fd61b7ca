package com.branezo.vpnsix;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

/**
 * The application: holds the app context for the static helpers, loads the native library and
 * readies VPNPermission before any screen runs. WorkManager starts on demand from its configuration.
 */
public class Appdelegate extends Application implements Configuration.Provider {
    private static Context context;
    /**
     * Set when a screen leaves while no own tunnel was confirmed, so the connection may be
     * interrupted.
     */
    public static Boolean canIntruptConnection = false;

    static {
        System.loadLibrary("vpnsix");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        VPNPermission.init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Called once the server answers through the own tunnel: the connection is confirmed in
     * time, so it is not to be interrupted.
     */
    public static void adServerDisconnectOnTime() {
        canIntruptConnection = false;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
