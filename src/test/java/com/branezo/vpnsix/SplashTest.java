/*
 * Runs Splash against the local ApiServer set up by WithApiStandIn and checks where it leads. A
 * fresh token followed by a verify opens AgreePolicy. An unknown token ends in an "expired"
 * failure dialog. With the server stopped, a cached user is let in while CountFailed counts up to
 * ten, and the run after that shows "Updating" and clears the cache. Leaving before the result
 * counts no failure.
 */
package com.branezo.vpnsix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.branezo.vpnsix.AdsManager.Chocolate;
import com.branezo.vpnsix.utils.NTP;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SplashTest extends WithApiStandIn {

    /**
     * WithApiStandIn empties Splash.APIResponse before each test, so a non-empty value means this
     * run has its reply; the looper then runs the given seconds of delayed steps.
     */
    Splash openAndWait(int seconds) throws InterruptedException {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> !Splash.APIResponse.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return splash;
    }

    String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.failure_pop_Desc)).getText().toString();
    }

    @Test
    public void tokenThenVerifyOpensAgreePolicy() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(() -> "YES".equals(prefs.getString("isVerified", "")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(AgreePolicy.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The interstitial id must come from the server's reply and be stored by the time Splash
        // hands off.
        assertEquals("standin/iad11", Chocolate.interstitialId11(context));
    }

    @Test
    public void unknownTokenEndsInSessionExpired() throws Exception {
        NTP.setToken(context, "not-issued");
        Splash splash = openAndWait(11);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(dialogText().contains("expired"));
    }

    @Test
    public void unreachableServerLetsCachedUsersInTenTimes() throws Exception {
        NTP.setToken(context, "any");
        api.stop();
        // Presets a cached user who has agreed, with nine failures, so this run is the tenth
        // failure and must still open MainActivity.
        prefs.edit().putString("dataMain", "cached").putString("isAgree", "YES").putInt("allownotif", 2).putInt("CountFailed", 9).apply();
        Splash splash = openAndWait(11);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(10, prefs.getInt("CountFailed", 0));

        // An eleventh failure goes past the limit: an "Updating" dialog shows and dataMain is
        // emptied.
        openAndWait(11);
        assertTrue(dialogText().contains("Updating"));
        assertEquals("", prefs.getString("dataMain", null));
    }

    @Test
    public void leavingBeforeTheVerdictCountsNoFailure() throws Exception {
        NTP.setToken(context, "any");
        api.stop();
        prefs.edit().putString("dataMain", "cached").apply();
        // The activity is stopped before the looper runs, so any reply that arrives finds Splash
        // gone and must leave CountFailed and the cache as they were.
        Robolectric.buildActivity(Splash.class).create().start().resume().pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, prefs.getInt("CountFailed", 0));
        assertEquals("cached", prefs.getString("dataMain", null));
    }
}
