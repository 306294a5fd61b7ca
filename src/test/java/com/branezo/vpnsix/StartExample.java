/*
 * Walks through the app's start under Robolectric with a local ApiServer that reports DE, and
 * prints each screen. Optimize opens, and the name of the activity it starts is printed. Splash is
 * then built from that intent, and a RuntimeException is reported as the integrity check refusing.
 * This class installs no ShadowTerms, so the real Terms.CheckThisapp runs. Each pop is then shown
 * once on Optimize and reported by whether the latest dialog is showing, and the server is
 * stopped.
 */
package com.branezo.vpnsix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;

import apistandin.ApiServer;

import com.branezo.vpnsix.pops.FailurePop;
import com.branezo.vpnsix.pops.FirstPop;
import com.branezo.vpnsix.pops.RecommandProtocolPop;
import com.branezo.vpnsix.pops.SpeedTest;
import com.branezo.vpnsix.pops.UpdatePop;
import com.branezo.vpnsix.utils.ENSH;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start (README): the launcher activity under Robolectric against the local API
 * stand-in, printing each screen as it opens. Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer("DE");
        Context context = RuntimeEnvironment.getApplication();
        // Sets the device id before any screen reads it.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12b4d678");
        // Stores the server url as WithApiStandIn does: Base64 without line wraps, then
        // ENSH.write.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("appurl", ENSH.write(context, Base64.encodeToString(api.url().getBytes(), Base64.NO_WRAP)))
                .putString("ip_api_url", api.ipApiUrl()).apply();
        Activity screen = Robolectric.buildActivity(Optimize.class).setup().get();
        System.out.println("Screen: Optimize (API stand-in at " + api.url() + ")");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // getShortClassName gives the name relative to the package with a leading dot, such as
        // ".Splash", and substring(1) drops the dot.
        System.out.println("Screen: " + next.getComponent().getShortClassName().substring(1));
        try {
            Robolectric.buildActivity(Splash.class, next).setup();
        } catch (RuntimeException refused) {
            System.out.println("Splash: the integrity check (Terms.CheckThisapp) refuses this build, so the app stops here.");
        }
        // Nothing in the app opens these pops yet, so the example shows each once on Optimize.
        new FirstPop().show(screen);
        shown("FirstPop");
        new FailurePop().show("Oops..", "Check Your Internet Connection and Try Again", screen);
        shown("FailurePop");
        new UpdatePop().show("Update", "A new version is ready", screen);
        shown("UpdatePop");
        new SpeedTest().show(screen);
        shown("SpeedTest");
        new RecommandProtocolPop().show(screen, "1");
        shown("RecommandProtocolPop");
        api.stop();
    }

    /**
     * Reads only the latest dialog, so it must be called right after each show.
     */
    static void shown(String pop) {
        System.out.println("Pop: " + pop + (ShadowDialog.getLatestDialog().isShowing() ? " shown" : " not shown"));
    }
}
