package com.branezo.vpnsix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import apistandin.ApiServer;

import com.branezo.vpnsix.utils.ENSH;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Points the app's url settings at the local API stand-in, as Splash stores them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTerms.class)
public abstract class WithApiStandIn {
    ApiServer api;
    Context context = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    String country() {
        return "DE";
    }

    @Before
    public void pointAtStandIn() throws Exception {
        api = new ApiServer(country());
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        prefs.edit().putString("appurl", ENSH.write(context, Base64.encodeToString(api.url().getBytes(), Base64.NO_WRAP)))
                .putString("ip_api_url", api.ipApiUrl()).apply();
        Splash.onAPIResponse("");
        // A process has one application, but each test gets a new one: the broadcast manager
        // would otherwise hand receivers the first test's context.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopStandIn() {
        api.stop();
    }

    /** Runs the main looper while the stand-in answers on its own threads. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
