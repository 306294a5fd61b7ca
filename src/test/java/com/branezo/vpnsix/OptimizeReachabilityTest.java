/*
 * Checks how Optimize tests reachability when a user's tunnel already looks up. A loopback
 * HttpServer answers the download url with a chosen status and body, and counts each request it
 * answers. openWithTheTunnelUp fakes an active VPN transport and a running MainService, then opens
 * Optimize. answered spins the main looper until enough requests have arrived. A 200 reply that is
 * not JSON must lead to ACTION_STOP, and a 403 reply must be asked exactly once more.
 */
package com.branezo.vpnsix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.branezo.vpnsix.socks.MainService;
import com.branezo.vpnsix.utils.NTP;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class OptimizeReachabilityTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bumped on the server's threads and read on the test thread, so it is atomic.
     */
    final AtomicInteger checks = new AtomicInteger();
    HttpServer server;

    /** An old user whose own tunnel is up: Optimize asks the download url, which answers so, whether the server is reached. */
    void openWithTheTunnelUp(int status, String body) throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/reach", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
            // The count is raised only after the exchange is closed, so a count seen by answered
            // means that reply has been sent in full.
            checks.incrementAndGet();
        });
        server.start();
        // Built from the address actually bound, because the port is chosen at start.
        String base = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
        // No context serves /json, so the app's IP lookup gets a 404 from this server.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("download_url", base + "/reach?id=")
                .putString("ip_api_url", base + "/json").apply();
        NTP.setToken(app, "any");
        ShadowVpnService.setPrepareResult(null);
        // Gives the active network a VPN transport, so the tunnel looks up to the app.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        // Lists MainService among the running services, so the app sees its own service as
        // running.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MainService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        Robolectric.buildActivity(Optimize.class).setup();
    }

    /** Runs the main looper for half a second after the checks counted have been answered. */
    void answered(int count) throws InterruptedException {
        // Up to 600 rounds of 25 ms, about 15 seconds of real time, while main-looper tasks keep
        // running between checks.
        for (int i = 0; i < 600 && checks.get() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Another 20 rounds of 25 ms, half a second, so the app can handle the last reply on the
        // main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @After
    public void stopServer() {
        // Stops with no delay; each test opens the server first, so server is set here.
        server.stop(0);
    }

    @Test
    public void aReplyThatIsNotJsonCountsAsUnreachable() throws Exception {
        openWithTheTunnelUp(200, "<html>Service unavailable</html>");
        answered(1);
        // Six seconds of looper time let any delayed step after the failed check run before the
        // started service is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(MainService.ACTION_STOP, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void aRefusedCheckIsAskedOnceMore() throws Exception {
        openWithTheTunnelUp(403, "Forbidden");
        // Waiting for two answers, plus the extra half second, lets a third request show up in the
        // count if one were sent.
        answered(2);
        assertEquals(2, checks.get());
    }
}
