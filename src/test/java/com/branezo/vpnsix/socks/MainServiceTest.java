/*
 * Checks how MainService handles start and stop intents under Robolectric. start writes the
 * config, domain, blocking flag and a one-package block list into PreferencesUtil, and only then
 * delivers ACTION_START. The tests cover the stop action, stopping at once without VPN consent,
 * and the full run with consent. In that run the core runs the stored config on a tun from
 * ShadowVpnBuilder with the blocked package left out, a second start ends the first tun2socks
 * process, and ACTION_STOP ends everything.
 */
package com.branezo.vpnsix.socks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branezo.vpnsix.PreferencesUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import libv2ray.V2RayPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {
    /**
     * An empty outbounds list, compared verbatim with the config the core ends up holding.
     */
    static final String CONFIG = "{\"outbounds\":[]}";

    ServiceController<MainService> start(String isBlocking) {
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_CONFIG, CONFIG);
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_DOMAIN, "localhost:10086");
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_isBlocking, isBlocking);
        // A JSON array string; its one package is what the tun builder must be told to leave out.
        PreferencesUtil.getInstance().putString(PreferencesUtil.KEY_blockPackageNames, "[\"com.example.bank\"]");
        return Robolectric.buildService(MainService.class, new Intent(MainService.ACTION_START)).create().startCommand(0, 1);
    }

    @Test
    public void stopActionStopsTheService() {
        MainService service = Robolectric.buildService(MainService.class, new Intent(MainService.ACTION_STOP)).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withoutVpnConsentItStopsAtOnce() {
        // A non-null prepare result means consent is still to be asked, so the service must stop
        // itself.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.action.CONFIRM"));
        assertTrue(shadowOf(start("NO").get()).isStoppedBySelf());
    }

    @Test
    @Config(shadows = ShadowVpnBuilder.class)
    public void withConsentTheCoreRunsOnATunLeavingBlockedAppsOutUntilStopped() throws Exception {
        // A fake libtun2socks.so that is a shell script sleeping 30 seconds, placed in
        // nativeLibraryDir so the service runs a real process the test can watch end; it needs
        // /bin/sh on the host.
        File lib = Files.createTempDirectory("lib").toFile();
        File tun2socks = new File(lib, "libtun2socks.so");
        Files.writeString(tun2socks.toPath(), "#!/bin/sh\nexec sleep 30\n");
        assertTrue(tun2socks.setExecutable(true));
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = lib.getPath();
        ShadowVpnService.setPrepareResult(null);
        ServiceController<MainService> controller = start("YES");
        MainService service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        V2RayPoint point = ReflectionHelpers.getField(service, "v2RayPoint");
        // Polls up to 100 times at 20 ms, about two seconds, because the core may not be running
        // yet when startCommand returns.
        for (int i = 0; i < 100 && !point.getIsRunning(); i++) {
            Thread.sleep(20);
        }
        assertTrue(point.getIsRunning());
        assertEquals(CONFIG, ReflectionHelpers.getField(point, "config"));
        // disallowed is a static list, so this equality holds only while nothing else in the run
        // has added to it.
        assertEquals(List.of("com.example.bank"), ShadowVpnBuilder.disallowed);
        assertFalse(shadowOf(service).isStoppedBySelf());
        // a second start ends the tun2socks of the first
        Process first = ReflectionHelpers.getField(service, "process");
        controller.startCommand(0, 2);
        // The process must exit within five seconds, long before its 30-second sleep ends, which
        // shows the second start ended it.
        assertTrue(first.waitFor(5, TimeUnit.SECONDS));

        // withIntent swaps in the stop intent for this one call to startCommand.
        controller.withIntent(new Intent(MainService.ACTION_STOP)).startCommand(0, 3);
        assertFalse(point.getIsRunning());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
