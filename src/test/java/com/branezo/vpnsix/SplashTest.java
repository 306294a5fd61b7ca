package com.branezo.vpnsix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;


import apistandin.ApiServer;

import com.branezo.vpnsix.utils.ENSH;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowTerms.class)
public class SplashTest {
    ApiServer api;
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void pointAtStandIn() throws Exception {
        api = new ApiServer("DE");
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("appurl", ENSH.write(context, Base64.encodeToString(api.url().getBytes(), Base64.NO_WRAP)))
                .putString("ip_api_url", api.ipApiUrl()).apply();
        Splash.onAPIResponse("");
    }

    @After
    public void stopStandIn() {
        api.stop();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void tokenThenVerifyOpensAgreePolicy() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> "YES".equals(PreferenceManager.getDefaultSharedPreferences(context).getString("isVerified", "")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AgreePolicy.class.getName(), next.getComponent().getClassName());
    }
}
