/*
 * Checks where Optimize leads once the ApiServer reports the country IR. A verified user is
 * started on MainService and gets a domain taken from the server's base url. With no cached server
 * data and the server stopped, the flow opens Splash instead. Both tests first run Splash until
 * "isVerified" reads YES, so the token and verify exchange has finished before Optimize opens.
 */
package com.branezo.vpnsix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.branezo.vpnsix.socks.MainService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

public class OptimizeFirstServerTest extends WithApiStandIn {
    /**
     * The country given to the ApiServer; both tests here expect the IR path.
     */
    @Override
    String country() {
        return "IR";
    }

    @Test
    public void aVerifiedUserInABadRegionIsConnectedToTheFirstServer() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        waitFor(() -> "YES".equals(prefs.getString("isVerified", "")));
        // A null prepare result makes VpnService.prepare report consent as already given, so
        // Optimize can start the service without a consent screen.
        ShadowVpnService.setPrepareResult(null);
        Robolectric.buildActivity(Optimize.class).setup();
        // Waits until Optimize has stored its IP lookup result, which is the region the following
        // steps act on.
        waitFor(() -> !prefs.getString("ip_api_results", "").isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(MainService.ACTION_START, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        assertEquals(api.base().substring(7), PreferencesUtil.getInstance().getString(PreferencesUtil.KEY_DOMAIN));
    }

    @Test
    public void withNoFirstServerAtHandABadRegionGoesOnToSplash() throws Exception {
        Robolectric.buildActivity(Splash.class).setup();
        waitFor(() -> "YES".equals(prefs.getString("isVerified", "")));
        // Empties the cached server data and presets an IR lookup result, so the region is known
        // without the network; stopping the server then leaves no first server to fetch.
        prefs.edit().putString("dataMain", "").putString("ip_api_results", "{\"countryCode\":\"IR\"}").apply();
        api.stop();
        ShadowVpnService.setPrepareResult(null);
        Robolectric.buildActivity(Optimize.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> opened = new ArrayList<>();
        // Drains every started activity, because Splash need not be the first one opened.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            opened.add(i.getComponent().getClassName());
        }
        // The list of opened class names becomes the failure message.
        assertTrue(opened.toString(), opened.contains(Splash.class.getName()));
    }
}
